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

import com.belrevex.sango.model.UserInfo;

/** Issue 16: the task events 比武招亲, 修筑长城 and 双旦 (Christmas), each from the event list. */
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
		assertEquals(150 - 20, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getDiamond());
		assertEquals(130, host.server.player(EventsHost.DEMO).property().getDiamond());
		assertEquals(12000 + 50000, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold());
	}

	@Test
	public void greatWallTowerIsBuiltFromFiveBricks() throws Exception {
		Host host = EventsHost.login("TaskEventsTest-wall", u -> u.getEvents().setIsopenbuildinggreatwall(true));
		EventsHost.entry(host, "修筑长城");
		host.tap("btn_banzhuang_111");
		EventsHost.tap(host, "ib_get_gift", 2000);
		host.tap("btn_banzhuang_111");
		host.shot("built");
		assertTrue(host.messages().toString(), host.messages().contains("您已完成 1.烽火台"));
		assertEquals(3 + 3, EventsHost.serverItem(host, 752));
	}

	@Test
	public void christmasSocksBuyAChristmasHelmet() throws Exception {
		Host host = EventsHost.login("TaskEventsTest-xmas", u -> {
			u.getEvents().setIsopenshuangdan(true);
			EventsHost.give(u, 120001, 40);
		});
		EventsHost.entry(host, "双旦活动");
		host.tap("ib_duihuanzhuangbei");
		View box = host.view("ll_box_1");
		box.findViewById(host.top().getResources().getIdentifier("btn_duihuan", "id", host.top().getPackageName())).performClick();
		host.settle(500);
		EventsHost.tap(host, "iv_exchange_12", 300);
		EventsHost.tap(host, "btn_exchange", 2000);
		host.shot("exchanged");
		assertEquals(10, EventsHost.item(120001));
		assertEquals("10", ((TextView) host.view("tv_shengdanwa_num")).getText().toString());
		assertEquals(2411, UserInfo.getUserInfo_OnlyReader().getEquiplistVector().lastElement().getXmlid());
	}
}
