/*
 * Holds app-wide static settings and lookup tables: server URLs derived from one root, version
 * strings, the saved secondary password, name tables loaded from string-array resources through
 * Tool, and drawable ID tables. Fields initialize in textual order when the class is first
 * touched, so serverURL runs before checkVersionURL, sangoResourceURL and downloadurl append their
 * paths to sangoURL. Those derived URLs are built once at that moment. A later assignment to
 * sangoURL leaves them unchanged unless they are reassigned too.
 */
package com.belrevex.sango.constants;

import com.belrevex.sango.R;
import com.belrevex.util.Tool;

/**
 * 全局常量：服务器地址、版本、安全密码，以及名字表和数字图片表。
 * 服务器地址来自系统属性 sango.server（根地址，以 '/' 结尾），其余地址都由它派生。
 * 名字表读自 R.array 的同名数组，所以本类第一次被用到时要有 LoginActivity 或 sango 的实例。
 */
public class Constants {

	/**
	 * 游戏服务器地址。接口直接拼接 "service/method"，所以以 '/' 结尾。
	 * 登录流程会用版本检查返回的 appUrl 或 logininfo 里保存的地址覆盖它。
	 */
	public static String sangoURL = serverURL();
	/** 版本检查地址，调用方拼接 "?version=..." */
	public static String checkVersionURL = sangoURL + "check-version/";
	/** 资源服务器地址，调用方拼接 "android-newest-version.jsp" */
	public static String sangoResourceURL = sangoURL + "resource/";
	/** 资源包地址，资源检查返回的 appUrl 会覆盖它 */
	public static String downloadurl = sangoResourceURL + "gamedata.zip";

	/** 安装包版本名，LoginActivity 启动时写入 */
	public static String currentVersion;
	/** 请求头 sangoversion 的值 */
	public static String currentVersion_cn = "1.2";
	/** 社区应用的包名 */
	public static String communityPackage = "com.belrevex.community";
	/** 安全密码（MD5），没有设置时为空串 */
	public static String screctPassword = "";

	// 建筑名，与下面的建筑图片一一对应（画廊的位置同时索引两者）
	public static String[] functionImageName = Tool.GetTool().getResourceStringArray(R.array.functionImageName);
	/**
	 * Read the same way as functionImageName. Position i pairs with buildSuccessImage[i] and
	 * successImageId[i], which both hold 13 entries, so the resource array must keep that same
	 * order.
	 */
	public static String[] successImageName = Tool.GetTool().getResourceStringArray(R.array.successImageName);
	/**
	 * Pairs by position with the nine drawables in buildDecorateImage.
	 */
	public static String[] decorateImageName = Tool.GetTool().getResourceStringArray(R.array.decorateImageName);

	// 武将姓和名，按武将类型 A~F 分表
	public static String[] surNamesA = Tool.GetTool().getResourceStringArray(R.array.surNamesA);
	/**
	 * Each letter's table is a separate resource read, so every one must exist in R.array. Their
	 * lengths come from the resources, not from this class.
	 */
	public static String[] surNamesB = Tool.GetTool().getResourceStringArray(R.array.surNamesB);
	public static String[] surNamesC = Tool.GetTool().getResourceStringArray(R.array.surNamesC);
	public static String[] surNamesD = Tool.GetTool().getResourceStringArray(R.array.surNamesD);
	public static String[] surNamesE = Tool.GetTool().getResourceStringArray(R.array.surNamesE);
	public static String[] surNamesF = Tool.GetTool().getResourceStringArray(R.array.surNamesF);
	/**
	 * Given names, split by the same officer types A to F as the surname tables above.
	 */
	public static String[] namesA = Tool.GetTool().getResourceStringArray(R.array.namesA);
	public static String[] namesB = Tool.GetTool().getResourceStringArray(R.array.namesB);
	public static String[] namesC = Tool.GetTool().getResourceStringArray(R.array.namesC);
	public static String[] namesD = Tool.GetTool().getResourceStringArray(R.array.namesD);
	public static String[] namesE = Tool.GetTool().getResourceStringArray(R.array.namesE);
	public static String[] namesF = Tool.GetTool().getResourceStringArray(R.array.namesF);

	/** 战斗策略，下标为 withdrawtype - 1 */
	public static String[] war_tactics = Tool.GetTool().getResourceStringArray(R.array.war_tactics);

