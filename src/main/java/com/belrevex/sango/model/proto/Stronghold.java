/*
 * Acts as an empty protobuf message: serialize writes nothing, and deserialize reads and skips
 * every tag until tag 0. fromBytes and toBytes go through ProtoUtil.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * No caller reads a field yet, so every field on the wire is skipped.
 */
public class Stronghold implements Message {

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		// Every nonzero tag, whatever its field or wire type, is passed to skipTag, so any
		// well-formed input decodes to the same empty object.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			default: in.skipTag(tag);
			}
		}
	}

	public static Stronghold fromBytes(byte[] in) throws EncodingException {
		Stronghold message = new Stronghold();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
