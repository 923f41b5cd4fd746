/*
 * Protobuf message listing the switches and states of the game's events. Event-valued fields hold
 * a nested Event message. Boolean fields pair the value with a _has flag that the setter raises,
 * and serialize writes a boolean only when its flag is set. deserialize reads tagged fields until
 * tag 0, builds a fresh Event for each nested field, and routes booleans through the setters so
 * their flags come back too. fromBytes and toBytes wrap the two methods through ProtoUtil.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * 各项活动的开关与状态
 */
public class Events implements Message {

	/**
	 * Field 1. Message fields have no presence flag: null means absent, which is what the has
	 * methods below test.
	 */
	protected Event androidcnnewofficer3;
	public Event getAndroidcnnewofficer3() {
		return this.androidcnnewofficer3;
	}
	public void setAndroidcnnewofficer3(Event androidcnnewofficer3) {
		this.androidcnnewofficer3 = androidcnnewofficer3;
	}

	protected Event givebingfugift;
	public Event getGivebingfugift() {
		return this.givebingfugift;
	}
	public void setGivebingfugift(Event givebingfugift) {
		this.givebingfugift = givebingfugift;
	}

	protected Event halloween;
	public Event getHalloween() {
		return this.halloween;
	}
	public void setHalloween(Event halloween) {
		this.halloween = halloween;
	}
	/**
	 * True once a halloween Event has been set or read, even if all of its own fields are
	 * defaults.
	 */
	public boolean hasHalloween() {
		return this.halloween != null;
	}

	/**
	 * Field 4. The plain value alone cannot tell unset from false, so the _has flag beside it
	 * records whether a value was ever given.
	 */
	protected boolean isopenbiwuzhaoqin;
	protected boolean _hasIsopenbiwuzhaoqin;
	public boolean getIsopenbiwuzhaoqin() {
		return this.isopenbiwuzhaoqin;
	}
	public void setIsopenbiwuzhaoqin(boolean isopenbiwuzhaoqin) {
		this.isopenbiwuzhaoqin = isopenbiwuzhaoqin;
		// Because the setter raises the flag, even setIsopenbiwuzhaoqin(false) is written by
		// serialize.
		this._hasIsopenbiwuzhaoqin = true;
	}
	/**
	 * Becomes true only through the setter, which deserialize also calls. The flag is never
	 * lowered here.
	 */
	public boolean hasIsopenbiwuzhaoqin() {
		return this._hasIsopenbiwuzhaoqin;
	}

	protected boolean isopenbuildinggreatwall;
	protected boolean _hasIsopenbuildinggreatwall;
	public boolean getIsopenbuildinggreatwall() {
		return this.isopenbuildinggreatwall;
	}
	public void setIsopenbuildinggreatwall(boolean isopenbuildinggreatwall) {
		this.isopenbuildinggreatwall = isopenbuildinggreatwall;
		this._hasIsopenbuildinggreatwall = true;
	}
	public boolean hasIsopenbuildinggreatwall() {
		return this._hasIsopenbuildinggreatwall;
	}

	protected boolean isopencheckin;
	protected boolean _hasIsopencheckin;
	public boolean getIsopencheckin() {
		return this.isopencheckin;
	}
	public void setIsopencheckin(boolean isopencheckin) {
		this.isopencheckin = isopencheckin;
		this._hasIsopencheckin = true;
	}
	public boolean hasIsopencheckin() {
		return this._hasIsopencheckin;
	}

	protected boolean isopenchongzhisongjingxi;
	protected boolean _hasIsopenchongzhisongjingxi;
	public boolean getIsopenchongzhisongjingxi() {
		return this.isopenchongzhisongjingxi;
	}
	public void setIsopenchongzhisongjingxi(boolean isopenchongzhisongjingxi) {
		this.isopenchongzhisongjingxi = isopenchongzhisongjingxi;
		this._hasIsopenchongzhisongjingxi = true;
	}
	public boolean hasIsopenchongzhisongjingxi() {
		return this._hasIsopenchongzhisongjingxi;
	}

	protected boolean isopenconsumegiveskill;
	protected boolean _hasIsopenconsumegiveskill;
	public boolean getIsopenconsumegiveskill() {
		return this.isopenconsumegiveskill;
	}
	public void setIsopenconsumegiveskill(boolean isopenconsumegiveskill) {
		this.isopenconsumegiveskill = isopenconsumegiveskill;
		this._hasIsopenconsumegiveskill = true;
	}
	public boolean hasIsopenconsumegiveskill() {
		return this._hasIsopenconsumegiveskill;
	}

	protected boolean isopendailybuying;
	protected boolean _hasIsopendailybuying;
	public boolean getIsopendailybuying() {
		return this.isopendailybuying;
	}
	public void setIsopendailybuying(boolean isopendailybuying) {
		this.isopendailybuying = isopendailybuying;
		this._hasIsopendailybuying = true;
	}
	public boolean hasIsopendailybuying() {
		return this._hasIsopendailybuying;
	}

