/*
 * Logs in as the demo player and builds the event list with ActivityEntry.create, then opens its
 * paihang entry. The weekly ranking must show my score 85 with 张翼德 at 200 and 孙仲谋 at 120.
 * Switching to the monthly view and its rank_btn_11 button must show my score 320 and 刘玄德 at 320.
 * Results are read from host.messages(), not from views.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.sango;
import com.belrevex.sango.act.ActivityEntry;

import standin.Host;
import standin.SangoStart;

/** The arena ranking, opened from the event list's 排行 entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RankActivityTest {

	@Test
	public void rankingShowsScoresAndPlacesSixToTen() throws Exception {
		Host host = new Host(new File("target/test-screens/RankActivityTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));

		// The list is created directly with an empty Intent and stored on sango.activityEntry.
		sango.activityEntry = ActivityEntry.create(sango.sangoinstance, new Intent()); // as the engine opens the list
		// The wait needs both the grid and its adapter, since the adapter may be set after the
		// dialog shows.
		host.settle(() -> grid(host) != null && grid(host).getAdapter() != null, 10000);
		GridView grid = grid(host);
		// Every entry is scanned and each one whose act_id is paihang is clicked. getView builds a
		// fresh row, and its ib_pic button is clicked directly.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Map<?, ?>) grid.getAdapter().getItem(i)).get("act_id").toString().equals("paihang")) {
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.ib_pic).performClick();
			}
		}
		host.settle(() -> host.messages().contains("我的积分：85") && host.messages().contains("曹孟德"), 10000);
		assertTrue(host.messages().toString(), host.messages().containsAll(java.util.Arrays.asList(
				"张翼德", "200", "孙仲谋", "120")));
		host.shot("week");

		// The month tab comes first, then rank_btn_11; the score changes to 320 only after both.
		host.tapDialog("rank_btn_yuepaihang");
		host.tapDialog("rank_btn_11");
		host.settle(() -> host.messages().contains("我的积分：320"), 5000);
		assertTrue(host.messages().toString(), host.messages().containsAll(java.util.Arrays.asList("刘玄德", "320")));
	}

	/**
	 * Searches the open dialogs for one holding R.id.GridView. It returns null until the list
	 * dialog exists, which the settle above polls on.
	 */
	private static GridView grid(Host host) {
		for (Dialog d : host.dialogs()) {
			if (d.findViewById(R.id.GridView) != null) {
				return (GridView) d.findViewById(R.id.GridView);
			}
		}
		return null;
	}
}
