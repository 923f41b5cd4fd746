/*
 * Opens a game data file by joining the external storage root, a fixed data folder and the
 * relative name; a missing file throws FileNotFoundException from the constructor.
 */
package com.belrevex.util;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 读游戏数据文件（plist、图标等）的流。name 是相对资源包解压目录 /belrevex/sango/data/ 的路径，如 "equips.plist"、"itemicon/a.png"。
 */
public class SGFileInputStream extends FileInputStream {

	public SGFileInputStream(String name) throws FileNotFoundException {
		super(Environment.getExternalStorageDirectory() + "/belrevex/sango/data/" + name);
	}
}