	protected boolean isopennewyear;
	protected boolean _hasIsopennewyear;
	public boolean getIsopennewyear() {
		return this.isopennewyear;
	}
	public void setIsopennewyear(boolean isopennewyear) {
		this.isopennewyear = isopennewyear;
		this._hasIsopennewyear = true;
	}
	public boolean hasIsopennewyear() {
		return this._hasIsopennewyear;
	}

	protected boolean isopenpvp;
	protected boolean _hasIsopenpvp;
	public boolean getIsopenpvp() {
		return this.isopenpvp;
	}
	public void setIsopenpvp(boolean isopenpvp) {
		this.isopenpvp = isopenpvp;
		this._hasIsopenpvp = true;
	}
	public boolean hasIsopenpvp() {
		return this._hasIsopenpvp;
	}

	protected boolean isopenqingrenjie;
	protected boolean _hasIsopenqingrenjie;
	public boolean getIsopenqingrenjie() {
		return this.isopenqingrenjie;
	}
	public void setIsopenqingrenjie(boolean isopenqingrenjie) {
		this.isopenqingrenjie = isopenqingrenjie;
		this._hasIsopenqingrenjie = true;
	}
	public boolean hasIsopenqingrenjie() {
		return this._hasIsopenqingrenjie;
	}

	protected boolean isopensharegivegift;
	protected boolean _hasIsopensharegivegift;
	public boolean getIsopensharegivegift() {
		return this.isopensharegivegift;
	}
	public void setIsopensharegivegift(boolean isopensharegivegift) {
		this.isopensharegivegift = isopensharegivegift;
		this._hasIsopensharegivegift = true;
	}
	public boolean hasIsopensharegivegift() {
		return this._hasIsopensharegivegift;
	}

	protected boolean isopenshuangdan;
	protected boolean _hasIsopenshuangdan;
	public boolean getIsopenshuangdan() {
		return this.isopenshuangdan;
	}
	public void setIsopenshuangdan(boolean isopenshuangdan) {
		this.isopenshuangdan = isopenshuangdan;
		this._hasIsopenshuangdan = true;
	}
	public boolean hasIsopenshuangdan() {
		return this._hasIsopenshuangdan;
	}

	/**
	 * Field 15. The message fields resume after the eleven booleans, which are numbered 4 through
	 * 14.
	 */
	protected Event nationalday;
	public Event getNationalday() {
		return this.nationalday;
	}
	public void setNationalday(Event nationalday) {
		this.nationalday = nationalday;
	}
	public boolean hasNationalday() {
		return this.nationalday != null;
	}

	protected Event newserverfirstcharge;
	public Event getNewserverfirstcharge() {
		return this.newserverfirstcharge;
	}
	public void setNewserverfirstcharge(Event newserverfirstcharge) {
		this.newserverfirstcharge = newserverfirstcharge;
	}

	protected Event newserveropeninggift;
	public Event getNewserveropeninggift() {
		return this.newserveropeninggift;
	}
	public void setNewserveropeninggift(Event newserveropeninggift) {
		this.newserveropeninggift = newserveropeninggift;
	}

	protected Event rushlevel;
	public Event getRushlevel() {
		return this.rushlevel;
	}
	public void setRushlevel(Event rushlevel) {
		this.rushlevel = rushlevel;
	}
	public boolean hasRushlevel() {
		return this.rushlevel != null;
	}

	protected Event singlesday;
	public Event getSinglesday() {
		return this.singlesday;
	}
	public void setSinglesday(Event singlesday) {
		this.singlesday = singlesday;
	}
	public boolean hasSinglesday() {
		return this.singlesday != null;
	}

