package com.belrevex.util;

import java.util.Map;

/**
 * plist 解析器。dict 解析为 HashMap，array 为 ArrayList，其余值（integer、real、true、false、date、data）都是文本 String。
 */
public interface PlistParser {

	/**
	 * 返回根 dict。
	 */
	Map parse();
}
