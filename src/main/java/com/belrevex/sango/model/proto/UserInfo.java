/*
 * Holds one player's complete state as a protobuf message with 27 numbered fields. These are
 * repeated lists of cities, buildings, missions, equipment, items, officers and id numbers, single
 * nested messages, and scalars. serialize writes the fields in ascending field-number order.
 * deserialize reads tagged fields back until tag 0, appending to lists and overwriting singular
 * values. Five scalars carry a separate presence flag that decides whether serialize emits them,
 * while the other scalars are always written. fromBytes and toBytes wrap both directions through
 * ProtoUtil.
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
 * 玩家的全部状态，由引擎以字节给出
 */
public class UserInfo implements Message {

	/**
	 * Field 1, repeated; the vector is built here so it is never null at start, and
	 * getAuxiliarycitylistVector hands out this same instance, so changes made through it show up
	 * in the next serialize.
	 */
	protected Vector<AuxiliaryCity> auxiliarycitylist = new Vector<AuxiliaryCity>();
	public Vector<AuxiliaryCity> getAuxiliarycitylistVector() {
		return this.auxiliarycitylist;
	}
	public int getAuxiliarycitylistCount() {
		return this.auxiliarycitylist.size();
	}
	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to count-1; the other
	 * indexed getters behave the same way.
	 */
	public AuxiliaryCity getAuxiliarycitylist(int index) {
		return this.auxiliarycitylist.elementAt(index);
	}
	public void addAuxiliarycitylist(AuxiliaryCity auxiliarycitylist) {
		this.auxiliarycitylist.addElement(auxiliarycitylist);
	}

	/**
	 * Field 2, a single nested message; null until set or read, and clearBarrack puts it back to
	 * null.
	 */
	protected Barrack barrack;
	public Barrack getBarrack() {
		return this.barrack;
	}
	public void setBarrack(Barrack barrack) {
		this.barrack = barrack;
	}
	public void clearBarrack() {
		this.barrack = null;
	}

	/**
	 * Field 3, repeated; deserialize adds one Building per occurrence, in input order.
	 */
	protected Vector<Building> buildinglist = new Vector<Building>();
	public Vector<Building> getBuildinglistVector() {
		return this.buildinglist;
	}
	public int getBuildinglistCount() {
		return this.buildinglist.size();
	}
	public Building getBuildinglist(int index) {
		return this.buildinglist.elementAt(index);
	}
	public void addBuildinglist(Building buildinglist) {
		this.buildinglist.addElement(buildinglist);
	}

	/**
	 * Field 4 has no presence flag, so serialize writes it every time, 0 included.
	 */
	protected int continuousloginawardcount;
	public int getContinuousloginawardcount() {
		return this.continuousloginawardcount;
	}
	public void setContinuousloginawardcount(int continuousloginawardcount) {
		this.continuousloginawardcount = continuousloginawardcount;
	}

	/**
	 * Value of field 5; only the companion flag decides whether serialize writes it, so a value
	 * set to 0 is sent while an unset one is not.
	 */
	protected int dailymissionlefttimes;
	protected boolean _hasDailymissionlefttimes;
	public int getDailymissionlefttimes() {
		return this.dailymissionlefttimes;
	}
	public void setDailymissionlefttimes(int dailymissionlefttimes) {
		this.dailymissionlefttimes = dailymissionlefttimes;
		this._hasDailymissionlefttimes = true;
	}
	// Resets only the presence flag, as in Building; the value stays.
	public void clearDailymissionlefttimes() {
		this._hasDailymissionlefttimes = false;
	}

