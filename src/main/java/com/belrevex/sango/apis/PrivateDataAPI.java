/*
 * Sends generic requests through the base flow and returns the raw reply, or a success flag for
 * requestIntensify. All four entry points write the same reqParameters field and base type, so
 * each call replaces the previous request.
 */
package com.belrevex.sango.apis;

import com.belrevex.sango.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私有数据
 */
public class PrivateDataAPI extends AbstractDataProvider {
	private String reqParameters;

	/**
	 * Uses the path without mission handling, which also stores the checked reply in
	 * josnObjectDataForMission.
	 */
	public JSONObject getWithoutMission(String serviceName,String methodName,
			String params,int _type){
		type = _type;
		method = "POST";
		reqParameters = new StringBuilder().append(Constants.sangoURL)
				.append(serviceName).append("/").append(methodName)
				.append(params).toString();
	
		JSONObject result = super.getJSONObjDataWithoutMission();

		return result;
		
	}
	
	public JSONObject getPrivateData(String serviceName,String methodName,
			String params,int _type){
		
		type = _type;
		method = "POST";
		reqParameters = new StringBuilder().append(Constants.sangoURL)
				.append(serviceName).append("/").append(methodName)
				.append(params).toString();
		
		JSONObject result = super.getJSONObjData();

		return result;
		
	}

	
	/**
	 * The URL has no query here. params goes into Parameter, so doRequest posts params without its
	 * first character. Parameter stays set on this instance, so later calls on it take the same
	 * path.
	 */
	public JSONObject leaveAMessage(String serviceName,String methodName,
			String params,int _type){
		
		type = _type;
		method = "POST";
		reqParameters = new StringBuilder().append(Constants.sangoURL)
				.append(serviceName).append("/").append(methodName).toString();
		Parameter = params;
		JSONObject result = super.getJSONObjData();
		
		return result;
		
	}
	
	@Override
	protected String getParameters() {

		return reqParameters;
	}

	/**
	 * Returns false when the reply is null or lacks isSuccess, because that JSONException is
	 * caught here.
	 */
	public boolean requestIntensify(String serviceName,String methodName,
			String params,int _type){
		
		type = _type;		
		method = "POST";
		reqParameters = new StringBuilder().append(Constants.sangoURL)
				.append(serviceName).append("/").append(methodName)
				.append(params).toString();
		JSONObject result = super.getJSONObjData();
		boolean isSuccess = false;
		try {
			isSuccess = judgeparseJsonResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	// 解析Json
	public boolean judgeparseJsonResult(JSONObject result)
			throws JSONException {
		if (result == null) {
			return false;
		}
		boolean isSuccess = false;
		if (result.has("status")
				&& result.getString("status").toString().equals("2")) {
			// Only the text 'false' means failure, so values such as 'yes' or '1' count as
			// success.
			if (result.getString("isSuccess").toString().equals("true")) {
				isSuccess = true;
			} else {
				isSuccess = !result.getString("isSuccess").toString().equals("false");
			}
		}
		return isSuccess;
	}
}
