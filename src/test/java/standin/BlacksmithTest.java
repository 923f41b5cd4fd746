/*
 * Each test logs in with materials 901 and 770 and spears built by ShopSteps.equip, opens the
 * smithy through the engine, and selects a spear by its cell in the grid inside blacksmith_scroll.
 * The first test strengthens, repairs and discards, then checks that the client and the server
 * agree. The second checks that a repair short of material sends no request. The third closes the
 * panel before the strengthening reply arrives.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.SangoBlacksmithActivity;

/** The smithy strengthens a spear, repairs a broken one and discards it; materials and levels from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BlacksmithTest {

	@Test
	public void strengthenRepairAndDiscard() throws Exception {
		Host host = ShopSteps.login("BlacksmithTest", pl -> {
			GameServer.addItem(pl.state, 901, 10);
			GameServer.addItem(pl.state, 770, 5);
			pl.state.addEquiplist(ShopSteps.equip(1, 2400, 2, 50));
			pl.state.addEquiplist(ShopSteps.equip(2, 2400, 1, 0));
		});
		ShopSteps.open(host, "showBlacksmithActivity", SangoBlacksmithActivity.class);

		ShopSteps.click(host, ShopSteps.in(cell(host, 0), "img_item_black")); // the level 2 spear
		assertEquals("铁枪", host.<TextView>view("use_name").getText().toString());
		ShopSteps.click(host, host.view("btn_qianghua"));
		// The strengthening result dialog shows 29; the test waits for it up to ten seconds.
		assertTrue(host.settle(() -> host.messages().contains("29"), 10000));
		host.shot("strengthened");
		host.tapDialog("black_queidng");

		ShopSteps.click(host, ShopSteps.in(cell(host, 1), "img_item_black")); // the broken one
		GridView grid = (GridView) ((ViewGroup) host.view("blacksmith_scroll")).getChildAt(0);
		grid.getAdapter().getView(0, null, grid); // the grid binds the intact one again, as a layout does
		ShopSteps.click(host, host.view("btn_xiufu"));
		// The repair is judged done as soon as any dialog opens.
		assertTrue(host.settle(() -> host.dialogs().size() > 0, 10000));
		host.shot("repaired");
		host.tapDialog("btn_queding");

		host.touch(host.view("btn_del"));
		// btn_del turns on the delete mode, and cell 1, the repaired spear, is discarded after
		// black_del_makesure confirms it.
		ShopSteps.click(host, ShopSteps.in(cell(host, 1), "img_del"));
		host.tapDialog("black_del_makesure");
		// The discard is done once the grid holds a single cell.
		host.settle(() -> ((ViewGroup) ((ViewGroup) host.view("blacksmith_scroll")).getChildAt(0)).getChildCount() == 1, 10000);
		host.shot("discarded");

		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		UserInfo server = host.server.player("demo@sango.test").state;
		assertEquals(1, state.getEquiplistCount());
		assertEquals(3, state.getEquiplist(0).getLevel());
		assertEquals(1, server.getEquiplistCount());
		assertEquals(3, server.getEquiplist(0).getLevel());
		// Both material counts must match between the server and the client.
		assertEquals(ShopRoutes.count(server, 901), ShopRoutes.count(state, 901));
		assertEquals(ShopRoutes.count(server, 770), ShopRoutes.count(state, 770));
		assertEquals(4, ShopRoutes.count(server, 901)); // 10 - 4 strengthening - 2 repairing
	}

	/** A broken level 1 spear with 稀土 enough but no 蓝田玉: the shortage prompt, and no request. */
	@Test
	public void repairShortOfOneMaterialAsksForIt() throws Exception {
		Host host = ShopSteps.login("BlacksmithTest-short", pl -> {
			GameServer.addItem(pl.state, 901, 10);
			pl.state.addEquiplist(ShopSteps.equip(2, 2400, 1, 0));
		});
		ShopSteps.open(host, "showBlacksmithActivity", SangoBlacksmithActivity.class);
		ShopSteps.click(host, ShopSteps.in(cell(host, 0), "img_item_black"));
		ShopSteps.click(host, host.view("btn_xiufu"));
		host.settle(1000);
		host.shot("short");
		assertTrue(host.messages().toString(), host.messages().contains("装备原料"));
		// The server's request log must not contain repairEquip, so the shortage is caught on the
		// client.
		assertFalse(host.server.requests().toString(), host.server.requests().toString().contains("repairEquip"));
	}

	/** The panel is closed while a strengthening is on its way: its reply finds the panel gone, and nothing fails. */
	@Test
	public void closingWhileStrengtheningIgnoresTheLateReply() throws Exception {
		Host host = ShopSteps.login("BlacksmithTest-close", pl -> {
			GameServer.addItem(pl.state, 901, 10);
			GameServer.addItem(pl.state, 770, 5);
			pl.state.addEquiplist(ShopSteps.equip(1, 2400, 2, 50));
		});
		ShopSteps.open(host, "showBlacksmithActivity", SangoBlacksmithActivity.class);
		ShopSteps.click(host, ShopSteps.in(cell(host, 0), "img_item_black"));
		// performClick is called directly here, so the test does not wait for the reply; debutton
		// then closes the panel at once.
		host.view("btn_qianghua").performClick();
		host.view("debutton").performClick();
		// The wait confirms that the strengthening request did reach the server.
		assertTrue(host.settle(() -> host.server.requests().toString().contains("buildingEquipment"), 5000));
		host.settle(1000);
		// After the late reply, the game's main activity is on top and no exception surfaced.
		assertEquals("com.belrevex.sango.sango", host.top().getClass().getName());
	}

	/**
	 * Cell n is child n of the grid, the first child of blacksmith_scroll, so the indices shift
	 * after a discard.
	 */
	private static View cell(Host host, int n) {
		return ((ViewGroup) ((ViewGroup) host.view("blacksmith_scroll")).getChildAt(0)).getChildAt(n);
	}
}
