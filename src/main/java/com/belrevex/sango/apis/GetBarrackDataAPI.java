/*
 * Fetches a player's barracks by POSTing to a URL built from Constants.sangoURL, the user id, a
 * file name and a parameter string, then flattens the JSON reply into four maps. getBarrack stores
 * the request URL and type on the instance before calling the base-class fetch, and getParameters
 * returns that URL. The parser returns the maps in a fixed order (footman, rider, archer,
 * special), each holding its troop count, a training state and a unit index from 0 to 3. It
 * returns null when the reply is missing or its status is not "2".
 */
package com.belrevex.sango.apis;

import com.belrevex.sango.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBarrackDataAPI extends AbstractDataProvider {

	private String reqParameters;

	// 将得到的军营集合string,封装进arraylist数组中
	private ArrayList<HashMap<String, Object>> judgeparseJsonResult(JSONObject jsonData) throws JSONException {

		ArrayList<HashMap<String, Object>> jsondata = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> temAbarrack = new HashMap<String, Object>();
		HashMap<String, Object> temBbarrack = new HashMap<String, Object>();
		HashMap<String, Object> temCbarrack = new HashMap<String, Object>();
		HashMap<String, Object> temDbarrack = new HashMap<String, Object>();
		// A null reply yields null rather than an empty list, and so does any status other than
		// "2", through the early return below.
		if (jsonData != null) {
			if (jsonData.getString("status").equals("2")) {
				// The barrack object and its trainingStateMap arrive as strings that hold JSON, so
				// each is parsed again. The counts are strings too, and a non-numeric one throws
				// NumberFormatException, which getBarrack does not catch.
				JSONObject barrack = new JSONObject(jsonData.getString("barrack"));
				temAbarrack.put("footmanNum", Integer.parseInt(barrack.getString("footmanNum")));
				temBbarrack.put("riderNum", Integer.parseInt(barrack.getString("riderNum")));
				temCbarrack.put("archerNum", Integer.parseInt(barrack.getString("archerNum")));
				temDbarrack.put("specialNum", Integer.parseInt(barrack.getString("specialNum")));
				JSONObject trainingStateMap = new JSONObject(barrack.getString("trainingStateMap"));
				// getString returns "null" when the field is JSON null, which marks an idle
				// barracks; a training barracks records its remaining time as a double and the
				// number of troops being trained.
				if (!trainingStateMap.getString("footman").equals("null")) {
					JSONObject footman = new JSONObject(trainingStateMap.getString("footman"));
					temAbarrack.put("type", "trainning");
					temAbarrack.put("time", Double.parseDouble(footman.getString("leftTrainingTime")));
					temAbarrack.put("num", Integer.parseInt(footman.getString("trainingNum")));
					temAbarrack.put("bingzhong", 0);// 记录当前兵营的兵种禁卫军

				} else {
					// An idle barracks uses -1 for both time and num, with time boxed as a Double
					// so readers can cast it the same way in both states.
					temAbarrack.put("type", "free");
					temAbarrack.put("time", (double) -1);
					temAbarrack.put("num", -1);
					temAbarrack.put("bingzhong", 0);// 记录当前兵营的兵种禁卫军
				}

				
				if (!trainingStateMap.getString("rider").equals("null")) {
					JSONObject rider = new JSONObject(trainingStateMap.getString("rider"));
					temBbarrack.put("type", "trainning");
					temBbarrack.put("time", Double.parseDouble(rider.getString("leftTrainingTime")));
					temBbarrack.put("num", Integer.parseInt(rider.getString("trainingNum")));
					temBbarrack.put("bingzhong", 1);// 记录当前兵营的兵种骑兵
				} else {
					temBbarrack.put("type", "free");
					temBbarrack.put("time", (double) -1);
					temBbarrack.put("num", -1);
					temBbarrack.put("bingzhong", 1);// 记录当前兵营的兵种骑兵
				}
				if (!trainingStateMap.getString("archer").equals("null")) {

					JSONObject archer = new JSONObject(trainingStateMap.getString("archer"));
					temCbarrack.put("type", "trainning");
					temCbarrack.put("time", Double.parseDouble(archer.getString("leftTrainingTime")));
					temCbarrack.put("num", Integer.parseInt(archer.getString("trainingNum")));
					temCbarrack.put("bingzhong", 2);
				} else {
					temCbarrack.put("type", "free");
					temCbarrack.put("time", (double) -1);
					temCbarrack.put("num", -1);
					temCbarrack.put("bingzhong", 2);
				}
				if (!trainingStateMap.getString("special").equals("null")) {

					JSONObject special = new JSONObject(trainingStateMap.getString("special"));
					temDbarrack.put("type", "trainning");
					temDbarrack.put("time", Double.parseDouble(special.getString("leftTrainingTime")));
					temDbarrack.put("num", Integer.parseInt(special.getString("trainingNum")));
					temDbarrack.put("bingzhong", 3);
				} else {
					temDbarrack.put("type", "free");
					temDbarrack.put("time", (double) -1);
					temDbarrack.put("num", -1);
					temDbarrack.put("bingzhong", 3);
				}
			} else
				return null;

			jsondata.add(temAbarrack);
			jsondata.add(temBbarrack);
			jsondata.add(temCbarrack);
			jsondata.add(temDbarrack);
		} else {
			jsondata = null;
		}

		return jsondata;
	}

	// 取军营信息
	public ArrayList<HashMap<String, Object>> getBarrack(String userId, String file, String Parameter, int type) {
		this.type = type;
		method = "POST";
		// This field is set before the fetch because getParameters returns it, and each call
		// overwrites it.
		this.reqParameters = Constants.sangoURL + userId + "/" + file + Parameter;
		JSONObject result = super.getJSONObjData();
		ArrayList<HashMap<String, Object>> data = null;
		// A JSONException is only printed, so callers get null both for a failed parse and for a
		// non-success status.
		try {
			data = judgeparseJsonResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected String getParameters() {
		return reqParameters;
	}
}
