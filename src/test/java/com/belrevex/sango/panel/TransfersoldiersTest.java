/*
 * Drives one player's officers through a chain of troop orders in a simulated game host. Each step
 * starts from the state the previous one left: a main-city defence, an extra allotment to that
 * defender, a change of defender, an attack on a rebel city and a stronghold capture. Each step
 * opens a panel through an engine call, picks an officer cell, sends troops, confirms and waits
 * for the result. It then checks the client's saved UserInfo and the server's player state side by
 * side, so the two copies must agree. The steps cannot be reordered: the change of officer needs
 * 501 on the main city, and the barrack counts carry over from step to step.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.R;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Barrack;

import standin.GameServer;
import standin.Host;

/**
 * Troop dispatch and battle orders: defending the main city, the engine's
 * allotment (showTransfersoldiersActivity), changing its officer, a battle against a rebel
 * city with its result, and taking a stronghold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TransfersoldiersTest {

	@Test
	public void defendAllotChangeOfficerAndFight() throws Exception {
		// Every officer ends with this shared tail, a captainship of 500 and GeneralPanelTest's
		// equipment, which also closes the officer object; only id, xmlid, level, station, energy
		// and skillnum differ between them.
		String leads = ", captainship:500, " + GeneralPanelTest.EQUIPS + "}";
		// The main city starts with no officer (officerid -1), and all four officers start at
		// station 1.
		Host host = OfficersHost.start("TransfersoldiersTest", "{maincity:{officerid:-1}, officerlist:["
				+ "{id:501, xmlid:11, level:5, station:1, energy:9, skillnum:2" + leads + ","
				+ "{id:504, xmlid:13, level:4, station:1, energy:9, skillnum:2" + leads + ","
				+ "{id:505, xmlid:12, level:6, station:1, energy:8, skillnum:2" + leads + ","
				+ "{id:506, xmlid:3, level:1, station:1, energy:9, skillnum:0" + leads + "]}");
		// demo is the server's copy of the player, checked beside the client's UserInfo after
		// every order.
		GameServer.Player demo = OfficersHost.demo(host.server);

		// 守城: 关羽 with 100 footmen to the main city
		OfficersHost.engine(host, "showGeneralPanel", 1, -100, "m", "10001", -1, 1, 2);
		// Cell 0 of the officer list is picked, and the one-second settle lets the troop panel
		// open before troops are sent.
		OfficersHost.cell(host, 0, R.id.general_see_id).performClick();
		host.settle(1000);
		OfficersHost.send(host, "bt_bubing_diaobing", 1);
		host.shot("defend");
		host.tap("queding");
		// The wait ends on the success message, up to five seconds; after it, 501 has moved from
		// station 1 to 3 and is the main city's officer on both copies.
		assertTrue(host.settle(() -> host.messages().contains("驻防成功"), 5000));
		assertEquals(3, GeneralPanelTest.officer(501).getStation());
		assertEquals(501, UserInfo.getUserInfo_().getMaincity().getOfficerid());
		assertEquals(501, demo.state.getMaincity().getOfficerid());
		assertEquals(100, demo.state.getBarrack().getFootmannum());
		host.tapDialog("tishikuang_bg");

		// 调兵 (the engine's allotment): 100 riders more
		OfficersHost.engine(host, "showTransfersoldiersActivity", 501, -100, "m", "10001");
		OfficersHost.send(host, "bt_qibing_diaobing", 1);
		host.tap("queding");
		// An allotment counts as done once TransfersoldiersActivity is no longer the top activity.
		assertTrue(host.settle(() -> !(host.top() instanceof TransfersoldiersActivity), 5000));
		// 501 carries 100 riders on both copies, and the server's barrack has no riders left.
		assertEquals(100, GeneralPanelTest.officer(501).getRidernum());
		assertEquals(100, OfficersHost.officer(demo.state, "501").getRidernum());
		assertEquals(0, demo.state.getBarrack().getRidernum());

		// 更换将领: 赵云 takes over the main city, 关羽 comes home with his soldiers
		OfficersHost.engine(host, "showTransfersoldiersActivity", 501, -100, "m", "10001");
		host.tap("genghuanjiangling");
		OfficersHost.cell(host, 0, R.id.general_see_id).performClick();
		host.settle(1000);
		// The officer picker opened from 更换将领 carries TYPE 51 in its intent, which tells it apart
		// from the first defence.
		assertEquals(51, host.top().getIntent().getIntExtra("TYPE", -1));
		OfficersHost.send(host, "bt_bubing_diaobing", 1);
		host.tap("queding");
		assertTrue(host.settle(() -> !(host.top() instanceof TransfersoldiersActivity), 5000));
		// 504 now holds the main city on both copies, and 501 is back at station 1.
		assertEquals(504, UserInfo.getUserInfo_().getMaincity().getOfficerid());
		assertEquals(504, demo.state.getMaincity().getOfficerid());
		assertEquals(1, GeneralPanelTest.officer(501).getStation());
		Barrack b = demo.state.getBarrack();
		assertEquals(100, b.getFootmannum()); // 关羽's 100 back, 赵云's 100 out
		assertEquals(100, b.getRidernum());

		// 讨伐 the rebel city 1 (the engine's showTaoFaDialog) with 张飞 and 150 archers: the battle's result
		Cocos2dxActivity.showTaoFaDialog(1, 1, 2);
		host.settle(2000);
		OfficersHost.cell(host, 1, R.id.general_see_id).performClick();
		host.settle(1000);
		OfficersHost.send(host, "bt_gongjianbing_diaobing", 2);
		host.tap("queding");
		// The battle report must show both 刘玄德 and +20 within five seconds.
		assertTrue(host.settle(() -> host.messages().contains("刘玄德") && host.messages().contains("+20"), 5000));
		host.shot("battle");
		// The honor of 820 must match on both copies, and the server's gold must read 12050 after
		// the battle.
		assertEquals(820, UserInfo.getUserInfo_().getUser().getUserproperty().getHonor());
		assertEquals(820, demo.property().getHonor());
		assertEquals(12050, demo.property().getGold());
		host.tapDialog("bt_queding");

		// 占领据点 (the engine's war theatre): the level-1 stronghold 7 of battle room 3, for level-1
		// officers: 100 riders
		OfficersHost.engine(host, "showGeneralPanel", 32, 7, "m", "3", 1, 1, 2);
		OfficersHost.cell(host, 0, R.id.general_see_id).performClick();
		host.settle(1000);
		OfficersHost.send(host, "bt_qibing_diaobing", 1);
		host.tap("queding");
		// The first wait is on the server's war theatre, for an officer at station 6 on city 7;
		// the extra second lets the client's war theatre catch up before it is checked.
		assertTrue(host.settle(() -> demo.warTheatre.getOfficerlistVector().stream()
				.anyMatch(o -> o.getStation() == 6 && o.getCityid() == 7), 5000));
		host.settle(1000);
		host.shot("stronghold");
		assertTrue(UserInfo.getWarTheatre_().getOfficerlistVector().stream().anyMatch(o -> o.getStation() == 6));
	}
}
