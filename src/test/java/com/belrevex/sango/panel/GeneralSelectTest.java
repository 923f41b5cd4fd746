/*
 * Calls the static sango.GeneralSelect for building 31 and picks the second idle officer, 504 at
 * level 12. It then confirms the choice and waits for the picker to close. The checks are that
 * both client and server gold fall by the cost, the officer's station becomes 2 on both sides, and
 * the building records officer 504.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.R;
import com.belrevex.sango.sango;
import com.belrevex.sango.model.UserInfo;

import android.view.View;
import android.view.ViewGroup;
import standin.Host;

/** The engine's sango.GeneralSelect: an idle officer sent to train at a building, for the cost shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GeneralSelectTest {

	@Test
	public void theSelectedOfficerTrainsAtTheBuildingForItsCost() throws Exception {
		Host host = OfficersHost.start("GeneralSelectTest", "{buildinglist:[{id:31, xmlid:5}], officerlist:["
				+ "{id:501, xmlid:11, level:5, station:1, energy:6, skillnum:2, " + GeneralPanelTest.EQUIPS + "},"
				+ "{id:504, xmlid:13, level:12, station:1, energy:9, skillnum:2, " + GeneralPanelTest.EQUIPS + "}]}");
		// The 31 matches the id of the one seeded building.
		sango.GeneralSelect(0, 31);
		// The list must have more than one child before index 1 can be read. settle returns false
		// after 10 s, which fails the assert.
		assertTrue(host.settle(() -> host.top() instanceof GeneralSelectPanel && host.view("generalpanel_layout01") != null
				&& ((ViewGroup) host.view("generalpanel_layout01")).getChildCount() > 1, 10000));
		// Child 1 is taken to be officer 504, the second officer seeded.
		View second = ((ViewGroup) host.view("generalpanel_layout01")).getChildAt(1).findViewById(R.id.general_bg_id);
		OfficersHost.press(host, second);
		host.shot("selected");
		OfficersHost.press(host, host.view("general_select_ok"));
		host.settle(() -> !(host.top() instanceof GeneralSelectPanel), 5000);

		int cost = 2100; // level 12: 2·144 + 110·12 + 490 = 2098, to 50
		// The demo player starts with 12000 gold, so both sides should show 12000 − 2100 = 9900.
		assertEquals(12000 - cost, UserInfo.getUserInfo_().getUser().getUserproperty().getGold());
		assertEquals(12000 - cost, OfficersHost.demo(host.server).property().getGold());
		// Station 2 is the value this test expects for an officer training at a building. That
		// building is the client's first building entry.
		assertEquals(2, GeneralPanelTest.officer(504).getStation());
		assertEquals(504, UserInfo.getUserInfo_().getBuildinglist(0).getOfficerid());
		assertEquals(2, OfficersHost.officer(OfficersHost.demo(host.server).state, "504").getStation());
	}
}
