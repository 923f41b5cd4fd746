/*
 * Implements SangoService by delegating each call to one of five API helpers created with the
 * instance. getAuthToken and getRegisteData pass a trailing 1, and the other delegations pass 0.
 * getFriend sorts a non-null friend list with Tool.sortFriendList before returning it, and
 * postSaveXmlIdInfo turns the JSON reply into text.
 */
package com.belrevex.sango.service.impl;

import com.belrevex.sango.apis.MFriendFinderAPL;
import com.belrevex.sango.apis.PrivateDataAPI;
import com.belrevex.sango.apis.SangoLodgeOfficerAPI;
import com.belrevex.sango.apis.SangoLonginAPI;
import com.belrevex.sango.apis.SangoMallAPI;
import com.belrevex.sango.model.FriendInfo;
import com.belrevex.sango.model.LodgeOfficer;
import com.belrevex.sango.service.SangoService;
import com.belrevex.util.Tool;

import java.util.List;

import org.json.JSONObject;

public class SangoServiceImpl implements SangoService {
	MFriendFinderAPL friendApi = new MFriendFinderAPL();
	SangoLonginAPI longinApi = new SangoLonginAPI();
	SangoLodgeOfficerAPI lodgeOfficerAPI = new SangoLodgeOfficerAPI();
	SangoMallAPI mallAPI = new SangoMallAPI();
	PrivateDataAPI privateDataAPI = new PrivateDataAPI();
	@Override
	public List<FriendInfo> getFriend(String spName, String methodName,String fileNmae) {
		List<FriendInfo> friends = this.friendApi.getFriend(spName, methodName,fileNmae, 0);
		// A null list from the API is returned unsorted rather than passed to the sorter.
		if (friends != null) {
			Tool.sortFriendList(friends);
		}
		// Whatever the sorter returns is ignored, so the caller receives the same list object the
		// API returned.
		return friends;
	}

	@Override
	public String getAuthToken(String serviceName,String methodName,String requestData) {
		String authToken = this.longinApi.getAuthToken(serviceName, methodName,requestData,1);
		return authToken;
	}

	@Override
	public JSONObject getRegisteData(String serviceName, String string2,String string) {
		JSONObject authToken = this.longinApi.getRegisterData(serviceName, string2,string,1);
		return authToken;
	}

	@Override
	public List<LodgeOfficer> getLodgeList(String key1, String key2,
			String string) {
		return lodgeOfficerAPI.getLodgeList(key1, key2, string, 0);
	}

	@Override
	public List<LodgeOfficer> getRecruitGgeneral(String key1, String key2,
			String string) {
		return lodgeOfficerAPI.getRecruitGgeneral(key1, key2, string, 0);
	}

	@Override
	public void sureBuy(String key1, String key2,
			String requestData) {
		// Any result of mallAPI.sureBuy is dropped, matching the void interface method.
		mallAPI.sureBuy(key1, key2, requestData, 0);
	}

	@Override
	public String postSaveXmlIdInfo(String spName, String methodName,
			String requestData) {
		JSONObject result = privateDataAPI.getPrivateData(spName, methodName, requestData, 0);
		// Guards the null reply so a failed request yields null rather than a NullPointerException
		// from toString.
		return result == null ? null : result.toString();
	}
}
