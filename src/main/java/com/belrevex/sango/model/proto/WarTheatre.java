/*
 * Wraps a list of Officer messages as field 1 of a protobuf message. serialize writes one
 * length-delimited entry per officer in list order. deserialize reads each tag 10 (1*8+2) entry
 * back into the list until tag 0, skipping any other tag. fromBytes starts from an empty list, and
 * toBytes encodes through ProtoUtil.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * Officers sent to the battlefield
 */
public class WarTheatre implements Message {

	/**
	 * getOfficerlistVector returns this same vector, so edits made through it change what is
	 * serialized.
	 */
	protected Vector<Officer> officerlist = new Vector<Officer>();
	public Vector<Officer> getOfficerlistVector() {
		return this.officerlist;
	}
	public int getOfficerlistCount() {
		return this.officerlist.size();
	}
	public Officer getOfficerlist(int index) {
		return this.officerlist.elementAt(index);
	}
	public void addOfficerlist(Officer officerlist) {
		this.officerlist.addElement(officerlist);
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		for (int i = 0; i < getOfficerlistCount(); i++) {
			out.writeMessage(1, getOfficerlist(i));
		}
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			case 10: {Officer m = new Officer(); in.readMessage(m); addOfficerlist(m); break;}
			default: in.skipTag(tag);
			}
		}
	}

	public static WarTheatre fromBytes(byte[] in) throws EncodingException {
		WarTheatre message = new WarTheatre();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
