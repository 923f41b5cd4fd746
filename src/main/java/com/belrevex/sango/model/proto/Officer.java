/*
 * Carries an officer's stats as one protobuf message of 36 numbered fields, with two nested
 * message types, SkillEnhance and OfficerStar, defined inside it. serialize emits fields 1 to 36
 * in number order, writes one entry per element for the two repeated fields, and nests Equip,
 * OfficerStar and SkillEnhance messages. deserialize loops over tags, assigning scalars, appending
 * list elements and building fresh nested objects, and skips any tag it does not know. fromBytes
 * and toBytes route both directions through ProtoUtil. Because deserialize only appends to the
 * lists, decoding into an instance that already holds entries keeps those entries.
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
 * 武将
 */
public class Officer implements Message {

	protected int archernum;
	public int getArchernum() {
		return this.archernum;
	}
	public void setArchernum(int archernum) {
		this.archernum = archernum;
	}

	protected int attack;
	public int getAttack() {
		return this.attack;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}

	protected int battleroomid;
	public int getBattleroomid() {
		return this.battleroomid;
	}
	public void setBattleroomid(int battleroomid) {
		this.battleroomid = battleroomid;
	}

	protected int battleroomlevel;
	public int getBattleroomlevel() {
		return this.battleroomlevel;
	}
	public void setBattleroomlevel(int battleroomlevel) {
		this.battleroomlevel = battleroomlevel;
	}

	protected int battleroomstrongholdid;
	public int getBattleroomstrongholdid() {
		return this.battleroomstrongholdid;
	}
	public void setBattleroomstrongholdid(int battleroomstrongholdid) {
		this.battleroomstrongholdid = battleroomstrongholdid;
	}

	protected int captainship;
	public int getCaptainship() {
		return this.captainship;
	}
	public void setCaptainship(int captainship) {
		this.captainship = captainship;
	}

	protected int cityid;
	public int getCityid() {
		return this.cityid;
	}
	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	protected int defence;
	public int getDefence() {
		return this.defence;
	}
	public void setDefence(int defence) {
		this.defence = defence;
	}

	protected int energy;
	public int getEnergy() {
		return this.energy;
	}
	public void setEnergy(int energy) {
		this.energy = energy;
	}

	/**
	 * Held as a double and sent with the 64-bit fixed wire type (tag 81 = 10*8+1), unlike the
	 * int32 fields; nextbehavedat and timestamp are carried the same way.
	 */
	protected double energyrecoverat;
	public double getEnergyrecoverat() {
		return this.energyrecoverat;
	}
	public void setEnergyrecoverat(double energyrecoverat) {
		this.energyrecoverat = energyrecoverat;
	}

	/**
	 * Repeated field 11. The getter hands out this live Vector, so changes made through it appear
	 * in the next serialize. setEquiplistVector must not receive null, because getEquiplistCount
	 * and serialize call size() on it.
	 */
	protected Vector<Equip> equiplist = new Vector<Equip>();
	public Vector<Equip> getEquiplistVector() {
		return this.equiplist;
	}
	public void setEquiplistVector(Vector<Equip> equiplist) {
		this.equiplist = equiplist;
	}
	public int getEquiplistCount() {
		return this.equiplist.size();
	}
	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException when index is negative or not below
	 * getEquiplistCount().
	 */
	public Equip getEquiplist(int index) {
		return this.equiplist.elementAt(index);
	}
	/**
	 * Appends without checking for duplicates or null. deserialize also uses this method, so
	 * decoded entries land after any entries already present.
	 */
	public void addEquiplist(Equip equiplist) {
		this.equiplist.addElement(equiplist);
	}

	protected int experience;
	public int getExperience() {
		return this.experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}

	protected int footmannum;
	public int getFootmannum() {
		return this.footmannum;
	}
	public void setFootmannum(int footmannum) {
		this.footmannum = footmannum;
	}

	protected int hp;
	public int getHp() {
		return this.hp;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}

