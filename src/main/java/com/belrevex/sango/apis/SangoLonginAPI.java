/*
 * Performs login and registration requests against Constants.sangoURL. getAuthToken parses the
 * reply for a token and stores platformId on LoginActivity as a side effect, while getRegisterData
 * returns the raw reply for the caller to inspect.
 */
package com.belrevex.sango.apis;

import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SangoLonginAPI extends AbstractDataProvider {
	private String reqParameters;	
	/**
	 * Returns the auth token, or null when the reply is null, unsuccessful, lacks a token, or
	 * fails to parse.
	 */
	public String getAuthToken(String controller, String action, String parameters,int type){
		this.type=type;
		this.method="POST";
		this.reqParameters = Constants.sangoURL+controller+"/"+action+parameters ;	//接口地址					
		JSONObject result = getJSONObjDataWithoutMission();  
		String authToken = null;
		try {
			authToken = judgeparseJsonResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return authToken;
	}
	
	/**
	 * Returns the unparsed reply, which may be null.
	 */
	public JSONObject getRegisterData(String controller, String action, String parameters,int type){
		this.type=type;
		this.method="POST";
		this.reqParameters = Constants.sangoURL+controller+"/"+action+parameters ;	//接口地址					
		JSONObject result = getJSONObjData();    		
		return result;
	}
	
    protected String getParameters() {
    	return reqParameters;
    }   
    
    /**
     * A token is returned only when status is "2". platformId is stored even when authToken is
     * missing.
     */
    public String judgeparseJsonResult(JSONObject jsonObj) throws JSONException{ 
    	if(jsonObj == null){ 
    		return null;
    	}else{
    		if (jsonObj.has("status")&&jsonObj.getString("status").toString().equals("2")) {	    		
    			//登录成功 返回token
    			if (jsonObj.has("platformId")) {
    				LoginActivity.setPlatformId(jsonObj.getString("platformId").toString());
				}
    			if (jsonObj.has("authToken")) {
    				return jsonObj.getString("authToken"); 
				}    			
    		}else{
    			System.out.println("Request failed");
    		}
    	}
    	return null;
    }
}
