/*
 * The start (the README's command): runs the program under Robolectric from the launcher to the
 * game's main screen. It starts the game-server stand-in, launches LoginActivity as the launcher
 * would, lets the logo, server check and resource/version checks (with the resource pack
 * download) run, leaves the registration page that the game opens by itself, types the account
 * and password given as -Daccount / -Dpassword (default: the demo account of
 * stubs/server-data/accounts.json) and taps the login button as a player does, and follows the
 * program through LoadingForSangoActivity to sango, where the engine stand-in enters the game
 * (the day's first entry shows the announcements and the gift offer, which it then closes).
 * Each screen reached is drawn to target/screens/NN-<Activity>.png. A wrong password ends on the
 * login screen with the game's error shown.
 *
 *   mvn -B test -Dtest=SangoStart -Dsurefire.failIfNoSpecifiedTests=false -Daccount=demo@sango.test -Dpassword=123456
 *
 * Its name matches none of surefire's default test patterns, so a plain "mvn test" leaves it out.
 */
package standin;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SangoStart {

	static final String LOGIN = "com.belrevex.sango.LoginActivity";
	static final String REGISTER = "com.belrevex.sango.RegisteActivity";
	static final String GAME = "com.belrevex.sango.sango";
	static final String NEWS = "com.belrevex.sango.panel.MessagePanel";

	@Test
	public void start() throws Exception {
		String account = System.getProperty("account", "demo@sango.test");
		String password = System.getProperty("password", "123456");
		File screens = new File("target/screens");
		File[] earlier = screens.listFiles(); // only this run's screens stay in the folder
		for (int i = 0; earlier != null && i < earlier.length; i++) {
			earlier[i].delete();
		}
		Host host = new Host(screens, new File("target/sdcard"));
		System.out.println("start: game server " + host.server.baseUrl() + "; screens in " + screens.getAbsolutePath());
		toLoginBox(host);
		if (login(host, account, password)) {
			System.out.println("start: in the game (" + host.top().getClass().getSimpleName() + ") as user "
					+ Engine.userId + " via " + Engine.entered);
		} else {
			System.out.println("start: login refused; on screen: " + host.messages());
		}
	}

	/**
	 * Launches LoginActivity and runs the start-up checks until its login box shows; leaves the
	 * registration page that the game opens by itself on a first start.
	 */
	public static void toLoginBox(Host host) {
		host.launch(LOGIN);
		if (!host.settle(() -> loginBoxShown(host), 120000)) {
			host.shot("stalled");
			throw new AssertionError("the login box did not show; on screen: " + host.messages());
		}
		if (host.top().getClass().getName().equals(REGISTER)) {
			host.tap("btn_fanhuidenglu"); // back to the login
			host.settle(() -> host.top().getClass().getName().equals(LOGIN), 5000);
		}
		host.shot("login");
	}

	/**
	 * Types account and password, taps login and runs the program until the engine enters the
	 * game (true, on the game's screen) or the login is refused (false, on the login screen).
	 */
	public static boolean login(Host host, String account, String password) {
		host.type("etx_zhanghao", account);
		host.type("etx_mima", password);
		host.shot("typed");
		host.tap("btn_denglu");
		host.settle(() -> Engine.entered != null || loginFailed(host), 60000);
		if (Engine.entered != null) {
			host.settle(3000);
			host.shot("main");
			closeDaysNews(host);
			return true;
		}
		host.settle(1000);
		host.shot("error");
		return false;
	}

	/**
	 * The day's first entry opens the announcements (MessagePanel) over the day's gift offer; the
	 * player closes both.
	 */
	static void closeDaysNews(Host host) {
		if (host.top().getClass().getName().equals(NEWS)) {
			host.tap("break_dialog");
			host.settle(() -> !host.top().getClass().getName().equals(NEWS), 5000);
			int close = host.top().getResources().getIdentifier("debutton", "id", host.top().getPackageName());
			while (host.dialogs().stream().anyMatch(d -> d.findViewById(close) != null)) {
				host.tapDialog("debutton");
			}
			host.shot("closed");
		}
	}

	static boolean loginBoxShown(Host host) {
		Activity login = host.activity(LOGIN);
		View box = login == null ? null : Host.view(login, "sangon_loginDialog");
		return box != null && box.getVisibility() == View.VISIBLE;
	}

	static boolean loginFailed(Host host) {
		Activity top = host.top();
		if (top == null || !top.getClass().getName().equals(LOGIN) || top.isFinishing()) {
			return false;
		}
		boolean asked = false;
		for (String r : host.server.requests()) {
			asked |= r.startsWith("mobileSpecialService/login");
		}
		return asked && Host.view(top, "btn_denglu").isEnabled();
	}
}
