package com.belrevex.sangguo.pay;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class DemoParserUnionPayResult {

	public static final int application = 0;
	public static final int merchantId = application + 1;
	public static final int merchantOrderId = merchantId + 1;
	public static final int merchantOrderTime = merchantOrderId + 1;
	public static final int merchantOrderAmt = merchantOrderTime + 1;
	public static final int cupsQid = merchantOrderAmt + 1;
	public static final int cupsTraceNum = cupsQid + 1;
	public static final int cupsTraceTime = cupsTraceNum + 1;
	public static final int cupsRespCode = cupsTraceTime + 1;
	public static final int respCode = cupsRespCode + 1;
	public static final int respDesc = respCode + 1;
	private String[] XML_KEY = { "application", "merchantId", "merchantOrderId",
			"merchantOrderTime", "merchantOrderAmt", "cupsQid",
			"cupsTraceNum", "cupsTraceTime", "cupsRespCode", "respCode",
			"respDesc" };

	private boolean[] isGetKeyDetails = new boolean[XML_KEY.length];
	public String[] payResult = new String[XML_KEY.length];


	private void endElement(XmlPullParser parser) {
		String tagName = parser.getName();
		for (int i = 0; i < XML_KEY.length; i++) {
			if (tagName.equals(XML_KEY[i])) {
				isGetKeyDetails[i] = false;
			}
		}
	}

	private void startElement(XmlPullParser parser) {
		String tagName = parser.getName();
		for (int i = 0; i < XML_KEY.length; i++) {
			if (tagName.equals(XML_KEY[i])) {
				isGetKeyDetails[i] = true;

			}
		}
	}

	private void textElement(XmlPullParser parser) {
		for (int i = 0; i < XML_KEY.length; i++) {
			if (isGetKeyDetails[i] == true) {
				payResult[i] = parser.getText();
				
			}
		}
	}

	public void ReadUnionPayResult(String response) {
		StringReader reader = new StringReader(response);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);

			boolean isException = true;
			while (isException) {
				switch (parser.next()) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					startElement(parser);
					break;
				case XmlPullParser.TEXT:
					textElement(parser);

					break;
				case XmlPullParser.END_TAG:

					endElement(parser);
					break;
				case XmlPullParser.END_DOCUMENT:

					isException = false;
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
