/*
 * Logs in as the demo player and opens the random opponent dialog with showNetFriendsDialog. It
 * waits until both 曹孟德 and 孙仲谋 are listed. It resolves the first slot's player by the name shown,
 * checks the level text equals that player's rank, and taps the icon. It then waits until the
 * dialog activity is gone and NetWork reports that opponent as the current user.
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

import android.widget.TextView;

import com.belrevex.network.NetWork;

import standin.Engine;
import standin.Host;
import standin.SangoStart;

/** Random opponents from the server; tapping one takes the player to that city to fight. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RandomNetFriendTest {

	@Test
	public void tappedOpponentsCityIsShown() throws Exception {
		Host host = new Host(new File("target/test-screens/RandomNetFriendTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));

		// the opponents open once the guide is past its first missions (the mission check at login)
		((Cocos2dxDialog) Engine.dialog).showNetFriendsDialog();
		host.settle(() -> host.top() instanceof RandomNetFriend && host.texts().contains("孙仲谋"), 10000);
		assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("曹孟德", "孙仲谋")));
		host.shot("opponents");
		String first = ((TextView) host.view("friend_name1")).getText().toString();
		// The slot order is not fixed, so the opponent's id is looked up from the name in slot 1.
		int opponent = host.server.player(first.equals("曹孟德") ? "caocao@sango.test" : "sunquan@sango.test").id();
		assertEquals(String.valueOf(host.server.player(opponent).property().getRank()),
				((TextView) host.view("friend_lv1")).getText().toString());

		host.touch("friend_icon1");
		// Both conditions must hold: the dialog activity is closed and the native current user has
		// switched to the opponent.
		host.settle(() -> host.activity("com.belrevex.sango.panel.RandomNetFriend") == null
				&& NetWork.getCurrentUserNative() == opponent, 10000);
		assertEquals(opponent, NetWork.getCurrentUserNative());
	}
}
