/*
 * Shows the loading layout, starts the sango activity with every extra this screen received, and
 * finishes at once.
 */
package com.belrevex.sango;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * 登录之后的过渡页：显示加载画面，然后进入游戏主界面 sango（带上本页收到的参数）并关闭自己。
 */
public class LoadingForSangoActivity extends Activity {
	/** 最近创建的实例，退出和注销时由别处关闭 */
	public static LoadingForSangoActivity Loadinginstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Loadinginstance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showloadingpng);

		Intent intent = new Intent(this, sango.class);
		// putExtras(Intent) copies all extras of the incoming intent, so sango receives the same
		// parameters that were passed here.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}
}
