/*
 * Robolectric end-to-end test that logs in, then drives the game as the engine would, through
 * static calls on sango and reflection on the engine's dialog. In order, it checks the following:
 * the building gallery refuses an unaffordable building and accepts a cheap one; the barracks view
 * draws the player's country caption in its fourth panel; the crusade layer opens with the given
 * title; and a recorded battle replay ends in its result dialog and a reward message before
 * returning to scene type 1.
 */
package com.belrevex.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.belrevex.sango.panel.SoldierActivity;
import com.belrevex.sango.view.BarrackView;
import com.belrevex.sango.view.CoverFlow;
import com.belrevex.util.Tool;

import standin.Engine;
import standin.Host;
import standin.SangoStart;

/**
 * The building library (sango.showBuild), the barracks view, the crusade layer
 * (showCrusade, editCrusadeTitle) and a fight's replay ending in its result (playFightingMovie).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BuildAndBattleTest {

	@Test
	public void buildingLibraryBarracksCrusadeAndAFightsResult() throws Exception {
		Host host = new Host(new File("target/test-screens/BuildAndBattleTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456")); // rank 5, 12000 gold

		sango.showBuild(); // the engine's up-calls from here on
		host.settle(1000);
		host.tap("build_function");
		CoverFlow gallery = host.view("build_gallery");
		assertTrue(host.settle(() -> gallery.getAdapter() != null, 5000));
		// Ten buildings in the library, with index 0 selected when the adapter arrives.
		assertEquals(10, gallery.getAdapter().getCount());
		assertEquals("点将台", ((TextView) host.view("build_itemName")).getText().toString()); // 20000 gold
		// At 20000 gold against the 12000 held, choosing it must show the not-enough-money
		// message.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		host.settle(300);
		assertTrue(host.messages().contains(Tool.GetTool().getResourceString(R.string.MONEY_UNENOUGH)));
		host.tapDialog("tishikuang_bg");
		// Moving to index 2 must update the name label, and at 1000 gold this one is affordable.
		gallery.setSelection(2);
		host.settle(300);
		assertEquals("民居", ((TextView) host.view("build_itemName")).getText().toString()); // 1000 gold
		host.shot("library");
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		host.settle(300);
		assertEquals(View.GONE, host.view("buildFrame").getVisibility()); // chosen: the engine places it

		// Reflection calls showSoldierActivity on Engine.dialog's runtime class, as a native
		// up-call would.
		Engine.dialog.getClass().getMethod("showSoldierActivity").invoke(Engine.dialog);
		assertTrue(host.settle(() -> host.top() instanceof SoldierActivity, 5000));
		BarrackView barracks = host.view("barrackView");
		// Draws the view into an offscreen bitmap so single pixels can be compared.
		Bitmap drawn = Bitmap.createBitmap(barracks.getWidth(), barracks.getHeight(), Bitmap.Config.ARGB_8888);
		barracks.draw(new Canvas(drawn));
		// the fourth panel is the player's country's (蜀: 虎贲勇) with its own caption
		int caption = BitmapFactory.decodeResource(barracks.getResources(), R.drawable.wenzijunduihubenyong).getPixel(5, 5);
		// The checked point is x 500, y 165, and its colour must equal the caption image's pixel
		// at (5, 5).
		assertEquals(caption, drawn.getPixel(155 * 3 + 25 + 5 + 5, 160 + 5));
		host.top().finish();
		host.settle(500);

		sango.showCrusade("{}", 1);
		// Both calls are made before settling, so the title is checked together with the layer's
		// visibility.
		sango.editCrusadeTitle("黄巾之乱");
		host.settle(500);
		assertEquals(View.VISIBLE, host.view("crysadeFrame").getVisibility());
		assertEquals("黄巾之乱", ((TextView) host.view("cruad_title")).getText().toString());
		// The drawer must be hidden while the crusade layer shows.
		assertEquals(View.GONE, host.view("drawer").getVisibility());

		// battle.json is read from the test resources beside this class.
		String fight = new String(getClass().getResourceAsStream("battle.json").readAllBytes(), "UTF-8");
		sango.playFightingMovie(fight, 31); // as the troop dispatch does with the server's battle reply
		assertTrue(host.settle(() -> host.messages().contains("关羽"), 5000));
		// The message list is the failure text, so a missing loss figure shows what was displayed
		// instead.
		assertTrue(host.messages().toString(), host.messages().contains("-12")); // footmen lost
		host.shot("result");
		host.tapDialog("bt_queding");
		assertTrue(host.settle(() -> host.messages().contains("招贤榜"), 5000)); // the jewel box won
		assertEquals(1, sango.GlSurfaceView_type); // back to the crusade scene
	}
}
