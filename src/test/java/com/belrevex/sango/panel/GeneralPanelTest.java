/*
 * Runs the officer roster through one long scene that shares a single Host, so each step depends
 * on the state left by the step before. OfficersHost.start seeds the demo player with four
 * officers, one energy item and a main city, and logs in. The panel is then opened through the
 * engine entry showGeneralPanel, called by reflection. The test taps through energy restore,
 * dismissal, withdrawal, retreat, dispatch and details. Most steps are checked against both the
 * client's UserInfo and the server's Player state.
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
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Officer;

import android.widget.TextView;
import standin.Host;

/** The officer roster that the engine opens (showGeneralPanel), with each of its actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GeneralPanelTest {

	/**
	 * This text is spliced inside each officer's braces, so it must stay a bare run of key:value
	 * pairs. It gives every officer the same four equips with negative ids, plus the same stats.
	 */
	static final String EQUIPS = "equiplist:[{equipid:-1,xmlid:2300,level:1,durability:100},"
			+ "{equipid:-2,xmlid:2100,level:1,durability:100},{equipid:-3,xmlid:2000,level:1,durability:100},"
			+ "{equipid:-4,xmlid:2200,level:1,durability:100}], skillenhance:{}, withdrawtype:1, hp:300, attack:50, defence:40";

	@Test
	public void rosterRevivesDismissesWithdrawsRetreatsDispatchesAndOpensDetails() throws Exception {
		// Officer 502 is named as the main city's officer and sits at station 3. Officer 503 is at
		// station 6, so give() also adds it to the server's war theatre. Cell 0 is taken to be 501
		// and cell 1 to be 504.
		Host host = OfficersHost.start("GeneralPanelTest", "{itemlist:[{xmlid:751,num:1}], maincity:{officerid:502},"
				+ " officerlist:[{id:501, xmlid:11, level:5, station:1, energy:6, skillnum:2, " + EQUIPS + "},"
				+ "{id:504, xmlid:13, level:4, station:1, energy:9, skillnum:2, " + EQUIPS + "},"
				+ "{id:502, xmlid:1, nameposition:17, level:3, station:3, cityid:1, energy:10, footmannum:80, " + EQUIPS + "},"
				+ "{id:503, xmlid:12, level:6, station:6, cityid:7, energy:10, ridernum:50, " + EQUIPS + "}]}");
		// OfficersHost.engine picks the Cocos2dxDialog method by name and argument count, here
		// seven arguments. It invokes every match, then settles for two seconds.
		OfficersHost.engine(host, "showGeneralPanel", 0, -1, "m", "10001", -1, 1, 2);
		TextView name = OfficersHost.cell(host, 0, R.id.general_name_id);
		assertEquals("关羽", name.getText().toString());
		host.shot("roster");

		// 给力: the last energy item restores 关羽's energy and leaves the bag
		host.tap("general_geili_id");
		OfficersHost.pickFirstItem(host);
		// The settle waits up to 5 s, and the later asserts fail if the message never came.
		host.settle(() -> host.messages().contains("恭喜君主，将领给力成功"), 5000);
		// Energy goes from the seeded 6 to 10.
		assertEquals(10, officer(501).getEnergy());
		// On the server the 751 entry stays in the list at count 0. The client check sums every
		// 751 entry, so it passes whether the entry is removed or zeroed.
		assertEquals(0, OfficersHost.demo(host.server).state.getItemlist(2).getNum());
		assertEquals(0, UserInfo.getUserInfo_().getItemlistVector().stream().filter(i -> i.getXmlid() == 751)
				.mapToInt(i -> i.getNum()).sum());

		// 解雇 赵云, confirmed
		host.tapDialog("tishikuang_bg");
		OfficersHost.cell(host, 1, R.id.general_see_id).performClick();
		host.settle(300);
		assertTrue(host.messages().contains("确定要解雇赵云吗？"));
		host.tapDialog("tanchuk_qued");
		// The test waits until the client drops 504, then checks that the server dropped it as
		// well.
		host.settle(() -> officer(504) == null, 5000);
		assertEquals(null, OfficersHost.officer(OfficersHost.demo(host.server).state, "504"));

		// 驻防将领: withdraw the main city's officer, then retreat from the stronghold
		OfficersHost.press(host, host.view("generalpanel_btn_garrison"));
		// In the garrison view, cell 0 is 502, the only officer seeded with station 3. Its button
		// withdraws it: station 3 becomes 1 and maincity.officerid becomes -1.
		OfficersHost.cell(host, 0, R.id.general_see_id).performClick();
		host.settle(() -> host.messages().contains("撤退成功"), 5000);
		assertEquals(1, officer(502).getStation());
		assertEquals(-1, UserInfo.getUserInfo_().getMaincity().getOfficerid());
		host.tapDialog("tishikuang_bg");
		// With 502 withdrawn, cell 0 is now 503 at the stronghold. The retreat closes the panel,
		// so the wait is on the top activity changing rather than on a message.
		OfficersHost.cell(host, 0, R.id.general_see_id).performClick();
		host.settle(() -> host.top().getClass() != GeneralPanel.class, 5000);
		assertEquals(1, officer(503).getStation());
		// The theatre list empties because 503 was the only officer that give() placed in it.
		assertEquals(0, UserInfo.getWarTheatre_().getOfficerlistCount());

		// defend (type 1): 派遣 opens the troop dispatch for the officer
		OfficersHost.engine(host, "showGeneralPanel", 1, 1, "m", "10001", -1, 1, 2);
		OfficersHost.cell(host, 0, R.id.general_see_id).performClick();
		host.settle(1000);
		assertEquals(TransfersoldiersActivity.class, host.top().getClass());
		// The dispatch screen's TYPE extra carries that first argument, 1.
		assertEquals(1, host.top().getIntent().getIntExtra("TYPE", -1));
		// The dispatch screen is finished so the next showGeneralPanel lands on top.
		host.top().finish();

		// a tap on the head opens the officer's details
		OfficersHost.engine(host, "showGeneralPanel", 0, -1, "m", "10001", -1, 1, 2);
		// press sends a real touch, since the head reacts to touches rather than clicks.
		OfficersHost.press(host, OfficersHost.cell(host, 0, R.id.general_head_id));
		assertEquals(GeneralDetailsActivity.class, host.top().getClass());
	}

	/**
	 * Looks the officer up by id in the client's UserInfo. It returns null when the officer is
	 * absent, which the dismissal wait relies on.
	 */
	static Officer officer(int id) {
		return OfficersHost.officer(UserInfo.getUserInfo_(), String.valueOf(id));
	}
}
