/*
 * Shows a bundled HTML help page without a title bar and closes when the close button is pressed.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.belrevex.sango.R;

/**
 * 游戏帮助（设置界面的“游戏帮助”按钮打开）：在 WebView 里显示随包的 help.html，关闭按钮返回。
 */
public class HelpActivity extends Activity {
	private WebView helpView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		helpView = (WebView) findViewById(R.id.help_webView);
		// Sets the charset used to decode the page when it declares none itself.
		helpView.getSettings().setDefaultTextEncodingName("UTF-8");
		helpView.loadUrl("file:///android_asset/help.html");

		findViewById(R.id.help_debutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
	}
}
