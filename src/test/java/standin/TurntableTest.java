/*
 * Spins the turntable twice while changing the award count on the server between spins. The first
 * spin is refused and must leave the button usable. The second must show a prize and bring the
 * client's gold, honour and wheel items level with the server's.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.widget.TextView;

import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.TurntablePanelActivity;
import com.belrevex.util.ErrorCode;

/** A spin the server refuses can be tried again; the next one's prize is shown and added. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TurntableTest {

	@Test
	public void aRefusedSpinThenAPrize() throws Exception {
		// The login starts with two awards, so the panel opens with spins available.
		Host host = ShopSteps.login("TurntableTest", pl -> pl.state.setContinuousloginawardcount(2));
		UserInfo server = host.server.player("demo@sango.test").state;
		ShopSteps.open(host, "showTurntablePanelActivity", TurntablePanelActivity.class);

		server.setContinuousloginawardcount(0); // none left on the server for now
		ShopSteps.click(host, host.view("button1"));
		String refused = ErrorCode.getErrorStringByCode(ShopRoutes.NO_AWARD_LEFT);
		assertTrue(host.settle(() -> host.messages().contains(refused), 5000));
		host.tapDialog("tishikuang_bg");
		// After a refusal the button stays enabled, so the spin can be tried again.
		assertTrue(host.view("button1").isEnabled());

		server.setContinuousloginawardcount(2);
		ShopSteps.click(host, host.view("button1"));
		assertTrue(host.settle(() -> host.view("give_itemname1").getVisibility() == View.VISIBLE, 20000));
		host.shot("prize");
		// onclick_nub must read "1" after the prize is shown.
		assertEquals("1", host.<TextView>view("onclick_nub").getText().toString());

		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// The prize must reach the client: its gold and honour must equal the server's.
		assertEquals(server.getUser().getUserproperty().getGold(), state.getUser().getUserproperty().getGold());
		assertEquals(server.getUser().getUserproperty().getHonor(), state.getUser().getUserproperty().getHonor());
		// For each wheel slot, the item id at slot[0] must have the same count on both sides.
		for (int[] slot : ShopRoutes.WHEEL) {
			assertEquals(ShopRoutes.count(server, slot[0]), ShopRoutes.count(state, slot[0]));
		}
	}
}
