/*
 * Sends inn (lodge) requests to the game server and turns the JSON replies into LodgeOfficer
 * lists. Each public request method sets the inherited type and method fields, builds
 * reqParameters from Constants.sangoURL, controller, "/", action and parameters, then fetches a
 * JSONObject and hands it to a parser. The parsers write shared static state as they go:
 * InnPanel.errorcode, the Inn singleton's refresh time and recruit price, and, for a recruit, the
 * cached UserInfo officer list, gold and fame. Both request paths end in
 * parseJsonsForLodgeOfficers, which maps each lodge record through parseJson.
 */
package com.belrevex.sango.apis;

import android.util.Log;

import com.belrevex.network.NetWork;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.Inn;
import com.belrevex.sango.model.LodgeOfficer;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.InnPanel;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SangoLodgeOfficerAPI extends AbstractDataProvider {
	/**
	 * Full request address for the next fetch; each request method overwrites it just before
	 * fetching, so it always reflects the most recent call.
	 */
	private String reqParameters;

	/**
	 * Recruits an officer and returns the lodge records left afterwards. It returns null on a null
	 * reply, a status other than "2", missing keys, or a JSONException, which is printed rather
	 * than thrown.
	 */
	public List<LodgeOfficer> getRecruitGgeneral(String controller,
			String action, String parameters, int type) {
		this.type = type;
		this.method = "POST";
		this.reqParameters = Constants.sangoURL + controller + "/" + action + parameters; // 接口地址
		JSONObject result = getJSONObjDataWithoutMission();
		List<LodgeOfficer> LodgeOfficerlist = null;
		try {
			LodgeOfficerlist = parseJsonResultForRecruitGgeneral(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LodgeOfficerlist;
	}

	/**
	 * Fetches the current lodge records through getJSONObjData and returns them, or null on any
	 * parse failure or non-success reply.
	 */
	public List<LodgeOfficer> getLodgeList(String controller, String action,
			String parameters, int type) {
		this.type = type;
		this.method = "POST";
		this.reqParameters = Constants.sangoURL + controller + "/" + action + parameters; // 接口地址
		JSONObject result = getJSONObjData();
		List<LodgeOfficer> LodgeList = null;
		try {
			LodgeList = judgeparseJsonResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LodgeList;
	}

	/**
	 * Returns the address built by the last request method; it has no value until one of them has
	 * run.
	 */
	protected String getParameters() {
		return reqParameters;
	}

	/**
	 * Status "2" clears InnPanel.errorcode to 0 and stores the inn's nextRefreshLeftTime before
	 * reading the records. Any other status, including a missing one, sets errorcode 10017. If inn
	 * or lodgeRecords is absent the result is null while errorcode stays 0.
	 */
	public List<LodgeOfficer> judgeparseJsonResult(JSONObject jsonObj)
			throws JSONException {
		if (jsonObj == null) {
			return null;
		} else if (jsonObj.has("status")
				&& jsonObj.getString("status").toString().equals("2")) {
			InnPanel.errorcode = 0;
			if (jsonObj.has("inn")) {
				JSONObject inn = new JSONObject(jsonObj.getString("inn"));
				Inn.GetInn().nextRefreshLeftTime = Integer.parseInt(inn
						.getString("nextRefreshLeftTime").toString());
				if (inn.has("lodgeRecords")) {
					JSONArray lodgeRecords = new JSONArray(inn.getString(
							"lodgeRecords").toString());

					return parseJsonsForLodgeOfficers(lodgeRecords);
				}
			}
		} else {
			InnPanel.errorcode = 10017;
		}
		return null;
	}

	public List<LodgeOfficer> parseJsonResultForRecruitGgeneral(
			JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		} else {
			Log.e("shirui", "recuritResult==" + jsonObj.toString());
			if (jsonObj.has("status")
					&& jsonObj.getString("status").toString().equals("2")) {
				InnPanel.errorcode = 0;
				// The officer parsing, the gold charge, the fame update and the returned list all
				// depend on recruitPrice being present.
				if (jsonObj.has("recruitPrice")) {
					Inn.GetInn().recruitPrice = Integer.parseInt(jsonObj
							.getString("recruitPrice").toString());

					if (jsonObj.has("officer")) {
						JSONObject officer = new JSONObject(
								jsonObj.getString("officer"));
						// Every key read here with getString, without a has check, is required. A
						// missing key throws a JSONException after recruitPrice has already been
						// stored, so that earlier state change remains.
						Officer ofcr = new Officer();
						ofcr.setArchernum(Integer.parseInt(officer
								.getString("archerNum"))); // 弓兵
						ofcr.setAttack(Integer.parseInt(officer
								.getString("attack")));
						ofcr.setCaptainship(Integer.parseInt(officer
								.getString("captainShip"))); // 统
						ofcr.setCityid(Integer.parseInt(officer
								.getString("cityId")));
						ofcr.setDefence(Integer.parseInt(officer
								.getString("defence")));
						// A non-positive energy is replaced with 10: "0" or "-3" becomes 10, while
						// "7" stays 7.
						if (Integer.parseInt(officer.getString("energy")) <= 0) {
							ofcr.setEnergy(10);
						} else {
							ofcr.setEnergy(Integer.parseInt(officer
									.getString("energy")));
						}
						ofcr.setEnergyrecoverat(Double.parseDouble(officer
								.getString("energyRecoverAt")));
						ofcr.setExperience(Integer.parseInt(officer
								.getString("experience")));
						ofcr.setFootmannum(Integer.parseInt(officer
								.getString("footmanNum")));
						ofcr.setHp(Integer.parseInt(officer.getString("hp")));
						ofcr.setId(Integer.parseInt(officer.getString("id")));
						// Only the exact string "true" maps to 1; any other value maps to 0.
						if (officer.getString("isDead").equals("true")) {
							ofcr.setIsdead(1);
						} else {
							ofcr.setIsdead(0);
						}
						ofcr.setLastuseproptime(Integer.parseInt(officer
								.getString("lastUsePropTime")));
						ofcr.setLevel(Integer.parseInt(officer
								.getString("level")));
						ofcr.setName(officer.getString("name"));
						ofcr.setNameposition(Integer.parseInt(officer
								.getString("namePosition")));
						// nextBehavedAt is optional and defaults to 0 when absent.
						if (officer.has("nextBehavedAt")) {
							ofcr.setNextbehavedat(Double.parseDouble(officer
									.getString("nextBehavedAt")));
						} else {
							ofcr.setNextbehavedat(0);
						}

						ofcr.setRecoverlefttime(Integer.parseInt(officer
								.getString("recoverLeftTime")));
						ofcr.setRidernum(Integer.parseInt(officer
								.getString("riderNum")));
						// When showBehavior is absent, the setter is not called at all.
						if (officer.has("showBehavior")) {
							if (officer.getString("showBehavior").equals("true")) {
								ofcr.setShowbehavior(1);
							} else {
								ofcr.setShowbehavior(0);
							}
						}
						ofcr.setSkillnum(Integer.parseInt(officer
								.getString("skillNum")));
						ofcr.setSpecialnum(Integer.parseInt(officer
								.getString("specialNum")));
						ofcr.setStartbusytime(Integer.parseInt(officer
								.getString("startBusyTime")));
						ofcr.setStation(Integer.parseInt(officer
								.getString("station")));
						ofcr.setTofreelefttime(Integer.parseInt(officer
								.getString("toFreeLeftTime")));
						ofcr.setUserid(Integer.parseInt(officer
								.getString("userId")));
						ofcr.setWithdrawtype(Integer.parseInt(officer
								.getString("withdrawType")));
						ofcr.setXmlid(Integer.parseInt(officer
								.getString("xmlId")));

						// Skill ids are appended in array order; an empty array adds nothing.
						if (officer.has("skills")) {
							JSONArray skills = new JSONArray(
									officer.getString("skills"));
							if (skills.length() > 0) {
								for (int j = 0; j < skills.length(); j++) {

									ofcr.addSkills(Integer.parseInt(skills
											.getString(j)));
								}
							}
						}
						Log.e("shirui", "skill--ssss=="
								+ ofcr.getSkillsCount());

						// skillEnhance itself is required. Of its rates, beHurt, exp, hurt,
						// otherAttack, otherDefence and targetAttibuteReduce are optional and left
						// unset when absent; the others must be present.
						JSONObject skillEnhance = new JSONObject(
								officer.getString("skillEnhance"));
						
						Officer.SkillEnhance skillen = new Officer.SkillEnhance();
						skillen.setAttackenhancerate(Float
								.parseFloat(skillEnhance
										.getString("attackEnhanceRate")));
						if (skillEnhance.has("beHurtEnhanceRate")) {
							skillen.setBehurtenhancerate(Float
									.parseFloat(skillEnhance
											.getString("beHurtEnhanceRate")));
						}
						skillen.setCaptainshipenhancerate(Float
								.parseFloat(skillEnhance
										.getString("captainShipEnhanceRate")));
						skillen.setDefenceenhancerate(Float
								.parseFloat(skillEnhance
										.getString("defenceEnhanceRate")));
						skillen.setEquipattackenhancerate(Float
								.parseFloat(skillEnhance
										.getString("equipAttackEnhanceRate")));
						skillen.setEquipdefenceenhancerate(Float
								.parseFloat(skillEnhance
										.getString("equipDefenceEnhanceRate")));
						if (skillEnhance.has("expEnhanceRate")) {
							skillen.setExpenhancerate(Float
									.parseFloat(skillEnhance
											.getString("expEnhanceRate")));
						}
						skillen.setHpenhancerate(Float
								.parseFloat(skillEnhance
										.getString("hpEnhanceRate")));
						if (skillEnhance.has("hurtEnhanceRate")) {
							skillen.setHurtenhancerate(Float
									.parseFloat(skillEnhance
											.getString("hurtEnhanceRate")));
						}
						
						if (skillEnhance.has("otherAttackEnhanceRate")) {
							skillen.setOtherattackenhancerate(Float
									.parseFloat(skillEnhance
											.getString("otherAttackEnhanceRate")));
						}
						if (skillEnhance.has("otherDefenceEnhanceRate")) {
							skillen.setOtherdefenceenhancerate(Float
									.parseFloat(skillEnhance
											.getString("otherDefenceEnhanceRate")));
						}
						skillen.setRecoverenergyenhancerate(Float
								.parseFloat(skillEnhance
										.getString("recoverEnergyEnhanceRate")));
						if (skillEnhance.has("targetAttibuteReduceRate")) {
							skillen.setTargetattibutereducerate(Float
									.parseFloat(skillEnhance
											.getString("targetAttibuteReduceRate")));
						}
						skillen.setTraingtimeenhancerate(Float
								.parseFloat(skillEnhance
										.getString("traingTimeEnhanceRate")));
						ofcr.setSkillenhance(skillen);

						// Four default Equip entries are attached in this order: xmlIds 2300,
						// 2100, 2000 and 2200, with equipIds -1 to -4, each with durability 1.
						Equip ep1 = new Equip();
						ep1.setXmlid(2300);
						ep1.setEquipid(-1);
						ep1.setDurability(1);
						ofcr.addEquiplist(ep1);

						Equip ep11 = new Equip();
						ep11.setXmlid(2100);
						ep11.setEquipid(-2);
						ep11.setDurability(1);
						ofcr.addEquiplist(ep11);

						Equip ep12 = new Equip();
						ep12.setXmlid(2000);
						ep12.setEquipid(-3);
						ep12.setDurability(1);
						ofcr.addEquiplist(ep12);

						Equip ep13 = new Equip();
						ep13.setXmlid(2200);
						ep13.setEquipid(-4);
						ep13.setDurability(1);
						ofcr.addEquiplist(ep13);

						// The new officer is added to the locally cached user so the client
						// reflects the recruit without another fetch.
						UserInfo userInfo = com.belrevex.sango.model.UserInfo
								.getUserInfo_();
						userInfo.addOfficerlist(ofcr);
						int price;
						// The local gold is reduced by a price chosen from the officer's xmlId. An
						// xmlId below 10 costs 600 and anything else costs 1500, so gold 2000 with
						// xmlId 12 becomes 500.
						if (ofcr.getXmlid() < 10) {
							price = 600;
						} else {
							price = 1500;
						}
						
						userInfo.getUser().getUserproperty()
								.setGold(userInfo.getUser()
										.getUserproperty().getGold()-price);
						
						// The updated UserInfo is persisted only when fameAdd is present and is
						// not "0".
						if (jsonObj.has("fameAdd")&&!jsonObj.getString("fameAdd").toString().equals("0")) {
							com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
						}
						
						Tool.addUserFameNative(Integer.parseInt(jsonObj.getString("fameAdd").toString()));
						
						// USER_PROPERTY_CHANGE_NOTIFY is posted only when the cached user is the
						// one NetWork reports as current.
						if (userInfo.getUser().getId() == NetWork.getCurrentUserNative()) {
							SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
						}

						// If currentLodgeRecords is absent the method returns null, even though
						// the officer, gold and fame changes above have already been applied.
						if (jsonObj.has("currentLodgeRecords")) {
							JSONArray lodgeRecords = new JSONArray(
									jsonObj.getString("currentLodgeRecords")
											.toString());

							return parseJsonsForLodgeOfficers(lodgeRecords);
						}
					}
				}
			} else {
				// For status "1", errorcode 10017 maps to 10017, while both 10021 and 888 map to
				// 10021. Any other errorcode leaves InnPanel.errorcode unchanged, and any other
				// status only prints a message.
				if (jsonObj.getString("status").toString().equals("1")) {
					if (jsonObj.getString("errorcode").toString()
							.equals("10017")) {
						InnPanel.errorcode = 10017;
					} else if (jsonObj.getString("errorcode").toString()
							.equals("10021")) {
						InnPanel.errorcode = 10021;
					} else if (jsonObj.getString("errorcode").toString()
							.equals("888")) {
						InnPanel.errorcode = 10021;
					}
				} else {
					System.out.println("Request failed");
				}
			}
		}
		return null;
	}

	/**
	 * Parsing stops at the first record that throws a JSONException and returns the records parsed
	 * before it; with five records and a bad third one, the list holds two. A null array gives
	 * null rather than an empty list.
	 */
	private List<LodgeOfficer> parseJsonsForLodgeOfficers(
			org.json.JSONArray jsonArray) {
		if (jsonArray != null) {
			JSONObject jsonObj;
			List<LodgeOfficer> LodgeOfficers = new ArrayList<LodgeOfficer>();

			int length = jsonArray.length();

			for (int i = 0; i < length; i++) {
				try {
					jsonObj = (JSONObject) jsonArray.get(i);
					LodgeOfficer urs = parseJson(jsonObj); // 根据JSON对象生成对象
					LodgeOfficers.add(urs);
				} catch (JSONException e) {
					e.printStackTrace();

					break;
				}
			}
			return LodgeOfficers;
		}
		return null;
	}

	/**
	 * Static, so lodge records can be parsed without an instance. All eight integer fields are
	 * required, and a missing key throws a JSONException.
	 */
	public static LodgeOfficer parseJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;

		} else {
			LodgeOfficer LodgeOfficer = new LodgeOfficer();
			LodgeOfficer.attack = Integer.parseInt(jsonObj
					.getString("attack"));
			LodgeOfficer.defence = Integer.parseInt(jsonObj
					.getString("defence"));
			LodgeOfficer.hp = Integer.parseInt(jsonObj.getString("hp"));
			LodgeOfficer.inbornSkillId = Integer.parseInt(jsonObj
					.getString("inbornSkillId"));
			LodgeOfficer.lodgeRecordId = Integer.parseInt(jsonObj
					.getString("lodgeRecordId"));
			LodgeOfficer.namePosition = Integer.parseInt(jsonObj
					.getString("namePosition"));
			LodgeOfficer.officerXmlId = Integer.parseInt(jsonObj
					.getString("officerXmlId"));
			LodgeOfficer.skillNum = Integer.parseInt(jsonObj
					.getString("skillNum"));
			return LodgeOfficer;
		}
	}
}