	/**
	 * Field 6; the only list with a setter, which swaps in the caller's vector itself rather than
	 * copying its entries.
	 */
	protected Vector<DailyMission> dailymissionlist = new Vector<DailyMission>();
	public Vector<DailyMission> getDailymissionlistVector() {
		return this.dailymissionlist;
	}
	public void setDailymissionlistVector(Vector<DailyMission> dailymissionlist) {
		this.dailymissionlist = dailymissionlist;
	}
	public int getDailymissionlistCount() {
		return this.dailymissionlist.size();
	}
	public DailyMission getDailymissionlist(int index) {
		return this.dailymissionlist.elementAt(index);
	}
	public void addDailymissionlist(DailyMission dailymissionlist) {
		this.dailymissionlist.addElement(dailymissionlist);
	}

	/**
	 * Field 7, unflagged, so it is always written like field 4.
	 */
	protected int dayfightcount;
	public int getDayfightcount() {
		return this.dayfightcount;
	}
	public void setDayfightcount(int dayfightcount) {
		this.dayfightcount = dayfightcount;
	}

	/**
	 * Field 8, repeated Equip messages, one tagged entry each.
	 */
	protected Vector<Equip> equiplist = new Vector<Equip>();
	public Vector<Equip> getEquiplistVector() {
		return this.equiplist;
	}
	public int getEquiplistCount() {
		return this.equiplist.size();
	}
	public Equip getEquiplist(int index) {
		return this.equiplist.elementAt(index);
	}
	public void addEquiplist(Equip equiplist) {
		this.equiplist.addElement(equiplist);
	}

	/**
	 * Field 9, a single nested message; null until set or read.
	 */
	protected Events events;
	public Events getEvents() {
		return this.events;
	}
	public void setEvents(Events events) {
		this.events = events;
	}

	/**
	 * Field 10, repeated int32 kept boxed; serialize writes each value as its own tagged entry
	 * (tag 80 = 10*8+0), not as one packed block.
	 */
	protected Vector<Integer> friendids = new Vector<Integer>();
	public Vector<Integer> getFriendidsVector() {
		return this.friendids;
	}
	public int getFriendidsCount() {
		return this.friendids.size();
	}
	/**
	 * Unboxes the stored Integer into an int.
	 */
	public int getFriendids(int index) {
		return this.friendids.elementAt(index);
	}
	public void addFriendids(int friendids) {
		this.friendids.addElement(friendids);
	}

	/**
	 * Field 11 with presence flag; written only after setHascampaignawards or a read of tag 88.
	 */
	protected boolean hascampaignawards;
	protected boolean _hasHascampaignawards;
	public boolean getHascampaignawards() {
		return this.hascampaignawards;
	}
	public void setHascampaignawards(boolean hascampaignawards) {
		this.hascampaignawards = hascampaignawards;
		this._hasHascampaignawards = true;
	}
	// Resets only the presence flag, as in Building; the value stays.
	public void clearHascampaignawards() {
		this._hasHascampaignawards = false;
	}

	/**
	 * Field 12, unflagged, so false is written too.
	 */
	protected boolean hasemail;
	public boolean getHasemail() {
		return this.hasemail;
	}
	public void setHasemail(boolean hasemail) {
		this.hasemail = hasemail;
	}

	/**
	 * Field 13, a float written as a fixed 32-bit value every time, read back under tag 109.
	 */
	protected float incomeaddscale;
	public float getIncomeaddscale() {
		return this.incomeaddscale;
	}
	public void setIncomeaddscale(float incomeaddscale) {
		this.incomeaddscale = incomeaddscale;
	}

	/**
	 * Field 14 with presence flag.
	 */
	protected boolean isvalidateemail;
	protected boolean _hasIsvalidateemail;
	public boolean getIsvalidateemail() {
		return this.isvalidateemail;
	}
	public void setIsvalidateemail(boolean isvalidateemail) {
		this.isvalidateemail = isvalidateemail;
		this._hasIsvalidateemail = true;
	}
	/**
	 * Separates unset from set-to-false, since getIsvalidateemail returns false in both cases.
	 */
	public boolean hasIsvalidateemail() {
		return this._hasIsvalidateemail;
	}

