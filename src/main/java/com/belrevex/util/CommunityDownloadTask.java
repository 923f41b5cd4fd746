/*
 * Asks the server for the community app's download link and starts the download on the UI thread.
 * The GET puts the user id in the URL and sends the auth token, version, device model, OS release
 * and screen size as headers. A status of "2" yields communityUrl, which is saved as an APK under
 * external storage. Any other status shows the server-data error dialog, and any exception shows
 * the fallback one.
 */
package com.belrevex.util;

import android.os.Build;
import android.os.Environment;

import com.belrevex.network.NetWork;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.donwLoadApk;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

class CommunityDownloadTask implements Runnable {
    @Override
    public void run() {
        final String url;
        UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
        url = Constants.sangoURL + "mobileSpecialService/downloadCommunity?p0="
                + userInfo.getUser().getId();

        try {
            System.out.println("url==" + url);
            HttpClient httpclient = new DefaultHttpClient();
            // Height comes first, so a screen 1280 high and 720 wide is sent as "1280*720".
            String resolution = Cocos2dxActivity.screenHeight + "*"
                    + Cocos2dxActivity.screenWidth;// 手机屏幕尺寸
            HttpGet request = new HttpGet(url);
            request.addHeader("authToken", NetWork.getAuthTokenNative());
            request.addHeader("sangoversion", Constants.currentVersion_cn);
            request.addHeader("mobilemodel", Build.MODEL);// 手机型号
            request.addHeader("mobileos", Build.VERSION.RELEASE);// 手机操作系统
            request.addHeader("resolution", resolution);// 手机屏幕尺寸

            // 发送请求。
            String results;
            try {
                // BasicResponseHandler returns the body as a string and throws for status codes of
                // 300 or more, which lands in the outer catch.
                results = httpclient.execute(request, new BasicResponseHandler());
            } finally {
                // Runs whether or not the request succeeded, so the client's connections are
                // released either way.
                httpclient.getConnectionManager().shutdown();
            }
            JSONObject result = new JSONObject(results.trim());
            System.out.println("result==" + result);
            if (result != null && result.has("status")
                    && result.getString("status").toString().equals("2")) {
                final String url1 = result.getString("communityUrl");
                System.out.println("url1==" + url1);
                // The download is started on the activity's UI thread, not on this worker thread.
                sango.sangoinstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        donwLoadApk.getDownLoader(sango.handler).showdownLoad(url1,
                                Environment.getExternalStorageDirectory() +
                                        "/belrevex/sango/SanGuoCommunity.apk");
                    }
                });
            } else {
                sango.sangoinstance.runOnUiThread(new ServerDataErrorTask());
            }
        } catch (Exception e) {
            sango.sangoinstance.runOnUiThread(new ServerDataErrorFallbackTask());
            e.printStackTrace();
        }
    }
}
