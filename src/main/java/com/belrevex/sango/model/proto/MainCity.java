/*
 * Protobuf message for a main city: its lord as a nested User plus the lord's ID, an officer with
 * its ID, and a prop ID with a remaining-time value. deserialize builds a fresh User or Officer
 * for each occurrence, so a repeated field replaces the earlier one rather than merging with it.
 * Fields serialize in number order, 1 to 6.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * 主城
 */
public class MainCity implements Message {

	/**
	 * Both the full lord record and lordid are carried, and nothing here keeps them in agreement.
	 */
	protected User lord;
	public User getLord() {
		return this.lord;
	}
	public void setLord(User lord) {
		this.lord = lord;
	}

	protected int lordid;
	public int getLordid() {
		return this.lordid;
	}
	public void setLordid(int lordid) {
		this.lordid = lordid;
	}

	protected Officer officer;
	public Officer getOfficer() {
		return this.officer;
	}
	public void setOfficer(Officer officer) {
		this.officer = officer;
	}
	/**
	 * Only the officer object is cleared; officerid keeps its value.
	 */
	public void clearOfficer() {
		this.officer = null;
	}

	protected int officerid;
	public int getOfficerid() {
		return this.officerid;
	}
	public void setOfficerid(int officerid) {
		this.officerid = officerid;
	}

	protected int propid;
	public int getPropid() {
		return this.propid;
	}
	public void setPropid(int propid) {
		this.propid = propid;
	}

	protected int proplefttime;
	public int getProplefttime() {
		return this.proplefttime;
	}
	public void setProplefttime(int proplefttime) {
		this.proplefttime = proplefttime;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeMessage(1, this.lord);
		out.writeInt32(2, this.lordid);
		out.writeMessage(3, this.officer);
		out.writeInt32(4, this.officerid);
		out.writeInt32(5, this.propid);
		out.writeInt32(6, this.proplefttime);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			// 10 is field 1 as a length-delimited message (1<<3 | 2), and 16 is field 2 as a
			// varint (2<<3 | 0).
			case 10: {this.lord = new User(); in.readMessage(this.lord); break;}
			case 16: {this.lordid = in.readInt32(); break;}
			case 26: {this.officer = new Officer(); in.readMessage(this.officer); break;}
			case 32: {this.officerid = in.readInt32(); break;}
			case 40: {this.propid = in.readInt32(); break;}
			case 48: {this.proplefttime = in.readInt32(); break;}
			// Unknown tags are skipped, so extra fields do not fail the decode.
			default: in.skipTag(tag);
			}
		}
	}

	public static MainCity fromBytes(byte[] in) throws EncodingException {
		MainCity message = new MainCity();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
