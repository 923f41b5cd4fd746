/*
 * Base class for API classes that send a request through a native POST call and turn the reply
 * into JSON. A subclass sets type, may set Parameter, and supplies the full request string through
 * getParameters. getJSONObjData then runs doRequest and getData, shows server errors through
 * showErrorDiaolog, and passes award and guide data to judgeMissions. Handler and context are
 * static, so one setHandler or setContext call serves every instance, and every dialog is posted
 * to that handler instead of being shown on the calling thread. The parsed reply lives in
 * per-instance fields that each request overwrites.
 */
package com.belrevex.sango.apis;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.R;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.util.ErrorCode;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象获取数据类-----父类
 */
public abstract class AbstractDataProvider {
	/**
	 * Shared by all providers. When it is unset, the getters fall back to sango.handler before
	 * first use.
	 */
	private static Handler			myhaHandler;
	/**
	 * Shared context for dialogs. When it is null, getJSONObjData skips both its progress dialog
	 * and its error check.
	 */
	private static Context			mycontext;
	public String					method;			// "POST"
	/**
	 * Static copy of the last reply that passed the error check in getJSONObjDataWithoutMission.
	 * Nothing in this class clears it.
	 */
	public static JSONObject		josnObjectDataForMission	= null;
	protected boolean				needSign					= false;
	/**
	 * Set only when a reply starts with '['. getData does not reset it for other replies.
	 */
	private JSONArray				jsonArrayData				= null;
	/**
	 * Last reply object. showErrorDiaolog sets it to null when the status marks an error.
	 */
	private JSONObject				jsonObjData					= null;
	protected String				session_token				= null;
	/**
	 * Zero turns on the progress dialog in the getters, given a context is set. It is also passed
	 * to PostRequest as its last argument.
	 */
	public int						type;
	/**
	 * When non-null, doRequest uses the whole getParameters string as the URL and this value,
	 * minus its first character, as the body.
	 */
	protected String				Parameter					= null;
	private static final String		TAG							= "AbstractDataProvider";

	public static void setHandler(Handler hinitHandler) {
		myhaHandler = null;
		myhaHandler = hinitHandler;
	}

	public static void setContext(Context hcontext) {
		mycontext = null;
		mycontext = hcontext;
	}

