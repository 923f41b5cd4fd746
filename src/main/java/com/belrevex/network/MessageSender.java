package com.belrevex.network;

import android.text.TextUtils;

import com.belrevex.sango.constants.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MessageSender {
	
	 private static  String URL = Constants.sangoURL;
	private  List<NameValuePair> params_post;
	private String methodName;
	private String servicName;
	private int params_Number=1;
	private String params_get;
	private StringBuffer buffer;
	public MessageSender(String servicName , String methodName){
		this.servicName = servicName;
		this.methodName = methodName;
		URL = Constants.sangoURL;
	}
	
	public MessageSender(String servicName , String methodName,String params){
		this.servicName = servicName;
		this.methodName = methodName;
		this.params_get = params;
		URL = Constants.sangoURL;
	}
	
	
	public MessageSender(String servicName , String methodName, List<NameValuePair> params_post){
		this.servicName = servicName;
		this.methodName = methodName;
		this.params_post = params_post;
		URL = Constants.sangoURL;
	}
	
	private String requsetGet(){
		String  ret = "";
		if(servicName==null||URL==null||methodName==null){
			return ret;
		}
		if(params_get==null &&buffer==null){
			return ret;
		}
		if(buffer!=null){
			HttpGet httpget = new HttpGet(URL+"/"+servicName+"/"+methodName+buffer.toString());
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();
	            if (code == HttpStatus.SC_OK) {
	                ret = EntityUtils.toString(res.getEntity());
	            }
	            httpclient.getConnectionManager().shutdown();
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			}catch (IOException e1) {			
				e1.printStackTrace();
			}
		}else if(params_get!=null){
			
		}
		return ret;
	}
	
	private String requsetPost(){
		String  ret = "";
		if(servicName==null||URL==null||methodName==null){
			return ret;
		}else if(params_post==null){
			return ret;
		}else{
			HttpPost httppost = new HttpPost(URL+"/"+servicName+"/"+methodName);
			
			try {
				httppost.setEntity(new UrlEncodedFormEntity(params_post, HTTP.UTF_8));
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				int code = response.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					ret = EntityUtils.toString(response.getEntity()).replace("\r", "");
	                ret = ret.trim();	                
	            }
				httpclient.getConnectionManager().shutdown();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public void appendParams(String s){
		if (buffer == null) {
			if(!TextUtils.isEmpty(s))
			buffer = new StringBuffer("?p0="+s);
		} else {
			if(!TextUtils.isEmpty(s)){
			buffer.append("&p"+params_Number+"="+s);
			params_Number++;
			}
		}
	}
	
	public void appendParams(BasicNameValuePair s){
		if (params_post != null) {
			params_post.add(s);
		} else {
			params_post = new ArrayList<NameValuePair>();
			params_post.add(s);
		}
	}
	
	public String getMethodName() {
		return methodName;
	}

	public String getServicName() {
		return servicName;
	}
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setServicName(String servicName) {
		this.servicName = servicName;
	}

	public String submit(int type) {
		String	 ret = null;
		if(type == 1){
			ret = requsetGet();
			params_get = null;
			buffer = null;
		}else if(type == 2){
			ret = requsetPost();
			params_post = null;
		}
		return ret;
	}
	
	
		
}
