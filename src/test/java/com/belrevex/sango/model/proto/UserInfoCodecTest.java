/*
 * Round-trips a UserInfo through toBytes and fromBytes. The message holds a nested user with its
 * property, one building with a negative position, two friend ids and a float. The second test
 * appends three fields the message does not define and checks that decoding skips them. The result
 * re-encodes to exactly the sample's bytes, so the unknown fields are dropped, not kept.
 */
package com.belrevex.sango.model.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class UserInfoCodecTest {

	/**
	 * Builds a fresh message on each call so each test encodes its own. posx -2 covers a negative
	 * value, and 1.5f is exact in binary, which is why it can be compared with a delta of 0.
	 */
	private static UserInfo sample() {
		UserInfo info = new UserInfo();
		User user = new User();
		user.setName("曹操");
		user.setCountry(1);
		User.UserProperty property = new User.UserProperty();
		property.setGold(1200);
		property.setDiamond(35);
		user.setUserproperty(property);
		info.setUser(user);
		Building building = new Building();
		building.setId(7);
		building.setXmlid(1003);
		building.setPosx(-2);
		info.addBuildinglist(building);
		info.addFriendids(42);
		info.addFriendids(43);
		info.setIncomeaddscale(1.5f);
		return info;
	}

	@Test
	public void nestedAndRepeatedFieldsComeBack() throws Exception {
		byte[] bytes = sample().toBytes();
		UserInfo back = UserInfo.fromBytes(bytes);
		assertEquals("曹操", back.getUser().getName());
		assertEquals(1200, back.getUser().getUserproperty().getGold());
		assertEquals(35, back.getUser().getUserproperty().getDiamond());
		assertEquals(1, back.getBuildinglistCount());
		assertEquals(1003, back.getBuildinglist(0).getXmlid());
		assertEquals(-2, back.getBuildinglist(0).getPosx());
		assertEquals(2, back.getFriendidsCount());
		assertEquals(43, back.getFriendids(1));
		assertEquals(1.5f, back.getIncomeaddscale(), 0f);
		// Re-encoding the decoded message gives the same bytes, so field order and encodings
		// survive a round trip.
		assertArrayEquals(bytes, back.toBytes());
	}

	@Test
	public void unknownFieldsAreSkipped() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(sample().toBytes());
		// field 900, varint 300; field 901, length-delimited "xyz"; field 902, 64-bit
		out.write(new byte[] { (byte) 0xA0, 0x38, (byte) 0xAC, 0x02 });
		out.write(new byte[] { (byte) 0xAA, 0x38, 3, 'x', 'y', 'z' });
		out.write(new byte[] { (byte) 0xB1, 0x38, 1, 2, 3, 4, 5, 6, 7, 8 });
		UserInfo back = UserInfo.fromBytes(out.toByteArray());
		// The appended fields are absent from the re-encoded bytes, which match the sample's own
		// encoding.
		assertArrayEquals(sample().toBytes(), back.toBytes());
	}
}
