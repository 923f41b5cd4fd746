/*
 * Opens TreasureDialog through the engine's dialog up-call for two kinds of city and picks an item
 * by its label. Each test seeds the server-side player state in ShopSteps.login. After the pick,
 * it compares the client's UserInfo and the server's state through ShopRoutes.count.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.MainCity;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.GeneralDetailsActivity;
import com.belrevex.sango.panel.TreasureDialog;

/** The engine offers the items for the player's main city; a 免战牌 picked is used there by the server. */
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
		// The up-call's arguments are passed through as given, the last being the logged-in user
		// id as text.
		Activity picker = ShopSteps.open(host, "TreasureDialog", TreasureDialog.class, 1005, 0, -1, -1, null, "m",
				String.valueOf(Engine.userId));
		host.shot("items");
		// The item's cell is found by its label text in the dialog's whole view tree.
		host.touch(ShopSteps.cell(picker.getWindow().getDecorView(), "免战牌"));
		assertTrue(host.settle(() -> host.messages().contains("免战牌使用成功"), 10000));
		// Only waits for the picker to close; no assertion depends on it.
		host.settle(() -> !(host.top() instanceof TreasureDialog), 5000);
		host.shot("used");

		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// Prop id 2 and 36000 left must be set in the client's main city. No item 2 may remain, on
		// the client or on the server.
		assertEquals(2, state.getMaincity().getPropid());
		assertEquals(36000, state.getMaincity().getProplefttime());
		assertEquals(0, ShopRoutes.count(state, 2));
		assertEquals(2, host.server.player("demo@sango.test").state.getMaincity().getPropid());
		assertEquals(0, ShopRoutes.count(host.server.player("demo@sango.test").state, 2));
		// Dismisses the message dialog that is still shown.
		host.tapDialog("tishikuang_bg");
	}

	/** The engine offers the items for a rebel city; 侦察术 shows the rebel officer that the fight there meets. */
	@Test
	public void aRebelScoutedWithTheSpyItem() throws Exception {
		Host host = ShopSteps.login("TreasureDialogTest-scout", pl -> {
			// Two spy items (xml id 3). Using one must leave 1 on both sides.
			Item spy = new Item();
			spy.setXmlid(3);
			spy.setNum(2);
			pl.state.addItemlist(spy);
		});
		Activity picker = ShopSteps.open(host, "TreasureDialog", TreasureDialog.class, 4, 0, -1, -1, null, "z",
				String.valueOf(Engine.userId));
		host.touch(ShopSteps.cell(picker.getWindow().getDecorView(), "侦察术"));
		assertTrue(host.settle(() -> host.top() instanceof GeneralDetailsActivity, 10000));
		host.shot("rebel");

		// The shown officer is decoded from the intent's "TYPE" bytes. It is compared with
		// OfficersRoutes.rebel(4), the same 4 that was passed to the picker.
		Officer shown = Officer.fromBytes(host.top().getIntent().getByteArrayExtra("TYPE"));
		Officer rebel = OfficersRoutes.rebel(4);
		assertEquals(rebel.getLevel(), shown.getLevel());
		assertEquals(rebel.getHp(), shown.getHp());
		assertEquals(rebel.getFootmannum(), shown.getFootmannum());
		assertEquals(1, ShopRoutes.count(com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader(), 3));
		assertEquals(1, ShopRoutes.count(host.server.player("demo@sango.test").state, 3));
	}
}
