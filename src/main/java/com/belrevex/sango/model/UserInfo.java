/*
 * Bridges user state between Java and native storage: each static get method pulls bytes from a
 * native call and decodes them into a protobuf message, and each save method encodes a message and
 * passes the bytes to native code. The full user record goes through one cached static message
 * that getUserInfo_ clears and refills in place, and saveUserInfo_ encodes that cached message, so
 * it writes nothing until getUserInfo_ has run once.
 */
package com.belrevex.sango.model;

import com.belrevex.network.NetWork;
import com.belrevex.sango.model.proto.Person;
import com.belrevex.sango.model.proto.WarTheatre;
import com.ponderingpanda.protobuf.ProtoUtil;

/**
 * 用户信息
 */
public class UserInfo
{

	/**
	 * 用户ID
	 */
	private static String userId = null;

	/**
	 * Though an instance method, it writes the static field, so the value is seen by every
	 * UserInfo and by getUserID; setting null makes the next getUserID fetch from native again.
	 */
	public void setUserId(String userId) {
		UserInfo.userId = userId;
	}

	/**
	 * 用户每日的打仗次数
	 */
	public int dayFightCount;

	/**
	 * 当前玩家状态 0：准备 1：领取了每日经营 2：领取了每日训练 4：开始了每日训练
	 */
	public int status;

	/**
	 * 用户本日加速训练次数
	 */
	public int speedUpTrainingCount;

	/**
	 * 用户secretkey
	 */
	public String secretKey;

	// 登录奖励标示 1：可以领取登录奖励 0：不可以领取登陆奖励
	public boolean hasLoginAward;
	// 连续登陆次数
	public int continuousLoginAwardCount;

	// 总的收益加成
	public float incomeAddScale;

	// 新手保护剩余时间，是Int数值毫秒数。 0则不在保护状态
	public int noviceProtectionLeftTime;

	// 客户端留的，用来判断低级武将新手保护的状态
	public int inNoviceProtectionStatus;

	public int addedFightingCount;

	/**
	 * Asks NetWork only when the cached id is null, turns the number into a string by
	 * concatenation, and returns the cached string on later calls.
	 */
	public static String getUserID() {
		if (userId == null) {
			userId = "" + NetWork.getUserIdNative();
		}
		return userId;
	}

	private static native byte[] getUserInfoNative();

	private static native void saveNative(byte[] param);
	
	private static native byte[] getWarTheatreNative();
	private static native void saveNativeWarTheatre(byte[] param);
	
	private static native byte[] getPersonNative();
	private static native void saveNativePerson(byte[] param);

	/**
	 * The one object every getUserInfo_ call returns; anyone holding it sees its contents replaced
	 * on each later reload.
	 */
	private static com.belrevex.sango.model.proto.UserInfo Java_Instance_userInfo;
	private static int userInfoActiveStack =0;
	public static void saveUserInfo_(
			com.belrevex.sango.model.proto.UserInfo userInfo) {
		if (Java_Instance_userInfo != null) {
			byte[] bytes = Java_Instance_userInfo.toBytes();
			System.out.println("bytes==" + bytes.length);
			saveNative(bytes);
		}
	}
	/**
	 * Returns a new message on each call, not the shared cached one; if decoding throws, the stack
	 * trace is printed and null is returned.
	 */
	public static com.belrevex.sango.model.proto.UserInfo getUserInfo_OnlyReader() {
		com.belrevex.sango.model.proto.UserInfo userInfo = null;
		byte[] by = getUserInfoNative();
		try {
			userInfo = com.belrevex.sango.model.proto.UserInfo.fromBytes(by);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Synchronized on the class so two callers cannot clear and refill the shared instance at the
	 * same time.
	 */
	public synchronized static com.belrevex.sango.model.proto.UserInfo getUserInfo_() {
		if (Java_Instance_userInfo == null) {
			Java_Instance_userInfo = new com.belrevex.sango.model.proto.UserInfo();
		}
		byte[] by = getUserInfoNative();
		try {
			// 清空重复字段与子消息，避免合并旧数据
			Java_Instance_userInfo.clearBarrack();
			Java_Instance_userInfo.clearDailymissionlefttimes();
			Java_Instance_userInfo.clearHascampaignawards();
			Java_Instance_userInfo.clearNewcomergiftstate();
			Java_Instance_userInfo.clearPlatformuser();
			Java_Instance_userInfo.getAuxiliarycitylistVector().clear();
			Java_Instance_userInfo.getBuildinglistVector().clear();
			Java_Instance_userInfo.getDailymissionlistVector().clear();
			Java_Instance_userInfo.getEquiplistVector().clear();
			Java_Instance_userInfo.getFriendidsVector().clear();
			Java_Instance_userInfo.getItemlistVector().clear();
			Java_Instance_userInfo.getOfficerlistVector().clear();
			Java_Instance_userInfo.getPromotionidsVector().clear();
			Java_Instance_userInfo.getSubcitylistVector().clear();
			Java_Instance_userInfo.getLimittimepromotionitemsVector().clear();
			Java_Instance_userInfo.clearRegistrationevents();
			// If decoding fails, null is returned but the cached instance stays, with its lists
			// already emptied, and the next call reuses it.
			ProtoUtil.messageFromBytes(by, Java_Instance_userInfo);
			return 	Java_Instance_userInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static WarTheatre getWarTheatre_(){
		byte[] by = getWarTheatreNative();
		return WarTheatre.fromBytes(by);
		
	}
	
	/**
	 * A null argument is ignored and nothing is written.
	 */
	public static void saveWarTheatre_(WarTheatre warTheatre){
		byte[] bytes = null;
		if (warTheatre != null) {
			bytes = warTheatre.toBytes();
			saveNativeWarTheatre(bytes);
			
		}
	}
	
	
	public static Person getPerson_(){
		byte[] by = getPersonNative();
		return Person.fromBytes(by);
		
	}
	
	/**
	 * A null argument is ignored and nothing is written.
	 */
	public static void savePerson(Person person){
		byte[] bytes = null;
		if (person != null) {
			bytes = person.toBytes();
			saveNativePerson(bytes);
			
		}
	}
}
