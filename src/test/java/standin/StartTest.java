/*
 * Logs in first with a wrong password and then with the right one, on the same Host.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.network.NetWork;
import com.belrevex.sango.sango;
import com.belrevex.util.ErrorCode;

/** The start, with a wrong password (the game's error, still the login) and then the right one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

	@Test
	public void wrongPasswordThenLoginReachesTheGame() throws Exception {
		Host host = new Host(new File("target/test-screens/StartTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);

		// A failed login returns false and leaves LoginActivity on top, showing the game's text
		// for the server's WRONG_PASSWORD code.
		assertFalse(SangoStart.login(host, "demo@sango.test", "654321"));
		assertEquals(SangoStart.LOGIN, host.top().getClass().getName());
		assertTrue(host.messages().toString(),
				host.messages().contains(ErrorCode.getErrorStringByCode(GameServer.WRONG_PASSWORD)));

		// The error dialog is dismissed by tapping its background before the second attempt.
		host.tapDialog("tishikuang_bg");
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		// The id the server gave the player. Both the native network layer and sango.userId must
		// hold it once the game screen is on top.
		int given = host.server.player("demo@sango.test").id();
		assertEquals(SangoStart.GAME, host.top().getClass().getName());
		assertEquals(given, NetWork.getUserIdNative());
		assertEquals(given, sango.userId);
	}
}
