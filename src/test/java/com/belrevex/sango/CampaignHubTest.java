/*
 * Logs in as a rank-9 player who owns two officers and opens the campaign hub through the engine's
 * dialog. It then checks the server requests the hub sends, the arena win count, and that the
 * drawer is hidden while the hub is up. Each battlefield is tapped twice: the first tap chooses it
 * and the second enters it. Entering the arena asks for a room lease and closes the hub, and the
 * drawer shows again. A second opening shows the hub anew, and its back button closes it.
 */
package com.belrevex.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import android.view.View;
import android.widget.TextView;

import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.view.MyMilitaryPlanView;

import standin.Engine;
import standin.Host;
import standin.ProtoJson;
import standin.SangoStart;

/** The campaign hub that the engine opens (Cocos2dxDialog.showSelectWar → sango.showBattlefield). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CampaignHubTest {

	@Test
	public void hubOpensWithItsRecordsBattlefieldsAndArena() throws Exception {
		ShadowChoreographer.setPaused(true); // the hub's fades repeat forever: frames follow the clock
		Host host = new Host(new File("target/test-screens/CampaignHubTest"), new File("target/test-sdcard"));
		// The officers are parsed into a UserInfo only so they can be copied into the player's
		// state on the server before login; their levels, 12 and 7, are what the messages must
		// contain once the first battlefield is entered.
		UserInfo officers = ProtoJson.read(new JSONObject("{officerlist:[{id:1,xmlid:11,level:7},{id:2,xmlid:12,level:12}]}"), UserInfo.class);
		for (Officer o : officers.getOfficerlistVector()) {
			host.server.player("caocao@sango.test").state.addOfficerlist(o);
		}
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "caocao@sango.test", "654321")); // rank 9

		selectWar(host);
		// Opening the hub makes three requests for user 10002; settle waits for the arena one, and
		// the other two are only checked as already sent once it has arrived.
		assertTrue(host.settle(() -> host.server.requests().contains("worldArenaService/getMaxWinNum?p0=10002"), 5000));
		assertTrue(host.server.requests().contains("suppressService/loadEnemies?p0=10002"));
		assertTrue(host.server.requests().contains("strongholdService/getMaxWinNum?p0=10002"));
		// The arena's win count for this player starts at "0".
		assertTrue(host.settle(() -> "0".contentEquals(((TextView) host.view("connect_win_leitai")).getText()), 5000));
		assertEquals(View.GONE, host.view("drawer").getVisibility());
		host.shot("hub");

		host.tap("military_imageview2"); // 群雄割据: chosen, then entered
		host.tap("military_imageview2");
		assertTrue(host.messages().toString(), host.messages().contains("12") && host.messages().contains("7"));
		host.tapDialog("zhanchang_debutton");
		host.tap("military_imageview3"); // 天下擂台
		host.tap("military_imageview3");
		assertTrue(host.messages().toString(), host.messages().contains("进入擂台"));
		// The lease request carries the user id and the rank 9 from login; once it is sent, the
		// hub is no longer showing.
		assertTrue(host.settle(() -> host.server.requests().contains("roomDispatchingService/dispatchRoomLeaseFor?p0=10002&p1=9&p2=1"), 5000));
		assertFalse(MyMilitaryPlanView.isBattlefieldShowing());
		host.tapDialog("backBtn");
		assertEquals(View.VISIBLE, host.view("drawer").getVisibility());

		selectWar(host); // again: the same hub, shown anew
		assertTrue(MyMilitaryPlanView.isBattlefieldShowing());
		host.tap("debutton");
		assertFalse(MyMilitaryPlanView.isBattlefieldShowing());
		assertEquals(View.VISIBLE, host.view("drawer").getVisibility());
	}

	/**
	 * Calls showSelectWar by reflection on whatever object Engine.dialog holds, then settles for
	 * 1000 before the caller looks for the hub's views.
	 */
	static void selectWar(Host host) throws Exception {
		Engine.dialog.getClass().getMethod("showSelectWar").invoke(Engine.dialog);
		host.settle(1000);
	}
}
