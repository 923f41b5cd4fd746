package com.belrevex.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.sango.panel.ZhengZhanNewGuide;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.util.Tool;

import standin.Engine;
import standin.GameServer;
import standin.Host;
import standin.SangoStart;

/**
 * The new-player guide as the server's guide step and missions, sango.showNewGuide
 * and the engine's showMainGuide drive it, and the campaign's guide (ZhengZhanNewGuide).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NewGuideTest {

	@Test
	public void guideStepsFollowTheServerAndTheEngine() throws Exception {
		ShadowChoreographer.setPaused(true); // the guide's arrow moves forever: frames follow the clock
		Host host = new Host(new File("target/test-screens/NewGuideTest"), new File("target/test-sdcard"));
		GameServer.Player demo = host.server.player("demo@sango.test");
		demo.newPlayerXmlId = 0; // at the guide's start, with mission 4 (收服) in progress
		demo.missions = new JSONArray("[{xmlId:'4',totalCondition:'1',currentCondition:'0'}]");
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		NewGuideHardView guide = NewGuideHardView.getNewGuideHardView();
		assertEquals(4, guide.xmlId);
		assertNotNull(host.view("newguideview")); // the step's overlay, from the mission check at login
		assertEquals(14, guide.currentMission);
		assertEquals(Tool.GetTool().getResourceString(R.string.TASK4_INTRO), prompt(host));
		assertTrue(host.settle(() -> tracked(host, "tutorial:shoufu:start"), 5000));
		sango.showMainGuide(); // the engine: the player tapped the main city
		host.settle(500);
		assertEquals(15, guide.currentMission);
		assertEquals(Tool.GetTool().getResourceString(R.string.TASK4_INTRO1), prompt(host));
		assertTrue(host.settle(() -> tracked(host, "tutorial:shoufu:dianji_zhucheng"), 5000));
		host.shot("main-guide");

		sango.Isnewcomerzhenzhantianxia = true; // the engine: the campaign is new to this player
		Engine.dialog.getClass().getMethod("showSelectWar").invoke(Engine.dialog);
		host.settle(1000);
		host.tap("military_imageview1");
		host.tap("military_imageview1");
		assertTrue(host.settle(() -> host.top() instanceof ZhengZhanNewGuide, 5000));
		assertEquals(40, guide.currentMission); // the first rebel city (none fought yet)
		assertTrue(((ViewGroup) host.view("xuzhangframe")).getChildCount() > 0);
		host.tap("judian_5");
		assertEquals(41, guide.currentMission);
		host.shot("campaign-guide");
	}

	static String prompt(Host host) {
		return ((TextView) host.view("newguidePrompt")).getText().toString();
	}

	static boolean tracked(Host host, String key) {
		for (String r : host.server.requests()) {
			if (r.startsWith("trackService/trackCommonByUserId") && r.endsWith("p2=" + key)) {
				return true;
			}
		}
		return false;
	}
}
