/*
 * Sends a train-troops request and, on success, charges the cost to the stored user's gold, takes
 * fame from the reply and returns a map describing the training. trainPrivate builds the URL into
 * reqParameters, fetches through getJSONObjDataWithoutMission and passes the reply to
 * judgeparseJsonResult. A null result means failure.
 */
package com.belrevex.sango.apis;

import com.belrevex.network.NetWork;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.util.SGNotificationCenter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私有军队进度
 */
public class TrainPrivateAPI extends AbstractDataProvider {

	private String reqParameters;

	/**
	 * 向服务器发送训练私有军队的请求
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            请求参数内容
	 * 
	 * @return 返回的解析数据
	 */
	public HashMap<String, Object> trainPrivate(String serviceName,
			String methodName, String params, int _type) {
		type = _type;
		method = "POST";
		reqParameters = "" + Constants.sangoURL + serviceName + "/"
				+ methodName + params;
		JSONObject result = super.getJSONObjDataWithoutMission();
		HashMap<String, Object> resultMap = null;
		try {
			resultMap = judgeparseJsonResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultMap;
	}

	/**
	 * 告诉父类请求的参数是什么
	 */
	@Override
	protected String getParameters() {
		return reqParameters;
	}

	/**
	 * 校验训练进度数据，并更改客户端数据
	 * 
	 * @throws JSONException
	 */
	public HashMap<String, Object> judgeparseJsonResult(JSONObject result)
			throws JSONException {

		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		// Only status "2" continues. A null reply, a missing status or any other value returns
		// null with no change to user data.
		if (result == null
				|| !(result.has("status") && result.getString("status")
						.toString().equals("2"))) {
			System.out.println("Request failed");
			return null;
		}

		if (result.has("trainingState")) {
			JSONObject jo_trainingState = new JSONObject(
					result.getString("trainingState"));
			final String usecoin = jo_trainingState.getString("expense");
			String soldierType = jo_trainingState.getString("soldierType");
		
			// Codes are footman 0, rider 1, archer 2 and special 3, with no bingzhong key for
			// other types. The type entry is always "train".
			if (soldierType.equals("rider")) {
				resultMap.put("bingzhong", 1);
			} else if (soldierType.equals("footman")) {
				resultMap.put("bingzhong", 0);
			} else if (soldierType.equals("archer")) {
				resultMap.put("bingzhong", 2);
			} else if (soldierType.equals("special")) {
				resultMap.put("bingzhong", 3);
			}
			Double time = Double.parseDouble(jo_trainingState
					.getString("leftTrainingTime"));
			resultMap.put("time", time);
			resultMap.put("num", Integer.parseInt(jo_trainingState
					.getString("trainingNum")));
			resultMap.put("type", "train");

			UserInfo userInfo = com.belrevex.sango.model.UserInfo
					.getUserInfo_();
			// Gold drops by the expense from trainingState, so 500 gold with expense "120" leaves
			// 380. Fame is replaced by the top-level fame value, not one inside trainingState.
			userInfo.getUser()
					.getUserproperty()
					.setGold(userInfo.getUser().getUserproperty().getGold()
							- Integer.parseInt(usecoin));// 交易成功之后减少金钱
			// 用服务器返回的威望更新
			userInfo.getUser().getUserproperty()
					.setFame(Integer.parseInt(result.getString("fame")));
			// A missing fame key throws JSONException after the gold change but before this save,
			// and trainPrivate then returns null.
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);

			/**
			 * 当前用户的属性变化时发出通知
			 */
			if (userInfo.getUser().getId() == NetWork
					.getCurrentUserNative()) {
				SGNotificationCenter.defaultCenter().postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");
			}

		} else {
			System.out.println("服务器数据错误");
			return null;
		}

		return resultMap;
	}
}
