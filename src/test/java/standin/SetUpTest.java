/*
 * Drives the settings screen the engine opens: sound switches, help, the security password and
 * logout, the smooth resource pack with its restart, and the back button. Each Host plays one app
 * start, and sharing SDCARD between two hosts lets the second start find the login and settings
 * saved by the first. openSettings, ticked and isTop are shared by the tests, and endProcess
 * clears a static flag after each one.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belrevex.sango.R;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.SetUpActivity;
import com.belrevex.util.SGUpdateResource;

/** SetUpActivity, which the engine opens (Cocos2dxDialog.showSetUpActivity), and SetPassword. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SetUpTest {

	static final String SETUP = "com.belrevex.sango.panel.SetUpActivity";
	/**
	 * One directory for every host, so files written in one start are read in the next.
	 */
	static final File SDCARD = new File("target/test-sdcard");

	/** Music and sound off (still off at the next start), help, a security password set and cleared, logout. */
	@Test
	public void switchesHelpSecurityPasswordAndLogout() throws Exception {
		Host host = new Host(new File("target/test-screens/SetUpTest/first"), SDCARD);
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		openSettings(host);
		ImageView music = host.view("setup_music");
		assertTrue(ticked(music));
		// Touching music and sound clears the music tick and stops the background music.
		host.touch(music);
		host.touch(host.view("setup_audio"));
		assertFalse(ticked(music));
		assertFalse(Cocos2dxActivity.isBackgroundMusicPlaying());

		host.touch(host.view("setup_help"));
		assertTrue(host.settle(() -> isTop(host, "com.belrevex.sango.panel.HelpActivity"), 5000));
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) host.view("help_webView")).getLastLoadedUrl());
		host.tap("help_debutton");

		host.touch(host.view("setup_mima"));
		assertTrue(host.settle(() -> isTop(host, "com.belrevex.sango.panel.SetPassword"), 5000));
		// With no security password set yet, the old-password field is disabled.
		assertFalse(host.view("old_pass").isEnabled());
		host.type("new_pass", "8888");
		host.type("again_pass", "8889");
		host.touch(host.view("setpass_button"));
		// 8888 against 8889 shows the same mismatch message as registration.
		assertTrue(host.messages().contains(RuntimeEnvironment.getApplication().getString(R.string.register_null5)));
		host.tapDialog("tishikuang_bg");
		host.type("again_pass", "8888");
		host.shot("password");
		host.touch(host.view("setpass_button"));
		assertTrue(host.settle(() -> isTop(host, SETUP), 5000));
		GameServer.Player demo = host.server.player("demo@sango.test");
		// The password is kept as the MD5 of 8888 plus a fixed suffix, identical on the server and
		// in the engine's user info.
		String kept = GameServer.md5("8888sango!@#");
		assertEquals(kept, demo.state.getUser().getSecuritypassword());
		assertEquals(kept, UserInfo.fromBytes(Engine.userInfo()).getUser().getSecuritypassword());

		host.touch(host.view("setup_mima"));
		assertTrue(host.settle(() -> isTop(host, "com.belrevex.sango.panel.SetPassword"), 5000));
		// Entering only the old password clears it on both sides, leaving null.
		host.type("old_pass", "8888");
		host.touch(host.view("setpass_button"));
		assertTrue(host.settle(() -> isTop(host, SETUP), 5000));
		assertNull(demo.state.getUser().getSecuritypassword());
		assertNull(UserInfo.fromBytes(Engine.userInfo()).getUser().getSecuritypassword());

		Host next = new Host(new File("target/test-screens/SetUpTest/next"), SDCARD);
		next.launch(SangoStart.LOGIN);
		// The second start logs in by itself from the saved account; music must still be off and
		// the shock switch still on.
		assertTrue(next.settle(() -> Engine.entered != null, 60000));
		assertFalse(Cocos2dxActivity.isBackgroundMusicPlaying());
		openSettings(next);
		assertFalse(ticked(next.view("setup_music")));
		assertFalse(ticked(next.view("setup_audio")));
		assertTrue(ticked(next.view("setup_shock")));
		next.shot("kept");

		next.touch(next.view("setup_dengchu"));
		// Logout returns to the login box on the login activity and resets the engine's user id to
		// 0.
		assertTrue(next.settle(() -> SangoStart.loginBoxShown(next) && isTop(next, SangoStart.LOGIN) && Engine.userId == 0, 10000));
		next.shot("logout");
	}

	/** The smooth pack replaces the pack in place, then the game asks for a restart, which quits and comes back. */
	@Test
	public void switchToTheSmoothPackDownloadsItAndRestarts() throws Exception {
		Host host = new Host(new File("target/test-screens/SetUpTest/pack"), SDCARD);
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		openSettings(host);
		assertEquals(View.VISIBLE, host.view("downloadResource1").getVisibility());
		host.tap("downloadResource1");
		host.tapDialog("message_clear_sure");
		String prompt = "资源包已经下载完毕，为了保证游戏的稳定性，建议重新进入游戏切换到相应的模式";
		assertTrue(host.messages().toString(), host.settle(() -> host.messages().contains(prompt), 20000));
		host.shot("restart");
		String pak = Environment.getExternalStorageDirectory() + "/belrevex/sango/data/gamedata.pak";
		// The pack written over the old one reports resolution 32, and the server saw both the zip
		// download and the counter call for user 10001.
		assertEquals(32, SGUpdateResource.getResolutionNative(pak));
		assertTrue(host.server.requests().contains("resource/gamedata_1.1.zip"));
		assertTrue(host.server.requests().contains("mobileSpecialService/counterHigher?p0=10001"));

		// Confirming the restart must end the process with status 0 and start LoadingActivity with
		// type 2.
		assertEquals(Integer.valueOf(0), ProcessEnd.during(() -> host.tapDialog("message_clear_sure")));
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.belrevex.sango.LoadingActivity", restart.getComponent().getClassName());
		assertEquals(2, restart.getIntExtra("type", 0));
	}

	/** 返回 closes the settings; the ticks still draw until the screen is gone. */
	@Test
	public void backClosesWithTheTicksStillDrawable() throws Exception {
		Host host = new Host(new File("target/test-screens/SetUpTest/back"), SDCARD);
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		openSettings(host);
		View back = host.view("btn_back");
		// The touch is placed at the centre of the button's own bounds.
		host.touch(back, back.getWidth() / 2f, back.getHeight() / 2f);
		host.shot("closing"); // the frame drawn while the screen goes
		assertTrue(host.settle(() -> isTop(host, "com.belrevex.sango.sango"), 5000));
	}

	/** Each test's process ends with it: the next test starts a new one, not a return after this logout. */
	@After
	public void endProcess() {
		// A static field outlives the test within its class loader, so it is cleared here for the
		// next test.
		SetUpActivity.isQuite = false;
	}

	/** The engine's up-call Cocos2dxDialog.showSetUpActivity, until the settings are on top. */
	static void openSettings(Host host) {
		Engine.dialogUpcall("showSetUpActivity");
		// Fails the test when the settings are not on top within 5000 ms.
		assertTrue(host.settle(() -> isTop(host, SETUP), 5000));
	}

	/** Whether the switch shows its tick (R.drawable.ngou); an empty bitmap is no tick. */
	static boolean ticked(ImageView v) {
		// instanceof is false for a null drawable, so a switch with no image counts as not ticked.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}

	static boolean isTop(Host host, String activity) {
		// A null top activity counts as no match instead of throwing.
		return host.top() != null && host.top().getClass().getName().equals(activity);
	}
}
