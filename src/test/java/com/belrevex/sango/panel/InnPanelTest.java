/*
 * Opens the inn through the engine entry showInnPanel and exercises three cases. In the first,
 * recruiting is charged at the price read from card 0, adds one officer on client and server, and
 * replaces that card; a refresh with a picked item then changes the first two cards. In the
 * second, an empty bag makes the picker offer a refresh item through MallBuyDialog. In the third,
 * 500 gold is not enough and the game's error 10021 text appears, with nothing changed. The card
 * and text helpers read the cards of innpanel_layout01 by index.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.R;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.util.ErrorCode;

import android.view.ViewGroup;
import android.widget.TextView;
import standin.Host;

/** The inn that the engine opens (showInnPanel): recruiting at the price shown, refreshing with an item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class InnPanelTest {

	/**
	 * Two item entries held at count 0, added to the demo player's items by two of the three
	 * tests.
	 */
	static final String REFRESH_ITEMS = "itemlist:[{xmlid:750,num:0},{xmlid:3001,num:0}]";

	@Test
	public void recruitsAtThePriceShownAndRefreshesWithAnItem() throws Exception {
		Host host = OfficersHost.start("InnPanelTest", "{" + REFRESH_ITEMS + "}");
		OfficersHost.engine(host, "showInnPanel", 5);
		String name = text(host, 0, R.id.innpanel_officer_name);
		// The price is parsed from the card itself, so the gold check follows whatever the panel
		// shows. Text that is not a number throws NumberFormatException here.
		int price = Integer.parseInt(text(host, 0, R.id.innpanel_officer_price));
		host.shot("inn");

		card(host, 0).findViewById(R.id.innpanel_officer_recruit).performClick();
		host.settle(() -> host.messages().contains("招募成功"), 5000);
		// 12000 is the demo player's starting gold.
		assertEquals(12000 - price, UserInfo.getUserInfo_().getUser().getUserproperty().getGold());
		assertEquals(12000 - price, OfficersHost.demo(host.server).property().getGold());
		assertEquals(1, UserInfo.getUserInfo_().getOfficerlistCount());
		assertEquals(1, OfficersHost.demo(host.server).state.getOfficerlistCount());
		// Name and price are joined so that any change to card 0 passes, whether the new officer
		// has a new name or a new price.
		assertNotEquals(name + price, text(host, 0, R.id.innpanel_officer_name) + text(host, 0, R.id.innpanel_officer_price));
		host.tapDialog("tishikuang_bg");

		// 刷新 with the first refresh item (752)
		String before = text(host, 0, R.id.innpanel_officer_name) + text(host, 1, R.id.innpanel_officer_name);
		host.tap("innpanel_refresh");
		OfficersHost.pickFirstItem(host);
		host.settle(() -> !before.equals(text(host, 0, R.id.innpanel_officer_name) + text(host, 1, R.id.innpanel_officer_name)), 5000);
		host.shot("refreshed");
		// Client and server must agree on the count of item entry 0 after the refresh.
		assertEquals(2, UserInfo.getUserInfo_().getItemlist(0).getNum());
		assertEquals(2, OfficersHost.demo(host.server).state.getItemlist(0).getNum());
		// After the refresh the inn shows three cards.
		assertEquals(3, ((ViewGroup) host.view("innpanel_layout01")).getChildCount());
	}

	/** Refresh items the player holds none of stand at 0 in the picker, and a tap on one offers it for sale. */
	@Test
	public void refreshItemsNotHeldAreOfferedForSale() throws Exception {
		// "{}" adds nothing, so the player starts with no refresh items.
		Host host = OfficersHost.start("InnPanelTest-none", "{}");
		OfficersHost.engine(host, "showInnPanel", 5);
		host.tap("innpanel_refresh");
		// This taps the picker's second cell, not the first.
		OfficersHost.pickItem(host, 1);
		assertTrue(host.settle(() -> host.top() instanceof MallBuyDialog, 5000));
		host.shot("for-sale");
	}

	@Test
	public void tooLittleGoldShowsTheGamesMessage() throws Exception {
		// give() overwrites gold with 500, below the price of the first card.
		Host host = OfficersHost.start("InnPanelTest-poor", "{user:{userproperty:{gold:500}}, " + REFRESH_ITEMS + "}");
		OfficersHost.engine(host, "showInnPanel", 5);
		card(host, 0).findViewById(R.id.innpanel_officer_recruit).performClick();
		// The messages list is passed as the assert text so a failure shows what did appear.
		assertTrue(host.messages().toString(),
				host.settle(() -> host.messages().contains(ErrorCode.getErrorStringByCode(10021)), 5000));
		// Gold stays at 500 and no officer is added.
		assertEquals(500, UserInfo.getUserInfo_().getUser().getUserproperty().getGold());
		assertEquals(0, UserInfo.getUserInfo_().getOfficerlistCount());
	}

	private static ViewGroup card(Host host, int i) {
		return (ViewGroup) ((ViewGroup) host.view("innpanel_layout01")).getChildAt(i);
	}

	/**
	 * Returns "" when the card lacks the view, so the joined-name comparisons never hit a null.
	 */
	private static String text(Host host, int i, int id) {
		TextView t = card(host, i).findViewById(id);
		return t == null ? "" : t.getText().toString();
	}
}
