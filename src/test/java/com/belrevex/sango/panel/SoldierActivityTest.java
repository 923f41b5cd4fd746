/*
 * Opens the barracks through the engine entry showSoldierActivity. The first test trains 300
 * riders and checks the dialog's count, gold and time, the deduction on both sides, and the
 * running timer. It then speeds the training up with an item from the picker. The second test puts
 * an almost finished rider training on the server before opening, and expects the riders to join
 * and the train button to return. The helper text reads activity views, while dialogText reads the
 * newest dialog.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Barrack;

import android.view.View;
import android.widget.TextView;
import standin.Host;

/** The barracks that the engine opens (showSoldierActivity): training soldiers for gold and time, and speeding it up with an item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SoldierActivityTest {

	@Test
	public void trainsRidersForGoldAndTimeThenSpeedsUp() throws Exception {
		// The two items of xmlid 101 are the speed-up items used below.
		Host host = OfficersHost.start("SoldierActivityTest", "{itemlist:[{xmlid:101,num:2}]}");
		OfficersHost.engine(host, "showSoldierActivity");
		// The demo player starts with 100 riders.
		assertEquals("100", text(host, "qibing_num"));

		// 训练 300 riders at rank 5: 1500 gold, 300 × 360 / 56 s
		host.tap("bt_qibing_train");
		// Each tap adds 100 riders, so three taps make 300.
		for (int i = 0; i < 3; i++) {
			host.tapDialog("bt_zengjia");
		}
		assertEquals("300", dialogText(host, "tv_num"));
		assertEquals("1500", dialogText(host, "tv_money"));
		// 300 × 360 / 56 = 1928.57 s, shown truncated as 1928 s = 32 min 8 s.
		assertEquals("00:32:08", dialogText(host, "tv_time"));
		host.shot("train");
		host.tapDialog("bt_train");
		// Only the timer's prefix is checked, since seconds tick down while the test waits.
		assertTrue(host.settle(() -> text(host, "qibing_lianbing_time").startsWith("00:3"), 5000));
		assertEquals("正在训练骑兵：300", text(host, "qibing_lianbing_num"));
		host.shot("training");
		// 12000 − 1500 = 10500.
		assertEquals(10500, UserInfo.getUserInfo_().getUser().getUserproperty().getGold());
		assertEquals(10500, OfficersHost.demo(host.server).property().getGold());

		// 加速 with the 30-minute item: about two minutes left
		host.tap("bt_qibing_jiasu");
		OfficersHost.pickFirstItem(host);
		// 1928 s − 1800 s for the 30-minute item leaves about 128 s, so the timer starts with
		// 00:02.
		assertTrue(host.settle(() -> text(host, "qibing_lianbing_time").startsWith("00:02"), 5000));
		assertEquals("19", text(host, "tv_daojujiasu"));
		// The item entry at index 2 falls from 2 to 1 on both sides.
		assertEquals(1, OfficersHost.demo(host.server).state.getItemlist(2).getNum());
		assertEquals(1, UserInfo.getUserInfo_().getItemlist(2).getNum());
		host.shot("sped-up");
	}

	/** A training with a fraction of a second left (as the server counts) ends, and its riders join. */
	@Test
	public void aTrainingWithAFractionOfASecondLeftEnds() throws Exception {
		Host host = OfficersHost.start("SoldierActivityTest-fraction", "{}");
		// A rider training of 50 is built with a start time of now in seconds, held as a double,
		// and 2.5 s to go.
		Barrack.TrainingStateMap.Soldier riders = new Barrack.TrainingStateMap.Soldier();
		riders.setSoldiertype("rider");
		riders.setTrainingnum(50);
		riders.setStarttrainingtime(System.currentTimeMillis() / 1000.0);
		riders.setNeedtrainingtime(2.5);
		Barrack b = OfficersHost.demo(host.server).state.getBarrack();
		// A fresh TrainingStateMap replaces any state the barrack already had.
		b.setTrainingstatemap(new Barrack.TrainingStateMap());
		b.getTrainingstatemap().setRider(riders);
		OfficersHost.engine(host, "showSoldierActivity");
		// The training must end within 8 s: 100 + 50 = 150 riders.
		assertTrue(host.settle(() -> text(host, "qibing_num").equals("150"), 8000));
		host.shot("ended");
		assertEquals(View.VISIBLE, host.view("bt_qibing_train").getVisibility());
	}

	private static String text(Host host, String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private static String dialogText(Host host, String id) {
		// The id is resolved by name in the top activity's package, then read from the most
		// recently shown dialog, where the train dialog's views live.
		int res = host.top().getResources().getIdentifier(id, "id", host.top().getPackageName());
		TextView t = host.dialogs().get(host.dialogs().size() - 1).findViewById(res);
		return t.getText().toString();
	}
}
