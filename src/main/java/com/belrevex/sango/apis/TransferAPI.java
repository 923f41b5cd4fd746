/*
 * Sends POST requests to a game server and turns its JSON replies into model objects and
 * string-keyed maps. Transfer builds the request string from Constants.sangoURL, a package, an
 * interface and a parameter suffix, then fetches through the inherited
 * getJSONObjDataWithoutMission, and getParameters hands that stored string back.
 * judgeparseJsonResult flattens a status "2" reply, either a battle result or a city capture, into
 * a map and uses pageOfficer for each officer. parseOfficer, parseEquip and parseItem build models
 * from reward entries and throw on bad input. buildingIsUpgrade reads the logged-in user's
 * security password to fill a small status map.
 */
package com.belrevex.sango.apis;

import android.util.Log;

import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	数据即时访问 接口
 */
public class TransferAPI extends AbstractDataProvider {
	/**
	 * Full request string from the most recent Transfer call; it stays null until the first call,
	 * and later calls on the same instance overwrite it.
	 */
	private String reqParameters;
	private UserInfo userInfo;
	/**
	 * 以 POST 方式调用服务端接口
	 * 
	 * @return 返回服务端的 JSON 结果
	 */
	public JSONObject Transfer(String package_name, String interface_name,String parameters,int type ) {
		// type and method are inherited fields set on this instance before the fetch, so they keep
		// these values until the next Transfer call changes them.
		this.type=type;
		method = "POST";
		// parameters is appended with no separator, so the caller supplies any leading "?" or "/";
		// e.g. package "city", interface "attack", parameters "?id=5" gives sangoURL +
		// "city/attack?id=5".
		reqParameters = Constants.sangoURL+package_name+"/"+interface_name+ parameters;
		Log.d("result==", reqParameters);
		JSONObject result = getJSONObjDataWithoutMission();
		return result;
	}

