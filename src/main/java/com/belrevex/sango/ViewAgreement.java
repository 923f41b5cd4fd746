/*
 * Shows the agreement page sanguo.html from the app's assets in a WebView, with zoom turned off
 * and JavaScript enabled, including opening windows.
 */
package com.belrevex.sango;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.belrevex.util.Tool;

public class ViewAgreement extends Activity {
	private WebView agreement;
	private String filePath= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		agreement= (WebView) findViewById(R.id.webview);
		agreement.getSettings().setSupportZoom(false);
		agreement.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		agreement.getSettings().setJavaScriptEnabled(true);
		// filePath is only logged; the page itself loads from the fixed asset URL.
		filePath  = Tool.GetTool().getAssetsPath("sanguo.html");
		Log.d("baidu", filePath);
		agreement.loadUrl("file:///android_asset/sanguo.html");
	}
}