	/**
	 * Field 15, repeated Item messages.
	 */
	protected Vector<Item> itemlist = new Vector<Item>();
	public Vector<Item> getItemlistVector() {
		return this.itemlist;
	}
	public int getItemlistCount() {
		return this.itemlist.size();
	}
	public Item getItemlist(int index) {
		return this.itemlist.elementAt(index);
	}
	public void addItemlist(Item itemlist) {
		this.itemlist.addElement(itemlist);
	}

	/**
	 * Field 16; its tag 130 (16*8+2) no longer fits in one varint byte, which readTag handles as a
	 * full int.
	 */
	protected Vector<LimitTimePromotionItems> limittimepromotionitems = new Vector<LimitTimePromotionItems>();
	public Vector<LimitTimePromotionItems> getLimittimepromotionitemsVector() {
		return this.limittimepromotionitems;
	}
	public int getLimittimepromotionitemsCount() {
		return this.limittimepromotionitems.size();
	}
	public LimitTimePromotionItems getLimittimepromotionitems(int index) {
		return this.limittimepromotionitems.elementAt(index);
	}
	public void addLimittimepromotionitems(LimitTimePromotionItems limittimepromotionitems) {
		this.limittimepromotionitems.addElement(limittimepromotionitems);
	}

	/**
	 * Field 17, single nested message; null until set or read.
	 */
	protected MainCity maincity;
	public MainCity getMaincity() {
		return this.maincity;
	}
	public void setMaincity(MainCity maincity) {
		this.maincity = maincity;
	}

	/**
	 * Field 18 with presence flag.
	 */
	protected int newcomergiftstate;
	protected boolean _hasNewcomergiftstate;
	public int getNewcomergiftstate() {
		return this.newcomergiftstate;
	}
	public void setNewcomergiftstate(int newcomergiftstate) {
		this.newcomergiftstate = newcomergiftstate;
		this._hasNewcomergiftstate = true;
	}
	// Resets only the presence flag, as in Building; the value stays.
	public void clearNewcomergiftstate() {
		this._hasNewcomergiftstate = false;
	}

	/**
	 * Field 19, repeated Officer messages.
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

	/**
	 * Field 20, a string; null until set, and written only while its flag is true.
	 */
	protected String platformuser;
	protected boolean _hasPlatformuser;
	public String getPlatformuser() {
		return this.platformuser;
	}
	public void setPlatformuser(String platformuser) {
		this.platformuser = platformuser;
		this._hasPlatformuser = true;
	}
	// Resets only the presence flag, as in Building; the value stays.
	public void clearPlatformuser() {
		this._hasPlatformuser = false;
	}

	/**
	 * Field 21, repeated int32, one tagged entry per value.
	 */
	protected Vector<Integer> promotionb1G1Ids = new Vector<Integer>();
	public Vector<Integer> getPromotionb1G1IdsVector() {
		return this.promotionb1G1Ids;
	}
	public int getPromotionb1G1IdsCount() {
		return this.promotionb1G1Ids.size();
	}
	public int getPromotionb1G1Ids(int index) {
		return this.promotionb1G1Ids.elementAt(index);
	}
	public void addPromotionb1G1Ids(int promotionb1G1Ids) {
		this.promotionb1G1Ids.addElement(promotionb1G1Ids);
	}

	/**
	 * Field 22, repeated int32, one tagged entry per value.
	 */
	protected Vector<Integer> promotionb5G4Ids = new Vector<Integer>();
	public Vector<Integer> getPromotionb5G4IdsVector() {
		return this.promotionb5G4Ids;
	}
	public int getPromotionb5G4IdsCount() {
		return this.promotionb5G4Ids.size();
	}
	public int getPromotionb5G4Ids(int index) {
		return this.promotionb5G4Ids.elementAt(index);
	}
	public void addPromotionb5G4Ids(int promotionb5G4Ids) {
		this.promotionb5G4Ids.addElement(promotionb5G4Ids);
	}

