/*
 * Sends a mall purchase request and folds the server reply into the locally stored user info,
 * reporting the outcome through the static MallBuyDialog.errorCode. sureBuy sets the inherited
 * type and method fields and builds the request URL in reqParameters, which getParameters hands to
 * the base class; judgeparseJsonResult then parses the reply. MallBuyDialog.type chooses what the
 * reply holds: 1 means user properties plus item and equipment lists, and any other value means a
 * list of newly bought officers. errorCode ends at 1 only when status is "2" and the whole reply
 * parses, while a null reply or another status gives 0.
 */
package com.belrevex.sango.apis;

import android.util.Log;

import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.MallBuyDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城购买
 */
public class SangoMallAPI extends AbstractDataProvider {

	/**
	 * Full request URL built by sureBuy: Constants.sangoURL, then serviceName, a slash, methodName
	 * and params appended as is. It is not cleared after the request.
	 */
	private String reqParameters;

	public SangoMallAPI() {
	}

	/**
	 * 商城购买
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            请求参数内容
	 * @param _type
	 *            数据类型
	 */
	public void sureBuy(String serviceName, String methodName, String params,
			int _type) {
		// type, method and reqParameters must all be set before the fetch below. For example
		// serviceName "mall", methodName "buy" and params "?id=3" give sangoURL + "mall/buy?id=3",
		// so params must bring its own separator.
		type = _type;
		method = "POST";
		reqParameters = "" + Constants.sangoURL + serviceName + "/"
				+ methodName + params;
		JSONObject result = super.getJSONObjDataWithoutMission();
		// A JSONException from parsing is only printed here, which leaves errorCode at its
		// previous value and the user info unsaved. A NumberFormatException from the parseInt
		// calls is not caught and leaves this method.
		try {
			judgeparseJsonResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 告诉父类请求的参数是什么
	 */
	@Override
	protected String getParameters() {
		return reqParameters;
	}

	/**
	 * Reads the static MallBuyDialog.type, so the dialog must set it before the purchase. Required
	 * keys are read with getString or getInt and throw JSONException when missing, while keys
	 * guarded by has are optional.
	 */
	public void judgeparseJsonResult(JSONObject result) throws JSONException {

		if (result == null) {
			MallBuyDialog.errorCode = 0;
		} else if (result.has("status")
				&& result.getString("status").toString().equals("2")) {

			// Loaded once and changed by either branch, but written back only at the end of the
			// success path, so a failure part-way never reaches saveUserInfo_.
			UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
			if (MallBuyDialog.type == 1) {

				// A fresh UserProperty replaces the old one whole, so fame, gold, diamond, honor
				// and rank must all be present in the user object, each parsed with parseInt.
				User.UserProperty userProperty = new User.UserProperty();
				JSONObject jsonObject = new JSONObject(result.getString("user")
						.toString());

				userProperty.setFame(Integer.parseInt(jsonObject
						.getString("fame").toString()));
				userProperty.setGold(Integer.parseInt(jsonObject
						.getString("gold").toString()));
				userProperty.setDiamond(Integer.parseInt(jsonObject
						.getString("diamond").toString()));
				userProperty.setHonor(Integer.parseInt(jsonObject
						.getString("honor").toString()));
				userProperty.setRank(Integer.parseInt(jsonObject.getString(
						"rank").toString()));

				userInfo.getUser().setUserproperty(userProperty);

				// 道具列表
				if (result.has("itemList")) {
					JSONArray jsonArray = new JSONArray(result.getString(
							"itemList").toString());
					// The items are cleared and rebuilt only when itemList is present; without it
					// the current items stay as they are.
					userInfo.getItemlistVector().clear();
					JSONObject[] jObect = new JSONObject[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						jObect[i] = jsonArray.getJSONObject(i);
						Item itemBuilder = new Item();
						itemBuilder.setNum(Integer.parseInt(jObect[i]
								.getString("num")));
						itemBuilder.setXmlid(Integer.parseInt(jObect[i]
								.getString("itemXmlId")));
						userInfo.addItemlist(itemBuilder);
					}
				}

				// 装备列表
				if (result.has("equipList")) {
					JSONArray jsonArray = new JSONArray(result.getString(
							"equipList").toString());
					// Equipment follows the same clear-and-rebuild pattern, but here getInt and
					// getBoolean read the values directly, and position goes into xposition.
					userInfo.getEquiplistVector().clear();
					JSONObject[] jObect = new JSONObject[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						jObect[i] = jsonArray.getJSONObject(i);
						Equip equipBuilder = new Equip();
						equipBuilder.setXmlid(jObect[i].getInt("xmlId"));
						equipBuilder.setEquipid(jObect[i].getInt("equipId"));
						equipBuilder.setInbag(jObect[i].getBoolean("inBag"));
						equipBuilder
								.setDurability(jObect[i].getInt("durability"));
						equipBuilder.setLevel(jObect[i].getInt("level"));
						equipBuilder.setXposition(jObect[i].getInt("position"));
						userInfo.addEquiplist(equipBuilder);
					}
				} else {
					MallBuyDialog.errorCode = 0;
				}

			} else {
				// 解析出武将信息列表
				JSONArray OfficersArr = new JSONArray(
						result.getString("officerList"));
				// officerList is required. Officers are appended without clearing the existing
				// list, and an empty array adds none but still leads to a save and errorCode 1.
				if (OfficersArr.length() > 0) {
					// 刚刚购买的武将
					JSONObject[] jo1 = new JSONObject[OfficersArr.length()];
					for (int i = 0; i < OfficersArr.length(); i++) {
						jo1[i] = OfficersArr.getJSONObject(i);
						Officer officer = new Officer();
						officer.setArchernum(Integer.parseInt(jo1[i]
								.getString("archerNum")));
						officer.setAttack(Integer.parseInt(jo1[i]
								.getString("attack")));
						officer.setCaptainship(Integer.parseInt(jo1[i]
								.getString("captainShip")));
						officer.setCityid(Integer.parseInt(jo1[i]
								.getString("cityId")));
						officer.setDefence(Integer.parseInt(jo1[i]
								.getString("defence")));

						// A non-positive energy is replaced by 10: "0" or "-3" become 10, while
						// "7" stays 7.
						if (Integer.parseInt(jo1[i].getString("energy")) <= 0) {
							officer.setEnergy(10);
						} else {
							officer.setEnergy(Integer.parseInt(jo1[i]
									.getString("energy")));
						}

						officer.setEnergyrecoverat(Double.parseDouble(jo1[i]
								.getString("energyRecoverAt")));
						officer.setExperience(Integer.parseInt(jo1[i]
								.getString("experience")));
						officer.setFootmannum(Integer.parseInt(jo1[i]
								.getString("footmanNum")));
						officer.setHp(Integer.parseInt(jo1[i].getString("hp")));
						officer.setId(Integer.parseInt(jo1[i].getString("id")));

						// Only the exact string "true" stores 1; any other value stores 0.
						if (jo1[i].getString("isDead").equals("true")) {
							officer.setIsdead(1);
						} else {
							officer.setIsdead(0);
						}
						officer.setLastuseproptime(Integer.parseInt(jo1[i]
								.getString("lastUsePropTime")));
						officer.setLevel(Integer.parseInt(jo1[i]
								.getString("level")));
						officer.setName(jo1[i].getString("name"));
						officer.setNameposition(Integer.parseInt(jo1[i]
								.getString("namePosition")));

						// nextBehavedAt falls back to 0 when absent, whereas a missing
						// showBehavior below leaves that field unset.
						if (jo1[i].has("nextBehavedAt")) {
							officer.setNextbehavedat(Double.parseDouble(jo1[i]
									.getString("nextBehavedAt")));
						} else {
							officer.setNextbehavedat(0);
						}

						officer.setRecoverlefttime(Integer.parseInt(jo1[i]
								.getString("recoverLeftTime")));
						officer.setRidernum(Integer.parseInt(jo1[i]
								.getString("riderNum")));

						if (jo1[i].has("showBehavior")) {
							if (jo1[i].getString("showBehavior").equals("true")) {
								officer.setShowbehavior(1);
							} else {
								officer.setShowbehavior(0);
							}
						}

						officer.setSkillnum(Integer.parseInt(jo1[i]
								.getString("skillNum")));
						officer.setSpecialnum(Integer.parseInt(jo1[i]
								.getString("specialNum")));
						officer.setStartbusytime(Integer.parseInt(jo1[i]
								.getString("startBusyTime")));
						officer.setStation(Integer.parseInt(jo1[i]
								.getString("station")));
						officer.setTofreelefttime(Integer.parseInt(jo1[i]
								.getString("toFreeLeftTime")));
						officer.setUserid(Integer.parseInt(jo1[i]
								.getString("userId")));
						officer.setWithdrawtype(Integer.parseInt(jo1[i]
								.getString("withdrawType")));
						officer.setXmlid(Integer.parseInt(jo1[i]
								.getString("xmlId")));

						// 学到的技能
						if (jo1[i].has("skills")) {
							// Each skill entry is parsed as an integer and appended in array
							// order. Without a skills key the officer gets none here.
							JSONArray jaSkills = new JSONArray(jo1[i]
									.getString("skills"));
							if (jaSkills.length() > 0) {
								for (int j = 0; j < jaSkills.length(); j++) {
									officer.addSkills(Integer.parseInt(jaSkills
											.getString(j)));
								}
							}
						}

						Log.e("shirui", "skill--ssss=="
								+ officer.getSkillsCount());

						// 技能加成
						JSONObject joEquips = new JSONObject(jo1[i]
								.getString("skillEnhance"));
						// The attack, captainship, defence, equipment attack, equipment defence,
						// hp, energy recovery and training time rates are required. The other six
						// rates are set only when their keys exist.
						Officer.SkillEnhance skillEnhance = new Officer.SkillEnhance();
						skillEnhance
								.setAttackenhancerate(Float.parseFloat(joEquips
										.getString("attackEnhanceRate")));

						if (joEquips.has("beHurtEnhanceRate")) {
							skillEnhance.setBehurtenhancerate(Float
									.parseFloat(joEquips
											.getString("beHurtEnhanceRate")));
						}

						skillEnhance
								.setCaptainshipenhancerate(Float
										.parseFloat(joEquips
												.getString("captainShipEnhanceRate")));
						skillEnhance
								.setDefenceenhancerate(Float
										.parseFloat(joEquips
												.getString("defenceEnhanceRate")));
						skillEnhance
								.setEquipattackenhancerate(Float
										.parseFloat(joEquips
												.getString("equipAttackEnhanceRate")));
						skillEnhance
								.setEquipdefenceenhancerate(Float
										.parseFloat(joEquips
												.getString("equipDefenceEnhanceRate")));

						if (joEquips.has("expEnhanceRate")) {
							skillEnhance.setExpenhancerate(Float
									.parseFloat(joEquips
											.getString("expEnhanceRate")));
						}

						skillEnhance.setHpenhancerate(Float.parseFloat(joEquips
								.getString("hpEnhanceRate")));

						if (joEquips.has("hurtEnhanceRate")) {
							skillEnhance.setHurtenhancerate(Float
									.parseFloat(joEquips
											.getString("hurtEnhanceRate")));
						}

						if (joEquips.has("otherAttackEnhanceRate")) {
							skillEnhance.setOtherattackenhancerate(Float
									.parseFloat(joEquips
											.getString("otherAttackEnhanceRate")));
						}

						if (joEquips.has("otherDefenceEnhanceRate")) {
							skillEnhance.setOtherdefenceenhancerate(Float
									.parseFloat(joEquips
											.getString("otherDefenceEnhanceRate")));
						}

						skillEnhance
								.setRecoverenergyenhancerate(Float
										.parseFloat(joEquips
												.getString("recoverEnergyEnhanceRate")));
						if (joEquips.has("targetAttibuteReduceRate")) {
							skillEnhance.setTargetattibutereducerate(Float
									.parseFloat(joEquips
											.getString("targetAttibuteReduceRate")));
						}

						skillEnhance
								.setTraingtimeenhancerate(Float
										.parseFloat(joEquips
												.getString("traingTimeEnhanceRate")));
						officer.setSkillenhance(skillEnhance);

						// 武将身上默认的装备列表
						Equip ep1 = new Equip();
						// Every new officer gets the same four fixed equips: xmlid 2300, 2100,
						// 2000 and 2200, with equipid -1 to -4 in that order and durability 1.
						// None of these values come from the reply.
						ep1.setXmlid(2300);
						ep1.setEquipid(-1);
						ep1.setDurability(1);
						officer.addEquiplist(ep1);

						Equip ep11 = new Equip();
						ep11.setXmlid(2100);
						ep11.setEquipid(-2);
						ep11.setDurability(1);
						officer.addEquiplist(ep11);

						Equip ep12 = new Equip();
						ep12.setXmlid(2000);
						ep12.setEquipid(-3);
						ep12.setDurability(1);
						officer.addEquiplist(ep12);

						Equip ep13 = new Equip();
						ep13.setXmlid(2200);
						ep13.setEquipid(-4);
						ep13.setDurability(1);
						officer.addEquiplist(ep13);

						userInfo.addOfficerlist(officer);
					}
				}
			}
			// The save comes before errorCode is set to 1, so when errorCode reads 1 the stored
			// user info already holds the update.
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
			MallBuyDialog.errorCode = 1;
		} else {
			// Reached when status is absent or is anything other than "2".
			MallBuyDialog.errorCode = 0;
		}

	}

}
