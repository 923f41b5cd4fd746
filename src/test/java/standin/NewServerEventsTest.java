/*
 * Opens the new-server event screens through the engine's static up-call and plays one action on
 * each, checking gold, diamonds, items and officers on the client and, where asserted, on the
 * server. Each test logs in with events or goods prepared by a callback. The player starts with
 * 12000 gold and 150 diamonds, the base of the sums below. The up-call's argument picks the screen
 * group, and a settle follows it before any tap.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Events;
import com.belrevex.sango.model.proto.LimitTimePromotionItems;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.packForSango;

/**
 * The engine's up-call sango.openNewServiceActivities(type) and the screens it opens:
 * the first-charge page with the rush-level gifts (1), the welcome gift, the golden eggs and the limited-time goods (2),
 * and 过关斩将 (3).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NewServerEventsTest {

	/**
	 * The fully qualified class whose static method the up-call invokes.
	 */
	static final String SANGO = "com.belrevex.sango.sango";

	/**
	 * Looked up at each call rather than kept, so each assert reads the client's current state.
	 */
	static User.UserProperty mine() {
		return UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty();
	}

	@Test
	public void firstChargePageGivesTheRushLevelGift() throws Exception {
		Host host = EventsHost.login("NewServerEventsTest-1", u -> u.getEvents().setRushlevel(EventsHost.on()));
		Engine.staticUpcall(SANGO, "openNewServiceActivities", 1);
		host.settle(2000);
		EventsHost.tap(host, "gifibag_button2", 2000);
		host.shot("rush");
		// The reward message for 30000 gold must show, and gold must reach 42000 on both sides.
		assertTrue(host.messages().toString(), EventsHost.shows(host, "黄金*30000"));
		assertEquals(12000 + 30000, mine().getGold());
		assertEquals(42000, host.server.player(EventsHost.DEMO).property().getGold());
	}

	/** Builds of the QQ channels show the first-charge button (others hide it); the gift is claimed once. */
	@Test
	public void firstChargeGiftIsClaimedOnce() throws Exception {
		Host host = EventsHost.login("NewServerEventsTest-first", u -> {
			Events.Event first = new Events.Event();
			first.setOther("canDraw");
			u.getEvents().setNewserverfirstcharge(first);
		});
		// The channel is a static field, set to a QQ channel only while the screen is built and
		// put back in finally, so a failure cannot leave it changed for later tests.
		String channel = packForSango.channel;
		packForSango.channel = "qqHall";
		try {
			Engine.staticUpcall(SANGO, "openNewServiceActivities", 1);
			host.settle(2000);
		} finally {
			packForSango.channel = channel;
		}
		EventsHost.tap(host, "gifibag_button1", 2000);
		host.shot("first");
		// Claiming flips the event's marker from canDraw to already and gives 10 of item 770 on
		// the client and the server alike.
		assertEquals("already", UserInfo.getUserInfo_OnlyReader().getEvents().getNewserverfirstcharge().getOther());
		assertEquals(10, EventsHost.item(770));
		assertEquals(10, EventsHost.serverItem(host, 770));
	}

	@Test
	public void welcomeGiftGivesTheFirstDay() throws Exception {
		Host host = EventsHost.login("NewServerEventsTest-2", u -> u.getEvents().setNewserveropeninggift(EventsHost.on()));
		Engine.staticUpcall(SANGO, "openNewServiceActivities", 2);
		host.settle(2000);
		EventsHost.tap(host, "biggifibag_button", 2000);
		host.shot("welcome");
		assertEquals(12000 + 5000, mine().getGold());
		assertEquals(3, EventsHost.item(770));
	}

	@Test
	public void goldenEggTakesAHammerForAPrize() throws Exception {
		Host host = EventsHost.login("NewServerEventsTest-3", u -> {
			u.getEvents().setSmashaggs(EventsHost.on());
			EventsHost.give(u, 311002, 3);
		});
		Engine.staticUpcall(SANGO, "openNewServiceActivities", 2);
		host.settle(2000);
		// One of the three hammers given is spent on the first egg, leaving the 2 shown in the
		// dialog and a prize of 5000 gold.
		EventsHost.tap(host, "jindan1", 4000);
		host.shot("egg");
		assertEquals(2, EventsHost.item(311002));
		assertEquals(12000 + 5000, mine().getGold());
		assertEquals("2", ((android.widget.TextView) EventsHost.all(host.dialogs(), "nub").get(0)).getText());
	}

	@Test
	public void limitedTimeGoodsOpenThePurchase() throws Exception {
		Host host = EventsHost.login("NewServerEventsTest-4", u -> {
			LimitTimePromotionItems it = new LimitTimePromotionItems();
			it.setType(1);
			it.setId(753);
			// The row's own price of 20 is charged, not the pack's, as the diamonds 150 less 20
			// show.
			it.setPrice(20); // the pack's price is 30
			u.addLimittimepromotionitems(it);
			LimitTimePromotionItems officer = new LimitTimePromotionItems();
			officer.setType(2);
			officer.setId(11);
			officer.setPrice(50);
			u.addLimittimepromotionitems(officer);
		});
		Engine.staticUpcall(SANGO, "openNewServiceActivities", 2);
		host.settle(2000);
		// The buy button is looked for across the open dialogs, and the first one found opens the
		// purchase.
		EventsHost.all(host.dialogs(), "baybutton1").get(0).performClick();
		host.settle(1000);
		host.shot("buy");
		assertEquals("洗髓丹", ((android.widget.TextView) host.view("mallbuy_wupinming")).getText().toString());
		host.touch(host.view("mallbuy_queding"));
		assertTrue(host.settle(() -> host.top() instanceof com.belrevex.sango.panel.MallBuyMakeSure, 10000));
		host.shot("bought");
		assertEquals(150 - 20, mine().getDiamond());
		assertEquals(130, host.server.player(EventsHost.DEMO).property().getDiamond());
		assertEquals(1, EventsHost.item(753));

		// the officer of the list (the last row): bought with diamonds, in both lists, charged once
		host.touch(host.view("mallbuy_queding"));
		host.settle(500);
		int officers = UserInfo.getUserInfo_OnlyReader().getOfficerlistCount();
		EventsHost.tap(host, "baybutton1", 1000);
		assertEquals("关羽", ((android.widget.TextView) host.view("mallbuy_wupinming")).getText().toString());
		host.touch(host.view("mallbuy_queding"));
		assertTrue(host.settle(() -> host.top() instanceof com.belrevex.sango.panel.MallBuyMakeSure, 10000));
		host.shot("officer");
		// 130 less 50 leaves 80, and the officer with xmlid 11 is appended once at the same index
		// in both lists.
		assertEquals(130 - 50, mine().getDiamond());
		assertEquals(80, host.server.player(EventsHost.DEMO).property().getDiamond());
		assertEquals(officers + 1, UserInfo.getUserInfo_OnlyReader().getOfficerlistCount());
		assertEquals(11, UserInfo.getUserInfo_OnlyReader().getOfficerlist(officers).getXmlid());
		assertEquals(officers + 1, host.server.player(EventsHost.DEMO).state.getOfficerlistCount());
		assertEquals(11, host.server.player(EventsHost.DEMO).state.getOfficerlist(officers).getXmlid());
	}

	@Test
	public void guoGuanZhanJiangPassesATaskForDiamonds() throws Exception {
		Host host = EventsHost.login("NewServerEventsTest-5", u -> u.getEvents().setAndroidcnnewofficer3(EventsHost.on()));
		Engine.staticUpcall(SANGO, "openNewServiceActivities", 3);
		host.settle(2000);
		host.tap("btn_mupai_1");
		EventsHost.tap(host, "ib_pass", 500);
		host.shot("pass");
		EventsHost.tap(host, "ib_confirm", 2000);
		host.shot("passed");
		// Passing the first task costs 20 diamonds and pays 100000 gold.
		assertEquals(150 - 20, mine().getDiamond());
		assertEquals(130, host.server.player(EventsHost.DEMO).property().getDiamond());
		assertEquals(12000 + 100000, mine().getGold());
	}
}
