/*
 * Holds three int32 fields and one string, and converts them to and from protobuf wire data.
 * serialize writes them under field numbers 1 to 4, and deserialize reads tags in any order until
 * tag 0, skipping unknown ones. fromBytes and toBytes wrap both steps through ProtoUtil.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * One condition of a daily mission
 */
public class MissionLimitList implements Message {

	protected int awardlimit;
	public int getAwardlimit() {
		return this.awardlimit;
	}
	public void setAwardlimit(int awardlimit) {
		this.awardlimit = awardlimit;
	}

	protected int current;
	public int getCurrent() {
		return this.current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}

	protected String description;
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	protected int limitid;
	public int getLimitid() {
		return this.limitid;
	}
	public void setLimitid(int limitid) {
		this.limitid = limitid;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeInt32(1, this.awardlimit);
		out.writeInt32(2, this.current);
		out.writeString(3, this.description);
		out.writeInt32(4, this.limitid);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		// Each tag is the field number times 8 plus the wire type: 8 is field 1 as a varint, and
		// 26 is field 3 with type 2, a length-delimited string. Tag 0 is the only normal exit, and
		// protobuf forbids field number 0, so it never clashes with a real field.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			case 8: {this.awardlimit = in.readInt32(); break;}
			case 16: {this.current = in.readInt32(); break;}
			case 26: {this.description = in.readString(); break;}
			case 32: {this.limitid = in.readInt32(); break;}
			default: in.skipTag(tag);
			}
		}
	}

	/**
	 * Fills a new instance, so any field absent from the bytes keeps its Java default: 0 for the
	 * ints and null for description.
	 */
	public static MissionLimitList fromBytes(byte[] in) throws EncodingException {
		MissionLimitList message = new MissionLimitList();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
