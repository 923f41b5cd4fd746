/*
 * Gives orders against other players' cities through the engine's showGeneralPanel call, picking
 * an officer by name and sending him with footmen. After each order it checks the state the server
 * stores for each player and the app's local model. The first test runs occupy, rescue and
 * recapture in a row. Each of these depends on the state the previous one left and on a visit that
 * sets Engine.currentUser. The second test wins a battle, then opens the message panel and replays
 * that battle from its report.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.adapter.FriendListAdapter;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Person;
import com.belrevex.sango.model.proto.SubCity;

import standin.Engine;
import standin.GameServer;
import standin.Host;

/**
 * The orders against other players' cities: occupying 曹孟德's empty city,
 * rescuing his main city from 孙仲谋, recapturing the player's own main city from 曹孟德.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CityOrdersTest {

	@Test
	public void occupyRescueAndRecapture() throws Exception {
		// leads gives each of the player's officers captainship 500 and the equipment from
		// GeneralPanelTest, closing that officer's JSON object; weak closes a low-level defender's
		// object with 50 footmen.
		String leads = ", captainship:500, " + GeneralPanelTest.EQUIPS + "}";
		String weak = ", level:2, station:3, footmannum:50, attack:10, defence:10}";
		// The first state has the player's main city held by officer 601 with lord 10002, and 601
		// is in the second state's officer list; the second state's main city is held by 701 with
		// lord 10003.
		Host host = OfficersHost.start("CityOrdersTest", "{maincity:{officerid:601, lordid:10002}, barrack:{footmannum:600},"
				+ " subcitylist:[{id:1, officerid:-1}], officerlist:["
				+ "{id:501, xmlid:11, level:5, station:1, energy:9, skillnum:2" + leads + ","
				+ "{id:504, xmlid:13, level:4, station:1, energy:9, skillnum:2" + leads + ","
				+ "{id:505, xmlid:12, level:6, station:1, energy:8, skillnum:2" + leads + "]}",
				"{maincity:{officerid:701, lordid:10003}, subcitylist:[{id:3, officerid:-1}],"
						+ " officerlist:[{id:601, xmlid:1" + weak + "]}");
		// 孙仲谋's player gets officer 701, the one holding 曹孟德's main city, so the rescue has a
		// defender to fight.
		OfficersHost.give(host.server.player("sunquan@sango.test"), "{officerlist:[{id:701, xmlid:1" + weak + "]}");
		GameServer.Player demo = OfficersHost.demo(host.server);
		GameServer.Player caocao = host.server.player("caocao@sango.test");

		// the player visits 曹孟德; the engine shows his cities
		FriendListAdapter.visit(10002);
		assertTrue(host.settle(() -> Engine.currentUser == 10002, 5000));

		// 占领: his empty city 3 with 关羽 into the player's plot 1, without a fight
		OfficersHost.engine(host, "showGeneralPanel", 3, 3, "s", "10002", 1, 1, 2);
		order(host, "关羽");
		assertTrue(host.settle(() -> host.messages().contains("占领成功"), 5000));
		// After the occupation, city 3 on 曹孟德's side holds officer 501, the player's plot 1 names
		// 10002 as owner, and the visited person's city 3 in the local model has owner -2.
		assertEquals(501, subCity(caocao.state.getSubcitylistVector(), 3).getOfficerid());
		assertEquals(10002, subCity(demo.state.getSubcitylistVector(), 1).getOwnerid());
		assertEquals(-2, subCity(UserInfo.getPerson_().getSubcitylistVector(), 3).getOwnerid());
		host.tapDialog("tishikuang_bg");

		// 援救: his main city, held by 孙仲谋's officer, with 赵云: the battle and its result
		OfficersHost.engine(host, "showGeneralPanel", 4, -100, "m", "10002", -1, 1, 2);
		order(host, "赵云");
		assertTrue(host.settle(() -> host.messages().contains("孙仲谋"), 5000));
		host.shot("rescue");
		// After the rescue, the main city's lord is -1 both on the server and in the visited
		// person's local model.
		assertEquals(-1, caocao.state.getMaincity().getLordid());
		assertEquals(-1, UserInfo.getPerson_().getMaincity().getLordid());
		host.tapDialog("bt_queding");

		// 夺回: back home, the player's main city from 曹孟德's officer with 张飞
		FriendListAdapter.visit(10001);
		assertTrue(host.settle(() -> Engine.currentUser == 10001, 5000));
		OfficersHost.engine(host, "showGeneralPanel", 2, -100, "m", "10001", -1, 1, 2);
		order(host, "张飞");
		assertTrue(host.settle(() -> host.messages().contains("曹孟德"), 5000));
		host.shot("recapture");
		// The officer sent, 505, now holds the player's main city with no lord, on the server and
		// in the player's own model.
		assertEquals(505, demo.state.getMaincity().getOfficerid());
		assertEquals(-1, demo.state.getMaincity().getLordid());
		assertEquals(505, UserInfo.getUserInfo_().getMaincity().getOfficerid());
	}

	/** A won battle against 曹孟德's defended city leaves a report; its 回放 shows that battle. */
	@Test
	public void aWonBattleReplayedFromTheReports() throws Exception {
		String leads = ", captainship:500, " + GeneralPanelTest.EQUIPS + "}";
		// Here 曹孟德's city 3 is defended by officer 602 with 80 footmen, so the same order as in
		// the occupation leads to a battle.
		Host host = OfficersHost.start("CityOrdersTest-replay", "{barrack:{footmannum:600}, subcitylist:[{id:1, officerid:-1}],"
				+ " officerlist:[{id:501, xmlid:11, level:5, station:1, energy:9, skillnum:2" + leads + "]}",
				"{subcitylist:[{id:3, officerid:602}], officerlist:[{id:602, xmlid:2, nameposition:17, level:3,"
						+ " station:4, cityid:3, footmannum:80, attack:10, defence:10}]}");
		FriendListAdapter.visit(10002);
		assertTrue(host.settle(() -> Engine.currentUser == 10002, 5000));
		OfficersHost.engine(host, "showGeneralPanel", 3, 3, "s", "10002", 1, 1, 2);
		order(host, "关羽");
		assertTrue(host.settle(() -> host.messages().contains("郭子敬"), 5000));
		host.tapDialog("bt_queding");
		host.tapDialog("tishikuang_bg");
		// 郭子敬 is checked to be gone from the messages once the result and the prompt are closed,
		// so its return after the replay comes from the replay itself.
		assertFalse(host.messages().contains("郭子敬"));

		((Cocos2dxDialog) Engine.dialog).showMessagePanel(0);
		assertTrue(host.settle(() -> host.texts().toString().contains("你的武将关羽攻下了曹孟德的附属城"), 10000));
		host.tap("xianzhuang");
		assertTrue(host.settle(() -> host.messages().contains("郭子敬"), 10000));
		host.shot("replay");
		// The replay was loaded with a getFightingMovie request for user 10001; its second
		// parameter is not checked.
		assertTrue(host.server.requests().stream().anyMatch(r -> r.startsWith("fightingService/getFightingMovie?p0=10001&p1=")));
	}

	/** The officer of that name on the panel on top sent with 200 footmen. */
	private static void order(Host host, String name) {
		// Walks the rows until the name matches, with no upper bound, so the officer must be on
		// the panel.
		int i = 0;
		while (!name.equals(((TextView) OfficersHost.cell(host, i, R.id.general_name_id)).getText().toString())) {
			i++;
		}
		OfficersHost.cell(host, i, R.id.general_see_id).performClick();
		host.settle(1000);
		// Sets the footmen with bt_bubing_diaobing and 2, which the doc above gives as 200
		// footmen, and then confirms.
		OfficersHost.send(host, "bt_bubing_diaobing", 2);
		host.tap("queding");
	}

	/**
	 * Finds a city by id in any list of them; an absent id fails the test and names the id,
	 * instead of returning null.
	 */
	private static SubCity subCity(Iterable<SubCity> cities, int id) {
		for (SubCity c : cities) {
			if (c.getId() == id) {
				return c;
			}
		}
		throw new AssertionError("no city " + id);
	}
}
