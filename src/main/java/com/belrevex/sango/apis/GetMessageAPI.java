/*
 * Loads a message list through the base request flow and turns each entry into a map with msg,
 * name and publishTime. The name text depends on whether the given user id published the entry and
 * whether it is a reply.
 */
package com.belrevex.sango.apis;

import android.util.Log;

import com.belrevex.sango.R;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.util.Tool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取留言信息
 */
public class GetMessageAPI extends AbstractDataProvider {
	
	private String	reqParameters;
	private int		userId;
	private UserInfo userInfo;
	String msg;
	public GetMessageAPI() {
		super();
	}
	
	/**
	 * Returns null when the request yields no object or parsing throws. pUserID is compared
	 * against each publisherId.
	 */
	public ArrayList<HashMap<String, Object>> getMessage(
			String serviceName,
			String methodName,
			String params,
			int _type, int pUserID) {
		type = _type;
		method = "POST";
		userId = pUserID;
		reqParameters = new StringBuilder().append(Constants.sangoURL).append(serviceName)
				.append("/").append(methodName).append(params).toString();
		Log.d("result==", reqParameters);
		JSONObject result = super.getJSONObjData();
		
		ArrayList<HashMap<String, Object>> list = null;
		if (result != null) {
			try {
				list = judgeparseJsonResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	protected String getParameters() {
		return reqParameters;
	}
	
	private ArrayList<HashMap<String, Object>>  judgeparseJsonResult(JSONObject result)
			throws JSONException {
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		
		try {
			// Encodes with the platform default charset and decodes as UTF-8. The text is
			// unchanged when the default charset is UTF-8.
			String strTest = new String(result.toString().getBytes(),"UTF-8");	

		JSONObject jo_result = new JSONObject(strTest);
		// Any status other than '2' returns an empty list, not null.
		if (jo_result.has("status")
				&& jo_result.getString("status").equals("2")) {
			JSONArray ja = jo_result.getJSONArray("msgList");

			// Runs backwards, so the last msgList entry comes first in the result.
			for (int i = ja.length() - 1; i > -1; i--) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = ja.getJSONObject(i);
				map.put("msg", jo.getString("msg"));

				String name = jo.getString("publisherName");
				String name2 = jo.getString("replyToName");
				String publisherId = jo.getString("publisherId");// 发送人id
				int replyToId = Integer.parseInt(jo.getString("replyToId"));// 回复人id
				// Keeps only the text before the marker, so 'Bob!_@_#0x' becomes 'Bob'.
				if (name.contains("!_@_#0")) {
					name = name.split("!_@_#0")[0];
				}
				
				// With userId 42: publisherId '7' gives name plus SAY. '42' with replyToId 3 gives
				// name, REPLY, replyToName. '42' with replyToId -1 gives name plus SAY. '42' with
				// replyToId 0 adds no name key.
				if (!publisherId.equals(userId + "")) {						
					 map.put("name", name +Tool.GetTool().getResourceString(R.string.SAY));
				} else if (publisherId.equals(userId + "") && replyToId > 0) {						
					 if (name2.contains("!_@_#0")) {
						 name2 = name2.split("!_@_#0")[0];
					 }
					 map.put("name", name +Tool.GetTool().getResourceString(R.string.REPLY)+ name2);
				} else if (publisherId.equals(userId + "") && replyToId < 0) {
					map.put("name", name+Tool.GetTool().getResourceString(R.string.SAY));						
				}										
												 															
				map.put("publishTime", jo.getString("publishTime"));
				Log.e("liuyan", "bierenjia   =" + map.get("msg"));
				list.add(map);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	
	
}
