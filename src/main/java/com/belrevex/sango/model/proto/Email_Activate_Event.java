package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * 激活邮件
 */
public class Email_Activate_Event implements Message {

	/**
	 * The lists start empty rather than null, so the count methods return 0 on a fresh object.
	 * Only processstatus has a presence flag; isdraw has none, so false cannot be told apart from
	 * unset.
	 */
	protected Vector equiplist = new Vector();
	protected Vector awarditems = new Vector();
	protected boolean isdraw;
	protected String processstatus;
	protected boolean _hasProcessstatus;
	protected Vector officer = new Vector();
	protected Vector awardsoldiers = new Vector();

	/**
	 * Decodes into a new instance, so the repeated lists start empty and nothing from an earlier
	 * message is mixed in.
	 */
	public static Email_Activate_Event fromBytes(byte[] byteValue) throws EncodingException {
		Email_Activate_Event result = new Email_Activate_Event();
		ProtoUtil.messageFromBytes(byteValue, result);
		return result;
	}

	/**
	 * Field numbers 1 to 11 are the wire contract. Renaming a Java field changes nothing on the
	 * wire, but renumbering breaks readers of bytes that already exist.
	 */
	public static class AwardSoldiers implements Message {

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

		public static AwardSoldiers fromBytes(byte[] byteValue) throws EncodingException {
			AwardSoldiers result = new AwardSoldiers();
			ProtoUtil.messageFromBytes(byteValue, result);
			return result;
		}

		/**
		 * 属性 soldiertype (英雄类型) 的 Getter 方法
		 */
		public String getSoldiertype() {
			return soldiertype;
		}

		/**
		 * 属性 soldiertype (英雄类型) 的 Setter 方法
		 */
		public void setSoldiertype(String soldiertype) {
			this.soldiertype = soldiertype;
		}

		/**
		 * 属性 exp (经验) 的 Getter 方法
		 */
		public String getExp() {
			return exp;
		}

		/**
		 * 属性 exp (经验) 的 Setter 方法
		 */
		public void setExp(String exp) {
			this.exp = exp;
		}

		/**
		 * 属性 awardtype (奖励类型) 的 Getter 方法
		 */
		public String getAwardtype() {
			return awardtype;
		}

		/**
		 * 属性 awardtype (奖励类型) 的 Setter 方法
		 */
		public void setAwardtype(String awardtype) {
			this.awardtype = awardtype;
		}

		/**
		 * 属性 starlevel (星级) 的 Getter 方法
		 */
		public double getStarlevel() {
			return starlevel;
		}

		/**
		 * 属性 starlevel (星级) 的 Setter 方法
		 */
		public void setStarlevel(double starlevel) {
			this.starlevel = starlevel;
		}

		/**
		 * 属性 minequiplevel (最小装备等级) 的 Getter 方法
		 */
		public int getMinequiplevel() {
			return minequiplevel;
		}

		/**
		 * 属性 minequiplevel (最小装备等级) 的 Setter 方法
		 */
		public void setMinequiplevel(int minequiplevel) {
			this.minequiplevel = minequiplevel;
		}

		/**
		 * 属性 maxequiplevel (最大装备等级) 的 Getter 方法
		 */
		public int getMaxequiplevel() {
			return maxequiplevel;
		}

		/**
		 * 属性 maxequiplevel (最大装备等级) 的 Setter 方法
		 */
		public void setMaxequiplevel(int maxequiplevel) {
			this.maxequiplevel = maxequiplevel;
		}

		/**
		 * 属性 minnum (最小数量) 的 Getter 方法
		 */
		public int getMinnum() {
			return minnum;
		}

		/**
		 * 属性 minnum (最小数量) 的 Setter 方法
		 */
		public void setMinnum(int minnum) {
			this.minnum = minnum;
		}

		/**
		 * 属性 maxnum (最大数量) 的 Getter 方法
		 */
		public int getMaxnum() {
			return maxnum;
		}

		/**
		 * 属性 maxnum (最大数量) 的 Setter 方法
		 */
		public void setMaxnum(int maxnum) {
			this.maxnum = maxnum;
		}

		/**
		 * 属性 level (等级) 的 Getter 方法
		 */
		public int getLevel() {
			return level;
		}

		/**
		 * 属性 level (等级) 的 Setter 方法
		 */
		public void setLevel(int level) {
			this.level = level;
		}

		/**
		 * 属性 num (数量) 的 Getter 方法
		 */
		public int getNum() {
			return num;
		}

		/**
		 * 属性 num (数量) 的 Setter 方法
		 */
		public void setNum(int num) {
			this.num = num;
		}

		/**
		 * 属性 itemxmlid (奖励物品在xml中coulumid) 的 Getter 方法
		 */
		public int getItemxmlid() {
			return itemxmlid;
		}

