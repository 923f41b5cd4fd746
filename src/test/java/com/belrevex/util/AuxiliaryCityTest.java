package com.belrevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.panel.OfficersHost;
import com.belrevex.sango.model.proto.AuxiliaryCity;

import android.widget.TextView;
import standin.GameServer;
import standin.Host;

/**
 * The engine's upgrade dialog of an auxiliary city (showUpgradeDialog) on a small
 * screen, where its upgrade button runs AuxiliaryCityClickListener → AuxiliaryCityUpgradeTask →
 * AuxiliaryCityFinishTask. A level-0 city builds at once, so the finish runs too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class AuxiliaryCityTest {

	@Test
	public void upgradeButtonUpgradesTheCityForItsGold() throws Exception {
		Host host = OfficersHost.start("AuxiliaryCityTest",
				"{auxiliarycitylist:[{id:7, level:0, officerid:-1}]}");
		GameServer.Player demo = OfficersHost.demo(host.server);
		OfficersHost.engine(host, "showUpgradeDialog", 7, 0);
		assertEquals("400", dialogText(host, "tv_money"));
		host.shot("upgrade");
		host.tapDialog("bt_shengji");
		host.settle(() -> demo.state.getAuxiliarycitylist(0).getLevel() == 1, 5000);

		AuxiliaryCity city = UserInfo.getUserInfo_().getAuxiliarycitylist(0);
		assertEquals(1, city.getLevel());
		assertEquals(12000 - 400, UserInfo.getUserInfo_().getUser().getUserproperty().getGold());
		assertEquals(12000 - 400, demo.property().getGold());
		assertEquals(300 + 11, demo.property().getFame());
		assertEquals(1, demo.state.getAuxiliarycitylist(0).getLevel());
	}

	/** A city one level below the lord's rank cannot be raised to it: the button is off, as the server refuses. */
	@Test
	public void upgradeButtonIsOffOneLevelBelowTheRank() throws Exception {
		Host host = OfficersHost.start("AuxiliaryCityTest-rank",
				"{auxiliarycitylist:[{id:7, level:2, officerid:-1}]}");
		OfficersHost.demo(host.server).property().setRank(3);
		com.belrevex.sango.model.proto.UserInfo state = UserInfo.getUserInfo_();
		state.getUser().getUserproperty().setRank(3);
		UserInfo.saveUserInfo_(state);
		OfficersHost.engine(host, "showUpgradeDialog", 7, 2);
		host.shot("off");
		int res = host.top().getResources().getIdentifier("bt_shengji", "id", host.top().getPackageName());
		assertFalse(host.dialogs().get(host.dialogs().size() - 1).findViewById(res).isEnabled());
	}

	private static String dialogText(Host host, String id) {
		int res = host.top().getResources().getIdentifier(id, "id", host.top().getPackageName());
		return ((TextView) host.dialogs().get(host.dialogs().size() - 1).findViewById(res)).getText().toString();
	}
}
