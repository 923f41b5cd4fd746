/*
 * Logs in as the demo player, opens the friends drawer, and reads the list through its adapter
 * while switching between three tabs and searching in each. On the my-friends and followed tabs a
 * search narrows the names shown, while on the net tab the search text goes to the server. Tapping
 * a row visits that player through the engine; afterwards the add-friend button appears, and
 * tapping it sends the request. Most steps wait with settle on the list or on a recorded request,
 * because the list fills in only after the server's replies.
 */
package com.belrevex.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.belrevex.sango.model.FriendInfo;

import standin.Engine;
import standin.Host;
import standin.SangoStart;

/** The friends drawer (my friends, net friends, followed players), its search and refresh, and the add-friend request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FriendsDrawerTest {

	@Test
	public void listsSearchesAndAsksAVisitedPlayerToBeFriends() throws Exception {
		Host host = new Host(new File("target/test-screens/FriendsDrawerTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		((SlidingDrawer) host.view("drawer")).animateOpen(); // the player pulls the handle
		ListView list = host.view("friends_list");
		// The result of this settle is not asserted; the equality check after it fails if the two
		// friends never arrive.
		host.settle(() -> names(list).size() == 2, 10000);
		assertEquals(List.of("小助手", "曹孟德"), names(list));
		assertEquals(View.VISIBLE, host.view("fastFind").getVisibility()); // rank 5
		search(host, "曹");
		assertEquals(List.of("曹孟德"), names(list));

		host.tap("friends_follow");
		host.settle(() -> names(list).equals(List.of("孙仲谋")), 10000);
		// Searching 孟 among followed players hides 孙仲谋, and refresh then shows the followed list
		// again, without the search filter.
		search(host, "孟");
		assertEquals(List.of(), names(list));
		host.tap("friends_refresh");
		assertTrue(host.settle(() -> names(list).equals(List.of("孙仲谋")), 10000));

		host.tap("friends_net");
		assertTrue(host.settle(() -> names(list).equals(List.of("孙仲谋")), 10000));
		// On the net tab the search text is sent to the server as p1, after the player's own id
		// 10001.
		search(host, "10003");
		assertTrue(host.settle(() -> host.server.requests().contains("friendService/searchNetFriend?p0=10001&p1=10003"), 10000));
		assertTrue(host.settle(() -> names(list).equals(List.of("孙仲谋")), 10000));
		host.shot("net");

		// a tap on the row visits that player (the engine shows his city and enters it: its up-call);
		// he is no friend, so the request button shows
		list.getAdapter().getView(0, null, list).performClick();
		// Engine.currentUser holds the id of the city the engine entered; 10003 is the player on
		// the tapped row.
		assertTrue(host.settle(() -> Engine.currentUser == 10003, 5000));
		// The drawer is shown again through sango's static call, in place of the engine's up-call
		// after a visit.
		sango.showFriendListStatic(View.VISIBLE);
		assertTrue(host.settle(() -> host.view("sango_addfriends").getVisibility() == View.VISIBLE, 10000));
		host.tap("sango_addfriends");
		assertTrue(host.settle(() -> host.messages().contains("请求已成功发送"), 10000));
		assertTrue(host.server.requests().contains("mobileSpecialService/applyNewFriend?p0=10001&p1=10003"));
		host.shot("request");
	}

	/**
	 * Sets the text and fires the IME search action as the keyboard's search key would, then
	 * settles for 1000 so the filter or the server's reply can take effect.
	 */
	static void search(Host host, String text) {
		EditText field = host.view("friend_search");
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.settle(1000);
	}

	/**
	 * Returns the user names in adapter order. A list with no adapter yet gives an empty result
	 * instead of failing, which lets settle poll it before any data arrives. Every item must be a
	 * FriendInfo, or the cast throws.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((FriendInfo) list.getAdapter().getItem(i)).getUserName());
		}
		return names;
	}
}
