/*
 * Feeds a training result to the engine's dialog call and checks both what PointShow shows and how
 * the player's stored officer changes.
 */
package standin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.TextView;

import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.PointShow;

/** The engine ends an officer's training; the result shows and goes into the player's state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PointShowTest {

	@Test
	public void theTrainingResultIsShownAndKept() throws Exception {
		Host host = ShopSteps.login("PointShowTest", pl -> {
			Officer o = new Officer();
			o.setId(7);
			o.setXmlid(2);
			o.setLevel(3);
			o.setExperience(100);
			o.setStation(2);
			// The officer starts with 100 experience at station 2, values the result must replace.
			pl.state.addOfficerlist(o);
		});
		// The JSON carries its numbers as strings; the officer's id 7 matches the one added, so
		// the update lands on it.
		ShopSteps.open(host, "showOfficerTrainingStopOrOverDialog", PointShow.class,
				"{\"exp\":\"120\",\"learnedSkillXmlId\":\"3101\",\"fameAdd\":\"15\","
						+ "\"officer\":{\"xmlId\":\"2\",\"id\":\"7\",\"experience\":\"220\",\"level\":\"3\",\"skills\":[3101]}}");
		host.shot("result");
		assertEquals("120", host.<TextView>view("point_exp_num").getText().toString());
		assertEquals("突击", host.<TextView>view("point_item_name").getText().toString());

		UserInfo state = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		Officer o = state.getOfficerlist(0);
		assertEquals(220, o.getExperience());
		assertEquals(1, o.getStation());
		assertEquals(3101, (int) o.getSkillsVector().get(0));
		// Experience becomes the 220 sent, station moves to 1, and fame is 300 plus the 15 added.
		assertEquals(315, state.getUser().getUserproperty().getFame());
		host.touch(host.view("point_sure"));
	}
}