		/**
		 * 属性 itemxmlid (奖励物品在xml中coulumid) 的 Setter 方法
		 */
		public void setItemxmlid(int itemxmlid) {
			this.itemxmlid = itemxmlid;
		}

		/**
		 * Every field is written unconditionally, with no presence flags, so a reader cannot tell
		 * 0 or false from a value that was never set.
		 */
		public final void serialize(CodedOutputStream output) throws IOException {

			output.writeString(1, soldiertype);

			output.writeString(2, exp);

			output.writeString(3, awardtype);

			output.writeDouble(4, starlevel);

			output.writeInt32(5, minequiplevel);

			output.writeInt32(6, maxequiplevel);

			output.writeInt32(7, minnum);

			output.writeInt32(8, maxnum);

			output.writeInt32(9, level);

			output.writeInt32(10, num);

			output.writeInt32(11, itemxmlid);

		}

		/**
		 * Each tag is (field << 3) | wireType: 10 = (1 << 3) | 2 for a length-delimited string, 33
		 * = (4 << 3) | 1 for a 64-bit double, and 40 = (5 << 3) | 0 for a varint. Tag 0 ends the
		 * loop. Fields absent from the input keep their current values.
		 */
		public final void deserialize(CodedInputStream input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return;
				case 10:
					this.soldiertype = input.readString();
					break;

				case 18:
					this.exp = input.readString();
					break;

				case 26:
					this.awardtype = input.readString();
					break;

				case 33:
					this.starlevel = input.readDouble();
					break;

				case 40:
					this.minequiplevel = input.readInt32();
					break;

				case 48:
					this.maxequiplevel = input.readInt32();
					break;

				case 56:
					this.minnum = input.readInt32();
					break;

				case 64:
					this.maxnum = input.readInt32();
					break;

				case 72:
					this.level = input.readInt32();
					break;

				case 80:
					this.num = input.readInt32();
					break;

				case 88:
					this.itemxmlid = input.readInt32();
					break;

				// A known field that arrives with another wire type, such as field 4 as a 32-bit
				// value (tag 37), does not match its case and is skipped here as well.
				default:
					input.skipTag(tag);
				}
			}
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}
	}

	/**
	 * 获取 awardsoldiers (奖励士兵详细) 列表
	 */
	public Vector getAwardsoldiersVector() {
		// Returns the live vector, so elements added through it are serialized.
		return awardsoldiers;
	}

	/**
	 * 设置 awardsoldiers (奖励士兵详细) 列表
	 */
	public void setAwardsoldiersVector(Vector awardsoldiers) {
		// Replaces the reference. A null vector makes the count methods, and with them serialize,
		// throw NullPointerException.
		this.awardsoldiers = awardsoldiers;
	}

	/**
	 * isdraw is always written, even when false. processstatus is written only when flagged. Each
	 * list writes one entry per element in vector order under its own field number, so an empty
	 * list writes nothing.
	 */
	public final void serialize(CodedOutputStream output) throws IOException {

		output.writeBool(1, isdraw);

		if (_hasProcessstatus) {
			output.writeString(2, processstatus);

		}
		for (int i = 0; i < getEquiplistCount(); i++) {
			output.writeMessage(3, getEquiplist(i));
		}
		for (int i = 0; i < getAwarditemsCount(); i++) {
			output.writeMessage(4, getAwarditems(i));
		}
		for (int i = 0; i < getOfficerCount(); i++) {
			output.writeMessage(5, getOfficer(i));
		}
		for (int i = 0; i < getAwardsoldiersCount(); i++) {
			output.writeMessage(6, getAwardsoldiers(i));
		}
	}

	/**
	 * Repeated fields are appended, so decoding into an object that already holds elements adds to
	 * them instead of replacing them. A scalar field seen twice keeps the last value.
	 */
	public final void deserialize(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				this.isdraw = input.readBool();
				break;

			// The flag is set only when the field arrives, so input without field 2 leaves
			// hasProcessstatus false.
			case 18:
				this.processstatus = input.readString();
				_hasProcessstatus = true;
				break;

			// 26 = (3 << 3) | 2. Each occurrence adds exactly one element, in input order.
			case 26:
				Equip tmp_element = new Equip();
				input.readMessage(tmp_element);
				addEquiplist(tmp_element);

				break;

			case 34:
				AwardItems tmp_element1 = new AwardItems();
				input.readMessage(tmp_element1);
				addAwarditems(tmp_element1);

				break;

			case 42:
				Officer tmp_element2 = new Officer();
				input.readMessage(tmp_element2);
				addOfficer(tmp_element2);

				break;

			// 50 = (6 << 3) | 2, one AwardSoldiers element per occurrence.
			case 50:
				AwardSoldiers tmp_element3 = new AwardSoldiers();
				input.readMessage(tmp_element3);
				addAwardsoldiers(tmp_element3);

				break;

			default:
				input.skipTag(tag);
			}
		}
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

	/**
	 * 属性 isdraw 的 Getter 方法
	 */
	public boolean getIsdraw() {
		return isdraw;
	}

	/**
	 * officer 的数量
	 */
	public int getOfficerCount() {
		return officer.size();
	}

	/**
	 * 按下标获取 officer
	 */
	public Officer getOfficer(int index) {
		// Throws ArrayIndexOutOfBoundsException outside [0, getOfficerCount()). Throws
		// ClassCastException if another type was put in through the live or replaced vector.
		return (Officer) officer.elementAt(index);
	}

	/**
	 * 获取 officer 列表
	 */
	public Vector getOfficerVector() {
		return officer;
	}

	/**
	 * 添加一个 officer
	 */
	public void addOfficer(Officer officer) {
		this.officer.addElement(officer);
	}

	/**
	 * 属性 processstatus (处理状态) 的 Getter 方法
	 */
	public String getProcessstatus() {
		return processstatus;
	}

	/**
	 * 是否包含属性 processstatus (处理状态)
	 */
	public boolean hasProcessstatus() {
		return _hasProcessstatus;
	}

	/**
	 * equiplist 的数量
	 */
	public int getEquiplistCount() {
		return equiplist.size();
	}

	/**
	 * 设置 awarditems (物品奖励) 列表
	 */
	public void setAwarditemsVector(Vector awarditems) {
		this.awarditems = awarditems;
	}

	/**
	 * 获取 awarditems (物品奖励) 列表
	 */
	public Vector getAwarditemsVector() {
		return awarditems;
	}

	/**
	 * 添加一个 awarditems (物品奖励)
	 */
	public void addAwarditems(AwardItems items) {
		awarditems.addElement(items);
	}

	/**
	 * awarditems (物品奖励) 的数量
	 */
	public int getAwarditemsCount() {
		return awarditems.size();
	}

	/**
	 * 获取 equiplist 列表
	 */
	public Vector getEquiplistVector() {
		return equiplist;
	}

	/**
	 * 设置 equiplist 列表
	 */
	public void setEquiplistVector(Vector equiplist) {
		this.equiplist = equiplist;
	}

	/**
	 * 添加一个 equiplist 元素
	 */
	public void addEquiplist(Equip equip) {
		equiplist.addElement(equip);
	}

	/**
	 * 按下标获取 awarditems (物品奖励)
	 */
	public AwardItems getAwarditems(int index) {
		return (AwardItems) awarditems.elementAt(index);
	}

	/**
	 * 设置 officer 列表
	 */
	public void setOfficerVector(Vector officer) {
		this.officer = officer;
	}

	/**
	 * 按下标获取 equiplist 元素
	 */
	public Equip getEquiplist(int index) {
		return (Equip) equiplist.elementAt(index);
	}

	/**
	 * awardsoldiers (奖励士兵详细) 的数量
	 */
	public int getAwardsoldiersCount() {
		return awardsoldiers.size();
	}

	/**
	 * 添加一个 awardsoldiers (奖励士兵详细)
	 */
	public void addAwardsoldiers(AwardSoldiers soldiers) {
		awardsoldiers.addElement(soldiers);
	}

	/**
	 * 属性 isdraw 的 Setter 方法
	 */
	public void setIsdraw(boolean isdraw) {
		this.isdraw = isdraw;
	}

	/**
	 * 按下标获取 awardsoldiers (奖励士兵详细)
	 */
	public AwardSoldiers getAwardsoldiers(int index) {
		return (AwardSoldiers) awardsoldiers.elementAt(index);
	}

	/**
	 * 属性 processstatus (处理状态) 的 Setter 方法
	 */
	public void setProcessstatus(String processstatus) {
		// Any value marks the field present, including null, and serialize then writes it.
		this.processstatus = processstatus;
		this._hasProcessstatus = true;
	}

	/**
	 * 清除属性 processstatus (处理状态)
	 */
	public void clearProcessstatus() {
		// Only the flag is reset. getProcessstatus still returns the previous string, but
		// serialize omits it.
		this._hasProcessstatus = false;
	}

	/**
	 * Same fields, numbers and tags as AwardSoldiers, so the bytes of one decode as the other.
	 */
	public static class AwardItems implements Message {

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

		public static AwardItems fromBytes(byte[] byteValue) throws EncodingException {
			AwardItems result = new AwardItems();
			ProtoUtil.messageFromBytes(byteValue, result);
			return result;
		}

		/**
		 * 属性 soldiertype (英雄类型) 的 Getter 方法
		 */
		public String getSoldiertype() {
			return soldiertype;
		}

		/**
		 * 属性 soldiertype (英雄类型) 的 Setter 方法
		 */
		public void setSoldiertype(String soldiertype) {
			this.soldiertype = soldiertype;
		}

		/**
		 * 属性 exp (经验) 的 Getter 方法
		 */
		public String getExp() {
			return exp;
		}

		/**
		 * 属性 exp (经验) 的 Setter 方法
		 */
		public void setExp(String exp) {
			this.exp = exp;
		}

		/**
		 * 属性 awardtype (奖励类型) 的 Getter 方法
		 */
		public String getAwardtype() {
			return awardtype;
		}

		/**
		 * 属性 awardtype (奖励类型) 的 Setter 方法
		 */
		public void setAwardtype(String awardtype) {
			this.awardtype = awardtype;
		}

		/**
		 * 属性 starlevel (星级) 的 Getter 方法
		 */
		public double getStarlevel() {
			return starlevel;
		}

		/**
		 * 属性 starlevel (星级) 的 Setter 方法
		 */
		public void setStarlevel(double starlevel) {
			this.starlevel = starlevel;
		}

		/**
		 * 属性 minequiplevel (最小装备等级) 的 Getter 方法
		 */
		public int getMinequiplevel() {
			return minequiplevel;
		}

		/**
		 * 属性 minequiplevel (最小装备等级) 的 Setter 方法
		 */
		public void setMinequiplevel(int minequiplevel) {
			this.minequiplevel = minequiplevel;
		}

		/**
		 * 属性 maxequiplevel (最大装备等级) 的 Getter 方法
		 */
		public int getMaxequiplevel() {
			return maxequiplevel;
		}

		/**
		 * 属性 maxequiplevel (最大装备等级) 的 Setter 方法
		 */
		public void setMaxequiplevel(int maxequiplevel) {
			this.maxequiplevel = maxequiplevel;
		}

		/**
		 * 属性 minnum (最小数量) 的 Getter 方法
		 */
		public int getMinnum() {
			return minnum;
		}

		/**
		 * 属性 minnum (最小数量) 的 Setter 方法
		 */
		public void setMinnum(int minnum) {
			this.minnum = minnum;
		}

		/**
		 * 属性 maxnum (最大数量) 的 Getter 方法
		 */
		public int getMaxnum() {
			return maxnum;
		}

		/**
		 * 属性 maxnum (最大数量) 的 Setter 方法
		 */
		public void setMaxnum(int maxnum) {
			this.maxnum = maxnum;
		}

		/**
		 * 属性 level (等级) 的 Getter 方法
		 */
		public int getLevel() {
			return level;
		}

		/**
		 * 属性 level (等级) 的 Setter 方法
		 */
		public void setLevel(int level) {
			this.level = level;
		}

		/**
		 * 属性 num (数量) 的 Getter 方法
		 */
		public int getNum() {
			return num;
		}

		/**
		 * 属性 num (数量) 的 Setter 方法
		 */
		public void setNum(int num) {
			this.num = num;
		}

		/**
		 * 属性 itemxmlid (奖励物品在xml中coulumid) 的 Getter 方法
		 */
		public int getItemxmlid() {
			return itemxmlid;
		}

		/**
		 * 属性 itemxmlid (奖励物品在xml中coulumid) 的 Setter 方法
		 */
		public void setItemxmlid(int itemxmlid) {
			this.itemxmlid = itemxmlid;
		}

		public final void serialize(CodedOutputStream output) throws IOException {

			output.writeString(1, soldiertype);

			output.writeString(2, exp);

			output.writeString(3, awardtype);

			output.writeDouble(4, starlevel);

			output.writeInt32(5, minequiplevel);

			output.writeInt32(6, maxequiplevel);

			output.writeInt32(7, minnum);

			output.writeInt32(8, maxnum);

			output.writeInt32(9, level);

			output.writeInt32(10, num);

			output.writeInt32(11, itemxmlid);

		}

		public final void deserialize(CodedInputStream input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return;
				case 10:
					this.soldiertype = input.readString();
					break;

				case 18:
					this.exp = input.readString();
					break;

				case 26:
					this.awardtype = input.readString();
					break;

				case 33:
					this.starlevel = input.readDouble();
					break;

				case 40:
					this.minequiplevel = input.readInt32();
					break;

				case 48:
					this.maxequiplevel = input.readInt32();
					break;

				case 56:
					this.minnum = input.readInt32();
					break;

				case 64:
					this.maxnum = input.readInt32();
					break;

				case 72:
					this.level = input.readInt32();
					break;

				case 80:
					this.num = input.readInt32();
					break;

				case 88:
					this.itemxmlid = input.readInt32();
					break;

				default:
					input.skipTag(tag);
				}
			}
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}
	}

}
