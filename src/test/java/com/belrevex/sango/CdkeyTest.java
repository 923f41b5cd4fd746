/*
 * Redeems one gift code through the CDKEY dialog as the demo player. It checks that the rewards
 * are shown and are also added to the app's local state. A second use of the same code, and then
 * an empty code, each bring only the game's message. The helpers log in, fill and submit the code
 * box, and count a bag item by its xmlid.
 */
package com.belrevex.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Dialog;
import android.widget.EditText;

import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;

import standin.Host;
import standin.SangoStart;

/** A gift code redeemed through sango's CDKEY button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CdkeyTest {

	@Test
	public void aCodesRewardsAreShownAndAddedOnceOnly() throws Exception {
		Host host = login("CdkeyTest");
		redeem(host, "SANGO2013"); // 2 × 752 (3 in the bag), 1 × item 3 (none yet), 100 archers, 100 footmen
		assertTrue(host.settle(() -> host.messages().contains("侦察术"), 10000));
		assertTrue(host.messages().toString(), host.messages().contains("招贤榜"));
		host.shot("rewards");

		// The counts are read back from the app's own model: 3 in the bag plus 2 gives 5 of item
		// 752, and item 3 goes from none to 1. The barrack's 250 archers and 300 footmen are the
		// 100 of each added to the 150 and 200 the player started with.
		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_();
		assertEquals(5, count(state, 752));
		assertEquals(1, count(state, 3));
		assertEquals(250, state.getBarrack().getArchernum());
		assertEquals(300, state.getBarrack().getFootmannum());

		// the same code again, then none: the game's messages, nothing added
		host.tapDialog("bt_queding");
		redeem(host, "SANGO2013");
		assertTrue(host.settle(() -> host.messages().contains("你的验证码有误，请重新输入"), 10000));
		// Still 5: the refused code added nothing to the bag.
		assertEquals(5, count(com.belrevex.sango.model.UserInfo.getUserInfo_(), 752));
		host.tapDialog("tishikuang_bg");
		redeem(host, "");
		assertTrue(host.messages().toString(), host.messages().contains("请输入验证码"));
	}

	static Host login(String name) throws Exception {
		Host host = new Host(new File("target/test-screens/" + name), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		return host;
	}

	/** Taps the CDKEY button, types the code into its box and taps OK. */
	static void redeem(Host host, String code) {
		host.tap("sango_sdkey");
		// The box is taken to be the last dialog shown, so the CDKEY dialog must be the newest one
		// open after the button is tapped.
		Dialog box = host.dialogs().get(host.dialogs().size() - 1);
		((EditText) box.findViewById(R.id.text)).setText(code);
		host.tapDialog("tishikuang_bg");
	}

	/**
	 * Returns the num of the first bag item with that xmlid, or 0 when the bag holds none; later
	 * items with the same xmlid are not added up.
	 */
	static int count(UserInfo state, int xmlId) {
		for (Item it : state.getItemlistVector()) {
			if (it.getXmlid() == xmlId) {
				return it.getNum();
			}
		}
		return 0;
	}
}
