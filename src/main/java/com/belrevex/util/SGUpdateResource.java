package com.belrevex.util;

/**
 * 资源包 gamedata.pak 的信息，由引擎读出。
 */
public class SGUpdateResource {

	/**
	 * 资源包对应的分辨率（32 小图，48 大图）
	 * @param path gamedata.pak 的路径
	 */
	public static native int getResolutionNative(String path);

	/**
	 * 资源包的版本号，如 "1.1"
	 * @param path gamedata.pak 的路径
	 */
	public static native String getVersion(String path);
}