	/**
	 * Field 23, repeated int32, one tagged entry per value.
	 */
	protected Vector<Integer> promotionids = new Vector<Integer>();
	public Vector<Integer> getPromotionidsVector() {
		return this.promotionids;
	}
	public int getPromotionidsCount() {
		return this.promotionids.size();
	}
	public int getPromotionids(int index) {
		return this.promotionids.elementAt(index);
	}
	public void addPromotionids(int promotionids) {
		this.promotionids.addElement(promotionids);
	}

	/**
	 * Field 24, single nested message; clearRegistrationevents puts it back to null.
	 */
	protected RegistrationEvents registrationevents;
	public RegistrationEvents getRegistrationevents() {
		return this.registrationevents;
	}
	public void setRegistrationevents(RegistrationEvents registrationevents) {
		this.registrationevents = registrationevents;
	}
	public void clearRegistrationevents() {
		this.registrationevents = null;
	}

	/**
	 * Field 25, unflagged, so always written.
	 */
	protected int speeduptrainingcount;
	public int getSpeeduptrainingcount() {
		return this.speeduptrainingcount;
	}
	public void setSpeeduptrainingcount(int speeduptrainingcount) {
		this.speeduptrainingcount = speeduptrainingcount;
	}

	/**
	 * Field 26, repeated SubCity messages.
	 */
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

