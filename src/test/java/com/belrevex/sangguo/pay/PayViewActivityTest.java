/*
 * Robolectric test of the diamond purchase screen. It logs in, opens the payment dialog through
 * the engine's dialog object, and buys twice. With PayUtil's test switch off, the signing-failure
 * message must appear, a charge request with p1=2 must reach the server, and the balance must not
 * change. With the switch on, a charge with p1=1 must be sent and the balance must rise by 10.
 */
package com.belrevex.sangguo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.cocos2dx.lib.Cocos2dxDialog;

import com.belrevex.network.NetWork;
import com.belrevex.sango.model.UserInfo;
import com.selrovan.pay.api.android.PayUtil;

import standin.Engine;
import standin.Host;
import standin.SangoStart;

/** The recharge screen's order, billing call and outcome, unpaid and (a test's own call) paid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PayViewActivityTest {

	@After
	public void unpaid() {
		// Runs after each test, so a paid state cannot carry into the next one.
		PayUtil.setPaidForTest(false);
	}

	@Test
	public void buyDiamondsUnpaidThenPaid() throws Exception {
		Host host = new Host(new File("target/test-screens/PayViewActivityTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		int uid = NetWork.getUserIdNative();
		// Baseline from the shared user model, compared against after each purchase.
		int before = diamonds();
		((Cocos2dxDialog) Engine.dialog).showCnPaymentDialog(host.top());
		host.settle(() -> host.top() instanceof PayViewActivity, 5000);

		// the one channel left visible, 应用汇, takes the focus as the screen opens
		host.tap("goumaizhuanshi_id");
		// One tap on increase moves the amount from the default 10 diamonds to 20, matching p1=2
		// in the request checked below.
		host.tapDialog("mallbuy_zengjia"); // 20 diamonds, 2 yuan
		host.shot("amount");
		host.tapDialog("mallbuy_queding");
		String unsigned = "签名失败，如果钻石没有购买成功，可以刷新游戏";
		// The message list is the failure text, showing what did appear if the expected message
		// never does.
		assertTrue(host.messages().toString(), host.settle(() -> host.messages().contains(unsigned), 10000));
		host.shot("unpaid");
		assertTrue(host.server.requests().contains("mobileSpecialService/apppayCharge?p0=" + uid + "&p1=2"));
		// Unpaid must leave the balance untouched even though the charge request was sent.
		assertEquals(before, diamonds());
		host.tapDialog("tishikuang_bg");

		PayUtil.setPaidForTest(true);
		// The reopened dialog starts at the default amount again, so confirming at once buys 10
		// diamonds, matching p1=1.
		host.tap("goumaizhuanshi_id");
		host.tapDialog("mallbuy_queding"); // 10 diamonds, 1 yuan
		// Polls for up to 10 seconds until the balance shows the paid purchase.
		assertTrue(host.settle(() -> diamonds() == before + 10, 10000));
		assertTrue(host.server.requests().contains("mobileSpecialService/apppayCharge?p0=" + uid + "&p1=1"));
	}

	private static int diamonds() {
		return UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getDiamond();
	}
}
