package com.belrevex.network;

import android.os.Handler;

/**
 * 网络封装类。登录后的用户 id、当前查看的用户、authToken 和密钥都由引擎保存，这里从引擎取。
 * 由 Tool.getNewWork() 创建。
 */
public class NetWork {

	private int userId;
	private Handler handler;

	/** 登录用户的 id */
	public static native int getUserIdNative();

	/** 当前界面上显示的用户 id（访问好友时是好友的 id） */
	public static native int getCurrentUserNative();

	public static native String getAuthTokenNative();

	public static native String getSecretKeyNative();

	/** 从引擎取登录用户的 id，之后由 getUserId() 读出 */
	public void requestUserId() {
		userId = getUserIdNative();
	}

	public int getUserId() {
		return userId;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 引擎最近一次请求的结果 */
	public native String getResult();
}