	/**
	 * Returns whatever the last Transfer call stored, or null if Transfer has not run on this
	 * instance.
	 */
	@Override
	protected String getParameters() {
		return reqParameters;
	}
	/**
	 * Returns null when result is null, has no "status" or has a status other than "2"; with "2"
	 * the map holds at least "status", plus the battle or capture keys when present. A missing key
	 * inside a branch throws JSONException, and a non-integer count throws NumberFormatException,
	 * which is unchecked and also escapes.
	 */
	public static Map<String, Object> judgeparseJsonResult(JSONObject result)
			throws JSONException {
		Map<String, Object> map = null;
		if (null != result && result.has("status")) {
			map = new HashMap<String, Object>();
			// getString coerces non-string values, so a numeric 2 and the string "2" both match
			// the check below.
			String status = result.getString("status").toString();
			map.put("status", status);
			if(status.equals("2"))
			{
				if(result.has("battleResult"))//攻城 与扫荡
				{
					// The value repeats the key, so callers can detect a battle reply just by
					// testing whether the key is present.
					map.put("battleResult", "battleResult");
					JSONObject jo_battleResult = result
							.getJSONObject("battleResult");
					// 攻方 被打损失
					JSONObject jo_battleResult_attackArmy = jo_battleResult
							.getJSONObject("attackArmy");
					// Loss and revival counts go through Integer.parseInt, so "12" gives 12 but
					// "12.0" throws NumberFormatException.
					map.put("attackArcherLostPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("archerLostPoint")));
					map.put("attackFootmanLostPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("footmanLostPoint")));
					map.put("attackRiderLostPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("riderLostPoint")));
					map.put("attackSpecialLostPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("specialLostPoint")));
					map.put("attackArcherJiuPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("revivalArcherNum")));
					map.put("attackFootmanJiuPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("revivalFootmanNum")));
					map.put("attackRiderJiuPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("revivalRiderNum")));
					map.put("attackSpecialJiuPoint", Integer.parseInt(jo_battleResult_attackArmy
							.getString("revivalSpecialNum")));
					JSONObject jo_battleResult_battleAward = jo_battleResult
							.getJSONObject("battleAward");
					// Award fields are stored as the raw strings the server sent, not parsed into
					// numbers.
					map.put("attackOfficerExperienceAdd", jo_battleResult_battleAward
							.getString("attackOfficerExpAdd"));
					map.put("attackUserHonorAdd", jo_battleResult_battleAward
							.getString("attackUserHonorAdd"));
					map.put("attackUserFameAdd", jo_battleResult_battleAward
							.getString("attackUserFameAdd"));
					map.put("attackUserGoldAdd", jo_battleResult_battleAward
							.getString("attackUserGoldAdd"));
					map.put("awardBrocadeboxId", jo_battleResult_battleAward
							.getString("awardBrocadeboxId"));
					map.put("awardJewelBoxId", jo_battleResult_battleAward
							.getString("awardJewelBoxId"));
					map.put("awardJewelBoxKeyId", jo_battleResult_battleAward
							.getString("awardJewelBoxKeyId"));
					map.put("skillExtended", jo_battleResult_battleAward
							.getString("extendedSkill"));
					map.put("defenseOfficerExperienceAdd", jo_battleResult_battleAward
							.getString("defenceOfficerExpAdd"));
					map.put("fightId", jo_battleResult.getString("fightId"));
					// A JSON null reads back as the string "null" through getString, which is how
					// an absent after-battle officer is detected; the reply then falls back to the
					// pre-battle "attackOfficer".
					if(!jo_battleResult.getString("attackOfficerAfterBattle").equals("null"))
					{
						JSONObject jo_attackOfficerAfterBattle=jo_battleResult.getJSONObject("attackOfficerAfterBattle");
						// pageOfficer returns null when parsing fails, and this branch stores that
						// null under "attackOfficer".
						Officer mGeneral=pageOfficer(jo_attackOfficerAfterBattle);
						map.put("attackOfficer", mGeneral);
					}
					else
					{
						JSONObject jo_attackOfficer=jo_battleResult.getJSONObject("attackOfficer");
						Officer mGeneral=pageOfficer(jo_attackOfficer);
						// In the fallback branch a null officer is not stored, so "attackOfficer"
						// is missing from the map rather than mapped to null.
						if(mGeneral!=null)
						map.put("attackOfficer", mGeneral);
					}
					// Same after-battle-first rule for the defender, but both branches store the
					// result even when pageOfficer returns null.
					if(!jo_battleResult.getString("defenceOfficerAfterBattle").equals("null"))
					{
						JSONObject jo_defenceOfficerAfterBattle = jo_battleResult.getJSONObject("defenceOfficerAfterBattle");
						Officer mGeneral=pageOfficer(jo_defenceOfficerAfterBattle);
						map.put("defenceOfficer", mGeneral);
					}
					else
					{
						JSONObject jo_defenceOfficerAfterBattle = jo_battleResult.getJSONObject("defenceOfficer");
						Officer mGeneral=pageOfficer(jo_defenceOfficerAfterBattle);
						map.put("defenceOfficer", mGeneral);
					}
					JSONObject jo_battleResult_defenceArmy = jo_battleResult
							.getJSONObject("defenceArmy");
					map.put("defenseArcherLostPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("archerLostPoint")));
					map.put("defenseFootmanLostPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("footmanLostPoint")));
					map.put("defenseRiderLostPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("riderLostPoint")));
					map.put("defenseSpecialLostPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("specialLostPoint")));
					map.put("defenseArcherJiuPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("revivalArcherNum")));
					map.put("defenseFootmanJiuPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("revivalFootmanNum")));
					map.put("defenseRiderJiuPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("revivalRiderNum")));
					map.put("defenseSpecialJiuPoint", Integer.parseInt(jo_battleResult_defenceArmy
							.getString("revivalSpecialNum")));
					// Kept as the server's string, e.g. "true" or "false"; the capture branch
					// below stores the same key as "true".
					map.put("isAttackPartyFightingWin", jo_battleResult
							.getString("isAttackerBattleWin"));
					// 攻方 User
					JSONObject jo_attackOfficerOwner = jo_battleResult
							.getJSONObject("attackUser");
					// The attacker User gets no image, unlike the defender below.
					User attackUser=new User();
					attackUser.setActivedays(Integer.parseInt(jo_attackOfficerOwner.getString("activeDays")));
					attackUser.setCountry(Integer.parseInt(jo_attackOfficerOwner.getString("country")));
					attackUser.setName(jo_attackOfficerOwner.getString("name"));
					attackUser.setId(Integer.parseInt(jo_attackOfficerOwner.getString("id")));
					User.UserProperty attackuserproperty=new User.UserProperty();
					// When userProperty is JSON null, the attacker still gets a fresh UserProperty
					// whose fields keep their defaults.
					if(!jo_attackOfficerOwner.getString("userProperty").equals("null"))
					{
						JSONObject jo_attackUserproperty=jo_attackOfficerOwner.getJSONObject("userProperty");
						attackuserproperty.setDiamond(Integer.parseInt(jo_attackUserproperty.getString("diamond")));
						attackuserproperty.setFame(Integer.parseInt(jo_attackUserproperty.getString("fame")));
						attackuserproperty.setGold(Integer.parseInt(jo_attackUserproperty.getString("gold")));
						attackuserproperty.setHonor(Integer.parseInt(jo_attackUserproperty.getString("honor")));
						attackuserproperty.setRank(Integer.parseInt(jo_attackUserproperty.getString("rank")));
					}
					attackUser.setUserproperty(attackuserproperty);
					map.put("attackuser", attackUser);
					// 受方 User
					JSONObject jo_defenseOfficerOwner = jo_battleResult
							.getJSONObject("defenceUser");
					User user=new User();
					User.UserProperty userproperty=new User.UserProperty();
					user.setActivedays(Integer.parseInt(jo_defenseOfficerOwner.getString("activeDays")));
					user.setCountry(Integer.parseInt(jo_defenseOfficerOwner.getString("country")));
					user.setId(Integer.parseInt(jo_defenseOfficerOwner.getString("id")));
					user.setImage(jo_defenseOfficerOwner.getString("image"));
					user.setName(jo_defenseOfficerOwner.getString("name"));
					if (!"".equals(jo_defenseOfficerOwner.getString("userProperty")!=null)&&"null"!=jo_defenseOfficerOwner.getString("userProperty"))
					{
						Log.d("userProperty", jo_defenseOfficerOwner.getString("userProperty"));
						JSONObject jo_userproperty=jo_defenseOfficerOwner.getJSONObject("userProperty");
						userproperty.setDiamond(Integer.parseInt(jo_userproperty.getString("diamond")));
						userproperty.setFame(Integer.parseInt(jo_userproperty.getString("fame")));
						userproperty.setGold(Integer.parseInt(jo_userproperty.getString("gold")));
						userproperty.setHonor(Integer.parseInt(jo_userproperty.getString("honor")));
						userproperty.setRank(Integer.parseInt(jo_userproperty.getString("rank")));
						// The defender's UserProperty is attached only inside this branch;
						// otherwise the User keeps whatever property it was constructed with.
						user.setUserproperty(userproperty);
					}
					map.put("user", user);
					// winNum is read only alongside battleType, and once battleType is present a
					// missing winNum throws.
					if(jo_battleResult.has("battleType"))
					{
						map.put("battleType", jo_battleResult.getString("battleType").toString());
						map.put("winNum", jo_battleResult.getString("winNum").toString());
					}
					// Both revival rates are required in every battle reply and are stored as
					// strings.
					map.put("attackUserRevivalRate", jo_battleResult.getString("attackUserRevivalRate"));
					map.put("defenderRevivalRate", jo_battleResult.getString("defenderRevivalRate"));
					Log.d("cly", ""+map.get("defenderRevivalRate"));
				}	
				else if(result.has("city"))//攻占
				{
					// Capture reply: status "2" with "city" but no "battleResult"; here the
					// owner's userProperty is read with no null check, so a JSON null throws
					// JSONException.
					JSONObject jo = result.getJSONObject("city");
					JSONObject jo_owner=jo.getJSONObject("owner");
					User user=new User();
					User.UserProperty userproperty=new User.UserProperty();
					user.setActivedays(Integer.parseInt(jo_owner.getString("activeDays")));
					user.setCountry(Integer.parseInt(jo_owner.getString("country")));
					user.setId(Integer.parseInt(jo_owner.getString("id")));
					user.setImage(jo_owner.getString("image"));
					user.setName(jo_owner.getString("name"));
					JSONObject jo_userproperty=jo_owner.getJSONObject("userProperty");
					userproperty.setDiamond(Integer.parseInt(jo_userproperty.getString("diamond")));
					userproperty.setFame(Integer.parseInt(jo_userproperty.getString("fame")));
					userproperty.setGold(Integer.parseInt(jo_userproperty.getString("gold")));
					userproperty.setHonor(Integer.parseInt(jo_userproperty.getString("honor")));
					userproperty.setRank(Integer.parseInt(jo_userproperty.getString("rank")));
					user.setUserproperty(userproperty);
					map.put("user", user);
					// The same owner id as on the User above, stored again as a string.
					map.put("ownerId", jo_owner.getString("id"));
					// A capture is recorded as an attacker win so that callers reading this key
					// can handle both branches the same way.
					map.put("isAttackPartyFightingWin", "true");
					JSONObject jo1 = jo.getJSONObject("officer");
					// May store null if the city's officer fails to parse.
					Officer mGeneral=pageOfficer(jo1);
					map.put("attackOfficer", mGeneral);
				}
			}
			else
			{
				// A non-"2" status returns null, exactly as a missing status does, so callers
				// cannot tell the two cases apart.
				map = null;
			}
		} 
		return map;
	}
	/**
	 * Builds a full Officer from a battle or city officer object; every key read here is required.
	 * Any missing key or unparsable number prints a stack trace and returns null instead of
	 * throwing. attack, defence, hp, lastUsePropTime and startBusyTime are parsed as doubles and
	 * then cast, so "12.7" becomes 12, while the other integers must be whole-number strings.
	 */
	private  static Officer pageOfficer(JSONObject jsonobject )
	{
		Officer mGeneral = null;
		try {
			mGeneral=new Officer();
			mGeneral.setArchernum(Integer.parseInt(jsonobject.getString("archerNum")));
			mGeneral.setAttack((int) (Double.parseDouble(jsonobject.getString("attack"))));
			mGeneral.setBattleroomid(Integer.parseInt(jsonobject.getString("battleRoomId")));
			mGeneral.setBattleroomlevel(Integer.parseInt(jsonobject.getString("battleRoomLevel")));
			mGeneral.setBattleroomstrongholdid(Integer.parseInt(jsonobject.getString("battleRoomStrongholdId")));
			mGeneral.setCaptainship(Integer.parseInt(jsonobject.getString("captainShip")));
			mGeneral.setCityid(Integer.parseInt(jsonobject.getString("cityId")));
			mGeneral.setDefence((int) (Double.parseDouble(jsonobject.getString("defence"))));
			mGeneral.setEnergy(Integer.parseInt(jsonobject.getString("energy")));
			mGeneral.setEnergyrecoverat(Double.parseDouble(jsonobject.getString("energyRecoverAt")));
			// equipList must be a JSON array, possibly empty, and each element needs all seven
			// equipment keys or the whole officer is discarded.
			JSONArray jo_equipList = jsonobject.getJSONArray("equipList");
			Vector<Equip> vector=new Vector<Equip>();
			for (int i = 0; i < jo_equipList.length(); i++) {
				Equip equip=new Equip();
				JSONObject jo_equip = jo_equipList.getJSONObject(i);
				equip.setDurability(Integer.parseInt(jo_equip.getString("durability")));
				equip.setDurabilityrevertat(Double.parseDouble(jo_equip.getString("durabilityRevertAt")));
				equip.setEquipid(Integer.parseInt(jo_equip.getString("equipId")));
				// Boolean.parseBoolean gives true only for "true" in any letter case; every other
				// value, including "null", gives false.
				equip.setInbag(Boolean.parseBoolean(jo_equip.getString("inBag")));
				equip.setLevel(Integer.parseInt(jo_equip.getString("level")));
				equip.setXposition(Integer.parseInt(jo_equip.getString("position")));
				equip.setXmlid(Integer.parseInt(jo_equip.getString("xmlId")));	
				vector.add(equip);
			}
			mGeneral.setEquiplistVector(vector);
			mGeneral.setExperience(Integer.valueOf(jsonobject.getString("experience")));
			mGeneral.setFootmannum(Integer.parseInt(jsonobject.getString("footmanNum")));
			mGeneral.setHp((int) (Double.parseDouble(jsonobject.getString("hp"))));
			mGeneral.setId(Integer.parseInt(jsonobject.getString("id")));
			// Unlike inBag, this test is case-sensitive: only the exact "true" maps to 1, and
			// anything else maps to 0.
			if (jsonobject.getString("isDead").equals("true")) {
				mGeneral.setIsdead(1);
			} else {
				mGeneral.setIsdead(0);
			}
			mGeneral.setLastuseproptime((int) (Double.parseDouble(jsonobject.getString("lastUsePropTime"))));
			mGeneral.setLevel(Integer.parseInt(jsonobject.getString("level")));
			mGeneral.setName(jsonobject.getString("name"));
			mGeneral.setNameposition(Integer.parseInt(jsonobject.getString("namePosition")));
			mGeneral.setNextbehavedat(Double.parseDouble(jsonobject.getString("nextBehavedAt")));
			mGeneral.setRecoverlefttime(Integer.parseInt(jsonobject.getString("recoverLeftTime")));
			mGeneral.setRidernum(Integer.parseInt(jsonobject.getString("riderNum")));
			if (jsonobject.getString("showBehavior").equals("true")) {
				mGeneral.setShowbehavior(1);
			} else {
				mGeneral.setShowbehavior(0);
			}
			JSONObject jo_jo_attackOfficerAfterBattle_skillEnhance = jsonobject.getJSONObject("skillEnhance");
			Officer.SkillEnhance skillEnhance=new Officer.SkillEnhance();
			skillEnhance.setAttackenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance
					.getString("attackEnhanceRate")));
			skillEnhance.setCaptainshipenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance
					.getString("captainShipEnhanceRate")));
			skillEnhance.setDefenceenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance
					.getString("defenceEnhanceRate")));
			skillEnhance.setEquipattackenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance
					.getString("equipAttackEnhanceRate")));
			skillEnhance.setEquipdefenceenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance
					.getString("equipDefenceEnhanceRate")));
			skillEnhance.setHpenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance
					.getString("hpEnhanceRate")));
			skillEnhance.setRecoverenergyenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance
					.getString("recoverEnergyEnhanceRate")));
			skillEnhance.setTraingtimeenhancerate(Float.parseFloat(jo_jo_attackOfficerAfterBattle_skillEnhance.getString("traingTimeEnhanceRate")));
			mGeneral.setSkillenhance(skillEnhance);
			mGeneral.setSkillnum(Integer.parseInt(jsonobject.getString("skillNum")));
			Vector<Integer> vector_skill=new Vector<Integer>();
			JSONArray jo_sills=jsonobject.getJSONArray("skills");
			for(int i=0;i<jo_sills.length();i++)
			{
				// Elements are coerced to strings before parsing, so [3, "7"] yields 3 and 7, but
				// a fractional element throws.
				vector_skill.add(Integer.parseInt(jo_sills.getString(i)));
			}
			mGeneral.setSkillsVector(vector_skill);
			mGeneral.setSpecialnum(Integer.parseInt(jsonobject.getString("specialNum")));
			mGeneral.setStartbusytime((int) (Double.parseDouble(jsonobject.getString("startBusyTime"))));
			mGeneral.setStation(Integer.parseInt(jsonobject.getString("station")));
			mGeneral.setTofreelefttime(Integer.parseInt(jsonobject.getString("toFreeLeftTime")));
			// Stamped with the local time at parse, in seconds with a fraction; e.g. 1500 ms gives
			// 1.5.
			mGeneral.setTimestamp((System.currentTimeMillis() / 1000.0));
			mGeneral.setUserid(Integer.valueOf(jsonobject.getString("userId")));
			mGeneral.setWithdrawtype(Integer.parseInt(jsonobject.getString("withdrawType")));
			mGeneral.setXmlid(Integer.parseInt(jsonobject.getString("xmlId")));
			return mGeneral;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return null;
	}

	/**
	 * An awarded officer as the reward replies send it: numbers may arrive as strings,
	 * "skillEnhance" as an object or a string holding one, an energy of 0 or below becomes 10,
	 * and the four empty equipment slots (equip ids -1 to -4) are added.
	 */
	/**
	 * 升级前的安全密码检查：isExist 为玩家设了安全密码而本次还没输入，status 为要升到的等级
	 */
	public static HashMap<String, Object> buildingIsUpgrade(int buildingId, int type, int level) {
		// buildingId and type are not read. isExist is true only when the stored password is
		// non-null, non-empty and differs from Constants.screctPassword, so a null or empty
		// password gives false. status is level boxed, e.g. 5 gives 5.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		// The fully qualified name is needed because the imported UserInfo is the proto class; a
		// user must already be loaded here, or the chained call throws NullPointerException.
		String password = com.belrevex.sango.model.UserInfo.getUserInfo_().getUser().getSecuritypassword();
		hm.put("isExist", Boolean.valueOf(password != null && password.length() > 0
				&& !Constants.screctPassword.equals(password)));
		hm.put("status", Integer.valueOf(level));
		return hm;
	}

	/**
	 * Unlike pageOfficer, this throws JSONException or NumberFormatException instead of returning
	 * null. attack, defence, hp, lastUsePropTime and startBusyTime use parseInt here, so "12.5"
	 * throws. nextBehavedAt, showBehavior and skills are optional, and absent ones keep their
	 * defaults.
	 */
	public static Officer parseOfficer(JSONObject jo) throws JSONException {
		Officer officer = new Officer();
		officer.setArchernum(Integer.parseInt(jo.getString("archerNum")));
		officer.setAttack(Integer.parseInt(jo.getString("attack")));
		officer.setCaptainship(Integer.parseInt(jo.getString("captainShip")));
		officer.setCityid(Integer.parseInt(jo.getString("cityId")));
		officer.setDefence(Integer.parseInt(jo.getString("defence")));
		// For example, "7" stays 7, while "0" or "-3" is replaced.
		if (Integer.parseInt(jo.getString("energy")) <= 0) {
			officer.setEnergy(10);
		} else {
			officer.setEnergy(Integer.parseInt(jo.getString("energy")));
		}
		officer.setEnergyrecoverat(Double.parseDouble(jo.getString("energyRecoverAt")));
		officer.setExperience(Integer.parseInt(jo.getString("experience")));
		officer.setFootmannum(Integer.parseInt(jo.getString("footmanNum")));
		officer.setHp(Integer.parseInt(jo.getString("hp")));
		officer.setId(Integer.parseInt(jo.getString("id")));
		officer.setIsdead(jo.getString("isDead").equals("true") ? 1 : 0);
		officer.setLastuseproptime(Integer.parseInt(jo.getString("lastUsePropTime")));
		officer.setLevel(Integer.parseInt(jo.getString("level")));
		officer.setName(jo.getString("name"));
		officer.setNameposition(Integer.parseInt(jo.getString("namePosition")));
		if (jo.has("nextBehavedAt")) {
			officer.setNextbehavedat(Double.parseDouble(jo.getString("nextBehavedAt")));
		}
		officer.setRecoverlefttime(Integer.parseInt(jo.getString("recoverLeftTime")));
		officer.setRidernum(Integer.parseInt(jo.getString("riderNum")));
		if (jo.has("showBehavior")) {
			officer.setShowbehavior(jo.getString("showBehavior").equals("true") ? 1 : 0);
		}
		officer.setSkillnum(Integer.parseInt(jo.getString("skillNum")));
		officer.setSpecialnum(Integer.parseInt(jo.getString("specialNum")));
		officer.setStartbusytime(Integer.parseInt(jo.getString("startBusyTime")));
		officer.setStation(Integer.parseInt(jo.getString("station")));
		officer.setTofreelefttime(Integer.parseInt(jo.getString("toFreeLeftTime")));
		officer.setUserid(Integer.parseInt(jo.getString("userId")));
		officer.setWithdrawtype(Integer.parseInt(jo.getString("withdrawType")));
		officer.setXmlid(Integer.parseInt(jo.getString("xmlId")));
		if (jo.has("skills")) {
			// Re-parsing the string form accepts both a real array and a string holding one; e.g.
			// "[4,9]" adds skills 4 and 9 in order.
			JSONArray skills = new JSONArray(jo.getString("skills"));
			for (int i = 0; i < skills.length(); i++) {
				officer.addSkills(Integer.parseInt(skills.getString(i)));
			}
		}
		JSONObject rates = new JSONObject(jo.getString("skillEnhance"));
		Officer.SkillEnhance skillEnhance = new Officer.SkillEnhance();
		skillEnhance.setAttackenhancerate(Float.parseFloat(rates.getString("attackEnhanceRate")));
		skillEnhance.setCaptainshipenhancerate(Float.parseFloat(rates.getString("captainShipEnhanceRate")));
		skillEnhance.setDefenceenhancerate(Float.parseFloat(rates.getString("defenceEnhanceRate")));
		skillEnhance.setEquipattackenhancerate(Float.parseFloat(rates.getString("equipAttackEnhanceRate")));
		skillEnhance.setEquipdefenceenhancerate(Float.parseFloat(rates.getString("equipDefenceEnhanceRate")));
		skillEnhance.setHpenhancerate(Float.parseFloat(rates.getString("hpEnhanceRate")));
		skillEnhance.setRecoverenergyenhancerate(Float.parseFloat(rates.getString("recoverEnergyEnhanceRate")));
		skillEnhance.setTraingtimeenhancerate(Float.parseFloat(rates.getString("traingTimeEnhanceRate")));
		// These six rates are optional; any that are absent keep the SkillEnhance defaults.
		if (rates.has("beHurtEnhanceRate")) {
			skillEnhance.setBehurtenhancerate(Float.parseFloat(rates.getString("beHurtEnhanceRate")));
		}
		if (rates.has("expEnhanceRate")) {
			skillEnhance.setExpenhancerate(Float.parseFloat(rates.getString("expEnhanceRate")));
		}
		if (rates.has("hurtEnhanceRate")) {
			skillEnhance.setHurtenhancerate(Float.parseFloat(rates.getString("hurtEnhanceRate")));
		}
		if (rates.has("otherAttackEnhanceRate")) {
			skillEnhance.setOtherattackenhancerate(Float.parseFloat(rates.getString("otherAttackEnhanceRate")));
		}
		if (rates.has("otherDefenceEnhanceRate")) {
			skillEnhance.setOtherdefenceenhancerate(Float.parseFloat(rates.getString("otherDefenceEnhanceRate")));
		}
		if (rates.has("targetAttibuteReduceRate")) {
			skillEnhance.setTargetattibutereducerate(Float.parseFloat(rates.getString("targetAttibuteReduceRate")));
		}
		officer.setSkillenhance(skillEnhance);
		// Trace: i=0 adds xmlId 2300 with equipId -1, i=1 adds 2100 with -2, i=2 adds 2000 with
		// -3, and i=3 adds 2200 with -4, each with durability 1. The officer is new, so these four
		// are its whole equipment list, in this order.
		int[] slotXmlIds = { 2300, 2100, 2000, 2200 };
		for (int i = 0; i < slotXmlIds.length; i++) {
			Equip slot = new Equip();
			slot.setXmlid(slotXmlIds[i]);
			slot.setEquipid(-1 - i);
			slot.setDurability(1);
			officer.addEquiplist(slot);
		}
		return officer;
	}

	/**
	 * An awarded equipment piece; numbers may arrive as strings.
	 */
	public static Equip parseEquip(JSONObject jo) throws JSONException {
		// Reads the same seven keys as the equipment loop in pageOfficer, but a missing key or
		// non-integer value throws instead of discarding the result.
		Equip equip = new Equip();
		equip.setDurability(Integer.parseInt(jo.getString("durability")));
		equip.setDurabilityrevertat(Double.parseDouble(jo.getString("durabilityRevertAt")));
		equip.setEquipid(Integer.parseInt(jo.getString("equipId")));
		equip.setInbag(Boolean.parseBoolean(jo.getString("inBag")));
		equip.setLevel(Integer.parseInt(jo.getString("level")));
		equip.setXposition(Integer.parseInt(jo.getString("position")));
		equip.setXmlid(Integer.parseInt(jo.getString("xmlId")));
		return equip;
	}

	/**
	 * An awarded bag item {itemXmlId, num}.
	 */
	public static Item parseItem(JSONObject jo) throws JSONException {
		// Both keys are required, and a value such as 3 or "3" parses to 3, while "3.5" throws
		// NumberFormatException.
		Item item = new Item();
		item.setXmlid(Integer.parseInt(jo.getString("itemXmlId")));
		item.setNum(Integer.parseInt(jo.getString("num")));
		return item;
	}
}
