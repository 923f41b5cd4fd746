/*
 * Logs in with two of item 4, one each of items 755 and 760, and a spear, then uses item 4 and
 * opens the box from the bag panel. Afterwards the client's and the server's copies must both show
 * one item 4 left, the box and its key used up, and the box's rewards of gold and equipment added.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.JewelDialog;
import com.belrevex.sango.panel.SangonBagPanel;

/** The bag; a token used; a box opened with its key, its rewards shown and added. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BagTest {

	@Test
	public void aTokenAndABoxAreUsedFromTheBag() throws Exception {
		// The lambda fills the server's player state before login, so the bag receives these
		// items.
		Host host = ShopSteps.login("BagTest", pl -> {
			GameServer.addItem(pl.state, 4, 2);
			GameServer.addItem(pl.state, 755, 1);
			GameServer.addItem(pl.state, 760, 1);
			pl.state.addEquiplist(ShopSteps.equip(1, 2400, 2, 0));
		});
		Activity bag = ShopSteps.open(host, "showBagPanel", SangonBagPanel.class);
		assertNotNull(ShopSteps.cell(bag.getWindow().getDecorView(), "铁枪"));

		// Touching a cell selects its item, and the bag's use button then acts on that selection.
		host.touch(ShopSteps.cell(bag.getWindow().getDecorView(), "征战令"));
		ShopSteps.click(host, ShopSteps.in(SangonBagPanel.tools, "sangobagpanel_imagebutton"));
		host.settle(() -> host.messages().contains("使用成功"), 5000);
		assertTrue(host.messages().toString(), host.messages().contains("使用成功"));
		host.tapDialog("tishikuang_bg");

		host.touch(ShopSteps.cell(bag.getWindow().getDecorView(), "铸铁宝箱"));
		ShopSteps.click(host, ShopSteps.in(SangonBagPanel.tools, "sangobagpanel_imagebutton"));
		// The key dialog shows the count of keys held, 1.
		assertTrue(host.messages().toString(), host.messages().contains("1")); // the key's count
		host.shot("key");
		// Tapping the opened-item image in the top dialog opens the box, and its rewards appear in
		// a JewelDialog within ten seconds.
		host.touch(ShopSteps.in(host.dialogs().get(host.dialogs().size() - 1).getWindow().getDecorView(), "bag_openedItem_img"));
		assertTrue(host.settle(() -> host.top() instanceof JewelDialog, 10000));
		host.settle(500);
		host.shot("rewards");
		android.view.View rewards = host.top().getWindow().getDecorView();
		assertEquals("500", ((android.widget.TextView) ShopSteps.in(ShopSteps.cell(rewards, "黄金"), "bag_item_num")).getText().toString());
		assertNotNull(ShopSteps.cell(rewards, "稀土"));
		assertNotNull(ShopSteps.cell(rewards, "青铜剑"));

		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// After using item 4, dayfightcount reads 5.
		assertEquals(5, state.getDayfightcount());
		// One item 4 is left of two, items 760 and 755 are gone, and item 901 arrives once from
		// the box.
		assertEquals(1, ShopRoutes.count(state, 4));
		assertEquals(0, ShopRoutes.count(state, 760));
		assertEquals(0, ShopRoutes.count(state, 755));
		assertEquals(1, ShopRoutes.count(state, 901));
		assertEquals(12500, state.getUser().getUserproperty().getGold());
		// The spear plus the box's 青铜剑 make two pieces of equipment; the gold of 12500 must match
		// on both copies.
		assertEquals(2, state.getEquiplistCount());
		assertEquals(12500, host.server.player("demo@sango.test").property().getGold());
	}
}
