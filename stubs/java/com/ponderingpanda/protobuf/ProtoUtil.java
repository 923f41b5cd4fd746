// Stand-in for the ponderingpanda protobuf runtime (com.ponderingpanda.protobuf): whole-message
// conversion between byte arrays and Message objects.
package com.ponderingpanda.protobuf;

import java.io.IOException;

public final class ProtoUtil {

	private ProtoUtil() {
	}

	/**
	 * Reads data into message: scalars are overwritten, repeated fields appended to.
	 */
	public static void messageFromBytes(byte[] data, Message message) throws EncodingException {
		try {
			message.deserialize(new CodedInputStream(data));
		} catch (IOException e) {
			throw new EncodingException("cannot decode " + message.getClass().getName(), e);
		}
	}

	public static byte[] messageToBytes(Message message) throws EncodingException {
		CodedOutputStream out = new CodedOutputStream();
		try {
			message.serialize(out);
		} catch (IOException e) {
			throw new EncodingException("cannot encode " + message.getClass().getName(), e);
		}
		return out.toByteArray();
	}
}
