package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * 限时促销
 */
public class LimitTimePromotionItems implements Message {

	/**
	 * Wire numbers do not follow declaration order: officer is field 4, price 5, honorprice 6 and
	 * goods 7.
	 */
	protected int id;
	protected int type;
	protected int currency;
	protected int price;
	protected int honorprice;
	protected boolean officer;
	protected boolean goods;

	public static LimitTimePromotionItems fromBytes(byte[] byteValue) throws EncodingException {
		LimitTimePromotionItems result = new LimitTimePromotionItems();
		ProtoUtil.messageFromBytes(byteValue, result);
		return result;
	}

	/**
	 * 属性 currency (货币类型) 的 Getter 方法
	 */
	public int getCurrency() {
		return currency;
	}

	/**
	 * 属性 honorprice (荣耀值) 的 Setter 方法
	 */
	public void setHonorprice(int honorprice) {
		this.honorprice = honorprice;
	}

	/**
	 * 属性 price (金额) 的 Getter 方法
	 */
	public int getPrice() {
		return price;
	}

	/**
	 * All seven fields are always written, with no presence flags, so a price of 0 cannot be told
	 * apart from one that was never set.
	 */
	public final void serialize(CodedOutputStream output) throws IOException {

		output.writeInt32(1, id);

		output.writeInt32(2, type);

		output.writeInt32(3, currency);

		output.writeBool(4, officer);

		output.writeInt32(5, price);

		output.writeInt32(6, honorprice);

		output.writeBool(7, goods);

	}

	/**
	 * 属性 currency (货币类型) 的 Setter 方法
	 */
	public void setCurrency(int currency) {
		this.currency = currency;
	}

	/**
	 * All tags use varint wire type 0: 32 = (4 << 3) | 0 carries officer as a bool, and 56 = (7 <<
	 * 3) | 0 carries goods. Fields missing from the input keep their current values.
	 */
	public final void deserialize(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				this.id = input.readInt32();
				break;

			case 16:
				this.type = input.readInt32();
				break;

			case 24:
				this.currency = input.readInt32();
				break;

			case 32:
				this.officer = input.readBool();
				break;

			case 40:
				this.price = input.readInt32();
				break;

			case 48:
				this.honorprice = input.readInt32();
				break;

			case 56:
				this.goods = input.readBool();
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
	 * 属性 goods (是否是物品) 的 Setter 方法
	 */
	public void setGoods(boolean goods) {
		this.goods = goods;
	}

	/**
	 * 属性 officer (是否是将领) 的 Setter 方法
	 */
	public void setOfficer(boolean officer) {
		this.officer = officer;
	}

	/**
	 * 属性 id (物品投放表id) 的 Setter 方法
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 属性 type 的 Getter 方法
	 */
	public int getType() {
		return type;
	}

	/**
	 * 属性 officer (是否是将领) 的 Getter 方法
	 */
	public boolean getOfficer() {
		return officer;
	}

	/**
	 * 属性 price (金额) 的 Setter 方法
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * 属性 type 的 Setter 方法
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 属性 goods (是否是物品) 的 Getter 方法
	 */
	public boolean getGoods() {
		return goods;
	}

	/**
	 * 属性 id (物品投放表id) 的 Getter 方法
	 */
	public int getId() {
		return id;
	}

	/**
	 * 属性 honorprice (荣耀值) 的 Getter 方法
	 */
	public int getHonorprice() {
		return honorprice;
	}

}
