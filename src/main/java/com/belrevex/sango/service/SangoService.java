/*
 * Declares operations returning friend and lodge officer lists, a token string or JSON data, plus
 * sureBuy, which returns nothing, so callers learn no outcome from it.
 */
package com.belrevex.sango.service;

import com.belrevex.sango.model.FriendInfo;
import com.belrevex.sango.model.LodgeOfficer;

import java.util.List;

import org.json.JSONObject;

public interface SangoService {
	/**
	 * The shown implementation passes a null list from its API straight through, so callers should
	 * expect null as well as a list.
	 */
	public List<FriendInfo> getFriend(String spName,String methodName,String fileNmae);
	
	public String getAuthToken(String serviceName, String methodName, String requestData);

	public JSONObject getRegisteData(String serviceName, String string2,
			String filename);

	public List<LodgeOfficer> getLodgeList(String key1, String key2,
			String string);

	public List<LodgeOfficer> getRecruitGgeneral(String key1, String key2,
			String string);
	
	public void sureBuy(String string, String key2, String string3);

	/**
	 * Returns the reply as JSON text, or null when the request fails.
	 */
	public String postSaveXmlIdInfo(String spName, String methodName, String requestData);
}