	protected int id;
	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Sent as an int32, not a bool, and deserialize stores whatever value arrives.
	 */
	protected int isdead;
	public int getIsdead() {
		return this.isdead;
	}
	public void setIsdead(int isdead) {
		this.isdead = isdead;
	}

	/**
	 * Held as an int32, while energyrecoverat, nextbehavedat and timestamp are doubles; nothing
	 * here converts between the two kinds.
	 */
	protected int lastuseproptime;
	public int getLastuseproptime() {
		return this.lastuseproptime;
	}
	public void setLastuseproptime(int lastuseproptime) {
		this.lastuseproptime = lastuseproptime;
	}

	protected int level;
	public int getLevel() {
		return this.level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	protected String name;
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}

	protected int nameposition;
	public int getNameposition() {
		return this.nameposition;
	}
	public void setNameposition(int nameposition) {
		this.nameposition = nameposition;
	}

	protected double nextbehavedat;
	public double getNextbehavedat() {
		return this.nextbehavedat;
	}
	public void setNextbehavedat(double nextbehavedat) {
		this.nextbehavedat = nextbehavedat;
	}

	/**
	 * Null until setOfficerstar is called or tag 178 is read.
	 */
	protected OfficerStar officerstar;
	public OfficerStar getOfficerstar() {
		return this.officerstar;
	}
	public void setOfficerstar(OfficerStar officerstar) {
		this.officerstar = officerstar;
	}

	protected int recoverlefttime;
	public int getRecoverlefttime() {
		return this.recoverlefttime;
	}
	public void setRecoverlefttime(int recoverlefttime) {
		this.recoverlefttime = recoverlefttime;
	}

	protected int ridernum;
	public int getRidernum() {
		return this.ridernum;
	}
	public void setRidernum(int ridernum) {
		this.ridernum = ridernum;
	}

	protected int showbehavior;
	public int getShowbehavior() {
		return this.showbehavior;
	}
	public void setShowbehavior(int showbehavior) {
		this.showbehavior = showbehavior;
	}

	/**
	 * Like officerstar, null until it is set or tag 210 is read.
	 */
	protected SkillEnhance skillenhance;
	public SkillEnhance getSkillenhance() {
		return this.skillenhance;
	}
	public void setSkillenhance(SkillEnhance skillenhance) {
		this.skillenhance = skillenhance;
	}

	/**
	 * Sent as its own field 27; nothing here keeps it equal to getSkillsCount().
	 */
	protected int skillnum;
	public int getSkillnum() {
		return this.skillnum;
	}
	public void setSkillnum(int skillnum) {
		this.skillnum = skillnum;
	}

	/**
	 * Repeated int32 field 28, stored as boxed Integers; the getter returns the live Vector, as
	 * with equiplist.
	 */
	protected Vector<Integer> skills = new Vector<Integer>();
	public Vector<Integer> getSkillsVector() {
		return this.skills;
	}
	public void setSkillsVector(Vector<Integer> skills) {
		this.skills = skills;
	}
	public int getSkillsCount() {
		return this.skills.size();
	}
	/**
	 * Unboxes the Integer at index; an index outside 0 to getSkillsCount()-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getSkills(int index) {
		return this.skills.elementAt(index);
	}
	/**
	 * Autoboxes the value into the Vector, and is called once for each tag 224 during deserialize.
	 */
	public void addSkills(int skills) {
		this.skills.addElement(skills);
	}

	protected int specialnum;
	public int getSpecialnum() {
		return this.specialnum;
	}
	public void setSpecialnum(int specialnum) {
		this.specialnum = specialnum;
	}

	protected int startbusytime;
	public int getStartbusytime() {
		return this.startbusytime;
	}
	public void setStartbusytime(int startbusytime) {
		this.startbusytime = startbusytime;
	}

	protected int station;
	public int getStation() {
		return this.station;
	}
	public void setStation(int station) {
		this.station = station;
	}

	protected double timestamp;
	public double getTimestamp() {
		return this.timestamp;
	}
	public void setTimestamp(double timestamp) {
		this.timestamp = timestamp;
	}

