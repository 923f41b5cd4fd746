/*
 * Logs in with events or items preset through EventsHost.login, opens panels the way the engine
 * would, and taps through them by view id, checking item, fame and honor counts. The two box tests
 * create BaBaoJinHeActivity themselves over the bag panel. Both end by checking that
 * sango.baBaoJinHeActivity is cleared and that item 768 is gone from the client and from the
 * server.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

import com.belrevex.sango.act.BaBaoJinHeActivity;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.sango;

/** The daily check-in (每日签到, from the event list) and the brocade box (八宝锦盒, over the bag). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CheckInAndBoxTest {

	@Test
	public void todaysCheckInListsItsAwards() throws Exception {
		Host host = EventsHost.login("CheckInAndBoxTest-checkin", u -> u.getEvents().setIsopencheckin(true));
		EventsHost.entry(host, "每日签到");
		EventsHost.tap(host, "todayregister", 1500);
		host.shot("checked");
		assertTrue(host.messages().toString(), host.messages().contains("招贤榜"));
		// The server must hold four of item 752 after the check-in, written as 3 + 1.
		assertEquals(3 + 1, EventsHost.serverItem(host, 752));
		EventsHost.tap(host, "bt_queding", 300);
		// A second check-in on the same day answers 今日已签到.
		EventsHost.tap(host, "todayregister", 500);
		assertTrue(host.messages().toString(), host.messages().contains("今日已签到"));
	}

	/** The box's fame reaches the player once, also when the keys' count is saved after the draw. */
	@Test
	public void brocadeBoxIsDrawnAndClosed() throws Exception {
		Host host = EventsHost.login("CheckInAndBoxTest-box", u -> {
			EventsHost.give(u, 768, 1);
			EventsHost.give(u, 769, 2);
		});
		Engine.dialogUpcall("showBagPanel");
		host.settle(1500);
		// The bag opens through the engine, then the box activity is created and stored in the
		// sango field that the close checks later read.
		sango.baBaoJinHeActivity = BaBaoJinHeActivity.create(sango.sangoinstance, new Intent());
		host.settle(1500);
		EventsHost.tap(host, "gift_Start", 4000);
		EventsHost.tap(host, "box_1", 4000);
		host.shot("drawn");
		// The client's fame must be 300 + 120 and the server's honor 800 - 5 after one draw.
		assertEquals(300 + 120, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getFame());
		assertEquals(800 - 5, host.server.player(EventsHost.DEMO).property().getHonor());
		// Breaking the box and confirming it clears the activity field and deletes item 768 from
		// both copies.
		EventsHost.tap(host, "bbjh_break_dialog", 300);
		EventsHost.tap(host, "ib_confirm", 1500);
		assertNull(sango.baBaoJinHeActivity);
		assertEquals(0, EventsHost.item(768));
		assertEquals(0, EventsHost.serverItem(host, 768));
	}
	/** Four draws and the free one use the box up; its notice's OK deletes it, and the panel closes. */
	@Test
	public void aUsedUpBoxIsDeletedAfterTheFreeDraw() throws Exception {
		Host host = EventsHost.login("CheckInAndBoxTest-used", u -> {
			EventsHost.give(u, 768, 1);
			EventsHost.give(u, 769, 7);
		});
		Engine.dialogUpcall("showBagPanel");
		host.settle(1500);
		sango.baBaoJinHeActivity = BaBaoJinHeActivity.create(sango.sangoinstance, new Intent());
		host.settle(1500);
		// Each of the four draws starts with gift_Start and then picks the next box, box_1 to
		// box_4.
		for (int box = 1; box <= 4; box++) {
			EventsHost.tap(host, "gift_Start", 4000);
			EventsHost.tap(host, "box_" + box, 4000);
		}
		EventsHost.tap(host, "tishikuang_bg", 1500); // the free draw offered
		EventsHost.tap(host, "box_5", 5000);
		host.shot("used-up");
		// The fifth, free draw ends with the used-up notice, and tapping its OK closes and deletes
		// the box.
		assertTrue(host.messages().toString(), host.messages().contains("本锦盒的使用次数已经完毕"));
		EventsHost.tap(host, "tishikuang_bg", 1500);
		assertNull(sango.baBaoJinHeActivity);
		assertEquals(0, EventsHost.item(768));
		assertEquals(0, EventsHost.serverItem(host, 768));
		// The client's honor must read 800 - 5, as in the single-draw test.
		assertEquals(800 - 5, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getHonor());
	}
}
