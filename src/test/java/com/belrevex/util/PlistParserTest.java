/*
 * Feeds one fixed plist to both plist readers and checks that each returns the same shape, so
 * panels that cast the results to raw Map and List work with either reader. Every leaf value comes
 * back as text, whatever its plist type.
 */
package com.belrevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two plist readers' rules, as the panels cast what they return. */
@RunWith(RobolectricTestRunner.class)
public class PlistParserTest {

	/**
	 * One dict under key 752 holds one value of each kind: a string, an integer, a real, true,
	 * false, an empty string, and an array that mixes a dict with a string.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
			+ "<plist version=\"1.0\"><dict>"
			+ "<key>752</key><dict><key>name</key><string>经验丹</string><key>price</key><integer>12</integer>"
			+ "<key>scale</key><real>1.5</real><key>sale</key><true/><key>gift</key><false/><key>memo</key><string/>"
			+ "<key>rows</key><array><dict><key>id</key><integer>3</integer></dict><string>b</string></array></dict>"
			+ "</dict></plist>";

	/**
	 * Each call builds a new stream, because a parser reads its stream to the end.
	 */
	private static InputStream stream() {
		return new ByteArrayInputStream(PLIST.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Integers, reals and booleans are read as their text ("12", "1.5", "true"), an empty string
	 * tag as "", and an array as a List whose dicts are Maps.
	 */
	private static void check(Map item) {
		assertEquals("经验丹", item.get("name"));
		assertEquals("12", item.get("price"));
		assertEquals("1.5", item.get("scale"));
		assertEquals("true", item.get("sale"));
		assertEquals("false", item.get("gift"));
		assertEquals("", item.get("memo"));
		List rows = (List) item.get("rows");
		assertEquals("3", ((Map) rows.get(0)).get("id"));
		assertEquals("b", rows.get(1));
	}

	@Test
	public void saxParserReadsDictsArraysAndValuesAsText() {
		// The SAX reader returns the whole top-level dict, so the item is taken out by its key.
		check((Map) new SaxPlistParser(stream()).parse().get("752"));
	}

	@Test
	public void pullParserReadsTheDictUnderAKeyAndNothingForAMissingOne() {
		// readXML returns only the dict under the given key, and an empty map when no such key
		// exists.
		check(PullParserPlistUtil.readXML(stream(), "752"));
		assertTrue(PullParserPlistUtil.readXML(stream(), "999").isEmpty());
	}
}
