/*
 * Marks the demo player's first main-line mission as complete on the server before login, then
 * opens the missions panel. The rewards screen must appear and its claim button must credit gold,
 * fame and items on both sides. Next a daily mission is done at once and claimed: gold rises
 * again, the daily count falls from 3 to 2, and the panel says so. Gold moves 12000 → 13000 →
 * 13500 and fame 350 → 370.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;

import standin.Engine;
import standin.GameServer;
import standin.Host;
import standin.SangoStart;

/**
 * Claiming the reward of a main-line mission that the server's reply lists as
 * completed, then of a daily mission done at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReceiveAwardsActivityTest {

	/**
	 * The class name is kept as a string and compared with host.top() and host.activity().
	 */
	private static final String REWARDS = "com.belrevex.sango.panel.ReceiveAwardsActivity";

	@Test
	public void completedMissionsGiveTheirRewards() throws Exception {
		Host host = new Host(new File("target/test-screens/ReceiveAwardsActivityTest"), new File("target/test-sdcard"));
		GameServer.Player demo = host.server.player("demo@sango.test");
		// This edit must happen before login so that the server's reply lists mission 15 as
		// complete.
		demo.missions.getJSONObject(0).put("currentCondition", "3"); // mission 15: 3 of 3 officers recruited
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));

		((Cocos2dxDialog) Engine.dialog).showMissionActivity();
		host.settle(() -> host.top().getClass().getName().equals(REWARDS) && host.texts().contains("1000"), 10000);
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("招贤纳士", "1000", "50", "2")));
		host.shot("reward");
		host.touch("btn_reciver");
		// The claim closes the rewards activity, and the asserts run only after that.
		host.settle(() -> host.activity(REWARDS) == null, 10000);
		// The 1000 gold shown on the reward is added to the starting 12000.
		assertEquals(13000, demo.property().getGold());
		// The server moves the first mission slot on to mission 16.
		assertEquals("16", demo.missions.getJSONObject(0).getString("xmlId"));
		com.belrevex.sango.model.proto.UserInfo mine = UserInfo.getUserInfo_OnlyReader();
		assertEquals(13000, mine.getUser().getUserproperty().getGold());
		assertEquals(350, mine.getUser().getUserproperty().getFame());
		for (Item it : mine.getItemlistVector()) {
			// Every item in the client's list must be at 5 if its xmlid is 752 and at 1 otherwise.
			assertEquals(it.getXmlid() == 752 ? 5 : 1, it.getNum());
		}

		host.touch("btn_day"); // a daily mission done at once: the reply lists it as completed
		host.settle(() -> host.texts().contains("任务完成0/3"), 10000);
		host.tap("lijiwangcheng_button");
		host.tapDialog("message_clear_sure");
		host.settle(() -> host.top().getClass().getName().equals(REWARDS), 10000);
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("日常训练", "训练士兵3次", "500", "20")));
		host.touch("btn_reciver");
		// The wait covers both the rewards screen closing and the daily counter reading 0/2.
		host.settle(() -> host.activity(REWARDS) == null && host.texts().contains("任务完成0/2"), 10000);
		assertEquals(2, demo.state.getDailymissionlefttimes());
		// The daily reward's 500 gold: 13000 + 500 = 13500.
		assertEquals(13500, demo.property().getGold());
		mine = UserInfo.getUserInfo_OnlyReader();
		assertEquals(13500, mine.getUser().getUserproperty().getGold());
		// The daily reward's 20 fame: 350 + 20 = 370.
		assertEquals(370, mine.getUser().getUserproperty().getFame());
		assertTrue(host.texts().toString(), host.texts().contains("您今天还可以完成2次日常训练"));
	}
}
