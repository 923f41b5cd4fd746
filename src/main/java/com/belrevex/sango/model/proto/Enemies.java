package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * 敌军
 */
public class Enemies implements Message {

	/**
	 * Every scalar has a _has flag. Presence of officer is its non-null state instead.
	 */
	protected Officer officer;
	protected int country;
	protected boolean expried;
	protected int rebelcityid;
	protected double generatedtime;
	protected boolean _hasCountry;
	protected boolean _hasExpried;
	protected boolean _hasRebelcityid;
	protected boolean _hasGeneratedtime;

	public static Enemies fromBytes(byte[] byteValue) throws EncodingException {
		Enemies result = new Enemies();
		ProtoUtil.messageFromBytes(byteValue, result);
		return result;
	}

	/**
	 * 属性 officer (领导者) 的 Setter 方法
	 */
	public void setOfficer(Officer officer) {
		this.officer = officer;
	}

	/**
	 * 是否包含属性 generatedtime (生成时间)
	 */
	public boolean hasGeneratedtime() {
		return _hasGeneratedtime;
	}

	/**
	 * 是否包含属性 officer (领导者)
	 */
	public boolean hasOfficer() {
		return officer != null;
	}

	/**
	 * 是否包含属性 expried (是否过期)
	 */
	public boolean hasExpried() {
		return _hasExpried;
	}

	/**
	 * 清除属性 generatedtime (生成时间)
	 */
	public void clearGeneratedtime() {
		// Only the flag is reset. getGeneratedtime still returns the last value, but serialize
		// omits it.
		this._hasGeneratedtime = false;
	}

	/**
	 * 属性 country (国家) 的 Getter 方法
	 */
	public int getCountry() {
		return country;
	}

	/**
	 * officer is written unconditionally. Scalars are written only when flagged, so a 0 or false
	 * set through a setter is sent, while a value never set is left out.
	 */
	public final void serialize(CodedOutputStream output) throws IOException {

		output.writeMessage(1, officer);

		if (_hasCountry) {
			output.writeInt32(2, country);

		}
		if (_hasExpried) {
			output.writeBool(3, expried);

		}
		if (_hasRebelcityid) {
			output.writeInt32(4, rebelcityid);

		}
		if (_hasGeneratedtime) {
			output.writeDouble(5, generatedtime);

		}
	}

	/**
	 * 属性 rebelcityid (反抗军所在城市) 的 Getter 方法
	 */
	public int getRebelcityid() {
		return rebelcityid;
	}

	/**
	 * 属性 expried (是否过期) 的 Setter 方法
	 */
	public void setExpried(boolean expried) {
		this.expried = expried;
		this._hasExpried = true;
	}

	public final void deserialize(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// A fresh Officer is built for each occurrence, so a repeated field 1 replaces the
			// earlier one instead of merging with it.
			case 10:
				this.officer = new Officer();
				input.readMessage(this.officer);

				break;

			case 16:
				this.country = input.readInt32();
				_hasCountry = true;
				break;

			case 24:
				this.expried = input.readBool();
				_hasExpried = true;
				break;

			case 32:
				this.rebelcityid = input.readInt32();
				_hasRebelcityid = true;
				break;

			// 41 = (5 << 3) | 1, a 64-bit double.
			case 41:
				this.generatedtime = input.readDouble();
				_hasGeneratedtime = true;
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
	 * 属性 rebelcityid (反抗军所在城市) 的 Setter 方法
	 */
	public void setRebelcityid(int rebelcityid) {
		this.rebelcityid = rebelcityid;
		this._hasRebelcityid = true;
	}

	/**
	 * 属性 country (国家) 的 Setter 方法
	 */
	public void setCountry(int country) {
		this.country = country;
		this._hasCountry = true;
	}

	/**
	 * 属性 officer (领导者) 的 Getter 方法
	 */
	public Officer getOfficer() {
		return officer;
	}

	/**
	 * 清除属性 rebelcityid (反抗军所在城市)
	 */
	public void clearRebelcityid() {
		this._hasRebelcityid = false;
	}

	/**
	 * 属性 generatedtime (生成时间) 的 Setter 方法
	 */
	public void setGeneratedtime(double generatedtime) {
		this.generatedtime = generatedtime;
		this._hasGeneratedtime = true;
	}

	/**
	 * 清除属性 officer (领导者)
	 */
	public void clearOfficer() {
		// Nulling the reference is what makes hasOfficer return false.
		this.officer = null;
	}

	/**
	 * 属性 expried (是否过期) 的 Getter 方法
	 */
	public boolean getExpried() {
		return expried;
	}

	/**
	 * 清除属性 country (国家)
	 */
	public void clearCountry() {
		this._hasCountry = false;
	}

	/**
	 * 是否包含属性 rebelcityid (反抗军所在城市)
	 */
	public boolean hasRebelcityid() {
		return _hasRebelcityid;
	}

	/**
	 * 清除属性 expried (是否过期)
	 */
	public void clearExpried() {
		this._hasExpried = false;
	}

	/**
	 * 是否包含属性 country (国家)
	 */
	public boolean hasCountry() {
		return _hasCountry;
	}

	/**
	 * 属性 generatedtime (生成时间) 的 Getter 方法
	 */
	public double getGeneratedtime() {
		return generatedtime;
	}

}
