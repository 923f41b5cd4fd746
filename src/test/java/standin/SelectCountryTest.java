/*
 * Takes a trial login to the country screen and on into the game, checking the server's trial
 * player and the client's saved login type. A one-character name is refused with a message; a
 * three-character one passes, and the role is stored on the server and in the engine's user info.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;

import com.belrevex.sango.R;
import com.belrevex.sango.model.proto.UserInfo;

/** The trial login ("试玩"), and SelectCountry, which the engine opens for a player without a country. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SelectCountryTest {

	/** A trial player picks 吴 and a name (a too short one is refused): the role is made and the game starts. */
	@Test
	public void trialPlayerChoosesWuAndEntersTheGame() throws Exception {
		Host host = new Host(new File("target/test-screens/SelectCountryTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		host.tap("btn_shiwan");
		assertTrue(host.settle(() -> "showSelectCountry".equals(Engine.entered)
				&& host.top().getClass().getName().equals("com.belrevex.sango.SelectCountry"), 60000));
		// The trial player is looked up by the id the engine logged in with and must carry the
		// host's IMEI.
		GameServer.Player trial = host.server.player(Engine.userId);
		assertTrue(trial.trial);
		assertEquals(Host.IMEI, trial.imei);
		// The saved login type is 2 after a trial login; the default 0 would fail here.
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getInt("type", 0));

		host.touch(host.view("img_wu"));
		host.type("select_name", "孙");
		host.touch(host.view("btn_start"));
		String tooShort = RuntimeEnvironment.getApplication().getString(R.string.nichengxianzhi);
		assertTrue(host.messages().toString(), host.messages().contains(tooShort));
		host.tapDialog("tishikuang_bg");
		host.type("select_name", "孙尚香");
		host.shot("chosen");
		host.touch(host.view("btn_start"));

		// Entering showFriendListStatic marks the game's main screen as started.
		assertTrue(host.settle(() -> "showFriendListStatic".equals(Engine.entered), 20000));
		host.settle(1000);
		host.shot("main");
		assertEquals(SangoStart.GAME, host.top().getClass().getName());
		assertEquals(3, trial.state.getUser().getCountry());
		assertEquals("孙尚香", trial.state.getUser().getName());
		// The country 3 chosen by img_wu is read from the engine's serialized user info as well as
		// from the server.
		assertEquals(3, UserInfo.fromBytes(Engine.userInfo()).getUser().getCountry());
	}
}
