/*
 * Carries one sub-boss record as a protobuf message: seven int fields, a repeated list of invitee
 * user ids stored as boxed Integers, and an optional nested Officer whose presence is tracked by
 * its non-null reference. deserialize maps tags to fields and appends invitee ids, and serialize
 * writes fields 1 to 9 in order, one field-7 entry per id.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class SubBossInfo implements Message {

	public static SubBossInfo fromBytes(byte[] bs) throws EncodingException {
		SubBossInfo m = new SubBossInfo();
		ProtoUtil.messageFromBytes(bs, m);
		return m;
	}
	
	/**
	 * Tags 8 through 64, in steps of 8, are the varint fields 1 to 8. Tag 56 (field 7) adds one id
	 * per occurrence, so ids keep their wire order and accumulate on a reused instance. Tag 74 is
	 * field 9, length-delimited, and replaces any earlier Officer with a freshly read one.
	 */
	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
				case 0: return;
				case 8: {
					this.userid = in.readInt32();
					break;
				}
				case 16: {
					this.pvecityid = in.readInt32();
					break;
				}
				case 24: {
					this.currentindex = in.readInt32();
					break;
				}
				case 32: {
					this.lefttime = in.readInt32();
					break;
				}
				case 40: {
					this.expiry = in.readInt32();
					break;
				}
				case 48: {
					this.expiryseconds = in.readInt32();
					break;
				}
				case 56: {
					this.addInviteeuserids(in.readInt32());
					break;
				}
				case 64: {
					this.generateprobability = in.readInt32();
					break;
				}
				case 74: {
					this.officer = new Officer();
					in.readMessage(this.officer);
					break;
				}
				default: {
					in.skipTag(tag);
					break;
				}
			}
		}
	}

	protected int userid;
	protected int pvecityid;
	protected int currentindex;
	protected int lefttime;
	protected int expiry;
	protected int expiryseconds;
	protected int generateprobability;
	/**
	 * Elements must be Integer objects, because getInviteeuserids casts each one before unboxing
	 * it.
	 */
	protected Vector inviteeuserids = new Vector();
	protected Officer officer;

	/**
	 * Boxes the int because a Vector holds only objects.
	 */
	public void addInviteeuserids(int data) {
		this.inviteeuserids.addElement(new Integer(data));
	}
	
	/**
	 * Presence is the reference itself: this sets it to null, and hasOfficer tests for null, with
	 * no separate flag as in Registration_Event.
	 */
	public void clearOfficer() {
		this.officer = null;
	}
	
	public int getCurrentindex() {
		return currentindex;
	}

	public int getExpiry() {
		return expiry;
	}
	
	public int getExpiryseconds() {
		return expiryseconds;
	}
	
	public int getGenerateprobability() {
		return generateprobability;
	}
	
	public int getInviteeuserids(int index) {
		return ((Integer) (inviteeuserids.elementAt(index))).intValue();
	}

	public int getInviteeuseridsCount() {
		return inviteeuserids.size();
	}

	public Vector getInviteeuseridsVector() {
		return inviteeuserids;
	}


	public int getLefttime() {
		return lefttime;
	}
	
	public Officer getOfficer() {
		return officer;
	}
	
	public int getPvecityid() {
		return pvecityid;
	}
	
	public int getUserid() {
		return userid;
	}
	
	public boolean hasOfficer() {
		return this.officer != null;
	}
	
	/**
	 * Field 8 is written after the repeated field 7 to keep the output in field-number order; for
	 * example, ids 3 and 5 produce two field-7 varints before field 8.
	 */
	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeInt32(1, userid);
		out.writeInt32(2, pvecityid);
		out.writeInt32(3, currentindex);
		out.writeInt32(4, lefttime);
		out.writeInt32(5, expiry);
		out.writeInt32(6, expiryseconds);
		for (int i = 0, loopi = getInviteeuseridsCount(); i < loopi; ++i) {
			out.writeInt32(7, getInviteeuserids(i));
		}
		out.writeInt32(8, generateprobability);
		out.writeMessage(9, officer);
	}
	
	public void setCurrentindex(int value) { 
		this.currentindex = value;
	}
	
	public void setExpiry(int value) { 
		this.expiry = value;
	}
	
	public void setExpiryseconds(int value) { 
		this.expiryseconds = value;
	}
	
	public void setGenerateprobability(int value) { 
		this.generateprobability = value;
	}
	
	public void setInviteeuseridsVector(Vector value) { 
		this.inviteeuserids = value;
	}
	
	public void setLefttime(int value) { 
		this.lefttime = value;
	}
	
	public void setOfficer(Officer value) { 
		this.officer = value;
	}
	
	public void setPvecityid(int value) { 
		this.pvecityid = value;
	}
	
	public void setUserid(int value) { 
		this.userid = value;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
