/*
 * Sends POST requests for soldier transfers and auxiliary-city upgrades and reduces each reply to
 * its status string. Both TransferSoldier overloads build the request URL into reqParameters,
 * which getParameters returns, before calling a base-class fetch. The four-argument form also
 * applies an upgradeAuxiliaryCity reply to the cached UserInfo through UpdateAuxiliaryCity.
 */
package com.belrevex.sango.apis;

import android.util.Log;

import com.belrevex.network.NetWork;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.util.SGNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferSoldierAPI extends AbstractDataProvider {

	private String reqParameters;
	private String Parameter;
	private UserInfo userInfo;

	
   public String TransferSoldier(
			String userId,
			String file, String parameter){
	   // This overload leaves type unchanged and returns a status only for
	   // finishUpgradeAuxiliaryCity; any other file, or a parse failure, returns null.
	   this.method = "POST";
	   this.reqParameters = Constants.sangoURL + userId + "/" + file + parameter ;
	   Log.d("dbg", reqParameters);
	   JSONObject result = super.getJSONObjData();
	   if(file.equals("finishUpgradeAuxiliaryCity")){
		   try {
			return	judgeparseJsonResult(result);
		   } catch (JSONException e) {
			e.printStackTrace();
		   }
	   }
	   return null;
   }

   public String TransferSoldier(
			String userId,
			String file, String parameter, int type) {
		
		this.type = type;
		this.method = "POST";
		this.reqParameters = Constants.sangoURL + userId + "/" + file + parameter ;
		Log.d("reqParameters",reqParameters);
		JSONObject result = super.getJSONObjDataWithoutMission();
		String data = null;
		try {
			if(file.equals("upgradeAuxiliaryCity")){
				data = UpdateAuxiliaryCity(result);
			}else{
				data = judgeparseJsonResult(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}	
   
	
	/**
	 * 更新副城信息
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String UpdateAuxiliaryCity(JSONObject result) throws JSONException {
		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		String status = null;
		if (result != null && result.has("status")) {
			status = result.getString("status");
			// On status "2", decrbyGold is subtracted from the cached gold, so 500 gold with
			// decrbyGold 120 leaves 380. Each auxiliary city whose id matches the reply's city
			// gets the new remaining upgrade time, stamped with the current time in seconds.
			if (status.equals("2")) {
				JSONObject callbackjson = result.getJSONObject("city");
				Log.d("TransferSoldierAPI", "result="+ Integer.parseInt(result.getString("decrbyGold")));
				userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()- Integer.parseInt(result.getString("decrbyGold")));
				for (int i = 0; i < userInfo.getAuxiliarycitylistCount(); i++) {
					if (userInfo.getAuxiliarycitylist(i).getId() == Integer.parseInt(callbackjson.getString("id"))) {
						userInfo.getAuxiliarycitylist(i).setLeftupgradetime(Integer.parseInt(callbackjson.getString("leftUpgradeTime")));
						userInfo.getAuxiliarycitylist(i).setTimestamp(System.currentTimeMillis() / 1000.0);
					}
				}
				// The record is saved back before any notice is sent, and the property-change
				// notice is posted only when the cached user is the current native user.
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				if(userInfo.getUser().getId() == NetWork.getCurrentUserNative()){
					SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
		    	}

			}
		}

		return status;
	}
	
	

	@Override
	protected String getParameters() {
		return reqParameters;
	}

	public String judgeparseJsonResult(JSONObject result) throws JSONException {

		// Unlike UpdateAuxiliaryCity, a missing reply or status yields an empty string rather than
		// null, so a null from TransferSoldier means the parse was skipped or failed.
		String status = null;
		if (result != null && result.has("status")) {

			status = result.getString("status");

		} else {
			status = "";
		}
		return status;
	}

}
