/*
 * Hand-written protobuf message with seven scalar fields, each with a getter and setter. serialize
 * writes them as field numbers 1 to 7, and deserialize reads tags until it gets 0, matching each
 * against the same numbers; fromBytes and toBytes run these through ProtoUtil.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class Equip implements Message {

	/**
	 * 装备当前耐久
	 */
	protected int durability;
	public int getDurability() {
		return this.durability;
	}
	public void setDurability(int durability) {
		this.durability = durability;
	}

	/**
	 * 装备XMLId
	 */
	protected int xmlid;
	public int getXmlid() {
		return this.xmlid;
	}
	public void setXmlid(int xmlid) {
		this.xmlid = xmlid;
	}

	/**
	 * 装备Id
	 */
	protected int equipid;
	public int getEquipid() {
		return this.equipid;
	}
	public void setEquipid(int equipid) {
		this.equipid = equipid;
	}

	/**
	 * 装备等级
	 */
	protected int level;
	public int getLevel() {
		return this.level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 对应武器卸下的位置  -1 为背包
	 */
	protected int xposition;
	public int getXposition() {
		return this.xposition;
	}
	public void setXposition(int xposition) {
		this.xposition = xposition;
	}

	/**
	 * 耐久回复时间
	 */
	protected double durabilityrevertat;
	public double getDurabilityrevertat() {
		return this.durabilityrevertat;
	}
	public void setDurabilityrevertat(double durabilityrevertat) {
		this.durabilityrevertat = durabilityrevertat;
	}

	/**
	 * 是否在背包
	 */
	protected boolean inbag;
	public boolean getInbag() {
		return this.inbag;
	}
	public void setInbag(boolean inbag) {
		this.inbag = inbag;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		// Every field goes to the writer in field-number order, zero and false values included.
		out.writeInt32(1, this.durability);
		out.writeInt32(2, this.xmlid);
		out.writeInt32(3, this.equipid);
		out.writeInt32(4, this.level);
		out.writeInt32(5, this.xposition);
		out.writeDouble(6, this.durabilityrevertat);
		out.writeBool(7, this.inbag);
	}
	
	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		// Fields whose tag never appears keep their current values, and a field that appears twice
		// ends with the last value read.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
				
			    // Each tag is field number times 8 plus the wire type: field 1 as a varint (type
			    // 0) gives 8, and field 5 gives 40.
			    case 8: {this.durability = in.readInt32(); break;}
				case 16: {this.xmlid = in.readInt32(); break;}
				case 24: {this.equipid = in.readInt32(); break;}
				case 32: {this.level = in.readInt32(); break;}
				case 40: {this.xposition = in.readInt32(); break;}
				// Field 6 is a 64-bit double, wire type 1, so its tag is 6*8+1 = 49.
				case 49: {this.durabilityrevertat = in.readDouble(); break;}
				case 56: {this.inbag = in.readBool(); break;}

			// Unknown fields, or a known number sent with another wire type, are skipped so
			// decoding carries on.
			default: in.skipTag(tag);
			}
		}
	}

	/**
	 * Starts from a new Equip, so fields absent from the bytes stay at 0 or false.
	 */
	public static Equip fromBytes(byte[] in) throws EncodingException {
		Equip message = new Equip();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
