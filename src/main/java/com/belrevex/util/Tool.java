/*
 * Bundles app-wide helpers for the game client around a lazily created singleton that also owns a
 * network wrapper, a parser and a shared 20-thread pool. Bitmap helpers decode resources and asset
 * files, pick level-specific icon variants by file-name suffix, and compose digit strings or
 * officer body parts onto a canvas. Stat helpers start from an officer's base value and skill
 * enhancement rate, then add the first matching equipment entry from an equipment map, giving
 * attack, defence, HP or captainship. Other helpers format countdowns and hash strings with MD5.
 * They also fetch resource strings from whichever context is available, send tracking requests off
 * the calling thread, and decide from a battle JSON whether to play an animation.
 */
package com.belrevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.network.JosnParser;
import com.belrevex.network.NetWork;
import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.FriendInfo;
import com.belrevex.sango.model.OfficerBodyBitmap;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {
	/**
	 * Created on the first GetTool call; GetTool takes no lock, unlike getThreadPool, which is
	 * synchronized.
	 */
	private static Tool tool = null;
	/**
	 * Both helpers are created on first request by their getters and then reused for the life of
	 * the singleton.
	 */
	private NetWork nw = null;
	private JosnParser mjp = null;

	/**
	 * Returns the one shared instance, creating it on first use; getToolSingleton hands back the
	 * same object.
	 */
	public static Tool GetTool() {
		if (tool == null)
			tool = new Tool();
		return tool;
	}

	/**
	 * 获取网络封装类
	 */
	public NetWork getNewWork() {
		if (nw == null) {
			nw = new NetWork();
		}

		return nw;
	}

	/**
	 * 获取解析器
	 */
	public JosnParser getJosnParser() {
		if (mjp == null) {
			mjp = new JosnParser();
		}

		return mjp;
	}

	private ExecutorService threadPool = null;
	/**
	 * Static, so one double-click window is shared by every caller in the process; it holds the
	 * time of the last click that was accepted, not of the last call.
	 */
	private static long lastClickTime = 0;

	/**
	 * 共享线程池，后台请求都在这里执行
	 */
	public synchronized ExecutorService getThreadPool() {
		if (threadPool == null) {
			// At most twenty worker threads; sendRequest1 queues its posts here, while sendRequest
			// starts a thread of its own instead.
			threadPool = Executors.newFixedThreadPool(20);
		}
		return threadPool;
	}

	/**
	 * Same instance as GetTool().
	 */
	public static Tool getToolSingleton() {
		return GetTool();
	}

	/**
	 * True when the previous call came less than 500 ms ago.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// The window is measured from the last accepted click. With a click accepted at 0 ms, a
		// call at 300 ms is rejected and stores nothing. A call at 600 ms gives 600 - 0 >= 500, so
		// it is accepted, and rejected calls never extend the window.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * The current user's bag entry for xmlId, or null when the bag holds none.
	 */
	public Item getItemDataByXmlId(int xmlId) {
		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// Linear scan that returns the first entry with that xmlId, so a later duplicate in the
		// bag is never reached.
		for (Item item : userInfo.getItemlistVector()) {
			if (item.getXmlid() == xmlId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Seconds as "hh:mm:ss", like caculateTime.
	 */
	public String timeFormatter(long seconds) {
		// Narrows the long to int before formatting, so the value has to fit in an int.
		return caculateTime((int) seconds);
	}

	/**
	 * Decodes a drawable through a stream with ARGB_4444, half the memory of the default.
	 */
	public Bitmap getBitmapforDecodeStream(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Options match the ARGB_8888 variant below apart from the colour config; the finally
		// block closes the raw resource stream even when decoding throws.
		opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * Decodes a drawable through a stream at full colour (ARGB_8888).
	 */
	public Bitmap getBitmapforDecodeStream2(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Four bytes per pixel; otherwise identical to getBitmapforDecodeStream.
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * 取asset文件内容作为String
	 * 
	 * @param fileName
	 */
	public String getAssetsPath(String fileName) {
		// Looks the file up on the class path under /assets/ rather than through an AssetManager;
		// a read failure is printed and leaves the result null.
		InputStream abpath = this.getClass().getResourceAsStream(
				"/assets/" + fileName);
		String path = null;
		try {
			// The String constructor without a charset decodes the bytes with the platform default
			// charset.
			path = new String(InputStreamToByte(abpath));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(abpath);
		}
		return path;
	}

	/**
	 * 转化为byte[]数组
	 * 
	 * @param is
	 * @throws IOException
	 */
	public byte[] InputStreamToByte(InputStream is) throws IOException {
		// Reads one byte at a time until read returns -1; the input stream is left open, so the
		// caller closes it, as getAssetsPath does.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * MD5摘要
	 * 
	 * @param sourString 要计算摘要的字符串
	 */
	/**
	 * 先验证安全密码，通过后把 target、tag 交给引擎确认
	 */
	public void showPasseworldDialog(Context context, int status, int target, int type, int tag) {
		ShowDialogTool.showPassWordDialog(context, target, tag);
	}

	public String getMD5Str(String sourString) {
		MessageDigest messageDigest = null;
		try {
			// A missing MD5 provider ends the whole process with exit code -1 rather than
			// returning.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(sourString.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// get the resulting digest byte array
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Zero-pads each byte to two lowercase hex digits, so a byte 0x0a becomes 0a and a
			// 16-byte digest always gives 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		return md5StrBuff.toString();
	}

	/**
	 * 倒计时
	 * 
	 * @param timeInt
	 */
	public static String caculateTime(int timeInt) {
		String hour, minute, second;
		String res;
		// Hours are not wrapped at 24 and can run past two digits: 3725 seconds gives 01:02:05,
		// and 360000 seconds gives 100:00:00.
		if (timeInt / 3600 >= 10)
			hour = "" + timeInt / 3600;
		else
			hour = "0" + timeInt / 3600;
		if (timeInt % 3600 / 60 >= 10)
			minute = timeInt % 3600 / 60 + "";
		else
			minute = "0" + timeInt % 3600 / 60;
		if (timeInt % 60 >= 10)
			second = "" + timeInt % 60;
		else
			second = "0" + timeInt % 60;
		res = hour + ":" + minute + ":" + second;
		return res;
	}

	/*
	 * init the bitmap by resource
	 * 
	 * @param context
	 * 
	 * @param resID
	 */
	public static final Bitmap initResBitmap(Context context, int resID) {
		Bitmap temp_bitmap = null;
		// A null context returns null instead of throwing.
		if (context != null) {
			temp_bitmap = BitmapFactory.decodeResource(context.getResources(),
					resID);
		}
		return temp_bitmap;
	}

	/**
	 * 计算军队经验计算比率
	 * 
	 * @param mExperience
	 * @param level
	 */
	public static float countExperience(int mExperience, int level) {
		int baseNum = 0;
		// baseNum was just set to 0, so this branch always runs and the divisor is 5.
		if (baseNum <= 30) {
			baseNum = 5;
		} else {
			baseNum = 10;
		}
		// The arithmetic is in double, so dividing and then multiplying by baseNum leaves the
		// quadratic essentially unchanged before rounding. Level 4 gives 4 + 44 + 17 = 65, and 13
		// experience yields a ratio of 0.2.
		float levelNum = Math
				.round((level * level * 0.25 + 11 * level + 17) / baseNum
						* baseNum);
		return (float) mExperience / levelNum;
	}

	/**
	 * init the bitmap by assets
	 * 
	 * @param context
	 * @param fileName
	 */
	public static final Bitmap initAssetBitmap(Context context, String fileName) {

		Bitmap bitmaptemp = null;
		try {
			// Any IOException, including one from opening the file, is printed and yields null;
			// the inner finally closes the stream even if decoding throws.
			SGFileInputStream in = new SGFileInputStream(fileName);
			try {
				bitmaptemp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaptemp;
	}

	/**
	 * init the bitmap by assets to level
	 * 
	 * @param context
	 * @param fileName
	 * @param level
	 */
	public static final Bitmap initAssetBitmapByLevel(Context context,
			String fileName, int level) {

		Bitmap bitmaptemp = null;
		// Pairs of levels share one image: levels 1-2 load name.png, 3-4 name_1.png, 5-6
		// name_2.png and 7-8 name_3.png, and the pattern continues upward with no cap.
		int equip_level = (level - 1) / 2;
		try {
			SGFileInputStream in = new SGFileInputStream(
					fileName + (equip_level == 0 ? "" : "_" + equip_level)
							+ ".png");
			bitmaptemp = BitmapFactory.decodeStream(in);
			in.close();
			// Only on high-end devices with ScreenreSolution 32 is the image scaled by 1.5 in both
			// directions. The decoded source is then recycled, so only the returned scaled copy
			// remains usable.
			if (sango.ishigh_end
					&& sango.ScreenreSolution == 32) {
				Bitmap b = ShowDialogTool.resizeImage(bitmaptemp,
						(int) (bitmaptemp.getWidth() * 1.5),
						(int) (bitmaptemp.getHeight() * 1.5));
				if (!bitmaptemp.isRecycled()) {
					bitmaptemp.recycle();
				}
				return b;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaptemp;
	}

	public static float[] analysisAnchor(String anchor) {
		float[] result = new float[2];
		if (!TextUtils.isEmpty(anchor)) {
			// Drops the first and last characters of the trimmed text and splits on commas, so
			// "{0.5,0.75}" gives [0.5, 0.75]. A null or empty anchor returns null rather than an
			// array.
			String[] str_anchors = anchor.trim()
					.substring(1, anchor.trim().length() - 1).split(",");
			result[0] = Float.parseFloat(str_anchors[0]);
			result[1] = Float.parseFloat(str_anchors[1]);
		} else
			result = null;
		return result;
	}

	/**
	 * zoom the image
	 * 
	 * @param src
	 * @param w
	 * @param h
	 */
	public static final Bitmap ZoomImage(Bitmap src, float w, float h) {
		Bitmap destBitmap = null;
		// Scales to exactly w by h pixels with filtering; any exception is printed and null is
		// returned.
		Matrix matrix = new Matrix();
		try {

			matrix.postScale(w / src.getWidth(), h / src.getHeight()); // 长和宽放大缩小的比例
			destBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destBitmap;
	}

	/**
	 * get the bitmap whose index is the digit ch
	 * 
	 * @param bitmap
	 * @param ch
	 */
	public Bitmap getBitmapByName(Bitmap[] bitmap, char ch) {
		// ch must be a digit character: '3' selects bitmap[3], and any other character makes
		// parseInt throw.
		return bitmap[Integer.parseInt(ch + "")];
	}

	public static Bitmap getBitmapByNumber(Bitmap[] src, String ch) {
		// A null array returns null before ch is examined.
		if (src == null)
			return null;
		// A negative number such as "-5" returns null; text that is not an integer makes parseInt
		// throw NumberFormatException.
		if (ch == null || Integer.parseInt(ch) < 0)
			return null;
		// Output size uses src[0] for every digit, so all digit bitmaps should share its size.
		// "305" with 20x30 digits gives a 60x30 bitmap with digits drawn at x 0, 20 and 40.
		Bitmap dest = Bitmap.createBitmap(ch.length() * src[0].getWidth(),
				src[0].getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		Paint mP = new Paint();
		for (int i = 0; i < ch.length(); i++)
			canvas.drawBitmap(
					src[Integer.parseInt(ch.toCharArray()[i] + "")],
					src[0].getWidth() * i, 0, mP);
		return dest;
	}

	public static boolean containPiont(int x, int y, int rx, int ry, int rw,
			int rh) {
		// Strict comparisons exclude the border: for a rectangle at 10,10 sized 20x20, x = 10 or x
		// = 30 is outside, while x = 11 is inside.
		return x > rx && x < rx + rw && y > ry && y < ry + rh;
	}

	public static void sortFriendList(List<FriendInfo> friends) {
		// Sorts in place by rank, highest first; Collections.sort is stable, so friends with equal
		// ranks keep their incoming order.
		Collections.sort(friends, new Comparator<FriendInfo>() {

			@Override
			public int compare(FriendInfo arg0, FriendInfo arg1) {
				if (arg0.getRank() == arg1.getRank()) {
					return 0;
				} else if (arg0.getRank() > arg1.getRank()) {
					return -1;
				} else if (arg0.getRank() < arg1.getRank()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * These three methods have no Java body; calling them needs the matching native library to be
	 * loaded, or the call throws UnsatisfiedLinkError.
	 */
	public static native String getItemDataByXmlIdNative(int xmlid);

	public static native String getOfficerDataByXmlIdNative(int xmlid);

	public static native void addUserFameNative(int fame);

	/*
	 * init equip icon by level
	 * 
	 * @param context
	 * 
	 * @param equipLevel
	 * 
	 * @param iconImg
	 */
	public static final Bitmap getEquipIconByLevel(Context context,
			int equipLevel, String iconImg) {

		Bitmap icon = null;
		String path = "itemicon/" + iconImg;

		// Levels up to 2 keep the base icon, while 3-4, 5-6 and 7 or more switch to the _1, _2 and
		// _3 files. For example, level 5 turns sword.png into itemicon/sword_2.png.
		if (equipLevel >= 3 && equipLevel <= 4) {
			path = path.replace(".png", "_1.png");
		} else if (equipLevel >= 5 && equipLevel <= 6) {
			path = path.replace(".png", "_2.png");
		} else if (equipLevel >= 7) {
			path = path.replace(".png", "_3.png");
		}

		try {

			SGFileInputStream in = new SGFileInputStream(path);
			try {
				icon = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return icon;
	}

	/*
	 * init equip icon by level
	 * 
	 * @param context
	 * 
	 * @param path
	 * 
	 * @param equipLevel
	 */
	public static final Bitmap getQianghuaByLevel(Context context, String path,
			int equipLevel) {

		Bitmap icon = null;
		// Same level-to-suffix mapping as getEquipIconByLevel, but the path is used exactly as
		// given, with no itemicon/ prefix.
		if (equipLevel >= 3 && equipLevel <= 4) {
			path = path.replace(".png", "_1.png");
		} else if (equipLevel >= 5 && equipLevel <= 6) {
			path = path.replace(".png", "_2.png");
		} else if (equipLevel >= 7) {
			path = path.replace(".png", "_3.png");
		}

		try {
			SGFileInputStream in = new SGFileInputStream(path);
			icon = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return icon;
	}

	/**
	 * Closes the stream if there is one; a failing close is only printed.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static float mround(float num, float mul) {

		// Rounds to the nearest multiple of mul: mround(37, 5) is round(7.4) * 5 = 35, and
		// mround(38, 5) is round(7.6) * 5 = 40.
		return Math.round(num / mul) * mul;
	}

	/**
	 * 计算所以武将攻击
	 * 
	 * @param officer
	 * @param equipMap
	 */
	public static int ActtackOfOfficer(Officer officer, Map equipMap) {
		int baseAttack = officer.getAttack();
		// Base attack is scaled by the skill rate and truncated to int before any equipment is
		// added.
		int total = (int) (baseAttack * (1 + officer.getSkillenhance()
				.getAttackenhancerate()));
		Vector<Equip> temp = officer.getEquiplistVector();

		// Every equipped xmlid needs an entry in equipMap with backSubType and value keys. The
		// loop stops at the first attack item, so only one such item ever counts.
		for (int i = 0; i < temp.size(); i++) {
			String backSubType = ((Map) equipMap.get(temp.get(i).getXmlid()
					+ ""))
					.get("backSubType").toString();
			int baseValue = Integer.parseInt(((Map) equipMap.get(temp.get(i)
					.getXmlid() + "")).get("value").toString());
			int level = temp.get(i).getLevel();
			if (backSubType.equals("attack")) {
				// Same growth formula as equipAdd: value 100 at level 2 gives 100 * (1 + 0.08 +
				// 0.1) + 2 = 120.
				int add = (int) (baseValue * (1 + 0.02 * level * level + 0.05
						* level) + level);
				// An item with no durability left adds a quarter of its boosted bonus, so 120 with
				// an equipment rate of 0 adds 30. The compound += truncates the double sum back to
				// int.
				if (temp.get(i).getDurability() <= 0) {
					total += (add
							* (1 + (officer.getSkillenhance()
									.getEquipattackenhancerate())) * 0.25);
				} else {
					total += (add * (1 + officer.getSkillenhance()
							.getEquipattackenhancerate()));
				}

				break;
			}
		}
		return total;
	}

	/**
	 * 计算所有武将防御
	 * 
	 * @param officer
	 * @param equipMap
	 */

	public static int DefenceOfOfficer(Officer officer, Map equipMap) {
		int baseDefence = officer.getDefence();
		int total = (int) (baseDefence * (1 + officer.getSkillenhance()
				.getDefenceenhancerate()));
		Vector<Equip> temp = officer.getEquiplistVector();
		// Mirrors ActtackOfOfficer with the defence rates and the "defense" subtype. Only the
		// first defense item counts, and it is quartered when its durability is 0 or less.
		for (int i = 0; i < temp.size(); i++) {
			String backSubType = ((Map) equipMap.get(temp.get(i).getXmlid()
					+ ""))
					.get("backSubType").toString();
			int baseValue = Integer.parseInt(((Map) equipMap.get(temp.get(i)
					.getXmlid() + "")).get("value").toString());
			int level = temp.get(i).getLevel();
			if (backSubType.equals("defense")) {
				int defenceAdd = (int) (baseValue * (1 + 0.02 * level * level
						+ 0.05 * level) + level);
				if (temp.get(i).getDurability() <= 0) {
					total += (defenceAdd
							* (1 + (officer.getSkillenhance()
									.getEquipdefenceenhancerate())) * 0.25);
				} else {
					total += (defenceAdd * (1 + officer.getSkillenhance()
							.getEquipdefenceenhancerate()));
				}
				break;
			}
		}

		return total;

	}

	public static int equipAdd(int value, int level) {
		// The bonus grows with the square of level: value 50 at level 3 gives 50 * 1.33 + 3 =
		// 69.5, truncated to 69.
		int Add = (int) (value * (1 + 0.02 * level * level + 0.05 * level) + level);
		return Add;
	}

	public static int hpOfOfficer(Officer officer, Map equipMap) {
		int baseHp = officer.getHp();
		int total = (int) (baseHp * (1 + officer.getSkillenhance()
				.getHpenhancerate()));

		Vector<Equip> temp = officer.getEquiplistVector();
		for (int i = 0; i < temp.size(); i++) {
			String backSubType = ((Map) equipMap.get(temp.get(i).getXmlid()
					+ ""))
					.get("backSubType").toString();
			int baseValue = Integer.parseInt(((Map) equipMap.get(temp.get(i)
					.getXmlid() + "")).get("value").toString());
			int level = temp.get(i).getLevel();
			// Unlike attack and defence, the HP bonus is not multiplied by an equipment
			// enhancement rate. A worn-out item still adds a quarter, so 120 becomes 30.
			if (backSubType.equals("hp")) {
				int hpadd = (int) (baseValue * (1 + 0.02 * level * level + 0.05 * level) + level);
				if (temp.get(i).getDurability() <= 0) {
					total += hpadd * 0.25;
				} else {
					total += hpadd;
				}
				break;
			}
		}

		return total;
	}

	/*
	 * get the officer name
	 */
	private static String getSurname(int type, int namePosition,
			int officerType) {
		String name_part = null;
		// type is 1-based: values 1 to 6 select the A to F arrays, and any other value returns
		// null.
		type -= 1;
		if (type == 0) {
			// officerType 1 reads a surname array at the high bits (namePosition >> 4). Any other
			// officerType reads a given-name array at the low three bits (namePosition & 7). So
			// namePosition 35 (0x23) gives surname index 2 and name index 3.
			name_part = officerType == 1 ? Constants.surNamesA[officerType == 1 ? namePosition >> 4
					: namePosition & 7]
					: Constants.namesA[officerType == 1 ? namePosition >> 4
							: namePosition & 7];
		} else if (type == 1) {
			name_part = officerType == 1 ? Constants.surNamesB[officerType == 1 ? namePosition >> 4
					: namePosition & 7]
					: Constants.namesB[officerType == 1 ? namePosition >> 4
							: namePosition & 7];
		} else if (type == 2) {
			name_part = officerType == 1 ? Constants.surNamesC[officerType == 1 ? namePosition >> 4
					: namePosition & 7]
					: Constants.namesC[officerType == 1 ? namePosition >> 4
							: namePosition & 7];
		} else if (type == 3) {
			name_part = officerType == 1 ? Constants.surNamesD[officerType == 1 ? namePosition >> 4
					: namePosition & 7]
					: Constants.namesD[officerType == 1 ? namePosition >> 4
							: namePosition & 7];
		} else if (type == 4) {
			name_part = officerType == 1 ? Constants.surNamesE[officerType == 1 ? namePosition >> 4
					: namePosition & 7]
					: Constants.namesE[officerType == 1 ? namePosition >> 4
							: namePosition & 7];
		} else if (type == 5) {
			name_part = officerType == 1 ? Constants.surNamesF[officerType == 1 ? namePosition >> 4
					: namePosition & 7]
					: Constants.namesF[officerType == 1 ? namePosition >> 4
							: namePosition & 7];
		}
		return name_part;
	}

	public static String getOfficerName(int type, int namePosition) {
		StringBuilder name = new StringBuilder();
		// Surname first, then given name, both chosen from the same type and namePosition.
		name.append(getSurname(type, namePosition, 1)).append(
				getSurname(type, namePosition, 2));
		return name.toString();

	}

	/*
	 * 按部队方阵算统帅属性
	 */
	public static int captionOfOfficer(Officer officer)

	{
		float t = officer.getCaptainship();
		Log.d("Tool", "t===" + t);
		// Kept as float through the skill rate so fractional bonuses survive until the final cast.
		t = (1 + (officer.getSkillenhance().getCaptainshipenhancerate())) * t;
		Log.d("Tool", "t     ===" + t);
		SaxPlistParser sfp = null;
		try {
			// equips.plist is opened and parsed again on every call; a FileNotFoundException is
			// only printed, which leaves sfp null.
			sfp = new SaxPlistParser(new SGFileInputStream("equips.plist"));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Map equipMap = sfp.parse();
		Log.i("Tool",
				" officer.getEquiplistCount() ====" + officer.getEquiplistCount());
		float max_num = 0;
		for (int i = 0; i < officer.getEquiplistCount(); i++) {

			Equip equip = officer.getEquiplist(i);

			Map equipData = (Map) equipMap.get(equip.getXmlid() + "");
			Log.d("Tool", "equip.getXmlid()==" + equip.getXmlid());

			String actor = (String) equipData.get("backSubType");
			Log.d("Tool", "actor==" + actor);
			if (actor.equals("captainShip")) {
				Log.d("Tool", "equip.getDurability()=" + equip.getDurability());
				if (equip.getDurability() <= 0) {
					// A worn-out item is quartered before rounding to a multiple of 5. Value 50 at
					// level 3 gives 69.5, so an intact item adds mround(69.5, 5) = 70 and a broken
					// one adds mround(17.375, 5) = 15.
					max_num = mround(((1 + 0.02f * equip.getLevel() * equip.getLevel() + 0.05f * equip.getLevel())
							* Integer.parseInt((String) equipData.get("value")) + equip.getLevel()) * 0.25f, 5);

					Log.d("Tool", "if value "
							+ Integer.parseInt((String) equipData.get("value")));

					Log.d("Tool", "add  add== " + max_num);
					Log.d("Tool", "equip.getlevel==" + equip.getLevel());

				} else {
					max_num = mround((1 + 0.02f * equip.getLevel() * equip.getLevel() + 0.05f * equip.getLevel())
							* Integer.parseInt((String) equipData.get("value")) + equip.getLevel(), 5);
					Log.d("Tool", "else value"
							+ Integer.parseInt((String) equipData.get("value")));

					Log.d("Tool", "else add==" + max_num);
					Log.d("Tool", "else equip.getlevel==" + equip.getLevel());
				}
				t = max_num + t;
				Log.d("Tool", "max_num==" + t);

				// Only the first captainShip item found is added.
				break;
			}
		}
		// The cast truncates toward zero, dropping any fraction left from the skill rate.
		return (int) t;

	}

	public static void drawGeneralBody(Canvas canvas, int center_x, int center_y, OfficerBodyBitmap general_body) {
		// Parts are drawn back to front, so each later bitmap covers earlier ones. The order is
		// left arm, body, horse, right leg, head, helmet and weapon, with the right arm on top;
		// changing the order changes the layering.
		if (general_body != null) {
			Paint mPaint = new Paint();
			// Low-end devices divide every anchor by 1.5 and shift the whole figure 7 px left and
			// 5 px down. Each part sits at centre plus its tx/ty minus its anchor, while the horse
			// is centred on its own bitmap with fixed offsets instead.
			if (!sango.ishigh_end) {
				center_y += 5;
				center_x -= 7;
				canvas.drawBitmap(general_body.arm_left_bottom.getUnit_image(),
						center_x + general_body.arm_left_bottom.tx - (general_body.arm_left_bottom.getAnchor()[0] / 1.5f),
						center_y + general_body.arm_left_bottom.ty - (general_body.arm_left_bottom.getAnchor()[1] / 1.5f),
						mPaint);
				canvas.drawBitmap(general_body.arm_left_up.getUnit_image(),
						center_x + general_body.arm_left_up.tx - (general_body.arm_left_up.getAnchor()[0] / 1.5f),
						center_y + general_body.arm_left_up.ty - (general_body.arm_left_up.getAnchor()[1] / 1.5f),
						mPaint);

				canvas.drawBitmap(general_body.body.getUnit_image(),
						center_x + general_body.body.tx - (general_body.body.getAnchor()[0] / 1.5f),
						center_y + general_body.body.ty - (general_body.body.getAnchor()[1] / 1.5f), mPaint);
				canvas.drawBitmap(general_body.horse.getUnit_image(),
						center_x - (general_body.horse.getUnit_image().getWidth() / 2) - 23,
						center_y + 5 - (general_body.horse.getUnit_image().getHeight() / 2), mPaint);
				canvas.drawBitmap(general_body.leg_right.getUnit_image(),
						center_x + general_body.leg_right.tx - (general_body.leg_right.getAnchor()[0] / 1.5f),
						center_y + general_body.leg_right.ty - (general_body.leg_right.getAnchor()[1] / 1.5f),
						mPaint);
				canvas.drawBitmap(general_body.head.getUnit_image(),
						center_x + general_body.head.tx - (general_body.head.getAnchor()[0] / 1.5f),
						center_y + general_body.head.ty - (general_body.head.getAnchor()[1] / 1.5f), mPaint);
				canvas.drawBitmap(general_body.helmet.getUnit_image(),
						center_x + general_body.helmet.tx - (general_body.helmet.getAnchor()[0] / 1.5f),
						center_y + general_body.helmet.ty - (general_body.helmet.getAnchor()[1] / 1.5f), mPaint);
				canvas.drawBitmap(general_body.weapon.getUnit_image(),
						center_x + general_body.weapon.tx - (general_body.weapon.getAnchor()[0] / 1.5f),
						center_y + general_body.weapon.ty - (general_body.weapon.getAnchor()[1] / 1.5f), mPaint);

				canvas.drawBitmap(general_body.arm_right_bottom.getUnit_image(),
						center_x + general_body.arm_right_bottom.tx
								- (general_body.arm_right_bottom.getAnchor()[0] / 1.5f),
						center_y + general_body.arm_right_bottom.ty
								- (general_body.arm_right_bottom.getAnchor()[1] / 1.5f),
						mPaint);
				canvas.drawBitmap(general_body.arm_right_up.getUnit_image(),
						center_x + general_body.arm_right_up.tx - (general_body.arm_right_up.getAnchor()[0] / 1.5f),
						center_y + general_body.arm_right_up.ty - (general_body.arm_right_up.getAnchor()[1] / 1.5f),
						mPaint);
			} else {

				// The high-end branch subtracts full-size anchors and moves the horse further, 30
				// px left and 15 px down from centre.
				canvas.drawBitmap(general_body.arm_left_bottom.getUnit_image(), center_x
						+ general_body.arm_left_bottom.tx - general_body.arm_left_bottom.getAnchor()[0], center_y
						+ general_body.arm_left_bottom.ty - general_body.arm_left_bottom.getAnchor()[1], mPaint);
				canvas.drawBitmap(general_body.arm_left_up.getUnit_image(),
						center_x + general_body.arm_left_up.tx - general_body.arm_left_up.getAnchor()[0],
						center_y + general_body.arm_left_up.ty - general_body.arm_left_up.getAnchor()[1], mPaint);

				canvas.drawBitmap(general_body.body.getUnit_image(),
						center_x + general_body.body.tx - general_body.body.getAnchor()[0],
						center_y + general_body.body.ty - general_body.body.getAnchor()[1], mPaint);
				canvas.drawBitmap(general_body.horse.getUnit_image(),
						center_x - (general_body.horse.getUnit_image().getWidth() / 2) - 30,
						center_y + 15 - (general_body.horse.getUnit_image().getHeight() / 2), mPaint);
				canvas.drawBitmap(general_body.leg_right.getUnit_image(),
						center_x + general_body.leg_right.tx - general_body.leg_right.getAnchor()[0],
						center_y + general_body.leg_right.ty - general_body.leg_right.getAnchor()[1], mPaint);
				canvas.drawBitmap(general_body.head.getUnit_image(),
						center_x + general_body.head.tx - general_body.head.getAnchor()[0],
						center_y + general_body.head.ty - general_body.head.getAnchor()[1], mPaint);
				canvas.drawBitmap(general_body.helmet.getUnit_image(),
						center_x + general_body.helmet.tx - general_body.helmet.getAnchor()[0],
						center_y + general_body.helmet.ty - general_body.helmet.getAnchor()[1], mPaint);
				canvas.drawBitmap(general_body.weapon.getUnit_image(),
						center_x + general_body.weapon.tx - general_body.weapon.getAnchor()[0],
						center_y + general_body.weapon.ty - general_body.weapon.getAnchor()[1], mPaint);
				canvas.drawBitmap(general_body.arm_right_bottom.getUnit_image(),
						center_x + general_body.arm_right_bottom.tx - general_body.arm_right_bottom.getAnchor()[0],
						center_y + general_body.arm_right_bottom.ty - general_body.arm_right_bottom.getAnchor()[1],
						mPaint);
				canvas.drawBitmap(general_body.arm_right_up.getUnit_image(),
						center_x + general_body.arm_right_up.tx - general_body.arm_right_up.getAnchor()[0],
						center_y + general_body.arm_right_up.ty - general_body.arm_right_up.getAnchor()[1], mPaint);
			}
		}
	}

	public String getResourceString(int id) {
		// Prefers the context held by LoginActivity.instance. If that reference is cleared, the
		// next entry polled from LoginActivity.rq supplies the context, and null is returned when
		// that entry's referent is gone too. With no instance at all, sango.sangoinstance is used.
		if (LoginActivity.instance != null) {
			if (LoginActivity.instance.get() != null) {
				return LoginActivity.instance.get().getResources()
						.getString(id);
			} else {
				Object polled = LoginActivity.rq.poll().get();
				if (polled != null) {
					return ((Context) polled).getResources()
							.getString(id);
				} else {
					return null;
				}
			}
		} else {
			return sango.sangoinstance.getResources().getString(id);
		}
	}

	public String[] getResourceStringArray(int id) {
		// Same context fallback order as getResourceString.
		if (LoginActivity.instance != null) {
			if (LoginActivity.instance.get() != null) {
				return LoginActivity.instance.get().getResources()
						.getStringArray(id);
			} else {
				Object polled = LoginActivity.rq.poll().get();
				if (polled != null) {
					return ((Context) polled).getResources()
							.getStringArray(id);
				} else {
					return null;
				}
			}
		} else {
			return sango.sangoinstance.getResources().getStringArray(id);
		}
	}

	/*
	 * 删除view的所有Drawables
	 */
	public void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			// Clearing the callback detaches the background drawable from the view so it no longer
			// calls back into it.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are visited before removeAllViews; removing them first would leave nothing
			// to walk.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/*
	 * 发送统计请求
	 */
	public void sendRequest(String key) {
		getNewWork();
		String userid = NetWork.getUserIdNative() + "";
		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		String userLevel = userInfo.getUser().getUserproperty().getRank() + "";
		// The user id, rank and key travel as query parameters p0 to p2, and the resolution header
		// is height*width.
		final String url = Constants.sangoURL
				+ "trackService/trackCommonByUserId?" + "p0=" + userid
				+ "&p1=" + userLevel + "&p2=" + key;
		final String resolution = Cocos2dxActivity.screenHeight + "*"
				+ Cocos2dxActivity.screenWidth;
		// Runs on a fresh thread rather than the shared pool. The response body is read and
		// discarded, errors are only printed, and the connection manager is shut down either way.
		Runnable task = new Runnable() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				request.addHeader("authToken", NetWork.getAuthTokenNative());
				request.addHeader("sangoversion", Constants.currentVersion_cn);
				request.addHeader("mobilemodel", Build.MODEL);
				request.addHeader("mobileos", Build.VERSION.RELEASE);
				request.addHeader("resolution", resolution);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				try {
					httpclient.execute(request, responseHandler);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				httpclient.getConnectionManager().shutdown();
			}
		};
		new Thread(task).start();
	}

	public void sendRequest1() {
		ExecutorService executorService = getThreadPool();

		String platform = sango.platformID;
		String resolution = Cocos2dxActivity.screenHeight + "*"
				+ Cocos2dxActivity.screenWidth;
		// Built as a query-style URL here only to be taken apart again inside the task.
		final String url = Constants.sangoURL + "mobileSpecialService/trackLoginCounter?" + "p0="
				+ platform + "&p1=" + Build.MODEL + "&p2=" + resolution;
		executorService.execute(new Runnable() {
			@Override
			public void run() {

				List<NameValuePair> formparams = new ArrayList<NameValuePair>();

				HttpClient httpclient = new DefaultHttpClient();

				// This local url shadows the outer one and keeps only the part before '?', which
				// becomes the POST target.
				String[] result = url.split("\\?");
				String url = result[0];
				String parameters = result[1];
				String[] parameters1 = parameters.split("&");
				// Splits p0=..&p1=..&p2=.. into form pairs; a piece without a value, such as p1=,
				// becomes a pair with an empty value.
				if (parameters1.length > 1) {
					for (int i = 0; i < parameters1.length; i++) {
						if (parameters1[i].split("=").length > 1) {
							formparams.add(new BasicNameValuePair(parameters1[i]
									.split("=")[0], parameters1[i].split("=")[1]));
						} else {
							formparams.add(new BasicNameValuePair(parameters1[i]
									.split("=")[0], ""));
						}
					}
				} else {
					formparams.add(new BasicNameValuePair(parameters.split("=")[0],
							parameters.split("=")[1]));
				}

				try {
					// Parameters go in a UTF-8 form-encoded body instead of the query string, and
					// unlike sendRequest no authToken header is added.
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							formparams, "UTF-8");

					HttpPost httppost = new HttpPost(url);
					httppost.addHeader("sangoversion",
							Constants.currentVersion_cn);
					httppost.addHeader("mobilemodel", Build.MODEL);
					httppost.addHeader("mobileos", Build.VERSION.RELEASE);
					httppost.addHeader("resolution", resolution);
					httppost.setEntity(entity);
					httpclient.execute(httppost);

				} catch (IOException e) {
					e.printStackTrace();

				}
				httpclient.getConnectionManager().shutdown();

			}
		});
	}

	public static void ActivityExit(Context mAct) {
		String packagename = mAct.getPackageName();

		try {
			BufferedReader br;
			String inline = "";

			String processId = "";

			Runtime r = Runtime.getRuntime();
			// Lists processes with ps so the app's own process id can be read from the output.
			Process p = r.exec("ps");

			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((inline = br.readLine()) != null) {
				// contains matches anywhere in the line, so the first line naming the package,
				// including a process whose name merely starts with it, is the one used.
				if (inline.contains(packagename)) {
					System.out.println("inline==" + inline);
					break;
				}
			}

			br.close();
			StringTokenizer processInfoTokenizer = new StringTokenizer(inline);
			int count = 0;
			// the second column of the ps line is the process id
			while (processInfoTokenizer.hasMoreTokens()) {
				count++;
				processId = processInfoTokenizer.nextToken();
				if (2 == count) {
					break;
				}

			}
			System.out.println("processId==" + processId);
			// kill -15 sends SIGTERM, letting the process end normally; a failure to run ps or
			// kill is only printed.
			r.exec("kill -15 " + processId);
		} catch (IOException ex) {
			System.out.println("getStackTrace==" + ex.getStackTrace());

		}
	}

	/*
	 * 字符串超出自动省略
	 * 
	 * @param content 原字符串
	 * 
	 * @param limit 最大长度
	 */
	public String limitcontent(String content, int limit) {
		// Text shorter than limit is returned unchanged; otherwise exactly limit characters are
		// kept and "..." is appended, so "abcd" with limit 4 becomes "abcd...".
		if (content.length() < limit)
			return content;
		else
			return content.substring(0, limit) + "...";
	}

	/**
	 * Open interval around b, so a difference of exactly 0.000001 counts as unequal.
	 */
	public static boolean equalsfloat(float a, float b) {
		// 精度0.000001
		return a < b + 0.000001f && a > b - 0.000001f;
	}

	// 判断是否播放动画

	public static boolean IsAnimation(JSONObject jo) {

		// A null object, a missing key or any other JSONException yields false. A value that is
		// not an integer string makes parseInt throw NumberFormatException, which is not caught
		// here.
		if (jo != null) {
			try {

				JSONObject jo_battleResult = jo.getJSONObject("battleResult");
				JSONObject jo_battleResult_attackArmy = jo_battleResult
						.getJSONObject("attackArmy");
				int attack_archerLostPoint = Integer
						.parseInt(jo_battleResult_attackArmy.getString("archerLostPoint"));
				int attack_footmanLostPoint = Integer
						.parseInt(jo_battleResult_attackArmy.getString("footmanLostPoint"));
				int attack_riderLostPoint = Integer
						.parseInt(jo_battleResult_attackArmy.getString("riderLostPoint"));
				int attack_specialLostPoint = Integer
						.parseInt(jo_battleResult_attackArmy.getString("specialLostPoint"));
				int attack_revivalArcherNum = Integer
						.parseInt(jo_battleResult_attackArmy.getString("revivalArcherNum"));
				int attack_revivalFootmanNum = Integer
						.parseInt(jo_battleResult_attackArmy.getString("revivalFootmanNum"));
				int attack_revivalRiderNum = Integer
						.parseInt(jo_battleResult_attackArmy.getString("revivalRiderNum"));
				int attack_revivalSpecialNum = Integer
						.parseInt(jo_battleResult_attackArmy.getString("revivalSpecialNum"));
				JSONObject jo_battleResult_attack = jo_battleResult
						.getJSONObject("attackOfficer");
				int attack_archerNum = Integer
						.parseInt(jo_battleResult_attack.getString("archerNum"));
				int attack_FootmanNum = Integer
						.parseInt(jo_battleResult_attack.getString("footmanNum"));
				int attack_riderNum = Integer
						.parseInt(jo_battleResult_attack.getString("riderNum"));
				int attack_specialNum = Integer
						.parseInt(jo_battleResult_attack.getString("specialNum"));
				// Troop totals add footmen, archers, riders and special units from the officer
				// sections.
				int attack_Num = attack_FootmanNum + attack_archerNum
						+ attack_riderNum + attack_specialNum;
				JSONObject jo_battleResult_defenceArmy = jo_battleResult
						.getJSONObject("defenceArmy");
				int defenseArcherLostPoint = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("archerLostPoint"));
				int defenseFootmanLostPoint = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("footmanLostPoint"));
				int defenseRiderLostPoint = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("riderLostPoint"));
				int defenseSpecialLostPoint = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("specialLostPoint"));
				int defence_revivalArcherNum = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("revivalArcherNum"));
				int defence_revivalFootmanNum = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("revivalFootmanNum"));
				int defence_revivalRiderNum = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("revivalRiderNum"));
				int defence_revivalSpecialNum = Integer
						.parseInt(jo_battleResult_defenceArmy.getString("revivalSpecialNum"));
				JSONObject jo_battleResult_defence = jo_battleResult
						.getJSONObject("defenceOfficer");
				int defence_archerNum = Integer
						.parseInt(jo_battleResult_defence.getString("archerNum"));
				int defence_FootmanNum = Integer
						.parseInt(jo_battleResult_defence.getString("footmanNum"));
				int defence_riderNum = Integer
						.parseInt(jo_battleResult_defence.getString("riderNum"));
				int defence_specialNum = Integer
						.parseInt(jo_battleResult_defence.getString("specialNum"));
				int defence_Num = defence_FootmanNum + defence_archerNum
						+ defence_riderNum + defence_specialNum;
				int defence_lostPoint = defenseArcherLostPoint
						+ defenseFootmanLostPoint + defenseRiderLostPoint
						+ defenseSpecialLostPoint;
				// Plays when the defender lost at least 10% of its officer troops, or when the
				// attacker's troops reach 40% of the defender's. With 1000 defending troops, 100
				// lost or 400 attacking is enough.
				if (defence_lostPoint >= defence_Num * 0.1
						|| attack_Num >= defence_Num * 0.4) {
					return true;
				} else {
					return false;
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		return false;
	}

}
