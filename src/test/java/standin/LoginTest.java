package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.EditText;

/** LoginActivity's own reaction to an empty field, and the login from the saved account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginTest {

	/** An empty account shakes and sends nothing; after a login, the next start logs in by itself. */
	@Test
	public void emptyAccountShakesAndTheNextStartLogsInByItself() throws Exception {
		File sdcard = new File("target/test-sdcard");
		Host host = new Host(new File("target/test-screens/LoginTest/first"), sdcard);
		SangoStart.toLoginBox(host);
		EditText account = host.view("etx_zhanghao");
		host.view("btn_denglu").performClick(); // a tap, looked at while the shake runs
		assertNotNull(account.getAnimation());
		host.shot("empty");
		assertTrue(host.server.requests().stream().noneMatch(r -> r.startsWith("mobileSpecialService/login")));
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));

		Host next = new Host(new File("target/test-screens/LoginTest/next"), sdcard);
		next.launch(SangoStart.LOGIN);
		assertTrue(next.settle(() -> Engine.entered != null, 60000));
		next.settle(1000);
		next.shot("main");
		assertEquals(SangoStart.GAME, next.top().getClass().getName());
		assertEquals(next.server.player("demo@sango.test").id(), Engine.userId);
		assertTrue(next.server.requests().toString(), next.server.requests().stream()
				.anyMatch(r -> r.startsWith("mobileSpecialService/login?p0=demo@sango.test&p1=e10adc")));
	}
}
