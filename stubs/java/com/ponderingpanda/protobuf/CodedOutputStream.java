// Stand-in for the ponderingpanda protobuf runtime (com.ponderingpanda.protobuf): writes the
// protobuf wire format into a growing byte buffer. Null strings and messages are not written.
package com.ponderingpanda.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CodedOutputStream {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public CodedOutputStream() {
	}

	public void writeInt32(int field, int value) throws IOException {
		writeTag(field, 0);
		// A negative int32 goes out sign-extended to ten bytes, as protobuf does.
		writeRawVarint64(value);
	}

	public void writeBool(int field, boolean value) throws IOException {
		writeTag(field, 0);
		out.write(value ? 1 : 0);
	}

	public void writeDouble(int field, double value) throws IOException {
		writeTag(field, 1);
		long bits = Double.doubleToRawLongBits(value);
		for (int i = 0; i < 8; i++) {
			out.write((int) (bits >>> (8 * i)) & 0xFF);
		}
	}

	public void writeFloat(int field, float value) throws IOException {
		writeTag(field, 5);
		int bits = Float.floatToRawIntBits(value);
		for (int i = 0; i < 4; i++) {
			out.write((bits >>> (8 * i)) & 0xFF);
		}
	}

	public void writeString(int field, String value) throws IOException {
		if (value == null) {
			return;
		}
		writeBytesField(field, value.getBytes(StandardCharsets.UTF_8));
	}

	public void writeMessage(int field, Message value) throws IOException {
		if (value == null) {
			return;
		}
		CodedOutputStream nested = new CodedOutputStream();
		value.serialize(nested);
		writeBytesField(field, nested.toByteArray());
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	private void writeBytesField(int field, byte[] bytes) {
		writeTag(field, 2);
		writeRawVarint64(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	private void writeTag(int field, int wireType) {
		writeRawVarint64((field << 3) | wireType);
	}

	private void writeRawVarint64(long value) {
		while ((value & ~0x7FL) != 0) {
			out.write((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write((int) value);
	}
}
