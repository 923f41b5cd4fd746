/*
 * Buys in the mall through its panels and checks both the client's state and the server's record.
 * A player with 150 diamonds and promotion 2 first fails on a 200-diamond item, then buys five of
 * another, paying 100 and getting two extra.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.View;

import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.MallBuyDialog;
import com.belrevex.sango.panel.MallBuyMakeSure;
import com.belrevex.sango.panel.SangoMallPanel;

/** The mall's goods; one too dear for the diamonds; five bought with the promotion's gift. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MallTest {

	@Test
	public void buyingFiveTakesTheDiamondsAndBagsTheGift() throws Exception {
		Host host = ShopSteps.login("MallTest", pl -> pl.state.addPromotionids(2));
		Activity mall = ShopSteps.open(host, "showMallPanel", SangoMallPanel.class);
		host.tapDialog("tishikuang_bg"); // the notice that the mall shows on opening
		// The mall activity's own view tree is kept so goods can still be found in it while buying
		// dialogs sit on top.
		View goods = mall.getWindow().getDecorView();
		host.touch(host.view("mallpanel_btn_zhuangbei"));
		assertNotNull(ShopSteps.cell(goods, "青铜剑"));
		host.touch(host.view("mallpanel_btn_baowu"));

		// 征战令 costs 200 diamonds, the player has 150
		ShopSteps.click(host, ShopSteps.in(ShopSteps.cell(goods, "征战令"), "mall_btn_goumai"));
		assertTrue(host.top() instanceof MallBuyDialog);
		assertEquals("钻石不足", host.<android.widget.TextView>view("mallbuy_canornot").getText().toString());
		assertEquals(View.VISIBLE, host.view("mallbuy_canornot").getVisibility());
		host.touch(host.view("mallbuy_queding"));
		host.shot("too-dear");
		host.touch(host.view("btn_back"));

		ShopSteps.click(host, ShopSteps.in(ShopSteps.cell(goods, "免战牌"), "mall_btn_goumai"));
		for (int i = 0; i < 4; i++) {
			// Four taps on increase bring the quantity to the five confirmed below, at a price of
			// 100.
			host.touch(host.view("mallbuy_zengjia"));
		}
		assertEquals("100", host.<android.widget.TextView>view("mallbuy_jiage").getText().toString());
		host.touch(host.view("mallbuy_queding"));
		assertTrue(host.settle(() -> host.top() instanceof MallBuyMakeSure, 10000));
		host.shot("bought");
		assertEquals("确定购买5个免战牌吗？", host.<android.widget.TextView>view("sure_tishi").getText().toString());
		assertEquals("额外赠送2个免战牌", host.<android.widget.TextView>view("sure_zengsong").getText().toString());

		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// 150 less 100 leaves 50 on both the client and the server; the bag's 8 counts the five
		// bought and the two given.
		assertEquals(50, state.getUser().getUserproperty().getDiamond());
		assertEquals(8, ShopRoutes.count(state, 2));
		assertEquals(50, host.server.player("demo@sango.test").property().getDiamond());
		// No request carries p1=4, so the quantity sent is not the count of increase taps.
		assertFalse(host.server.requests().toString().contains("p1=4&"));
	}
}
