// Stand-in for the ponderingpanda protobuf runtime (com.ponderingpanda.protobuf): reads the
// protobuf wire format (varints, 64-bit, length-delimited, 32-bit) from a byte array.
package com.ponderingpanda.protobuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CodedInputStream {

	private static final int WIRETYPE_VARINT = 0;
	private static final int WIRETYPE_FIXED64 = 1;
	private static final int WIRETYPE_LENGTH_DELIMITED = 2;
	private static final int WIRETYPE_START_GROUP = 3;
	private static final int WIRETYPE_END_GROUP = 4;
	private static final int WIRETYPE_FIXED32 = 5;

	private final byte[] buffer;
	private int pos;
	/** End of the message being read; a nested message narrows it for its length. */
	private int limit;

	public CodedInputStream(byte[] data) {
		this.buffer = data;
		this.pos = 0;
		this.limit = data.length;
	}

	/**
	 * Next field's tag, (field number << 3) | wire type, or 0 at the end of the current message.
	 */
	public int readTag() throws IOException {
		if (pos >= limit) {
			return 0;
		}
		int tag = (int) readRawVarint64();
		if ((tag >>> 3) == 0) {
			throw new EncodingException("invalid tag " + tag);
		}
		return tag;
	}

	public int readInt32() throws IOException {
		return (int) readRawVarint64();
	}

	public boolean readBool() throws IOException {
		return readRawVarint64() != 0;
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readRawLittleEndian64());
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readRawLittleEndian32());
	}

	public String readString() throws IOException {
		int length = readLength();
		String s = new String(buffer, pos, length, StandardCharsets.UTF_8);
		pos += length;
		return s;
	}

	/**
	 * Reads a length-delimited nested message into message.
	 */
	public void readMessage(Message message) throws IOException {
		int length = readLength();
		int oldLimit = limit;
		limit = pos + length;
		message.deserialize(this);
		if (pos != limit) {
			throw new EncodingException("nested message did not end at its length");
		}
		limit = oldLimit;
	}

	/**
	 * Skips the value of a field whose tag was just read.
	 */
	public void skipTag(int tag) throws IOException {
		switch (tag & 7) {
		case WIRETYPE_VARINT:
			readRawVarint64();
			break;
		case WIRETYPE_FIXED64:
			skip(8);
			break;
		case WIRETYPE_LENGTH_DELIMITED:
			skip(readLength());
			break;
		case WIRETYPE_START_GROUP:
			while (true) {
				int inner = readTag();
				if (inner == 0) {
					throw new EncodingException("unterminated group");
				}
				if ((inner & 7) == WIRETYPE_END_GROUP) {
					if ((inner >>> 3) != (tag >>> 3)) {
						throw new EncodingException("mismatched end group");
					}
					break;
				}
				skipTag(inner);
			}
			break;
		case WIRETYPE_FIXED32:
			skip(4);
			break;
		default:
			throw new EncodingException("invalid wire type in tag " + tag);
		}
	}

	private int readLength() throws IOException {
		int length = readInt32();
		if (length < 0 || length > limit - pos) {
			throw new EncodingException("truncated message");
		}
		return length;
	}

	private void skip(int n) throws IOException {
		if (n > limit - pos) {
			throw new EncodingException("truncated message");
		}
		pos += n;
	}

	private long readRawVarint64() throws IOException {
		long result = 0;
		for (int shift = 0; shift < 64; shift += 7) {
			if (pos >= limit) {
				throw new EncodingException("truncated varint");
			}
			byte b = buffer[pos++];
			result |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return result;
			}
		}
		throw new EncodingException("malformed varint");
	}

	private int readRawLittleEndian32() throws IOException {
		if (limit - pos < 4) {
			throw new EncodingException("truncated message");
		}
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result |= (buffer[pos++] & 0xFF) << (8 * i);
		}
		return result;
	}

	private long readRawLittleEndian64() throws IOException {
		if (limit - pos < 8) {
			throw new EncodingException("truncated message");
		}
		long result = 0;
		for (int i = 0; i < 8; i++) {
			result |= (long) (buffer[pos++] & 0xFF) << (8 * i);
		}
		return result;
	}
}