	/**
	 * Writes a debug line to the log.
	 */
	public static void printfortest(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Gives a result only when the reply starts with '['. An object reply leaves the previous
	 * array, or null, in place, and no error or mission handling runs.
	 */
	protected JSONArray getJSONArrayData() {
		if (myhaHandler == null)
			myhaHandler = sango.handler;
		getData();
		return jsonArrayData;
	}

	/**
	 * Order is show progress, fetch, error check, mission handling, hide progress. Returns null
	 * when the request fails, the reply is not an object, or, with a context set, the status is
	 * missing or '1'.
	 */
	protected JSONObject getJSONObjData() {
		if (myhaHandler == null)
			myhaHandler = sango.handler;
		// Show and stop are posted to the same handler, so the stop task runs after the show task
		// even when getData returns quickly.
		if (type == 0 && mycontext != null) {
			myhaHandler.post(new Runnable() {
				public void run() {
					if (mycontext == null)
						mycontext = sango.sangoinstance;
					MyProgressDialog.showbroadsword(mycontext);
				}
			});
		}
		getData();
		if (jsonObjData != null)
			Log.d("cxl", "=====jsonObjData is:" + jsonObjData.toString());
		try {
			// The error check needs a context for its dialogs. Without one, an error reply is
			// returned as it is and still goes to judgeMissions.
			if (jsonObjData != null && mycontext != null) {
				showErrorDiaolog();
			}
			// Checked again because showErrorDiaolog may have cleared the reply, so a reply it
			// rejects never reaches judgeMissions.
			if (jsonObjData != null) {
				judgeMissions();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (type == 0 && mycontext != null) {
			myhaHandler.post(new Runnable() {
				public void run() {
					MyProgressDialog.stopbroadsword();
				}
			});
		}
		return jsonObjData;
	}

	/**
	 * Same flow as getJSONObjData, except it skips judgeMissions and keeps the checked reply in
	 * josnObjectDataForMission.
	 */
	protected JSONObject getJSONObjDataWithoutMission() {
		if (myhaHandler == null)
			myhaHandler = sango.handler;
		if (type == 0 && mycontext != null) {
			myhaHandler.post(new Runnable() {
				public void run() {
					MyProgressDialog.showbroadsword(mycontext);
				}
			});
		}
		getData();
		try {
			if (jsonObjData != null && mycontext != null) {
				showErrorDiaolog();
				// Only a reply that survived showErrorDiaolog is stored.
				if (jsonObjData != null)
					josnObjectDataForMission = jsonObjData;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (type == 0 && mycontext != null) {
			myhaHandler.post(new Runnable() {
				public void run() {
					MyProgressDialog.stopbroadsword();
				}
			});
		}
		return jsonObjData;
	}

	/**
	 * Needs jsonObjData to be non-null. A reply with no status, or with status '1', shows a dialog
	 * and clears jsonObjData. For status '1', errorcode is parsed to an int, for example '5'
	 * becomes 5, and then mapped to text through ErrorCode.
	 */
	private void showErrorDiaolog() throws JSONException {
		if (!jsonObjData.has("status")) {
			myhaHandler.post(new Runnable() {
				public void run() {
					ShowDialogTool.showDialog(mycontext, "", Tool.GetTool().getResourceString(
							R.string.loginIsExpired));
				}
			});
			jsonObjData = null;
		} else if (jsonObjData != null &&
				jsonObjData.getString("status")
						.toString().equals("1")) {
			// Final so the posted Runnable can capture it.
			final String errorCode = ErrorCode
					.getErrorStringByCode(Integer.parseInt(jsonObjData.getString("errorcode")
							.toString()));
			myhaHandler.post(new Runnable() {
				public void run() {
					ShowDialogTool.showDialog(mycontext, "", errorCode);
				}
			});
			jsonObjData = null;
		}
		// status 300: show the server's message, keep the data
		else if (jsonObjData != null &&
				jsonObjData.getString("status")
						.toString().equals("300")) {	
			final String errorCode = jsonObjData.getString("message").toString();
			myhaHandler.post(new Runnable() {
				public void run() {
					ShowDialogTool.showDialog(mycontext, "", errorCode);
				}
			});
		}
	}

	/**
	 * Each id in completeDailyTaskIds and each completed entry in dailyMissionList opens the award
	 * view with a second argument of 2. Guide missions use 1.
	 */
	private void judgeMissions() throws JSONException {
		if (jsonObjData != null) {
			Log.d("mission", "json==" + jsonObjData.toString());	
			if (jsonObjData.has("completeDailyTaskIds")) {
				JSONArray array = new JSONArray(jsonObjData.get("completeDailyTaskIds").toString());
				for (int i = 0; i < array.length(); i++) {
					Cocos2dxActivity.showReceiveAwardsActivity(array.getInt(i) + "", 2);
				}
			}

			if (jsonObjData.has("dailyMissionList")) {
				JSONArray dailyMissionlists = new JSONArray(jsonObjData.get("dailyMissionList").toString());
				for (int i = 0; i < dailyMissionlists.length(); i++) {
					JSONObject jo = dailyMissionlists.getJSONObject(i);
					// parseBoolean gives true only for the text 'true', ignoring case. Any other
					// value counts as not completed.
					Boolean bCompleted = Boolean.parseBoolean(jo.getString("completed"));
					if (bCompleted) {
						Cocos2dxActivity.showReceiveAwardsActivity(jo.getString("index"), 2);
					}
				}
			}
			// 新手引导
			if (jsonObjData.has("completeMissions")) {
				// Checked before missions. When completeMissions is present, missions is ignored
				// and only the xmlId of its first entry is shown.
				JSONArray ja_cmpMissions = new JSONArray(jsonObjData.getString("completeMissions"));
				if (ja_cmpMissions.length() > 0) {
					JSONObject jo_cmpMissions = ja_cmpMissions.getJSONObject(0);
					int totalCondition_cmpMissions = Integer.parseInt(jo_cmpMissions
							.getString("xmlId"));
					Cocos2dxActivity.showReceiveAwardsActivity(totalCondition_cmpMissions + "", 1);
					Log.d("cxl", "completeMissions showReceiveAwardsActivity");
				}
			} else if (jsonObjData.has("missions")) {
				JSONArray ja = new JSONArray(jsonObjData.getString("missions"));
				if (ja.length() > 0) {
					// Empties the xmlId list first so it holds only ids from this reply.
					if(NewGuideHardView.getNewGuideHardView().mArrayList != null) {
						NewGuideHardView.getNewGuideHardView().getXmlIdList().clear();
					}
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						int totalCondition = Integer
								.parseInt(jo.getString("totalCondition"));
						int currentCondition = Integer.parseInt(jo
								.getString("currentCondition"));
						int xmlId = Integer.parseInt(jo.getString("xmlId"));
						// The first mission whose current condition equals its total shows its
						// award and stops the loop. Ids of the unfinished missions before it stay
						// in the list.
						if (totalCondition == currentCondition) {
							Cocos2dxActivity.showReceiveAwardsActivity(xmlId + "", 1);
							break;
						} else {
							// A single unfinished mission sets xmlId directly. With several, the
							// ids are collected for the choice below.
							if (ja.length() == 1) {
								NewGuideHardView.getNewGuideHardView().xmlId = xmlId;
							} else if(ja.length() > 1){
								NewGuideHardView.getNewGuideHardView().getXmlIdList().add(xmlId);
							}
						}
					}
					
					// Example: for the list [7, 4] with getBigXmlId at most 13, xmlId becomes 7,
					// the larger of the first two entries. Entries after the second are not
					// compared in that branch.
					if(NewGuideHardView.getNewGuideHardView().mArrayList != null && NewGuideHardView.getNewGuideHardView().getXmlIdList().size() > 1) {
						if(ViewUtils.getBigXmlId(NewGuideHardView.getNewGuideHardView().getXmlIdList()) > 13) {
							NewGuideHardView.getNewGuideHardView().xmlId = ViewUtils.getBigXmlId(NewGuideHardView.getNewGuideHardView().getXmlIdList());
						} else {
							NewGuideHardView.getNewGuideHardView().xmlId = NewGuideHardView
									.getNewGuideHardView().getXmlIdList().get(0) > NewGuideHardView
									.getNewGuideHardView().getXmlIdList().get(1) ? NewGuideHardView
									.getNewGuideHardView().getXmlIdList().get(0) : NewGuideHardView
									.getNewGuideHardView().getXmlIdList().get(1);
						}
					} else if(NewGuideHardView.getNewGuideHardView().mArrayList != null && NewGuideHardView.getNewGuideHardView().getXmlIdList().size() == 1){
						NewGuideHardView.getNewGuideHardView().xmlId = NewGuideHardView.getNewGuideHardView().getXmlIdList().get(0);	
					}
					
				}
			}
		}
	}

	/**
	 * Clears jsonObjData before parsing, so an array reply or a parse failure leaves it null. The
	 * first character picks the type, and any other start shows the login-expired dialog.
	 */
	protected Object getData() {
		String result = doRequest();
		if (result == null) {
			jsonObjData = null;
			return null;
		}
		jsonObjData = null;
		boolean isJsonArray = false;
		boolean isJsonObject = false;

		isJsonArray = result.startsWith("[");
		if(!(isJsonArray) && result.startsWith("{")) {
			isJsonObject = true;
		}
		if (!isJsonArray && !isJsonObject) {
			myhaHandler.post(new Runnable() {
				public void run() {
					ShowDialogTool.showDialog(mycontext, "", Tool.GetTool().getResourceString(
							R.string.loginIsExpired));
				}
			});
			return null;
		}

		try {
			if (isJsonArray) {
				jsonArrayData = new JSONArray(result.trim());
				return jsonArrayData;
			} else {
				jsonObjData = new JSONObject(result.trim());
				return jsonObjData;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * When Parameter is null, getParameters must contain a '?'. The part before it is the URL and
	 * the part after is the body, so 'u?a?b' posts 'a' to 'u'. A null or empty reply shows the
	 * login-expired dialog and returns null.
	 */
	private String doRequest() {
		StringBuffer reqParameters = new StringBuffer(getParameters());
		System.out.println(reqParameters);
		String[] result1;
		String url;
		String parameter;
		if (Parameter == null) {
			result1 = reqParameters.toString().split("\\?");
			url = result1[0];
			parameter = result1[1];
		} else {
			url = reqParameters.toString();
			parameter = Parameter.substring(1, Parameter.length());
		}
		// The header is fetched from LoginActivity.getheader() on every call.
		String result = PostRequest(url, parameter, LoginActivity.getheader(), type);
		System.out.println("testuser" + result);
		if (result == null || result.equals("")) {
			myhaHandler.post(new Runnable() {
				public void run() {
					ShowDialogTool.showDialog(mycontext, "", Tool.GetTool().getResourceString(
							R.string.loginIsExpired));
				}
			});
			return null;
		}
		return result;
	}

	private native String PostRequest(String url,
			String para,
			String header,
			int hasDialog);

	/**
	 * Full request string, split by doRequest as described there.
	 */
	protected abstract String getParameters();
}
