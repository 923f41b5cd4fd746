/*
 * Holds one registration result as a protobuf message: a draw flag, an optional status string with
 * its own presence flag, and four repeated lists of nested messages (Equip, AwardItems, Officer,
 * AwardSoldiers). deserialize routes each tag to a field or appends to a list, and serialize
 * writes them back in field-number order from 1 to 6. The lists are raw Vectors shared by
 * reference with callers. The two nested static classes AwardItems and AwardSoldiers carry the
 * same eleven fields under the same numbers.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class Registration_Event implements Message {

	public static Registration_Event fromBytes(byte[] bs) throws EncodingException {
		Registration_Event m = new Registration_Event();
		ProtoUtil.messageFromBytes(bs, m);
		return m;
	}
	
	/**
	 * Tag 8 is field 1 as a varint (1*8+0), read as a bool. Tags 18 and 26 through 50 are fields 2
	 * to 6, all length-delimited (wire type 2). Reading field 2 also sets _hasProcessstatus, so
	 * the string is written back on the next serialize. Repeated message fields are appended to
	 * whatever the Vectors already hold, so deserializing into a reused instance accumulates
	 * entries rather than replacing them. A new object is built per item, so entries never share
	 * state.
	 */
	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
				case 0: return;
				case 8: {
					this.isdraw = in.readBool();
					break;
				}
				case 18: {
					this.processstatus = in.readString();
					this._hasProcessstatus = true;
					break;
				}
				case 26: {
					Equip tmp = new Equip();
					in.readMessage(tmp);
					addEquiplist(tmp);
					break;
				}
				case 34: {
					AwardItems tmp = new AwardItems();
					in.readMessage(tmp);
					addAwarditems(tmp);
					break;
				}
				case 42: {
					Officer tmp = new Officer();
					in.readMessage(tmp);
					addOfficer(tmp);
					break;
				}
				case 50: {
					AwardSoldiers tmp = new AwardSoldiers();
					in.readMessage(tmp);
					addAwardsoldiers(tmp);
					break;
				}
				default: {
					in.skipTag(tag);
					break;
				}
			}
		}
	}

	/**
	 * serialize passes this to writeBool unconditionally, unlike processstatus, which is guarded
	 * by its presence flag.
	 */
	protected boolean isdraw;
	/**
	 * Written only while _hasProcessstatus is true; clearProcessstatus leaves this value in place.
	 */
	protected String processstatus;
	/**
	 * Raw Vectors: each list must hold only the type its indexed getter casts to, or that getter
	 * and serialize throw ClassCastException.
	 */
	protected Vector equiplist = new Vector();
	protected Vector awarditems = new Vector();
	protected Vector officer = new Vector();
	protected Vector awardsoldiers = new Vector();
	/**
	 * Presence flag for processstatus, set by setProcessstatus and by reading field 2, and lowered
	 * only by clearProcessstatus.
	 */
	protected boolean _hasProcessstatus;

	/**
	 * Appends in call order; serialize emits entries in that same order, so list order survives a
	 * round trip.
	 */
	public void addAwarditems(Registration_Event.AwardItems data) {
		this.awarditems.addElement(data);
	}

	public void addAwardsoldiers(
			Registration_Event.AwardSoldiers data) {
		this.awardsoldiers.addElement(data);
	}
	
	public void addEquiplist(Equip data) {
		this.equiplist.addElement(data);
	}

	public void addOfficer(Officer data) {
		this.officer.addElement(data);
	}

	/**
	 * Only lowers the presence flag: getProcessstatus still returns the old string, but serialize
	 * omits field 2 until setProcessstatus is called again.
	 */
	public void clearProcessstatus() {
		_hasProcessstatus = false;
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
	 * getAwarditemsCount()-1; the other indexed getters behave the same.
	 */
	public Registration_Event.AwardItems getAwarditems(int index) {
		return (Registration_Event.AwardItems) awarditems.elementAt(index);
	}

	public int getAwarditemsCount() {
		return awarditems.size();
	}

	/**
	 * Returns the live Vector, not a copy, so adding to or removing from it changes what serialize
	 * writes.
	 */
	public Vector getAwarditemsVector() {
		return awarditems;
	}

	public Registration_Event.AwardSoldiers getAwardsoldiers(int index) {
		return (Registration_Event.AwardSoldiers) awardsoldiers.elementAt(index);
	}

	public int getAwardsoldiersCount() {
		return awardsoldiers.size();
	}

	public Vector getAwardsoldiersVector() {
		return awardsoldiers;
	}
	
	public Equip getEquiplist(int index) {
		return (Equip) equiplist.elementAt(index);
	}

	public int getEquiplistCount() {
		return equiplist.size();
	}

	public Vector getEquiplistVector() {
		return equiplist;
	}

	public boolean getIsdraw() {
		return isdraw;
	}
	
	public Officer getOfficer(int index) {
		return (Officer) officer.elementAt(index);
	}

	public int getOfficerCount() {
		return officer.size();
	}

	public Vector getOfficerVector() {
		return officer;
	}

	public String getProcessstatus() {
		return processstatus;
	}

	public boolean hasProcessstatus() {
		return _hasProcessstatus;
	}

	/**
	 * Writes fields in number order. Each repeated list becomes one entry per element under the
	 * same field number; for example, two equips give two field-3 entries. Each loop reads the
	 * count once before it starts, so a list must not shrink while it is being serialized.
	 */
	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeBool(1, isdraw);
		if (_hasProcessstatus) {
			out.writeString(2, processstatus);
		}
		for (int i = 0, loopi = getEquiplistCount(); i < loopi; ++i) {
			out.writeMessage(3, getEquiplist(i));
		}
		for (int i = 0, loopi = getAwarditemsCount(); i < loopi; ++i) {
			out.writeMessage(4, getAwarditems(i));
		}
		for (int i = 0, loopi = getOfficerCount(); i < loopi; ++i) {
			out.writeMessage(5, getOfficer(i));
		}
		for (int i = 0, loopi = getAwardsoldiersCount(); i < loopi; ++i) {
			out.writeMessage(6, getAwardsoldiers(i));
		}
	}
	
	/**
	 * Replaces the list by reference. A null value makes the count getter and serialize throw
	 * NullPointerException, so pass an empty Vector to clear a list.
	 */
	public void setAwarditemsVector(Vector value) { 
		this.awarditems = value;
	}
	
	public void setAwardsoldiersVector(Vector value) { 
		this.awardsoldiers = value;
	}

	public void setEquiplistVector(Vector value) { 
		this.equiplist = value;
	}
	
	public void setIsdraw(boolean value) { 
		this.isdraw = value;
	}
	
	public void setOfficerVector(Vector value) { 
		this.officer = value;
	}

	/**
	 * Sets the string and the presence flag together, so the next serialize writes field 2.
	 */
	public void setProcessstatus(String processstatus) {
		this.processstatus = processstatus;
		_hasProcessstatus = true;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

	/**
	 * One award entry with three strings, a double and seven ints under field numbers 1 to 11.
	 * Each field is plain, with no presence flag.
	 */
	public static class AwardItems implements Message {

		public static AwardItems fromBytes(byte[] bs) throws EncodingException {
			AwardItems m = new AwardItems();
			ProtoUtil.messageFromBytes(bs, m);
			return m;
		}
		
		/**
		 * Tags 10, 18 and 26 are the string fields 1 to 3 (wire type 2). Tag 33 is field 4 with
		 * wire type 1, the 64-bit fixed encoding a double needs (4*8+1). Tags 40 through 88, in
		 * steps of 8, are the varint fields 5 to 11. A field that appears twice keeps the last
		 * value read.
		 */
		@Override
		public final void deserialize(CodedInputStream in) throws IOException {
			while (true) {
				int tag = in.readTag();
				switch (tag) {
					case 0: return;
					case 10: {
						this.soldiertype = in.readString();
						break;
					}
					case 18: {
						this.exp = in.readString();
						break;
					}
					case 26: {
						this.awardtype = in.readString();
						break;
					}
					case 33: {
						this.starlevel = in.readDouble();
						break;
					}
					case 40: {
						this.minequiplevel = in.readInt32();
						break;
					}
					case 48: {
						this.maxequiplevel = in.readInt32();
						break;
					}
					case 56: {
						this.minnum = in.readInt32();
						break;
					}
					case 64: {
						this.maxnum = in.readInt32();
						break;
					}
					case 72: {
						this.level = in.readInt32();
						break;
					}
					case 80: {
						this.num = in.readInt32();
						break;
					}
					case 88: {
						this.itemxmlid = in.readInt32();
						break;
					}
					default: {
						in.skipTag(tag);
						break;
					}
				}
			}
		}

		protected String soldiertype;
		protected String exp;
		protected String awardtype;
		protected double starlevel;
		protected int minequiplevel;
		protected int maxequiplevel;
		protected int minnum;
		protected int maxnum;
		protected int level;
		protected int num;
		protected int itemxmlid;

		public String getAwardtype() {
			return awardtype;
		}

		public String getExp() {
			return exp;
		}

		public int getItemxmlid() {
			return itemxmlid;
		}

		public int getLevel() {
			return level;
		}
		
		public int getMaxequiplevel() {
			return maxequiplevel;
		}

		public int getMaxnum() {
			return maxnum;
		}
		
		public int getMinequiplevel() {
			return minequiplevel;
		}

		public int getMinnum() {
			return minnum;
		}
		
		public int getNum() {
			return num;
		}

		public String getSoldiertype() {
			return soldiertype;
		}

		public double getStarlevel() {
			return starlevel;
		}
		
		/**
		 * Writes all eleven fields on every call, including zero and null defaults, in the same
		 * field-number order that deserialize expects.
		 */
		@Override
		public final void serialize(CodedOutputStream out) throws IOException {
			out.writeString(1, soldiertype);
			out.writeString(2, exp);
			out.writeString(3, awardtype);
			out.writeDouble(4, starlevel);
			out.writeInt32(5, minequiplevel);
			out.writeInt32(6, maxequiplevel);
			out.writeInt32(7, minnum);
			out.writeInt32(8, maxnum);
			out.writeInt32(9, level);
			out.writeInt32(10, num);
			out.writeInt32(11, itemxmlid);
		}
		
		public void setAwardtype(String awardtype) {
			this.awardtype = awardtype;
		}
		
		public void setExp(String exp) {
			this.exp = exp;
		}
		
		public void setItemxmlid(int itemxmlid) {
			this.itemxmlid = itemxmlid;
		}
		
		public void setLevel(int level) {
			this.level = level;
		}
		
		public void setMaxequiplevel(int maxequiplevel) {
			this.maxequiplevel = maxequiplevel;
		}
		
		public void setMaxnum(int maxnum) {
			this.maxnum = maxnum;
		}
		
		public void setMinequiplevel(int minequiplevel) {
			this.minequiplevel = minequiplevel;
		}
		
		public void setMinnum(int minnum) {
			this.minnum = minnum;
		}
		
		public void setNum(int num) {
			this.num = num;
		}
		
		public void setSoldiertype(String soldiertype) {
			this.soldiertype = soldiertype;
		}
		
		public void setStarlevel(double starlevel) {
			this.starlevel = starlevel;
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}

	}
	/**
	 * Same fields, numbers and encoding as AwardItems. Because the two are distinct types,
	 * Registration_Event keeps them in separate lists under fields 4 and 6.
	 */
	public static class AwardSoldiers implements Message {

		public static AwardSoldiers fromBytes(byte[] bs) throws EncodingException {
			AwardSoldiers m = new AwardSoldiers();
			ProtoUtil.messageFromBytes(bs, m);
			return m;
		}
		
		@Override
		public final void deserialize(CodedInputStream in) throws IOException {
			while (true) {
				int tag = in.readTag();
				switch (tag) {
					case 0: return;
					case 10: {
						this.soldiertype = in.readString();
						break;
					}
					case 18: {
						this.exp = in.readString();
						break;
					}
					case 26: {
						this.awardtype = in.readString();
						break;
					}
					case 33: {
						this.starlevel = in.readDouble();
						break;
					}
					case 40: {
						this.minequiplevel = in.readInt32();
						break;
					}
					case 48: {
						this.maxequiplevel = in.readInt32();
						break;
					}
					case 56: {
						this.minnum = in.readInt32();
						break;
					}
					case 64: {
						this.maxnum = in.readInt32();
						break;
					}
					case 72: {
						this.level = in.readInt32();
						break;
					}
					case 80: {
						this.num = in.readInt32();
						break;
					}
					case 88: {
						this.itemxmlid = in.readInt32();
						break;
					}
					default: {
						in.skipTag(tag);
						break;
					}
				}
			}
		}

		protected String soldiertype;
		protected String exp;
		protected String awardtype;
		protected double starlevel;
		protected int minequiplevel;
		protected int maxequiplevel;
		protected int minnum;
		protected int maxnum;
		protected int level;
		protected int num;
		protected int itemxmlid;

		public String getAwardtype() {
			return awardtype;
		}

		public String getExp() {
			return exp;
		}

		public int getItemxmlid() {
			return itemxmlid;
		}

		public int getLevel() {
			return level;
		}
		
		public int getMaxequiplevel() {
			return maxequiplevel;
		}

		public int getMaxnum() {
			return maxnum;
		}
		
		public int getMinequiplevel() {
			return minequiplevel;
		}

		public int getMinnum() {
			return minnum;
		}
		
		public int getNum() {
			return num;
		}

		public String getSoldiertype() {
			return soldiertype;
		}

		public double getStarlevel() {
			return starlevel;
		}
		
		@Override
		public final void serialize(CodedOutputStream out) throws IOException {
			out.writeString(1, soldiertype);
			out.writeString(2, exp);
			out.writeString(3, awardtype);
			out.writeDouble(4, starlevel);
			out.writeInt32(5, minequiplevel);
			out.writeInt32(6, maxequiplevel);
			out.writeInt32(7, minnum);
			out.writeInt32(8, maxnum);
			out.writeInt32(9, level);
			out.writeInt32(10, num);
			out.writeInt32(11, itemxmlid);
		}
		
		public void setAwardtype(String awardtype) {
			this.awardtype = awardtype;
		}
		
		public void setExp(String exp) {
			this.exp = exp;
		}
		
		public void setItemxmlid(int itemxmlid) {
			this.itemxmlid = itemxmlid;
		}
		
		public void setLevel(int level) {
			this.level = level;
		}
		
		public void setMaxequiplevel(int maxequiplevel) {
			this.maxequiplevel = maxequiplevel;
		}
		
		public void setMaxnum(int maxnum) {
			this.maxnum = maxnum;
		}
		
		public void setMinequiplevel(int minequiplevel) {
			this.minequiplevel = minequiplevel;
		}
		
		public void setMinnum(int minnum) {
			this.minnum = minnum;
		}
		
		public void setNum(int num) {
			this.num = num;
		}
		
		public void setSoldiertype(String soldiertype) {
			this.soldiertype = soldiertype;
		}
		
		public void setStarlevel(double starlevel) {
			this.starlevel = starlevel;
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}

	}
}
