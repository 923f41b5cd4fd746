package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.os.Environment;

import com.belrevex.sango.sango;
import com.belrevex.util.SGUpdateResource;
import com.belrevex.util.Tool;

/** LoginActivity's start-up checks (resource pack, version, server status). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartupChecksTest {

	static final String CLOSED = "服务器维护中，请稍后再来";

	/** A small screen asks for the smooth pack, which is downloaded and unzipped; then the closed server says why. */
	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void smallScreenUnzipsTheSmoothPackThenTheClosedServerSaysWhy() throws Exception {
		Host host = new Host(new File("target/test-screens/StartupChecksTest/closed"), new File("target/test-sdcard"));
		host.server.setServerStatus(false, CLOSED);
		host.launch(SangoStart.LOGIN);

		assertTrue(host.messages().toString(), host.settle(() -> host.messages().contains(CLOSED), 60000));
		host.shot("closed");
		assertFalse(SangoStart.loginBoxShown(host));
		assertTrue(host.server.requests().toString(), host.server.requests().contains("resource/gamedata_1.1.zip"));
		File data = new File(Environment.getExternalStorageDirectory(), "belrevex/sango/data");
		assertFalse(new File(data, "gamedata.zip").exists());
		assertEquals(32, SGUpdateResource.getResolutionNative(data + "/gamedata.pak"));
		assertEquals("招贤榜", Tool.getItemDataByXmlIdNative(752).split("\\|")[0]);
	}

	/** A version below the lowest usable one must update: the APK is downloaded, handed to the installer, the game quits. */
	@Test
	public void requiredUpdateDownloadsTheApkForTheInstaller() throws Exception {
		Host host = new Host(new File("target/test-screens/StartupChecksTest/update"), new File("target/test-sdcard"));
		host.server.setSetting("apkMinVersion", "2.0");
		sango.sangoinstance = null; // a new process: no game screen yet (another test's may be left in this JVM)
		host.launch(SangoStart.LOGIN);
		assertTrue(host.settle(() -> host.messages().contains("当前版本过低，请下载最新的版本"), 60000));
		host.shot("update");

		Integer exit = ProcessEnd.during(() -> {
			host.tapDialog("tishikuang_bg");
			host.settle(30000);
		});
		assertEquals(Integer.valueOf(0), exit);
		File apk = new File(Environment.getExternalStorageDirectory(), "belrevex/sango/sango_cn1.1.apk");
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		assertTrue(host.activity(SangoStart.LOGIN).isFinishing());
	}
}
