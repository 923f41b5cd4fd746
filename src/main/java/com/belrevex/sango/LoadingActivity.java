/*
 * Transit screen that reads the int extra "type" (default 0), starts LoginActivity only when it
 * equals 2, and finishes itself in every case.
 */
package com.belrevex.sango;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * 重新启动游戏的过渡页，由参数 type 决定去向。
 * type 为 2：设置里切换了资源包，进程被结束后从这里重新进入登录页（重新检查资源并登录）。
 */
public class LoadingActivity extends Activity {
	/** 最近创建的实例，退出时由别处关闭 */
	public static LoadingActivity Loadinginstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static reference is set before anything else so other code can close this instance.
		Loadinginstance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showloadingpng);

		int type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// finish runs for every type, so any type other than 2 just closes the screen without
		// opening anything.
		finish();
	}
}
