/*
 * Implements SangoHkeeDataService by forwarding each call to one of seven API helpers held as
 * fields. The strings pass through unchanged, a trailing int 0 is added, and the helper's result
 * comes back as is. The helpers are created with the service instance and reused by every call on
 * it, so any state they keep is shared across calls. getPrivateData and requestJsonData make the
 * identical call. One extra public method, finishUpgradeAuxiliarycity, sits outside the interface.
 */
package com.belrevex.sango.service.impl;

import com.belrevex.sango.apis.GetBarrackDataAPI;
import com.belrevex.sango.apis.GetMessageAPI;
import com.belrevex.sango.apis.PrivateDataAPI;
import com.belrevex.sango.apis.SavePrivateDataAPI;
import com.belrevex.sango.apis.TrainPrivateAPI;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.apis.TransferSoldierAPI;
import com.belrevex.sango.service.SangoHkeeDataService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SangoHkeeDataServiceImpl implements SangoHkeeDataService {
	/**
	 * Each helper is built once when the service is constructed, so a new service instance gets
	 * fresh helpers.
	 */
	SavePrivateDataAPI savePrivatedataAPI = new SavePrivateDataAPI();
	PrivateDataAPI privateDateAPI = new PrivateDataAPI();
	TrainPrivateAPI trainPrivateAPI = new TrainPrivateAPI();
	TransferAPI transferAPI = new TransferAPI();
	TransferSoldierAPI transferSolderAPI = new TransferSoldierAPI();
	GetMessageAPI getMessageAPI = new GetMessageAPI();
	GetBarrackDataAPI getbarrack = new GetBarrackDataAPI();
	@Override
	public JSONObject getWithoutMissionData(String spName, String methodName,
			String requestData) {
		JSONObject jsonObject = privateDateAPI.getWithoutMission(spName,
				methodName, requestData, 0);
		return jsonObject;
	}

	@Override
	public JSONObject getPrivateData(String spName, String methodName,
			String requestData) {
		JSONObject jsonObject = privateDateAPI.getPrivateData(spName,
				methodName, requestData, 0);
		return jsonObject;
	}

	@Override
	public JSONObject requestJsonData(String spName, String methodName,
			String requestData) {
		return privateDateAPI.getPrivateData(spName, methodName, requestData, 0);
	}

	@Override
	public HashMap<String, Object> saveQuickenData(String spName,
			String methodName, String requestData) {
		return savePrivatedataAPI.saveQuickenData(spName, methodName,
				requestData, 0);
	}

	@Override
	public HashMap<String, Object> trainPrivate(String spName,
			String methodName, String requestData) {
		HashMap<String, Object> isSucceed = trainPrivateAPI.trainPrivate(
				spName, methodName, requestData, 0);
		return isSucceed;
	}

	/**
	 * The interface names these parameters string, string2 and filename; arguments bind by
	 * position, so the different names change nothing for callers.
	 */
	@Override
	public boolean requestIntensify(String userSangoId, String HeroId,
			String soldierNum) {
		return privateDateAPI.requestIntensify(userSangoId, HeroId, soldierNum,
				0);
	}

	@Override
	public JSONObject Transfer(String userSangoId, String HeroId,
			String hallTypeId) {
		JSONObject result = transferAPI.Transfer(userSangoId, HeroId,
				hallTypeId, 0);
		return result;
	}
	
	@Override
	public String TransferSoldier(String userSangoId, String HeroId,
			String soldierNum) {
		String str = transferSolderAPI.TransferSoldier(userSangoId, HeroId,
				soldierNum, 0);
		return str;
	}
	
	/**
	 * Reachable only through a SangoHkeeDataServiceImpl reference, not the interface. It calls the
	 * three-argument TransferSoldier, without the trailing 0 that TransferSoldier above passes.
	 */
	public String finishUpgradeAuxiliarycity(String userSangoId, String HeroId,
			String soldierNum) {
		String str = transferSolderAPI.TransferSoldier(userSangoId, HeroId,
				soldierNum);
		return str;
	}

	@Override
	public ArrayList<HashMap<String, Object>> getMessage(String key1,
			String key2, String requestData,int platformId) {
		// The constant 0 goes before platformId, which is passed through as the fifth argument.
		ArrayList<HashMap<String, Object>> map = getMessageAPI.getMessage(key1, key2, requestData,
				0,platformId);
		return map;
	}

	@Override
	public ArrayList<HashMap<String, Object>> getBarrack(String spName,
			String requestData, String methodName) {
		ArrayList<HashMap<String, Object>> list = getbarrack.getBarrack(spName, requestData, methodName, 0);
		return list;
	}

	@Override
	public JSONObject leaveAMessage(String key1, String key2,
			String requestData) {
		JSONObject jsonObject = privateDateAPI.leaveAMessage(key1, key2,
				requestData, 0);
		return jsonObject;
	}
}