	protected int tofreelefttime;
	public int getTofreelefttime() {
		return this.tofreelefttime;
	}
	public void setTofreelefttime(int tofreelefttime) {
		this.tofreelefttime = tofreelefttime;
	}

	protected int userid;
	public int getUserid() {
		return this.userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}

	protected int withdrawtype;
	public int getWithdrawtype() {
		return this.withdrawtype;
	}
	public void setWithdrawtype(int withdrawtype) {
		this.withdrawtype = withdrawtype;
	}

	protected int xmlid;
	public int getXmlid() {
		return this.xmlid;
	}
	public void setXmlid(int xmlid) {
		this.xmlid = xmlid;
	}

	/**
	 * Writes fields in field-number order. deserialize does not depend on this order, so
	 * reordering these calls changes only the byte layout.
	 */
	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeInt32(1, this.archernum);
		out.writeInt32(2, this.attack);
		out.writeInt32(3, this.battleroomid);
		out.writeInt32(4, this.battleroomlevel);
		out.writeInt32(5, this.battleroomstrongholdid);
		out.writeInt32(6, this.captainship);
		out.writeInt32(7, this.cityid);
		out.writeInt32(8, this.defence);
		out.writeInt32(9, this.energy);
		out.writeDouble(10, this.energyrecoverat);
		// Writes one field-11 entry per Equip, each as a length-delimited nested message; an empty
		// list writes nothing for field 11.
		for (int i = 0; i < getEquiplistCount(); i++) {
			out.writeMessage(11, getEquiplist(i));
		}
		out.writeInt32(12, this.experience);
		out.writeInt32(13, this.footmannum);
		out.writeInt32(14, this.hp);
		out.writeInt32(15, this.id);
		out.writeInt32(16, this.isdead);
		out.writeInt32(17, this.lastuseproptime);
		out.writeInt32(18, this.level);
		out.writeString(19, this.name);
		out.writeInt32(20, this.nameposition);
		out.writeDouble(21, this.nextbehavedat);
		// Officerstar (22) and skillenhance (26) are single nested messages, unlike the
		// per-element loop used for field 11.
		out.writeMessage(22, this.officerstar);
		out.writeInt32(23, this.recoverlefttime);
		out.writeInt32(24, this.ridernum);
		out.writeInt32(25, this.showbehavior);
		out.writeMessage(26, this.skillenhance);
		out.writeInt32(27, this.skillnum);
		// Skills are written unpacked, one tag-224 varint per element, which is the form that case
		// 224 in deserialize reads back.
		for (int i = 0; i < getSkillsCount(); i++) {
			out.writeInt32(28, getSkills(i));
		}
		out.writeInt32(29, this.specialnum);
		out.writeInt32(30, this.startbusytime);
		out.writeInt32(31, this.station);
		out.writeDouble(32, this.timestamp);
		out.writeInt32(33, this.tofreelefttime);
		out.writeInt32(34, this.userid);
		out.writeInt32(35, this.withdrawtype);
		out.writeInt32(36, this.xmlid);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		// Tags are the field number times 8 plus the wire type: 8 is field 1 as a varint, 81 is
		// 10*8+1 for the double energyrecoverat, 90 is 11*8+2 for an Equip message, and 257 is
		// 32*8+1 for timestamp. Any tag not listed, including a known field sent with a different
		// wire type, goes to skipTag.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			// Tag 0 is the only normal exit from the loop; any other way out is an exception from
			// the stream.
			case 0: return;
			case 8: {this.archernum = in.readInt32(); break;}
			case 16: {this.attack = in.readInt32(); break;}
			case 24: {this.battleroomid = in.readInt32(); break;}
			case 32: {this.battleroomlevel = in.readInt32(); break;}
			case 40: {this.battleroomstrongholdid = in.readInt32(); break;}
			case 48: {this.captainship = in.readInt32(); break;}
			case 56: {this.cityid = in.readInt32(); break;}
			case 64: {this.defence = in.readInt32(); break;}
			case 72: {this.energy = in.readInt32(); break;}
			case 81: {this.energyrecoverat = in.readDouble(); break;}
			// A new Equip is filled from the length-delimited bytes and appended, so repeated
			// tag-90 entries keep their wire order.
			case 90: {Equip m = new Equip(); in.readMessage(m); addEquiplist(m); break;}
			case 96: {this.experience = in.readInt32(); break;}
			case 104: {this.footmannum = in.readInt32(); break;}
			case 112: {this.hp = in.readInt32(); break;}
			case 120: {this.id = in.readInt32(); break;}
			// From field 16 on, tags exceed 127 and take two varint bytes on the wire; readTag
			// returns the decoded value, so 128 is 16*8+0.
			case 128: {this.isdead = in.readInt32(); break;}
			case 136: {this.lastuseproptime = in.readInt32(); break;}
			case 144: {this.level = in.readInt32(); break;}
			// Tag 154 is field 19 with wire type 2 (19*8+2), read as a length-delimited string
			// into name.
			case 154: {this.name = in.readString(); break;}
			case 160: {this.nameposition = in.readInt32(); break;}
			case 169: {this.nextbehavedat = in.readDouble(); break;}
			// Builds a fresh OfficerStar and reads the nested bytes into it, so a second
			// occurrence of tag 178 replaces the first rather than merging into it; tag 210
			// behaves the same for skillenhance.
			case 178: {this.officerstar = new OfficerStar(); in.readMessage(this.officerstar); break;}
			case 184: {this.recoverlefttime = in.readInt32(); break;}
			case 192: {this.ridernum = in.readInt32(); break;}
			case 200: {this.showbehavior = in.readInt32(); break;}
			case 210: {this.skillenhance = new SkillEnhance(); in.readMessage(this.skillenhance); break;}
			case 216: {this.skillnum = in.readInt32(); break;}
			// Each tag 224 appends one value. A packed skills list would carry tag 226 (28*8+2)
			// and is skipped by this switch.
			case 224: {addSkills(in.readInt32()); break;}
			case 232: {this.specialnum = in.readInt32(); break;}
			case 240: {this.startbusytime = in.readInt32(); break;}
			case 248: {this.station = in.readInt32(); break;}
			case 257: {this.timestamp = in.readDouble(); break;}
			case 264: {this.tofreelefttime = in.readInt32(); break;}
			case 272: {this.userid = in.readInt32(); break;}
			case 280: {this.withdrawtype = in.readInt32(); break;}
			// 288 is 36*8+0, the highest field read here; any tag above it falls to skipTag.
			case 288: {this.xmlid = in.readInt32(); break;}
			default: in.skipTag(tag);
			}
		}
	}

	/**
	 * Decodes into a new Officer, so both lists start empty and unset fields keep Java defaults:
	 * 0, 0.0 or null.
	 */
	public static Officer fromBytes(byte[] in) throws EncodingException {
		Officer message = new Officer();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	/**
	 * Encodes through ProtoUtil.messageToBytes; nested Equip, OfficerStar and SkillEnhance objects
	 * are reached through the writeMessage calls in serialize.
	 */
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

	/**
	 * 技能加成, as rates
	 */
	public static class SkillEnhance implements Message {

		/**
		 * All fourteen fields of SkillEnhance are floats, sent with the 32-bit fixed wire type 5.
		 */
		protected float attackenhancerate;
		public float getAttackenhancerate() {
			return this.attackenhancerate;
		}
		public void setAttackenhancerate(float attackenhancerate) {
			this.attackenhancerate = attackenhancerate;
		}

		protected float behurtenhancerate;
		public float getBehurtenhancerate() {
			return this.behurtenhancerate;
		}
		public void setBehurtenhancerate(float behurtenhancerate) {
			this.behurtenhancerate = behurtenhancerate;
		}

		protected float captainshipenhancerate;
		public float getCaptainshipenhancerate() {
			return this.captainshipenhancerate;
		}
		public void setCaptainshipenhancerate(float captainshipenhancerate) {
			this.captainshipenhancerate = captainshipenhancerate;
		}

		protected float defenceenhancerate;
		public float getDefenceenhancerate() {
			return this.defenceenhancerate;
		}
		public void setDefenceenhancerate(float defenceenhancerate) {
			this.defenceenhancerate = defenceenhancerate;
		}

		protected float equipattackenhancerate;
		public float getEquipattackenhancerate() {
			return this.equipattackenhancerate;
		}
		public void setEquipattackenhancerate(float equipattackenhancerate) {
			this.equipattackenhancerate = equipattackenhancerate;
		}

		protected float equipdefenceenhancerate;
		public float getEquipdefenceenhancerate() {
			return this.equipdefenceenhancerate;
		}
		public void setEquipdefenceenhancerate(float equipdefenceenhancerate) {
			this.equipdefenceenhancerate = equipdefenceenhancerate;
		}

		protected float expenhancerate;
		public float getExpenhancerate() {
			return this.expenhancerate;
		}
		public void setExpenhancerate(float expenhancerate) {
			this.expenhancerate = expenhancerate;
		}

		protected float hpenhancerate;
		public float getHpenhancerate() {
			return this.hpenhancerate;
		}
		public void setHpenhancerate(float hpenhancerate) {
			this.hpenhancerate = hpenhancerate;
		}

		protected float hurtenhancerate;
		public float getHurtenhancerate() {
			return this.hurtenhancerate;
		}
		public void setHurtenhancerate(float hurtenhancerate) {
			this.hurtenhancerate = hurtenhancerate;
		}

		protected float otherattackenhancerate;
		public float getOtherattackenhancerate() {
			return this.otherattackenhancerate;
		}
		public void setOtherattackenhancerate(float otherattackenhancerate) {
			this.otherattackenhancerate = otherattackenhancerate;
		}

		protected float otherdefenceenhancerate;
		public float getOtherdefenceenhancerate() {
			return this.otherdefenceenhancerate;
		}
		public void setOtherdefenceenhancerate(float otherdefenceenhancerate) {
			this.otherdefenceenhancerate = otherdefenceenhancerate;
		}

		protected float recoverenergyenhancerate;
		public float getRecoverenergyenhancerate() {
			return this.recoverenergyenhancerate;
		}
		public void setRecoverenergyenhancerate(float recoverenergyenhancerate) {
			this.recoverenergyenhancerate = recoverenergyenhancerate;
		}

		protected float targetattibutereducerate;
		public float getTargetattibutereducerate() {
			return this.targetattibutereducerate;
		}
		public void setTargetattibutereducerate(float targetattibutereducerate) {
			this.targetattibutereducerate = targetattibutereducerate;
		}

		protected float traingtimeenhancerate;
		public float getTraingtimeenhancerate() {
			return this.traingtimeenhancerate;
		}
		public void setTraingtimeenhancerate(float traingtimeenhancerate) {
			this.traingtimeenhancerate = traingtimeenhancerate;
		}

		/**
		 * Writes fields 1 to 14 in number order with writeFloat.
		 */
		@Override
		public final void serialize(CodedOutputStream out) throws IOException {
			out.writeFloat(1, this.attackenhancerate);
			out.writeFloat(2, this.behurtenhancerate);
			out.writeFloat(3, this.captainshipenhancerate);
			out.writeFloat(4, this.defenceenhancerate);
			out.writeFloat(5, this.equipattackenhancerate);
			out.writeFloat(6, this.equipdefenceenhancerate);
			out.writeFloat(7, this.expenhancerate);
			out.writeFloat(8, this.hpenhancerate);
			out.writeFloat(9, this.hurtenhancerate);
			out.writeFloat(10, this.otherattackenhancerate);
			out.writeFloat(11, this.otherdefenceenhancerate);
			out.writeFloat(12, this.recoverenergyenhancerate);
			out.writeFloat(13, this.targetattibutereducerate);
			out.writeFloat(14, this.traingtimeenhancerate);
		}

		@Override
		public final void deserialize(CodedInputStream in) throws IOException {
			// Float tags are the field number times 8 plus 5: 13 is field 1, 21 is field 2, and
			// 117 is field 14, with each later field adding 8. A float field sent as a varint or a
			// double does not match and is skipped.
			while (true) {
				int tag = in.readTag();
				switch (tag) {
				case 0: return;
				case 13: {this.attackenhancerate = in.readFloat(); break;}
				case 21: {this.behurtenhancerate = in.readFloat(); break;}
				case 29: {this.captainshipenhancerate = in.readFloat(); break;}
				case 37: {this.defenceenhancerate = in.readFloat(); break;}
				case 45: {this.equipattackenhancerate = in.readFloat(); break;}
				case 53: {this.equipdefenceenhancerate = in.readFloat(); break;}
				case 61: {this.expenhancerate = in.readFloat(); break;}
				case 69: {this.hpenhancerate = in.readFloat(); break;}
				case 77: {this.hurtenhancerate = in.readFloat(); break;}
				case 85: {this.otherattackenhancerate = in.readFloat(); break;}
				case 93: {this.otherdefenceenhancerate = in.readFloat(); break;}
				case 101: {this.recoverenergyenhancerate = in.readFloat(); break;}
				case 109: {this.targetattibutereducerate = in.readFloat(); break;}
				case 117: {this.traingtimeenhancerate = in.readFloat(); break;}
				default: in.skipTag(tag);
				}
			}
		}

		/**
		 * Returns a new SkillEnhance in which any rate not sent stays 0.0f.
		 */
		public static SkillEnhance fromBytes(byte[] in) throws EncodingException {
			SkillEnhance message = new SkillEnhance();
			ProtoUtil.messageFromBytes(in, message);
			return message;
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}
	}

	/**
	 * 星级 and the attack/defence/hp it adds
	 */
	public static class OfficerStar implements Message {

		/**
		 * starlevel and the three add values are independent int32 fields; nothing in this class
		 * derives the adds from the level.
		 */
		protected int starattackadd;
		public int getStarattackadd() {
			return this.starattackadd;
		}
		public void setStarattackadd(int starattackadd) {
			this.starattackadd = starattackadd;
		}

		protected int stardefenceadd;
		public int getStardefenceadd() {
			return this.stardefenceadd;
		}
		public void setStardefenceadd(int stardefenceadd) {
			this.stardefenceadd = stardefenceadd;
		}

		protected int starhpadd;
		public int getStarhpadd() {
			return this.starhpadd;
		}
		public void setStarhpadd(int starhpadd) {
			this.starhpadd = starhpadd;
		}

		protected int starlevel;
		public int getStarlevel() {
			return this.starlevel;
		}
		public void setStarlevel(int starlevel) {
			this.starlevel = starlevel;
		}

		/**
		 * Writes starattackadd, stardefenceadd, starhpadd and starlevel as fields 1 to 4, in that
		 * order.
		 */
		@Override
		public final void serialize(CodedOutputStream out) throws IOException {
			out.writeInt32(1, this.starattackadd);
			out.writeInt32(2, this.stardefenceadd);
			out.writeInt32(3, this.starhpadd);
			out.writeInt32(4, this.starlevel);
		}

		@Override
		public final void deserialize(CodedInputStream in) throws IOException {
			// Tags 8, 16, 24 and 32 are fields 1 to 4 as varints (field*8+0); any other tag is
			// skipped.
			while (true) {
				int tag = in.readTag();
				switch (tag) {
				case 0: return;
				case 8: {this.starattackadd = in.readInt32(); break;}
				case 16: {this.stardefenceadd = in.readInt32(); break;}
				case 24: {this.starhpadd = in.readInt32(); break;}
				case 32: {this.starlevel = in.readInt32(); break;}
				default: in.skipTag(tag);
				}
			}
		}

		/**
		 * Returns a new OfficerStar filled from the bytes; fields that are not present stay 0.
		 */
		public static OfficerStar fromBytes(byte[] in) throws EncodingException {
			OfficerStar message = new OfficerStar();
			ProtoUtil.messageFromBytes(in, message);
			return message;
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}
	}
}
