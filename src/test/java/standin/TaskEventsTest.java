/*
 * Plays three task events from the event list as the demo player and checks the state the server
 * and the client end up with. Each test turns its event on in the login setup. Some tests also
 * seed the Events route's conf or per-player record before entering the event by its list name.
 * The fight test goes on into the officer panel (OfficersHost) and asserts the exact fight request
 * the server received.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import com.belrevex.sango.R;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.panel.OfficersHost;

/** The task events 比武招亲, 修筑长城 and 双旦 (Christmas), each from the event list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TaskEventsTest {

	@Test
	public void biWuZhaoQinPassesTheFirstBoutForDiamonds() throws Exception {
		Host host = EventsHost.login("TaskEventsTest-biwu", u -> u.getEvents().setIsopenbiwuzhaoqin(true));
		EventsHost.entry(host, "比武招亲");
		host.tap("btn_mupai_1");
		host.settle(1000);
		EventsHost.tap(host, "ib_pass", 500);
		EventsHost.tap(host, "ib_confirm", 2000);
		host.shot("passed");
		// Passing costs 20 of the 150 diamonds, on the client and on the server (130) alike, and
		// adds 50000 to the 12000 gold.
		assertEquals(150 - 20, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getDiamond());
		assertEquals(130, host.server.player(EventsHost.DEMO).property().getDiamond());
		assertEquals(12000 + 50000, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold());
	}

	/** The event fight of the troop dispatch, from the fourth bout. */
	@Test
	public void biWuZhaoQinFourthBoutIsFought() throws Exception {
		// The officer is built from JSON through ProtoJson. Its id 501 reappears as p1 of the
		// fight request asserted below.
		Officer guanYu = ProtoJson.read(new JSONObject("{id:501, xmlid:11, level:5, station:1, energy:9,"
				+ " captainship:500, hp:300, attack:50, defence:40, withdrawtype:1, skillenhance:{}}"), Officer.class);
		Host host = EventsHost.login("TaskEventsTest-fight", u -> {
			u.getEvents().setIsopenbiwuzhaoqin(true);
			u.addOfficerlist(guanYu);
		});
		EventsRoutes events = (EventsRoutes) host.server.routes("Events");
		events.conf.put("day", 3); // the event's fourth day, with the first three bouts passed
		// Records bouts 0, 1 and 2 as done for BI_WU_ZHAO_QIN. The keys are 0-based, so
		// btn_mupai_4 opens the fourth bout.
		events.record(EventsHost.DEMO).put("goType",
				new JSONObject().put("BI_WU_ZHAO_QIN", new JSONObject().put("0", 1).put("1", 1).put("2", 1)));
		EventsHost.entry(host, "比武招亲");
		host.tap("btn_mupai_4");
		host.settle(1000);
		EventsHost.tap(host, "ib_confirm", 2000);
		// Picks the first officer cell of the panel for the dispatch.
		OfficersHost.cell(host, 0, R.id.general_see_id).performClick();
		host.settle(1000);
		OfficersHost.send(host, "bt_bubing_diaobing", 1);
		host.tap("queding");
		assertTrue(host.settle(() -> host.messages().contains("黄巾军"), 5000));
		host.shot("fought");
		// The exact fight request is compared as a string, so any change to its parameters or
		// their order fails here.
		assertTrue(host.server.requests().contains("eventsService/fight?p0=10001&p1=501&p2=100,0,0,0&p3=13"));
	}

	@Test
	public void greatWallTowerIsBuiltFromFiveBricks() throws Exception {
		Host host = EventsHost.login("TaskEventsTest-wall", u -> u.getEvents().setIsopenbuildinggreatwall(true));
		EventsHost.entry(host, "修筑长城");
		// btn_banzhuang_111 is tapped before and after claiming ib_get_gift.
		host.tap("btn_banzhuang_111");
		EventsHost.tap(host, "ib_get_gift", 2000);
		host.tap("btn_banzhuang_111");
		host.shot("built");
		assertTrue(host.messages().toString(), host.messages().contains("您已完成 1.烽火台"));
		// Counted on the server through serverItem: item 752 must go from 3 to 6.
		assertEquals(3 + 3, EventsHost.serverItem(host, 752));
	}

	@Test
	public void christmasSocksBuyAChristmasHelmet() throws Exception {
		Host host = EventsHost.login("TaskEventsTest-xmas", u -> {
			u.getEvents().setIsopenshuangdan(true);
			// Gives 40 of item 120001. The exchange spends 30, so 10 must remain, both in the
			// count and in tv_shengdanwa_num.
			EventsHost.give(u, 120001, 40);
		});
		EventsHost.entry(host, "双旦活动");
		host.tap("ib_duihuanzhuangbei");
		View box = host.view("ll_box_1");
		// The button is looked up inside ll_box_1 with the top activity's resources and package.
		box.findViewById(host.top().getResources().getIdentifier("btn_duihuan", "id", host.top().getPackageName())).performClick();
		host.settle(500);
		EventsHost.tap(host, "iv_exchange_12", 300);
		EventsHost.tap(host, "btn_exchange", 2000);
		host.shot("exchanged");
		assertEquals(10, EventsHost.item(120001));
		assertEquals("10", ((TextView) host.view("tv_shengdanwa_num")).getText().toString());
		// The new equipment is the last one in the client's equipment list, with xml id 2411.
		assertEquals(2411, UserInfo.getUserInfo_OnlyReader().getEquiplistVector().lastElement().getXmlid());
	}
}
