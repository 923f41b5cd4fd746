/*
 * Registers a package under the community's package name, enters the community through the game's
 * dialog and checks which activity is launched. It then removes that package and follows the
 * download path instead. The download ends with the installer intent and an exit, which
 * ProcessEnd.during catches. The test then checks the installer intent's type and file URI, the
 * saved file's size, and the server request.
 */
package com.belrevex.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.belrevex.sango.constants.Constants;

import standin.Host;
import standin.ProcessEnd;
import standin.SangoStart;

/** The community entry: enter an installed community, or download and install it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CommunityTest {

	@Test
	public void entersTheInstalledCommunityOrDownloadsIt() throws Exception {
		Host host = new Host(new File("target/test-screens/CommunityTest"), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		PackageInfo community = new PackageInfo();
		community.packageName = Constants.communityPackage;
		// Robolectric's package manager now reports the community as installed, so the entry goes
		// down the enter path.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(community);

		host.tap("sango_communtiybutton");
		host.tapDialog("into_communtiy");
		assertTrue(host.messages().toString(), host.messages().contains("将要进入示例社区"));
		host.dialogs().get(host.dialogs().size() - 1).findViewById(R.id.tanchuk_qued).performClick();
		Intent enter = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// peekNextStartedActivity reads the started intent without removing it from Robolectric's
		// record.
		assertEquals(Constants.communityPackage + ".LoginingActivity", enter.getComponent().getClassName());

		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(Constants.communityPackage);
		host.settle(300);
		host.tapDialog("into_communtiy");
		assertTrue(host.messages().toString(), host.messages().contains("将要下载社区，大小为1.5m"));
		// the download ends in the installer, and the game quits (System.exit), which this test stops
		Integer quit = ProcessEnd.during(() -> {
			host.tapDialog("tanchuk_qued");
			host.settle(10000);
		});
		// quit stays null when nothing tried to end the process inside the block, which is what
		// this assertion message reports.
		assertNotNull("the game did not quit for the installer", quit);
		host.shot("download");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "belrevex/sango/SanGuoCommunity.apk");
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		assertTrue(apk.length() > 0);
		// The download was fetched from the server for user 10001.
		assertTrue(host.server.requests().contains("mobileSpecialService/downloadCommunity?p0=10001"));
	}
}
