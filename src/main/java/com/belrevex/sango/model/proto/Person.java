/*
 * Groups one MainCity with two lists of cities as a protobuf message: AuxiliaryCity entries under
 * field 1, the MainCity under field 2, and SubCity entries under field 3. serialize writes each
 * list element as its own nested message. deserialize appends list elements and replaces the main
 * city as tags arrive, skipping unknown tags. The lists have getters and add methods but no
 * setters, so callers change them through the returned Vector or the add methods.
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
 * The other player's cities, as the engine keeps them for a fight
 */
public class Person implements Message {

	/**
	 * The getter returns this live Vector, and deserialize appends to it, so decoding twice into
	 * one Person doubles the entries.
	 */
	protected Vector<AuxiliaryCity> auxiliarycitylist = new Vector<AuxiliaryCity>();
	public Vector<AuxiliaryCity> getAuxiliarycitylistVector() {
		return this.auxiliarycitylist;
	}
	public int getAuxiliarycitylistCount() {
		return this.auxiliarycitylist.size();
	}
	public AuxiliaryCity getAuxiliarycitylist(int index) {
		return this.auxiliarycitylist.elementAt(index);
	}
	public void addAuxiliarycitylist(AuxiliaryCity auxiliarycitylist) {
		this.auxiliarycitylist.addElement(auxiliarycitylist);
	}

	protected MainCity maincity;
	public MainCity getMaincity() {
		return this.maincity;
	}
	public void setMaincity(MainCity maincity) {
		this.maincity = maincity;
	}

	protected Vector<SubCity> subcitylist = new Vector<SubCity>();
	public Vector<SubCity> getSubcitylistVector() {
		return this.subcitylist;
	}
	public int getSubcitylistCount() {
		return this.subcitylist.size();
	}
	public SubCity getSubcitylist(int index) {
		return this.subcitylist.elementAt(index);
	}
	public void addSubcitylist(SubCity subcitylist) {
		this.subcitylist.addElement(subcitylist);
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		// Auxiliary cities are written first, then the main city, then the sub cities, matching
		// field numbers 1, 2 and 3.
		for (int i = 0; i < getAuxiliarycitylistCount(); i++) {
			out.writeMessage(1, getAuxiliarycitylist(i));
		}
		out.writeMessage(2, this.maincity);
		for (int i = 0; i < getSubcitylistCount(); i++) {
			out.writeMessage(3, getSubcitylist(i));
		}
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			// Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (field*8+2), each a
			// length-delimited nested message.
			case 10: {AuxiliaryCity m = new AuxiliaryCity(); in.readMessage(m); addAuxiliarycitylist(m); break;}
			case 18: {this.maincity = new MainCity(); in.readMessage(this.maincity); break;}
			case 26: {SubCity m = new SubCity(); in.readMessage(m); addSubcitylist(m); break;}
			default: in.skipTag(tag);
			}
		}
	}

	public static Person fromBytes(byte[] in) throws EncodingException {
		Person message = new Person();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
