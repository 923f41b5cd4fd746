/*
 * Covers the trial login (btn_shiwan) twice. A new trial player must get the register prompt and
 * the server must see the tutorial start. A trial player already at rank 6 must be sent back to
 * the login box with the rank-cap message.
 */
package standin;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.TextView;

import com.belrevex.sango.R;

/** The mission check after login (MissionCheckTask) and the trial cap (TrialRankNotifier). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrialRankTest {

	@Test
	public void newTrialIsAskedToRegisterAndTheGuideStarts() throws Exception {
		Host host = new Host(new File("target/test-screens/TrialRankTest/new"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		// The trial login. The prompt may take up to 60 s, and the tutorial request up to another
		// 10 s.
		host.tap("btn_shiwan");
		assertTrue(host.messages().toString(), host.settle(
				() -> host.messages().contains("亲爱的玩家，赶紧去注册账号吧，会有丰厚的礼包赠送哦"), 60000));
		assertTrue(host.settle(() -> host.server.requests().stream()
				.anyMatch(r -> r.contains("tutorial:tutorial:start")), 10000));
		host.shot("asked");
	}

	@Test
	public void trialAtRankSixIsLoggedOut() throws Exception {
		Host host = new Host(new File("target/test-screens/TrialRankTest/cap"), new File("target/test-sdcard"));
		GameServer.Player trial = host.server.player("demo@sango.test");
		// A trial player on this device's IMEI at rank 6, set on the server before the login.
		trial.trial = true;
		trial.imei = Host.IMEI;
		trial.property().setRank(6);
		SangoStart.toLoginBox(host);
		host.tap("btn_shiwan");
		// Counts as logged out only when all three hold: the login box is shown, LoginActivity is
		// on top and Engine.userId is 0.
		assertTrue(host.settle(() -> SangoStart.loginBoxShown(host)
				&& host.top().getClass().getName().equals(SangoStart.LOGIN) && Engine.userId == 0, 60000));
		host.shot("out");
		// the game's next message on sango (the entry behind it) takes the cap's dialog away
		List<String> told = new ArrayList<String>();
		// Collects the text of every dialog shown so far. A dialog without R.id.text counts as "",
		// so the cap's message is found even after it is closed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = d.findViewById(R.id.text);
			told.add(text == null ? "" : text.getText().toString());
		}
		assertTrue(told.toString(), told.contains("试玩账号只能升至6级，快去绑定注册账号吧"));
	}
}
