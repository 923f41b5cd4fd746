/*
 * Logs in with chosen events switched on, opens the event list and taps one entry. It checks the
 * names listed and the screen that the tapped entry opens, then goes back to the game.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.packForSango;
import com.belrevex.sango.sango;

/** The event list and the empty 分享送豪礼 screen it opens on Qzone builds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EventListTest {

	@Test
	public void listShowsTheRunningEventsAndOpensOne() throws Exception {
		Host host = EventsHost.login("EventListTest-list", u -> {
			u.getEvents().setIsopencheckin(true);
			u.getEvents().setSmashaggs(EventsHost.on());
			u.getEvents().setIsopenpvp(true);
		});
		EventsHost.entry(host, "荣誉之战");
		// The list shows the entries in this order, including entries that the lambda does not
		// switch on.
		assertEquals(Arrays.asList("缤纷礼包", "每日签到", "荣誉之战", "砸金蛋", "排行榜"), EventsHost.listed);
		// Opening 荣誉之战 clears sango.activityEntry and keeps the PvP screen, which shows the honor
		// of 500.
		assertNull(sango.activityEntry);
		assertNotNull(sango.pvpActivity);
		assertTrue(host.messages().toString(), EventsHost.shows(host, "当前荣誉值：500"));
	}

	@Test
	public void sharingGiftOpensEmptyAndCloses() throws Exception {
		Host host = EventsHost.login("EventListTest-share", u -> u.getEvents().setIsopensharegivegift(true));
		String channel = packForSango.channel;
		// The channel is qqQzone only while the entry is tapped, and finally restores it even on
		// failure, so later tests keep the build's own channel.
		packForSango.channel = "qqQzone";
		try {
			EventsHost.entry(host, "分享送豪礼");
		} finally {
			packForSango.channel = channel;
		}
		assertEquals("SharingGiftActivity", host.top().getClass().getSimpleName());
		// Back closes the sharing screen, and the game activity returns to the top.
		host.top().onBackPressed();
		host.settle(500);
		assertEquals(SangoStart.GAME, host.top().getClass().getName());
	}
}
