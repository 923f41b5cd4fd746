/*
 * Holds an id, officer data and owner data, with the officer and the owner each kept both as a
 * nested message and as an int id, and converts the record to and from protobuf. serialize writes
 * fields 1 to 6 in order. deserialize assigns the ints, builds fresh Officer and User objects for
 * tags 18 and 34, and skips unknown tags.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * 分城; ownerid -1 means nobody holds it
 */
public class SubCity implements Message {

	protected int id;
	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Nothing here keeps officer in agreement with officerid, or owner with ownerid; each is set
	 * and sent on its own.
	 */
	protected Officer officer;
	public Officer getOfficer() {
		return this.officer;
	}
	public void setOfficer(Officer officer) {
		this.officer = officer;
	}
	/**
	 * Sets the nested officer to null and leaves officerid as it was.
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

	protected User owner;
	public User getOwner() {
		return this.owner;
	}
	public void setOwner(User owner) {
		this.owner = owner;
	}

	protected int ownercityid;
	public int getOwnercityid() {
		return this.ownercityid;
	}
	public void setOwnercityid(int ownercityid) {
		this.ownercityid = ownercityid;
	}

	protected int ownerid;
	public int getOwnerid() {
		return this.ownerid;
	}
	public void setOwnerid(int ownerid) {
		this.ownerid = ownerid;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeInt32(1, this.id);
		out.writeMessage(2, this.officer);
		out.writeInt32(3, this.officerid);
		out.writeMessage(4, this.owner);
		out.writeInt32(5, this.ownercityid);
		out.writeInt32(6, this.ownerid);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			case 8: {this.id = in.readInt32(); break;}
			// 18 is field 2 and 34 is field 4, both with wire type 2. Each builds a new object, so
			// a later occurrence replaces an earlier one rather than merging into it.
			case 18: {this.officer = new Officer(); in.readMessage(this.officer); break;}
			case 24: {this.officerid = in.readInt32(); break;}
			case 34: {this.owner = new User(); in.readMessage(this.owner); break;}
			case 40: {this.ownercityid = in.readInt32(); break;}
			case 48: {this.ownerid = in.readInt32(); break;}
			default: in.skipTag(tag);
			}
		}
	}

	public static SubCity fromBytes(byte[] in) throws EncodingException {
		SubCity message = new SubCity();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
