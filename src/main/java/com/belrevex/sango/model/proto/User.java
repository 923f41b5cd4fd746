/*
 * Holds a record of three int32 fields, three strings and a nested UserProperty message, and
 * converts it to and from protobuf. serialize writes fields 1 to 7 in number order. deserialize
 * reads tags in any order, replaces scalars, builds a fresh UserProperty for tag 58 and skips
 * unknown tags. UserProperty is a separate message of five int32 fields with the same read and
 * write pattern and its own fromBytes and toBytes.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * 玩家
 */
public class User implements Message {

	protected int activedays;
	public int getActivedays() {
		return this.activedays;
	}
	public void setActivedays(int activedays) {
		this.activedays = activedays;
	}

	protected int country;
	public int getCountry() {
		return this.country;
	}
	public void setCountry(int country) {
		this.country = country;
	}

	protected int id;
	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}

	protected String image;
	public String getImage() {
		return this.image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	protected String name;
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sent and read as an ordinary string at field 6 (tag 50), like image and name.
	 */
	protected String securitypassword;
	public String getSecuritypassword() {
		return this.securitypassword;
	}
	public void setSecuritypassword(String securitypassword) {
		this.securitypassword = securitypassword;
	}

	/**
	 * Null until setUserproperty is called or tag 58 is read; each tag 58 replaces it with a new
	 * object.
	 */
	protected UserProperty userproperty;
	public UserProperty getUserproperty() {
		return this.userproperty;
	}
	public void setUserproperty(UserProperty userproperty) {
		this.userproperty = userproperty;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeInt32(1, this.activedays);
		out.writeInt32(2, this.country);
		out.writeInt32(3, this.id);
		// Strings at fields 4 to 6 use wire type 2, so they are read back under tags 34, 42 and 50
		// (4*8+2, 5*8+2, 6*8+2).
		out.writeString(4, this.image);
		out.writeString(5, this.name);
		out.writeString(6, this.securitypassword);
		out.writeMessage(7, this.userproperty);
	}

	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		// Each scalar tag overwrites its field, so if a field appears twice, the last value wins.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: return;
			case 8: {this.activedays = in.readInt32(); break;}
			case 16: {this.country = in.readInt32(); break;}
			case 24: {this.id = in.readInt32(); break;}
			case 34: {this.image = in.readString(); break;}
			case 42: {this.name = in.readString(); break;}
			case 50: {this.securitypassword = in.readString(); break;}
			case 58: {this.userproperty = new UserProperty(); in.readMessage(this.userproperty); break;}
			default: in.skipTag(tag);
			}
		}
	}

	/**
	 * Fills a new User; the strings and userproperty stay null when their tags are absent.
	 */
	public static User fromBytes(byte[] in) throws EncodingException {
		User message = new User();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

	/**
	 * The player's resources
	 */
	public static class UserProperty implements Message {

		/**
		 * All five fields are int32, written as fields 1 to 5 and read back under tags 8, 16, 24,
		 * 32 and 40 (field*8+0).
		 */
		protected int diamond;
		public int getDiamond() {
			return this.diamond;
		}
		public void setDiamond(int diamond) {
			this.diamond = diamond;
		}

		protected int fame;
		public int getFame() {
			return this.fame;
		}
		public void setFame(int fame) {
			this.fame = fame;
		}

		protected int gold;
		public int getGold() {
			return this.gold;
		}
		public void setGold(int gold) {
			this.gold = gold;
		}

		protected int honor;
		public int getHonor() {
			return this.honor;
		}
		public void setHonor(int honor) {
			this.honor = honor;
		}

		protected int rank;
		public int getRank() {
			return this.rank;
		}
		public void setRank(int rank) {
			this.rank = rank;
		}

		@Override
		public final void serialize(CodedOutputStream out) throws IOException {
			out.writeInt32(1, this.diamond);
			out.writeInt32(2, this.fame);
			out.writeInt32(3, this.gold);
			out.writeInt32(4, this.honor);
			out.writeInt32(5, this.rank);
		}

		@Override
		public final void deserialize(CodedInputStream in) throws IOException {
			// Same loop as User.deserialize: tag 0 ends it, known varint tags set a field, and all
			// other tags are skipped.
			while (true) {
				int tag = in.readTag();
				switch (tag) {
				case 0: return;
				case 8: {this.diamond = in.readInt32(); break;}
				case 16: {this.fame = in.readInt32(); break;}
				case 24: {this.gold = in.readInt32(); break;}
				case 32: {this.honor = in.readInt32(); break;}
				case 40: {this.rank = in.readInt32(); break;}
				default: in.skipTag(tag);
				}
			}
		}

		/**
		 * Lets a UserProperty be decoded on its own, outside a User.
		 */
		public static UserProperty fromBytes(byte[] in) throws EncodingException {
			UserProperty message = new UserProperty();
			ProtoUtil.messageFromBytes(in, message);
			return message;
		}

		public byte[] toBytes() throws EncodingException {
			return ProtoUtil.messageToBytes(this);
		}
	}
}