	// 建筑图片（功能、成就、装饰）
	public static int[] buildFunctionImage = { R.drawable.dianjiangtaiicon,
			R.drawable.diaoxiangicon, R.drawable.minjuicon_1,
			R.drawable.minjuicon_2, R.drawable.shanicon_1, R.drawable.shanicon_2,
			R.drawable.shuangjingeicon, R.drawable.shuitangicon,
			R.drawable.songshuicon, R.drawable.taoshuicon };
	/**
	 * Thirteen entries in the same order as successImageId, so index 0 is the icon for xmlid 2001
	 * and index 12 is the icon for 2013.
	 */
	public static int[] buildSuccessImage = { R.drawable.sbaicaoyuanicon,
			R.drawable.sbalongzhongicon, R.drawable.sbazhentuicon,
			R.drawable.schengloucon, R.drawable.sdafotaicon,
			R.drawable.sdeshengmenicon, R.drawable.sfengbeiicon,
			R.drawable.sshangshuyuanicon, R.drawable.sshishiicon,
			R.drawable.staijidiantcon, R.drawable.staizumiaoicon,
			R.drawable.stingziicon, R.drawable.stongquetaiicon };
	/**
	 * Nine decoration icons. No xmlid table is kept for this group.
	 */
	public static int[] buildDecorateImage = { R.drawable.dhuopenicon,
			R.drawable.didengicon, R.drawable.djuhuaicon, R.drawable.dmeiguiicon,
			R.drawable.dshidengicon, R.drawable.dshu_1icon, R.drawable.dshu_2icon,
			R.drawable.dshudengicon, R.drawable.dsroadicon_1 };

	/** 功能建筑的 xmlid，用来数已建的功能建筑 */
	public static String[] functionImageId = { "1001", "1002", "1003", "1004",
			"1005", "1006", "1007", "1008", "1009", "1010" };
	/** 成就建筑的 xmlid，与 successImageName 一一对应 */
	public static int[] successImageId = { 2001, 2002, 2003, 2004, 2005, 2006,
			2007, 2008, 2009, 2010, 2011, 2012, 2013 };

	// 数字图片，下标即数字
	public static int[] yellowNumb = { R.drawable.yellow0, R.drawable.yellow1,
			R.drawable.yellow2, R.drawable.yellow3, R.drawable.yellow4,
			R.drawable.yellow5, R.drawable.yellow6, R.drawable.yellow7,
			R.drawable.yellow8, R.drawable.yellow9 };
	/**
	 * Same layout as yellowNumb: ten entries, one per digit, so an index outside 0 to 9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] whiteNumb = { R.drawable.bai0, R.drawable.bai1,
			R.drawable.bai2, R.drawable.bai3, R.drawable.bai4, R.drawable.bai5,
			R.drawable.bai6, R.drawable.bai7, R.drawable.bai8, R.drawable.bai9 };
	/**
	 * Red digits, indexed the same way: showing a 7 uses redNumb[7].
	 */
	public static int[] redNumb = { R.drawable.rednum0, R.drawable.rednum1,
			R.drawable.rednum2, R.drawable.rednum3, R.drawable.rednum4,
			R.drawable.rednum5, R.drawable.rednum6, R.drawable.rednum7,
			R.drawable.rednum8, R.drawable.rednum9 };
	/**
	 * Blue digits, indexed the same way as the other three tables.
	 */
	public static int[] blueNumb = { R.drawable.bluenum0, R.drawable.bluenum1,
			R.drawable.bluenum2, R.drawable.bluenum3, R.drawable.bluenum4,
			R.drawable.bluenum5, R.drawable.bluenum6, R.drawable.bluenum7,
			R.drawable.bluenum8, R.drawable.bluenum9 };

	/** 装备等级角标，下标为等级 - 1 */
	public static int[] bagPanelLvImage = { R.drawable.lv1, R.drawable.lv2,
			R.drawable.lv3, R.drawable.lv4, R.drawable.lv5, R.drawable.lv6,
			R.drawable.lv7 };

	/**
	 * 读系统属性 sango.server 作为服务器根地址，缺少结尾的 '/' 时补上。
	 */
	private static String serverURL() {
		// When the property is unset, the fallback root points at the local machine on port 8080.
		String url = System.getProperty("sango.server", "http://127.0.0.1:8080/");
		// Appending the slash keeps the derived URLs from gluing path segments together. A root
		// ending in "game" becomes "game/", so checkVersionURL ends in "game/check-version/"
		// rather than "gamecheck-version/".
		return url.endsWith("/") ? url : url + "/";
	}
}
