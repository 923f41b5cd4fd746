/*
 * Fetches friend lists through the base request flow and turns them into FriendInfo objects.
 * judgeparseJsonResult takes the first array present among friends, netFriends and attentions, in
 * that order, and parseJsonsForFriends maps each entry with parseJson.
 */
package com.belrevex.sango.apis;

import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFriendFinderAPL extends AbstractDataProvider {

	private String	reqParameters;

	/**
	 * The reply may be null. judgeparseJsonResult then returns null, and a caught JSONException
	 * also leaves the result null.
	 */
	public List<FriendInfo> getFriend(
			String serviceName,
			String methodName,
			String params, int _type) {
		type = _type;
		method = "POST";
		reqParameters = new StringBuilder().append(Constants.sangoURL)
				.append(serviceName).append("/").append(methodName)
				.append(params).toString();
		JSONObject result = super.getJSONObjData();
		List<FriendInfo> list = null;
		try {
			list = judgeparseJsonResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected String getParameters() {
		return reqParameters;
	}

	// 解析Json
	public List<FriendInfo> judgeparseJsonResult(JSONObject result) throws JSONException {
		if (result == null) {
			return null;
		}
		List<FriendInfo> list = null;
		// A status other than '2', or a reply with none of the three keys, returns null.
		if (result.has("status") &&
				result.getString("status").toString().equals("2")) {
			if (result.has("friends")) {
				JSONArray jsonArray = new JSONArray(result.getString("friends").toString());
				list = parseJsonsForFriends(jsonArray);
			} else if (result.has("netFriends")) {
				JSONArray jsonArray = new JSONArray(result.getString("netFriends").toString());
				list = parseJsonsForFriends(jsonArray);
			} else if (result.has("attentions")) {
				JSONArray jsonArray = new JSONArray(result.getString("attentions").toString());
				list = parseJsonsForFriends(jsonArray);
			}
		} else {
			System.out.println("Request failed");
		}
		return list;
	}

	/**
	 * A failing entry stops the loop. Entries parsed before it are kept, so a partial list can be
	 * returned.
	 */
	private List<FriendInfo> parseJsonsForFriends(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<FriendInfo> friendList = new ArrayList<FriendInfo>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObj;
			try {
				jsonObj = (JSONObject) jsonArray.get(i);
				friendList.add(parseJson(jsonObj));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return friendList;
	}

	/**
	 * Every listed key must be present, since getString throws when one is missing. Ids, rank and
	 * country arrive as strings and go through Integer.parseInt. Flags are true only for the text
	 * 'true', ignoring case.
	 */
	public static FriendInfo parseJson(JSONObject jsonObj) throws JSONException {
		FriendInfo friendInfo = new FriendInfo();
		friendInfo.setPlatformId(jsonObj.getString("platformId"));
		friendInfo.setUserId(Integer.parseInt(jsonObj.getString("userId")));
		friendInfo.setRank(Integer.parseInt(jsonObj.getString("rank")));
		friendInfo.setCountry(Integer.parseInt(jsonObj.getString("country")));
		friendInfo.setFollowed(Boolean.parseBoolean(jsonObj.getString("isFollowed")));
		friendInfo.setVip(Boolean.parseBoolean(jsonObj.getString("isVip")));
		friendInfo.setYearVip(Boolean.parseBoolean(jsonObj.getString("isYearVip")));
		friendInfo.setUserName(jsonObj.getString("name"));
		friendInfo.setImageUrl(jsonObj.getString("image"));
		return friendInfo;
	}
}
