/*
 * Logs the demo player in, then calls the engine's Cocos2dxDialog methods one after another and
 * checks the text each dialog shows and the view that closes it. ShadowShowDialogTool records each
 * confirm or cancel as "confirm type id" or "cancel type id". The list is checked twice, so the
 * answers build up over the whole test in call order. The auxiliary city and security password set
 * on the server before login are used at the end by the upgrade dialog.
 */
package com.belrevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.EditText;

import com.belrevex.sango.R;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.AuxiliaryCity;
import com.belrevex.sango.model.proto.Item;

import standin.Engine;
import standin.GameServer;
import standin.Host;
import standin.SangoStart;
import standin.ShadowShowDialogTool;

/** The dialogs that the engine opens through Cocos2dxDialog, and the answers it gets back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShowDialogToolTest {

	@Test
	public void engineDialogsShowAndAnswer() throws Exception {
		Host host = new Host(new File("target/test-screens/ShowDialogToolTest"), new File("target/test-sdcard"));
		GameServer.Player demo = host.server.player("demo@sango.test");
		// The city is added to the server state before login, so the client receives it with the
		// rest of the player's state.
		AuxiliaryCity city = new AuxiliaryCity(); // a level-2 city, not upgrading, behind a security password
		city.setId(2);
		city.setLevel(2);
		demo.state.addAuxiliarycitylist(city);
		// The server stores the MD5 of the password with a fixed suffix appended, so typing 8888
		// at the end matches and 1234 does not.
		demo.state.getUser().setSecuritypassword(GameServer.md5("8888sango!@#"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		Cocos2dxDialog engine = (Cocos2dxDialog) Engine.dialog;

		// The first two arguments come back in the recorded answer ("confirm 3 7"); 20001 and
		// 20002 are error codes whose strings the dialog shows.
		engine.showAlertDialog(3, 7, 20001, 20002);
		host.settle(300);
		assertTrue(host.messages().toString(), host.messages().containsAll(Arrays.asList(
				ErrorCode.getErrorStringByCode(20001), ErrorCode.getErrorStringByCode(20002))));
		host.shot("alert");
		host.tapDialog("tanchuk_qued");
		// This alert takes a fifth argument and is cancelled, which records "cancel 3 8".
		engine.showAlertDialog(3, 8, 20001, 20003, 5);
		host.settle(300);
		host.tapDialog("tanchuk_qx");
		assertEquals(Arrays.asList("confirm 3 7", "cancel 3 8"), ShadowShowDialogTool.answers());
		// Both answered alerts must be closed.
		assertTrue(host.dialogs().isEmpty());

		engine.showDialogByCode(10005);
		host.settle(300);
		assertTrue(host.messages().contains(ErrorCode.getErrorStringByCode(10005)));
		host.tapDialog("tishikuang_bg");
		engine.showErrorDialog(GameServer.NO_SUCH_USER);
		host.settle(300);
		assertTrue(host.messages().contains(ErrorCode.getErrorStringByCode(GameServer.NO_SUCH_USER)));
		host.tapDialog("tishikuang_bg");
		engine.notice("公告", "今晚八点攻城战");
		host.settle(300);
		assertTrue(host.messages().contains("今晚八点攻城战"));
		host.tapDialog("tishikuang_bg");
		engine.showAlertDialogResponse("", "领取成功");
		host.settle(300);
		assertTrue(host.messages().contains("领取成功"));
		host.tapDialog("tishikuang_bg");

		engine.showBroadsword();
		host.settle(300);
		// The broadsword dialog stays on screen until stopBroadsword removes it.
		assertEquals(1, host.dialogs().size());
		engine.stopBroadsword();
		host.settle(300);
		assertTrue(host.dialogs().isEmpty());

		engine.ShowLevelUpDialog(0);
		host.settle(300);
		assertTrue(host.messages().toString(), host.messages().containsAll(Arrays.asList("蓝田玉", "招贤榜", "2")));
		host.shot("levelup");
		host.tapDialog("bt_queding");

		engine.showNewGift(1);
		host.settle(300);
		assertTrue(host.messages().toString(), host.messages().containsAll(Arrays.asList("招贤榜", "免战牌")));
		host.tapDialog("bt_queding");
		// After the new-player gift, item 752 counts 5 and every other item counts 2.
		for (Item it : UserInfo.getUserInfo_OnlyReader().getItemlistVector()) {
			assertEquals(it.getXmlid() == 752 ? 5 : 2, it.getNum());
		}

		engine.showUpgradeDialog(2, 2);
		host.settle(300);
		// The upgrade of city 2 at level 2 shows 3000, 600 and a time of 00:10:00.
		assertTrue(host.messages().toString(), host.messages().containsAll(Arrays.asList("3000", "600", "00:10:00")));
		host.shot("upgrade");
		host.tapDialog("bt_shengji");
		// The upgrade button opens the security password dialog first.
		assertTrue(host.dialogs().get(0).findViewById(R.id.pass_text) != null);
		((EditText) host.dialogs().get(0).findViewById(R.id.pass_text)).setText("1234");
		host.tapDialog("pass_sure");
		// A wrong password shows 原密码错误 and leaves the password dialog open for another try.
		assertTrue(host.messages().contains("原密码错误"));
		host.tapDialog("tishikuang_bg");
		((EditText) host.dialogs().get(0).findViewById(R.id.pass_text)).setText("8888");
		host.tapDialog("pass_sure");
		// Only the right password sends the upgrade, which adds "confirm 2 5" after the two
		// earlier answers.
		assertEquals(Arrays.asList("confirm 3 7", "cancel 3 8", "confirm 2 5"), ShadowShowDialogTool.answers());
		assertFalse(host.messages().contains("原密码错误"));
	}
}
