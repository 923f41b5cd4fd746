/*
 * Drives five spending events from the event list as the demo player and checks both the screens
 * and the resulting player state. Each test switches its event on in the server-side setup passed
 * to EventsHost.login, enters the event by its list name, taps through it, and then asserts texts,
 * item counts or diamonds. Where a tap opens the mall's buy panel, bought reads the name that
 * panel shows. The daily test reads today's gift from the Events route's conf, so what it expects
 * follows the weekday it runs on.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.widget.TextView;

import com.belrevex.sango.panel.MallBuyMakeSure;

/** The spending events from the event list: 买五送二, 每日抢购, 充值送惊喜, 消费送技能, 荣誉之战. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopEventsTest {

	/**
	 * The name in the mall buy panel's mallbuy_wupinming view, which tells which good a tap opened
	 * for purchase.
	 */
	static String bought(Host host) {
		return ((TextView) host.view("mallbuy_wupinming")).getText().toString();
	}

	@Test
	public void buyFiveGiveTwoOpensThePurchase() throws Exception {
		Host host = EventsHost.login("ShopEventsTest-buy5", u -> {
			u.addPromotionids(121008); // not in the resource pack: from the downloaded patch.plist
			u.addPromotionids(752);
		});
		EventsHost.entry(host, "买五送二");
		assertTrue(host.messages().toString(), EventsHost.shows(host, "活动时间：见公告\n活动规则：活动期间，一次性购买5个以上道具，将额外获赠2个"));
		assertTrue(host.messages().toString(), EventsHost.shows(host, "黄玫瑰"));
		// The offer is only shown with the downloaded patch, so the server's request log must
		// contain the patch.plist fetch.
		assertTrue(host.server.requests().contains("resource/patch/patch.plist"));
		host.shot("offers");
		// Tapping buy opens the buy panel, and the name it shows identifies the good the offer
		// sells.
		EventsHost.tap(host, "btn_goumai", 1000);
		assertEquals("招贤榜", bought(host));
	}

	@Test
	public void dailyBuyingOffersTodaysGift() throws Exception {
		Host host = EventsHost.login("ShopEventsTest-daily", u -> u.getEvents().setIsopendailybuying(true));
		EventsHost.entry(host, "每日抢购");
		// ISO day of week, from 1 for Monday to 7 for Sunday. It is used 1-based for the box id
		// and 0-based for the gift and the weekday character. On a Wednesday it is 3, which
		// selects ll_box_3, dailyGifts[2] and "星期三礼包".
		int day = LocalDate.now().getDayOfWeek().getValue();
		JSONArray gift = ((EventsRoutes) host.server.routes("Events")).conf.getJSONArray("dailyGifts").getJSONObject(day - 1)
				.getJSONArray("awards");
		// Each award's count before the purchase, index-matched to the awards array, whose entries
		// hold the item id at 1 and the amount at 2.
		long[] had = new long[gift.length()];
		for (int i = 0; i < had.length; i++) {
			had[i] = EventsHost.item(gift.getJSONArray(i).getInt(1));
		}
		View box = EventsHost.all(host.dialogs(), "ll_box_" + day).get(0);
		// Every day's box has its own btn_qianggou_1, so the button is looked up inside today's
		// box and not in the whole screen.
		box.findViewById(box.getResources().getIdentifier("btn_qianggou_1", "id", "com.belrevex.sango")).performClick();
		host.settle(1000);
		assertEquals("星期" + "一二三四五六日".charAt(day - 1) + "礼包", bought(host));
		// The price is read off the panel, so the diamond check holds whatever price the conf
		// sets.
		int price = Integer.parseInt(((TextView) host.view("mallbuy_jiage")).getText().toString());
		host.touch(host.view("mallbuy_queding"));
		// The purchase counts as done once MallBuyMakeSure is the top activity, within 10 s.
		assertTrue(host.settle(() -> host.top() instanceof MallBuyMakeSure, 10000));
		host.shot("bought");
		// Assumes 150 diamonds before the buy. For example, a price of 30 leaves 120.
		assertEquals(150 - price, NewServerEventsTest.mine().getDiamond());
		// the gift's goods are in the bag, not the gift
		assertEquals(0, EventsHost.item(789 + day));
		for (int i = 0; i < had.length; i++) {
			// Each award's count must have risen by exactly its amount.
			assertEquals(had[i] + gift.getJSONArray(i).getInt(2), EventsHost.item(gift.getJSONArray(i).getInt(1)));
		}
		// a second purchase the same day is refused
		Map<String, String> again = new HashMap<String, String>();
		// The repeat is sent straight to the Shop route: p0 is the demo player and p1 is today's
		// bag id, 789 + day. Its errorcode must be BOUGHT_TODAY.
		again.put("p0", String.valueOf(EventsHost.DEMO));
		again.put("p1", String.valueOf(789 + day));
		again.put("p2", "1");
		again.put("p3", "1");
		assertEquals(String.valueOf(ShopRoutes.BOUGHT_TODAY),
				host.server.routes("Shop").answer(host.server, "itemService/buyItemBag", again).getString("errorcode"));
		// The refused request leaves the server's balance where the first purchase put it.
		assertEquals(150 - price, host.server.player(EventsHost.DEMO).property().getDiamond());
	}

	@Test
	public void consumeEventGivesTheFirstTier() throws Exception {
		Host host = EventsHost.login("ShopEventsTest-consume", u -> u.getEvents().setIsopenchongzhisongjingxi(true));
		EventsHost.entry(host, "充值送惊喜");
		// The first chongzhisong_button claims the first tier.
		EventsHost.all(host.dialogs(), "chongzhisong_button").get(0).performClick();
		host.settle(2000);
		host.shot("claimed");
		// Item 752 is expected to go from 3 to 5.
		assertEquals(3 + 2, EventsHost.item(752));
		// After the claim, the first tier's button must be disabled.
		assertEquals(false, EventsHost.all(host.dialogs(), "chongzhisong_button").get(0).isEnabled());
	}

	@Test
	public void skillBagIsClaimedForSpending() throws Exception {
		Host host = EventsHost.login("ShopEventsTest-skill", u -> u.getEvents().setIsopenconsumegiveskill(true));
		EventsHost.entry(host, "消费送技能");
		// The bag counter must drop from 6 to 5 when ib_give claims one, and item 3003 must then
		// number 1.
		assertEquals("6", ((TextView) host.view("tv_bag_num")).getText().toString());
		host.tap("ib_give");
		host.settle(1500);
		host.shot("claimed");
		assertEquals(1, EventsHost.item(3003));
		assertEquals("5", ((TextView) host.view("tv_bag_num")).getText().toString());
	}

	@Test
	public void fightHonourBuysAReward() throws Exception {
		Host host = EventsHost.login("ShopEventsTest-pvp", u -> u.getEvents().setIsopenpvp(true));
		EventsHost.entry(host, "荣誉之战");
		// Exchanging the first reward must leave an honour of 400 shown and item 752 going from 3
		// to 5.
		EventsHost.tap(host, "btn_duihuan_1", 2000);
		host.shot("exchanged");
		assertTrue(host.messages().toString(), EventsHost.shows(host, "当前荣誉值：400"));
		assertEquals(3 + 2, EventsHost.item(752));
	}
}
