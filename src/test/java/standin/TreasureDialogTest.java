package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import com.belrevex.sango.model.proto.MainCity;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.TreasureDialog;

/** Issue 13, job 4: the engine offers the items for the player's main city; a 免战牌 picked is used there by the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TreasureDialogTest {

	@Test
	public void aTruceTokenPickedForTheMainCity() throws Exception {
		Host host = ShopSteps.login("TreasureDialogTest", pl -> {
			MainCity city = new MainCity();
			city.setLordid(-1); // no occupier
			pl.state.setMaincity(city);
		});
		Activity picker = ShopSteps.open(host, "TreasureDialog", TreasureDialog.class, 1005, 0, -1, -1, null, "m",
				String.valueOf(Engine.userId));
		host.shot("items");
		host.touch(ShopSteps.cell(picker.getWindow().getDecorView(), "免战牌"));
		assertTrue(host.settle(() -> host.messages().contains("免战牌使用成功"), 10000));
		host.settle(() -> !(host.top() instanceof TreasureDialog), 5000);
		host.shot("used");

		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		assertEquals(2, state.getMaincity().getPropid());
		assertEquals(36000, state.getMaincity().getProplefttime());
		assertEquals(0, ShopRoutes.count(state, 2));
		assertEquals(2, host.server.player("demo@sango.test").state.getMaincity().getPropid());
		assertEquals(0, ShopRoutes.count(host.server.player("demo@sango.test").state, 2));
		host.tapDialog("tishikuang_bg");
	}
}
