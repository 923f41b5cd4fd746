/*
 * Logs in as sunquan and opens the message centre with showMessagePanel(0). It walks tabs
 * imagebutton_2 to imagebutton_6, checking the text each one shows. On the friend-request tab it
 * accepts 刘玄德 and refuses 曹孟德. It posts on the board, then opens player 10002's board through
 * showMessageActivity and posts there. The helpers shows, see and post all read the host field,
 * which the test sets first.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import standin.Engine;
import standin.GameServer;
import standin.Host;
import standin.SangoStart;

/**
 * The message centre (reports, activity log, a friend request accepted, spending
 * log, the board with a post, the announcement) and another player's board with a post.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MessagePanelTest {

	/**
	 * Set at the start of the test; the helpers read it, so they work only after that.
	 */
	private Host host;

	private boolean shows(String text) {
		// All visible texts are joined with newlines so one contains() covers the whole screen
		// without merging two separate views into a false match.
		return String.join("\n", host.texts()).contains(text);
	}

	private void see(String tab, String text) {
		// Touches the tab, waits up to 10 s for the text, then asserts, printing every visible
		// text on failure.
		host.touch(tab);
		host.settle(() -> shows(text), 10000);
		assertTrue(host.texts().toString(), shows(text));
	}

	private void post(String text) {
		EditText box = host.view("et_message");
		box.setText(text);
		// IME_ACTION_DONE submits the box as the keyboard's done key would, and the test then
		// waits for the posted text to appear.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		host.settle(() -> shows(text), 10000);
		assertTrue(host.texts().toString(), shows(text));
	}

	@Test
	public void messageCentreAndAnotherPlayersBoard() throws Exception {
		host = new Host(new File("target/test-screens/MessagePanelTest"), new File("target/test-sdcard"));
		GameServer.Player sunquan = host.server.player("sunquan@sango.test");
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "sunquan@sango.test", "112233"));

		((Cocos2dxDialog) Engine.dialog).showMessagePanel(0);
		host.settle(() -> shows("你的武将关羽攻下了刘玄德的附属城"), 10000);
		assertTrue(host.texts().toString(), shows("曹孟德攻打你的主城，守将孙仲谋力战不敌"));
		see("imagebutton_2", "兵营训练完成：200名骑兵");
		assertTrue(shows("关羽加入了你的队伍"));
		see("imagebutton_3", "刘玄德请求加你为好友");
		assertTrue(shows("曹孟德请求加你为好友"));
		host.shot("requests");
		host.tap("sure"); // the first row: 刘玄德
		host.settle(() -> !shows("刘玄德请求加你为好友"), 10000);
		host.tap("refuse"); // 曹孟德; the refusal names the player by platform id
		host.settle(() -> !shows("曹孟德请求加你为好友"), 10000);
		assertFalse(host.texts().toString(), shows("请求加你为好友"));
		// The accept adds 10001 to the server's friend ids; the refused 10002 is absent.
		assertTrue(sunquan.state.getFriendidsVector().contains(10001));
		assertFalse(sunquan.state.getFriendidsVector().contains(10002));
		// The refusal is checked by the exact request the server recorded.
		assertTrue(host.server.requests().contains("mobileSpecialService/rejectApplicant?p0=900003&p1=10002"));
		see("imagebutton_4", "购买招贤榜，花费20钻石");
		see("imagebutton_5", "仲谋兄，别来无恙？");
		host.tap("leaves");
		post("明日共商大事");
		host.shot("board");
		see("imagebutton_6", "停机维护");
		host.tap("break_dialog");

		((Cocos2dxDialog) Engine.dialog).showMessageActivity(10002);
		host.settle(() -> shows("孟德兄，合肥之战改日再会。"), 10000);
		assertTrue(host.texts().toString(), shows("孙仲谋说："));
		host.tap("bt_liuyan");
		post("孟德兄近来可好");
		host.shot("friend-board");
	}
}
