/*
 * Process-wide singleton, created on first use under the class lock, that forwards notification
 * names to native code.
 */
package com.belrevex.util;

/**
 * 通知中心。界面改了玩家数据后发通知（如 "USER_PROPERTY_CHANGE_NOTIFY"），由引擎一侧的观察者刷新画面。
 */
public class SGNotificationCenter {
	private static SGNotificationCenter center;

	public static synchronized SGNotificationCenter defaultCenter() {
		if (center == null) {
			center = new SGNotificationCenter();
		}
		return center;
	}

	/**
	 * 把通知名交给引擎的通知中心。
	 */
	public void postNotification(String name) {
		// The native library must be loaded before this call, or it throws UnsatisfiedLinkError.
		postNotificationNative(name);
	}

	private native void postNotificationNative(String name);
}