	protected Event smashaggs;
	public Event getSmashaggs() {
		return this.smashaggs;
	}
	public void setSmashaggs(Event smashaggs) {
		this.smashaggs = smashaggs;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		// Fields go out in number order. Message fields are passed straight to writeMessage with
		// no null check here.
		out.writeMessage(1, this.androidcnnewofficer3);
		out.writeMessage(2, this.givebingfugift);
		out.writeMessage(3, this.halloween);
		// Booleans are written only when their flag is set, so a message decoded without field 4
		// re-encodes without it.
		if (this._hasIsopenbiwuzhaoqin) {
			out.writeBool(4, this.isopenbiwuzhaoqin);
		}
		if (this._hasIsopenbuildinggreatwall) {
			out.writeBool(5, this.isopenbuildinggreatwall);
		}
		if (this._hasIsopencheckin) {
			out.writeBool(6, this.isopencheckin);
		}
		if (this._hasIsopenchongzhisongjingxi) {
			out.writeBool(7, this.isopenchongzhisongjingxi);
		}
		if (this._hasIsopenconsumegiveskill) {
			out.writeBool(8, this.isopenconsumegiveskill);
		}
		if (this._hasIsopendailybuying) {
			out.writeBool(9, this.isopendailybuying);
		}
		if (this._hasIsopennewyear) {
			out.writeBool(10, this.isopennewyear);
		}
		if (this._hasIsopenpvp) {
			out.writeBool(11, this.isopenpvp);
		}
		if (this._hasIsopenqingrenjie) {
			out.writeBool(12, this.isopenqingrenjie);
		}
		if (this._hasIsopensharegivegift) {
			out.writeBool(13, this.isopensharegivegift);
		}
		if (this._hasIsopenshuangdan) {
			out.writeBool(14, this.isopenshuangdan);
		}
		out.writeMessage(15, this.nationalday);
		out.writeMessage(16, this.newserverfirstcharge);
		out.writeMessage(17, this.newserveropeninggift);
		out.writeMessage(18, this.rushlevel);
		out.writeMessage(19, this.singlesday);
		out.writeMessage(20, this.smashaggs);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		// Each protobuf tag is the field number shifted left by 3, ORed with the wire type.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			// readTag yields 0 at the end of input, which ends the loop.
			case 0: return;
			// 10 is field 1 with wire type 2 (1<<3 | 2), a length-delimited nested message. A
			// repeated tag replaces the earlier Event instead of merging with it.
			case 10: {this.androidcnnewofficer3 = new Event(); in.readMessage(this.androidcnnewofficer3); break;}
			case 18: {this.givebingfugift = new Event(); in.readMessage(this.givebingfugift); break;}
			case 26: {this.halloween = new Event(); in.readMessage(this.halloween); break;}
			// 32 is field 4 with wire type 0 (4<<3 | 0), a varint boolean. Going through the
			// setter marks the field as present.
			case 32: {setIsopenbiwuzhaoqin(in.readBool()); break;}
			case 40: {setIsopenbuildinggreatwall(in.readBool()); break;}
			case 48: {setIsopencheckin(in.readBool()); break;}
			case 56: {setIsopenchongzhisongjingxi(in.readBool()); break;}
			case 64: {setIsopenconsumegiveskill(in.readBool()); break;}
			case 72: {setIsopendailybuying(in.readBool()); break;}
			case 80: {setIsopennewyear(in.readBool()); break;}
			case 88: {setIsopenpvp(in.readBool()); break;}
			case 96: {setIsopenqingrenjie(in.readBool()); break;}
			case 104: {setIsopensharegivegift(in.readBool()); break;}
			case 112: {setIsopenshuangdan(in.readBool()); break;}
			case 122: {this.nationalday = new Event(); in.readMessage(this.nationalday); break;}
			// 130 is field 16 with wire type 2 (16<<3 | 2). From field 16 on, the tag needs two
			// varint bytes.
			case 130: {this.newserverfirstcharge = new Event(); in.readMessage(this.newserverfirstcharge); break;}
			case 138: {this.newserveropeninggift = new Event(); in.readMessage(this.newserveropeninggift); break;}
			case 146: {this.rushlevel = new Event(); in.readMessage(this.rushlevel); break;}
			case 154: {this.singlesday = new Event(); in.readMessage(this.singlesday); break;}
			case 162: {this.smashaggs = new Event(); in.readMessage(this.smashaggs); break;}
			// Tags this class does not know are passed over rather than failing the decode.
			default: in.skipTag(tag);
			}
		}
	}

	/**
	 * Decodes into a fresh instance, so flags from an earlier message never carry over.
	 */
	public static Events fromBytes(byte[] in) throws EncodingException {
		Events message = new Events();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

	/**
	 * One event: whether today is inside its dates, plus the value a few events carry (singlesday faction, newserverfirstcharge other).
	 */
	public static class Event implements Message {

		/**
		 * Field 1 of Event, a plain int32 with no presence flag, so 0 stands for both unset and
		 * zero.
		 */
		protected int faction;
		public int getFaction() {
			return this.faction;
		}
		public void setFaction(int faction) {
			this.faction = faction;
		}

		protected boolean isbetweendate;
		public boolean getIsbetweendate() {
			return this.isbetweendate;
		}
		public void setIsbetweendate(boolean isbetweendate) {
			this.isbetweendate = isbetweendate;
		}

		protected String other;
		public String getOther() {
			return this.other;
		}
		public void setOther(String other) {
			this.other = other;
		}

		@Override
		public final void serialize(CodedOutputStream out) throws IOException {
			// All three fields are written every time, defaults included, since Event keeps no
			// presence flags.
			out.writeInt32(1, this.faction);
			out.writeBool(2, this.isbetweendate);
			out.writeString(3, this.other);
		}

		@Override
		public final void deserialize(CodedInputStream in) throws IOException {
			while (true) {
				int tag = in.readTag();
				switch (tag) {
				case 0: return;
				// 8 is field 1 as a varint (1<<3 | 0), 16 is field 2 as a varint, and 26 is field
				// 3 length-delimited (3<<3 | 2).
				case 8: {this.faction = in.readInt32(); break;}
				case 16: {this.isbetweendate = in.readBool(); break;}
				// other stays null when field 3 is absent, so code that reads getOther must allow
				// for null.
				case 26: {this.other = in.readString(); break;}
				default: in.skipTag(tag);
				}
			}
		}

		public static Event fromBytes(byte[] in) throws EncodingException {
			Event message = new Event();
			ProtoUtil.messageFromBytes(in, message);
			return message;
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}
	}
}
