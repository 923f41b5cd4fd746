/*
 * Logs in as the demo player and opens the missions panel with showMissionActivity, checking the
 * main-line mission text. It switches to the daily tab and checks 0 of 3 done. It then completes
 * one daily mission at once, confirms the dialog, and expects 140 diamonds on both server and
 * client.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.model.UserInfo;

import standin.Engine;
import standin.Host;
import standin.SangoStart;

/** The missions panel, main-line and daily missions, and a daily one done at once for diamonds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MissionActivityTest {

	@Test
	public void dailyMissionDoneAtOnceCostsTenDiamonds() throws Exception {
		Host host = new Host(new File("target/test-screens/MissionActivityTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));

		((Cocos2dxDialog) Engine.dialog).showMissionActivity();
		// The wait ends on the main-line mission text, then its title is checked.
		host.settle(() -> host.texts().contains("在客栈招募3名武将"), 10000);
		assertTrue(host.texts().toString(), host.texts().contains("招贤纳士"));

		host.touch("btn_day");
		// The daily tab loads asynchronously, so the test waits for its 0/3 counter.
		host.settle(() -> host.texts().contains("任务完成0/3"), 10000);
		assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList(
				"您今天还可以完成3次日常训练", "日常训练", "训练士兵3次")));
		host.shot("daily");

		host.tap("lijiwangcheng_button");
		// The immediate completion asks for confirmation in a dialog first.
		host.tapDialog("message_clear_sure");
		host.settle(() -> host.messages().contains("恭喜君主，  已完成当前的这个日常任务"), 10000);
		assertTrue(host.messages().toString(), host.messages().contains("恭喜君主，  已完成当前的这个日常任务"));
		// Per the test's name, the charge is ten diamonds, leaving 140 on the server and in the
		// read-only client copy.
		assertEquals(140, host.server.player("demo@sango.test").property().getDiamond());
		assertEquals(140, UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getDiamond());
	}
}
