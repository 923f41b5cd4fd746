/*
 * Plays one action on each festival event screen and checks the outcome on screen, in the client's
 * item counts and in the player's properties. Each test logs in with a callback that switches its
 * event on and gives the items it spends. It then opens the event by its title, taps by view id
 * name, pauses, saves a screenshot and asserts. Sums such as 300 + 20 start from the player's fame
 * or gold before the action.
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

import com.belrevex.sango.model.UserInfo;

/** The festival events from the event list: 新年, 情人节, 光棍节, 万圣节 and 国庆. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FestivalEventsTest {

	/**
	 * Reads the text of the view found by id name; any other view type fails the test with a
	 * ClassCastException.
	 */
	static String text(Host host, String idName) {
		return ((TextView) host.view(idName)).getText().toString();
	}

	@Test
	public void newYearFirecrackersAreExchanged() throws Exception {
		Host host = EventsHost.login("FestivalEventsTest-newyear", u -> {
			u.getEvents().setIsopennewyear(true);
			EventsHost.give(u, 121003, 25);
		});
		EventsHost.entry(host, "新年活动");
		host.tap("ib_lingqujiangli");
		host.settle(1500);
		host.shot("exchanged");
		// Of the 25 firecrackers given, 5 remain after the exchange, which adds one of item 3001.
		assertEquals("目前炮竹响数：5", text(host, "tv_ring_number"));
		assertEquals(5, EventsHost.item(121003));
		assertEquals(1, EventsHost.item(3001));
	}

	@Test
	public void valentineRosesAreSentToAFriend() throws Exception {
		Host host = EventsHost.login("FestivalEventsTest-valentine", u -> {
			u.getEvents().setIsopenqingrenjie(true);
			EventsHost.give(u, 121005, 10);
		});
		EventsHost.entry(host, "情人节活动");
		host.type("etx_shuruid", "10002");
		host.tap("songmeigui");
		EventsHost.tap(host, "s_mallbuy_zengjia", 100);
		EventsHost.tap(host, "s_mallbuy_zengjia", 100);
		EventsHost.tap(host, "zengsong", 2000);
		host.shot("sent");
		// Two taps on increase make the gift two roses, so 10 less 2 leaves 8 and fame rises from
		// 300 by 20.
		assertEquals("8", text(host, "baoguo_meigui_num"));
		assertEquals(8, EventsHost.item(121005));
		assertEquals(300 + 20, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getFame());
	}

	@Test
	public void singlesDayFactionIsJoinedAndYumiThrown() throws Exception {
		Host host = EventsHost.login("FestivalEventsTest-singles", u -> {
			u.getEvents().setSinglesday(EventsHost.on());
			EventsHost.give(u, 110501, 2);
		});
		EventsHost.entry(host, "光棍节活动");
		host.tap("ib_jiaruhongfang");
		host.settle(1000);
		host.tap("btn_touzhiyumi");
		host.settle(4500);
		host.shot("thrown");
		// The faction is joined before the throw and reads 1 afterwards; the throw takes one of
		// the 2 given and adds 3000 to the 12000 gold.
		assertEquals(1, UserInfo.getUserInfo_OnlyReader().getEvents().getSinglesday().getFaction());
		assertEquals("1", text(host, "tv_yumi_num"));
		assertEquals(12000 + 3000, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold());
	}

	@Test
	public void halloweenCandyIsExchanged() throws Exception {
		Host host = EventsHost.login("FestivalEventsTest-halloween", u -> {
			u.getEvents().setHalloween(EventsHost.on());
			EventsHost.give(u, 312009, 35);
		});
		EventsHost.entry(host, "万圣节活动");
		host.tap("duihuan_muniuniuma");
		host.settle(1500);
		host.shot("exchanged");
		// 35 candies less the 2 the exchange costs leaves 33, and one of item 13 is added.
		assertEquals("33", text(host, "tangguo_number"));
		assertEquals(1, EventsHost.item(13));
	}

	/** 返回 while an exchange is on its way: its award still counts, and no dialog opens for the closed screen. */
	@Test
	public void halloweenExchangeAnsweredAfterReturnOpensNoDialog() throws Exception {
		Host host = EventsHost.login("FestivalEventsTest-halloween-return", u -> {
			u.getEvents().setHalloween(EventsHost.on());
			EventsHost.give(u, 312009, 35);
		});
		EventsHost.entry(host, "万圣节活动");
		// The dialogs already open are the baseline, and any dialog the late reply opens would
		// raise the count.
		int shown = host.dialogs().size();
		// performClick with no pause between sends the exchange and closes the screen before its
		// reply can arrive.
		host.view("duihuan_muniuniuma").performClick();
		host.view("return_button").performClick();
		// The award shows the reply was handled; the further half second gives any dialog time to
		// appear before the count is compared.
		assertTrue(host.settle(() -> EventsHost.item(13) == 1, 5000));
		host.settle(500);
		assertEquals(host.messages().toString(), shown, host.dialogs().size());
	}

	/** Two days' gifts come in one reply: both reveal their characters, and their fame is added once, after both. */
	@Test
	public void nationalDayGiftsRevealTheCharacters() throws Exception {
		Host host = EventsHost.login("FestivalEventsTest-national", u -> u.getEvents().setNationalday(EventsHost.on()));
		EventsHost.entry(host, "国庆送礼");
		host.shot("gifts");
		View he = EventsHost.all(host.dialogs(), "he_button").get(0);
		assertEquals(View.VISIBLE, he.getVisibility());
		// Each day's gift adds 50 to the starting 300, so fame added twice would exceed 400.
		assertEquals(300 + 50 + 50, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getFame());
		assertTrue(host.messages().toString(), host.messages().contains("见公告"));
	}
}
