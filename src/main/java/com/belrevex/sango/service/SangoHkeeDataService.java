/*
 * Declares the data operations as methods that each take three strings, with getMessage also
 * taking an int platformId, and return JSON, a map, a list, a string or a boolean. Only
 * getPrivateDate has a body: it forwards its arguments unchanged to getPrivateData, so
 * implementers supply just the abstract methods.
 */
package com.belrevex.sango.service;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public interface SangoHkeeDataService {
	public JSONObject getWithoutMissionData(String spName, String methodName,
			String requestData);

	public JSONObject getPrivateData(String spName, String methodName,
			String requestData);

	/**
	 * The first version's name for getPrivateData, still used by its callers.
	 */
	public default JSONObject getPrivateDate(String spName, String methodName,
			String requestData) {
		return getPrivateData(spName, methodName, requestData);
	}

	public JSONObject requestJsonData(String spName, String methodName,
			String requestData);

	public HashMap<String, Object> saveQuickenData(String spName,
			String methodName, String requestData);

	public HashMap<String, Object> trainPrivate(String spName,
			String methodName, String requestData);

	public boolean requestIntensify(String string, String string2,
			String filename);

	public JSONObject Transfer(String userSangoId, String HeroId,
			String hallTypeId);

	public String TransferSoldier(String userSangoId, String HeroId,
			String soldierNum);
	
	public ArrayList<HashMap<String, Object>> getMessage(String key1, String key2, String requestData, int platformId);
	
	/**
	 * The parameter order differs from the other methods: requestData comes second and methodName
	 * third.
	 */
	public ArrayList<HashMap<String, Object>> getBarrack(String spName,
			String requestData, String methodName);
	
	public JSONObject leaveAMessage(String string, String string2,
			String filename);
}
