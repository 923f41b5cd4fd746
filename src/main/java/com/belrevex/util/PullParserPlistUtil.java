/*
 * Reads a plist with a pull parser, builds the whole root dict recursively, and returns only the
 * dict under one key. readValue maps dict to HashMap, array to ArrayList, true and false to their
 * tag names, and other elements to their text.
 */
package com.belrevex.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用 Pull 解析 plist，取根 dict 下某个 key 的那一条。值的类型同 {@link SaxPlistParser}。
 */
public class PullParserPlistUtil {

	/**
	 * 返回根 dict 里 key 对应的 dict；没有这个 key 或文件读不了时返回空 Map。读完关闭流。
	 */
	public static Map readXML(InputStream inputStream, String key) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, null);
			parser.nextTag(); // <plist>
			parser.nextTag(); // 根 <dict>
			// A value under key that is not a dict throws ClassCastException, which no catch
			// handles; finally still closes the stream.
			Map item = (Map) ((Map) readValue(parser)).get(key);
			if (item != null) {
				return item;
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached on a parse error, an I/O error or a missing key.
		return new HashMap<String, Object>();
	}

	/**
	 * 读当前 START_TAG 的值，读完停在它的 END_TAG。
	 */
	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (tag.equals("dict")) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each pass starts on a key start tag: nextText reads it and stops on its end tag,
			// nextTag moves to the value, and the recursive call leaves the parser on the value's
			// end tag. An empty dict ends the loop at once.
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String key = parser.nextText(); // <key>
				parser.nextTag();
				map.put(key, readValue(parser));
			}
			return map;
		}
		if (tag.equals("array")) {
			List<Object> list = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				list.add(readValue(parser));
			}
			return list;
		}
		// true and false are empty elements; nextText still advances to their end tag, and the tag
		// name is returned.
		String text = parser.nextText();
		return tag.equals("true") || tag.equals("false") ? tag : text;
	}
}