	/**
	 * Field 27, the last field serialize writes.
	 */
	protected User user;
	public User getUser() {
		return this.user;
	}
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		// Each list element becomes its own field-1 entry, so an empty list writes nothing for
		// that field.
		for (int i = 0; i < getAuxiliarycitylistCount(); i++) {
			out.writeMessage(1, getAuxiliarycitylist(i));
		}
		out.writeMessage(2, this.barrack);
		for (int i = 0; i < getBuildinglistCount(); i++) {
			out.writeMessage(3, getBuildinglist(i));
		}
		out.writeInt32(4, this.continuousloginawardcount);
		// Flagged scalars go out only when set, so a reader can tell a missing value from 0.
		if (this._hasDailymissionlefttimes) {
			out.writeInt32(5, this.dailymissionlefttimes);
		}
		for (int i = 0; i < getDailymissionlistCount(); i++) {
			out.writeMessage(6, getDailymissionlist(i));
		}
		out.writeInt32(7, this.dayfightcount);
		for (int i = 0; i < getEquiplistCount(); i++) {
			out.writeMessage(8, getEquiplist(i));
		}
		out.writeMessage(9, this.events);
		for (int i = 0; i < getFriendidsCount(); i++) {
			out.writeInt32(10, getFriendids(i));
		}
		if (this._hasHascampaignawards) {
			out.writeBool(11, this.hascampaignawards);
		}
		out.writeBool(12, this.hasemail);
		out.writeFloat(13, this.incomeaddscale);
		if (this._hasIsvalidateemail) {
			out.writeBool(14, this.isvalidateemail);
		}
		for (int i = 0; i < getItemlistCount(); i++) {
			out.writeMessage(15, getItemlist(i));
		}
		for (int i = 0; i < getLimittimepromotionitemsCount(); i++) {
			out.writeMessage(16, getLimittimepromotionitems(i));
		}
		out.writeMessage(17, this.maincity);
		if (this._hasNewcomergiftstate) {
			out.writeInt32(18, this.newcomergiftstate);
		}
		for (int i = 0; i < getOfficerlistCount(); i++) {
			out.writeMessage(19, getOfficerlist(i));
		}
		if (this._hasPlatformuser) {
			out.writeString(20, this.platformuser);
		}
		for (int i = 0; i < getPromotionb1G1IdsCount(); i++) {
			out.writeInt32(21, getPromotionb1G1Ids(i));
		}
		for (int i = 0; i < getPromotionb5G4IdsCount(); i++) {
			out.writeInt32(22, getPromotionb5G4Ids(i));
		}
		for (int i = 0; i < getPromotionidsCount(); i++) {
			out.writeInt32(23, getPromotionids(i));
		}
		// Field 24 is written right after the three id lists, in ascending number order.
		out.writeMessage(24, this.registrationevents);
		out.writeInt32(25, this.speeduptrainingcount);
		for (int i = 0; i < getSubcitylistCount(); i++) {
			out.writeMessage(26, getSubcitylist(i));
		}
		out.writeMessage(27, this.user);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		// Each case key is field number times 8 plus wire type, for example 10 = 1*8+2 for a
		// length-delimited message, 32 = 4*8+0 for a varint, and 109 = 13*8+5 for a 32-bit float.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			// Tag 0 is the only way out of the loop; reading does not stop after a set number of
			// fields.
			case 0: return;
			// Repeated fields append, so reading into an object that already holds entries keeps
			// the old ones; fromBytes avoids this by starting from a fresh instance.
			case 10: {AuxiliaryCity m = new AuxiliaryCity(); in.readMessage(m); addAuxiliarycitylist(m); break;}
			// Singular messages get a new instance on each occurrence, so if a field appears twice
			// the last one wins.
			case 18: {this.barrack = new Barrack(); in.readMessage(this.barrack); break;}
			case 26: {Building m = new Building(); in.readMessage(m); addBuildinglist(m); break;}
			// Unflagged scalars are assigned directly, while flagged ones go through their setters
			// so the presence flag is raised too.
			case 32: {this.continuousloginawardcount = in.readInt32(); break;}
			case 40: {setDailymissionlefttimes(in.readInt32()); break;}
			case 50: {DailyMission m = new DailyMission(); in.readMessage(m); addDailymissionlist(m); break;}
			case 56: {this.dayfightcount = in.readInt32(); break;}
			case 66: {Equip m = new Equip(); in.readMessage(m); addEquiplist(m); break;}
			case 74: {this.events = new Events(); in.readMessage(this.events); break;}
			case 80: {addFriendids(in.readInt32()); break;}
			case 88: {setHascampaignawards(in.readBool()); break;}
			case 96: {this.hasemail = in.readBool(); break;}
			case 109: {this.incomeaddscale = in.readFloat(); break;}
			case 112: {setIsvalidateemail(in.readBool()); break;}
			case 122: {Item m = new Item(); in.readMessage(m); addItemlist(m); break;}
			case 130: {LimitTimePromotionItems m = new LimitTimePromotionItems(); in.readMessage(m); addLimittimepromotionitems(m); break;}
			case 138: {this.maincity = new MainCity(); in.readMessage(this.maincity); break;}
			case 144: {setNewcomergiftstate(in.readInt32()); break;}
			case 154: {Officer m = new Officer(); in.readMessage(m); addOfficerlist(m); break;}
			case 162: {setPlatformuser(in.readString()); break;}
			case 168: {addPromotionb1G1Ids(in.readInt32()); break;}
			case 176: {addPromotionb5G4Ids(in.readInt32()); break;}
			case 184: {addPromotionids(in.readInt32()); break;}
			case 194: {this.registrationevents = new RegistrationEvents(); in.readMessage(this.registrationevents); break;}
			case 200: {this.speeduptrainingcount = in.readInt32(); break;}
			case 210: {SubCity m = new SubCity(); in.readMessage(m); addSubcitylist(m); break;}
			case 218: {this.user = new User(); in.readMessage(this.user); break;}
			// Unknown tags are skipped rather than rejected, so input carrying fields this class
			// has no case for still reads.
			default: in.skipTag(tag);
			}
		}
	}

	/**
	 * The fresh instance starts with empty lists and unset flags, so the result holds only what
	 * the bytes contain.
	 */
	public static UserInfo fromBytes(byte[] in) throws EncodingException {
		UserInfo message = new UserInfo();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	/**
	 * Encodes this object through ProtoUtil; list vectors handed out earlier are encoded in their
	 * current state.
	 */
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}
}
