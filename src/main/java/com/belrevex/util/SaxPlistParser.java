/*
 * Parses a whole plist with SAX into nested maps, lists and strings. PlistHandler keeps a stack of
 * open containers and a parallel stack of the keys they will be stored under. Each closing element
 * adds its value to the container on top. A value closed with no container open becomes root,
 * which parse returns.
 */
package com.belrevex.util;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * 用 SAX 解析 Apple XML plist。dict → HashMap&lt;String,Object&gt;，array → ArrayList&lt;Object&gt;，
 * string/integer/real/date/data → 原文 String，true/false → "true"/"false"。
 */
public class SaxPlistParser extends BasePlistParser {

	public SaxPlistParser(InputStream inputstream) {
		super(inputstream);
	}

	/**
	 * 解析整个文件，返回根 dict；读完关闭流。读或解析出错时抛 RuntimeException。
	 */
	@Override
	public Map parse() {
		InputStream in = getInputStream();
		PlistHandler handler = new PlistHandler();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Throws ClassCastException if the top-level element is an array.
		return (Map) handler.root;
	}

	static class PlistHandler extends DefaultHandler {
		// 打开中的 dict/array，和每个容器在上一层里对应的 key（array 里的为 null）
		private final LinkedList<Object> containers = new LinkedList<Object>();
		private final LinkedList<String> keys = new LinkedList<String>();
		/**
		 * Cleared at every start tag, so an end tag sees only the text of the element just closed.
		 */
		private final StringBuilder text = new StringBuilder();
		/**
		 * Most recent key text; it is saved on keys when a container opens, so the container's own
		 * keys can overwrite it, and it is restored when the container closes.
		 */
		private String key;
		Object root;

		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// 不去网上取 Apple 的 DTD
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
			if (qName.equals("dict") || qName.equals("array")) {
				// The current key is pushed even when the parent is an array; add only uses it
				// when the parent is a dict.
				keys.push(key);
				containers.push(qName.equals("dict") ? new HashMap<String, Object>() : new ArrayList<Object>());
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (qName.equals("dict") || qName.equals("array")) {
				Object value = containers.pop();
				// Restores the key the container opened under, so add files it in the parent dict
				// under that key.
				key = keys.pop();
				add(value);
			} else if (qName.equals("key")) {
				key = text.toString();
			} else if (qName.equals("true") || qName.equals("false")) {
				// true and false carry no text, so the tag name itself becomes the value.
				add(qName);
			} else if (!qName.equals("plist")) {
				add(text.toString());
			}
		}

		@SuppressWarnings("unchecked")
		private void add(Object value) {
			// An empty stack means no enclosing container, so the value becomes root.
			if (containers.isEmpty()) {
				root = value;
			} else if (containers.peek() instanceof Map) {
				((Map<String, Object>) containers.peek()).put(key, value);
			} else {
				((List<Object>) containers.peek()).add(value);
			}
		}
	}
}
