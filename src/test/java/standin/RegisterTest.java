/*
 * Walks the registration screen on a first start: an empty submit, mismatched passwords refused
 * before any request, then a valid account made on the server and logged in. A new account has no
 * country, so after login the engine enters the country choice.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.EditText;

import com.belrevex.sango.R;

/** RegisteActivity, which the first start opens by itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RegisterTest {

	/** Empty and mismatched inputs are refused; the new account is made and logs in, to the country choice. */
	@Test
	public void refusesBadInputThenTheNewAccountLogsIn() throws Exception {
		Host host = new Host(new File("target/test-screens/RegisterTest"), new File("target/test-sdcard"));
		host.launch(SangoStart.LOGIN);
		// With no saved account the login activity gives way to the register screen, allowed up to
		// a minute.
		assertTrue(host.settle(() -> host.top().getClass().getName().equals(SangoStart.REGISTER), 60000));
		EditText mail = host.view("etx_zhuceyouxiang");
		host.view("btn_quedingzhuce").performClick(); // a tap, looked at while the shake runs
		assertNotNull(mail.getAnimation());

		host.type("etx_zhuceyouxiang", "xinren@sango.test");
		host.type("etx_nicheng", "赵子龙");
		host.type("etx_registe_mima", "abcdef");
		host.type("etx_querenmima", "abcdeg");
		host.tap("btn_quedingzhuce");
		String mismatch = RuntimeEnvironment.getApplication().getString(R.string.register_null5);
		assertTrue(host.messages().toString(), host.messages().contains(mismatch));
		host.shot("mismatch");
		host.tapDialog("tishikuang_bg");
		// The mismatch is caught on the client: no register request reaches the server.
		assertFalse(host.server.requests().stream().anyMatch(r -> r.startsWith("mobileSpecialService/register")));

		host.type("etx_querenmima", "abcdef");
		host.tap("btn_quedingzhuce");
		String done = RuntimeEnvironment.getApplication().getString(R.string.register_succed);
		assertTrue(host.messages().toString(), host.settle(() -> host.messages().contains(done), 10000));
		host.shot("registered");
		assertEquals("赵子龙", host.server.player("xinren@sango.test").state.getUser().getName());
		host.tapDialog("tishikuang_bg");
		// After the success notice is dismissed, the login box must be back on the login activity
		// itself.
		assertTrue(host.settle(() -> SangoStart.loginBoxShown(host) && host.top() == host.activity(SangoStart.LOGIN), 5000));

		assertTrue(SangoStart.login(host, "xinren@sango.test", "abcdef"));
		assertEquals("showSelectCountry", Engine.entered);
		assertEquals("com.belrevex.sango.SelectCountry", host.top().getClass().getName());
	}
}
