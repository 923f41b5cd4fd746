/*
 * Sends a speed-up request for troop training, turns the reply into a small result map, and counts
 * the speed-up in the stored user info. saveQuickenData builds the URL into reqParameters, fetches
 * through getJSONObjData and passes the reply to judgeparseJsonResult. A null map means the status
 * was not "2", the reply lacked trainingState, or a JSONException was printed.
 */
package com.belrevex.sango.apis;

import android.util.Log;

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
public class SavePrivateDataAPI extends AbstractDataProvider {

	private String reqParameters;

	/**
	 * Reloaded from the model at the start of every parse, before the status check, so each call
	 * works on a fresh read.
	 */
	private UserInfo userInfo;

	public static int SpeedUp_count = 0;

	/**
	 * 保存一个快进的数据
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
	public HashMap<String, Object> saveQuickenData(String serviceName,
			String methodName, String params, int _type) {
		type = _type;
		method = "POST";
		reqParameters = "" + Constants.sangoURL + serviceName + "/"
				+ methodName + params;
		JSONObject result = super.getJSONObjData();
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
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		// A null reply, a missing status or any value other than "2" returns null before anything
		// changes.
		if (result == null
				|| !(result.has("status") && result.getString("status")
						.toString().equals("2"))) {
			System.out.println("Request failed");
			return null;
		}
		
		if(result.has("trainingState")){
			JSONObject jo_trainingState=new JSONObject(result.getString("trainingState"));
			final String lefttime =jo_trainingState.getString("leftTrainingTime");
			String soldierType=jo_trainingState.getString("soldierType");
			// bingzhong is 0 for footman, 1 rider, 2 archer and 3 special, and is absent for any
			// other type. time is the left training time as a Double, num is the training count,
			// and type is always "speed".
			if (soldierType.equals("rider")) {
				resultMap.put("bingzhong", 1);
			} else if (soldierType.equals("footman")) {
				resultMap.put("bingzhong",0);
			} else if (soldierType.equals("archer")) {
				resultMap.put("bingzhong", 2);
			} else if (soldierType.equals("special")) {
				resultMap.put("bingzhong", 3);
			}
			resultMap.put("time", Double.parseDouble(lefttime));
			resultMap.put("num",Integer.parseInt(jo_trainingState.getString("trainingNum")));
			resultMap.put("type", "speed");
			
			// The counter goes up by one and is saved before the notification is posted. The
			// notification fires only when this user's id equals NetWork.getCurrentUserNative().
			userInfo.setSpeeduptrainingcount(userInfo.getSpeeduptrainingcount()+1);
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);

			/**
			 * 当前用户的属性变化时发出通知
			 */
			if(userInfo.getUser().getId()==NetWork.getCurrentUserNative()){
				SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
			}
			Log.d("SavaPrivate", ""+userInfo.getSpeeduptrainingcount());
		
		}else{
			System.out.println("服务器数据错误");
			return null;
		}
		return resultMap;
	}

}
