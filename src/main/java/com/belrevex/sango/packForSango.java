package com.belrevex.sango;

/**
 * 打包信息：本安装包所属的渠道。界面按渠道区分 QQ 平台（qqHall、qqGame、qqQzone）、
 * 自有社区（communityGame）和其他渠道（sango_hk、sangoGameForUc、sangoGameFor360、
 * sangoGameForXiaomi）。
 */
public class packForSango {
	/** 渠道名 */
	public static String channel = "communityGame";
}
