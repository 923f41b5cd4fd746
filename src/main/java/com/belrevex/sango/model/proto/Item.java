/*
 * Protobuf message for an item stack: the item type's xmlid and how many are held. Both fields are
 * int32 with no presence flags, so 0 means either unset or zero.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * 道具: xmlid and count
 */
public class Item implements Message {

	protected int num;
	public int getNum() {
		return this.num;
	}
	// Callers also pass long counts; the value is kept as an int.
	public void setNum(long num) {
		// The cast keeps only the low 32 bits: 4294967297L (2^32 + 1) becomes 1, and 2147483648L
		// becomes -2147483648.
		this.num = (int) num;
	}

	protected int xmlid;
	public int getXmlid() {
		return this.xmlid;
	}
	public void setXmlid(int xmlid) {
		this.xmlid = xmlid;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		// Both fields are written every time, the count first as field 1, then xmlid as field 2.
		out.writeInt32(1, this.num);
		out.writeInt32(2, this.xmlid);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			case 8: {this.num = in.readInt32(); break;}
			case 16: {this.xmlid = in.readInt32(); break;}
			default: in.skipTag(tag);
			}
		}
	}

	public static Item fromBytes(byte[] in) throws EncodingException {
		Item message = new Item();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
