package com.belrevex.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.MessagePanel;
import com.belrevex.sango.view.NewGuideHardView;

import standin.Engine;
import standin.GameServer;
import standin.Host;
import standin.ProtoJson;
import standin.SangoStart;

/** The main screen's start-up after login, with its first-entry pop-ups and daily panels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainScreenTest {

	static final String ACTIVATE = "亲爱的玩家，赶紧去激活账号吧，会有丰厚的礼包赠送哦";

	@Test
	public void firstEntryReadsTheLoginAndOpensPromptsAndDailyPanels() throws Exception {
		Host host = new Host(new File("target/test-screens/MainScreenTest"), new File("target/test-sdcard"));
		GameServer.Player demo = host.server.player("demo@sango.test");
		// a player who registered (award drawn), has not activated the e-mail, with the new-server gift running
		demo.state = ProtoJson.read(new JSONObject("{user:{id:10001,name:'刘玄德',country:2,userproperty:{rank:5,gold:12000}},"
				+ "hasemail:true,registrationevents:{registrationevent:{isdraw:true,awarditems:[{itemxmlid:752,num:2}]},"
				+ "emailactivateevent:{isdraw:false}},events:{androidcnnewofficer3:{isbetweendate:false},"
				+ "newserveropeninggift:{isbetweendate:true},smashaggs:{isbetweendate:false}}}"), UserInfo.class);
		sango.firstloop = true; // a new process
		// the guide past its first steps, as the mission check leaves it (missions xmlId 15)
		NewGuideHardView.getNewGuideHardView().xmlId = 15;
		// the daily panels were last shown on another day
		int today = Calendar.getInstance().get(Calendar.DATE);
		RuntimeEnvironment.getApplication().getSharedPreferences("gongao", Context.MODE_PRIVATE).edit()
				.putInt("time", today % 28 + 1).commit();
		SangoStart.toLoginBox(host);

		host.type("etx_zhanghao", "demo@sango.test");
		host.type("etx_mima", "123456");
		host.tap("btn_denglu");
		assertTrue(host.settle(() -> sango.newServiceActivities != null, 60000));
		host.shot("first-entry");
		assertTrue(host.settle(() -> host.activity(MessagePanel.class.getName()) != null, 5000));

		assertEquals("900001", sango.platformID);
		assertEquals(1, sango.loginType);
		assertEquals(Engine.authToken, sango.authToken);
		assertEquals(host.server.baseUrl(), Constants.sangoURL);
		assertEquals("showFriendListStatic", Engine.entered);
		// the prompts: the activation reminder and the registration award (its list and a toast)
		boolean reminded = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = d.findViewById(R.id.text);
			reminded |= text != null && ACTIVATE.contentEquals(text.getText());
		}
		assertTrue(reminded);
		assertTrue(host.messages().toString(), host.messages().contains("toast: 恭喜完成注册，赠送如下奖励"));
		assertTrue(host.messages().toString(), host.messages().contains("获得奖励"));
		assertEquals(113, host.activity(MessagePanel.class.getName()).getIntent().getIntExtra("type", 0));
	}
}
