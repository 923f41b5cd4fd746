/*
 * Engine stand-in (see Engine): Robolectric shadow for the native getPlistDataNative of
 * com.belrevex.sango.panel.TransfersoldiersActivity: the engine's handles of its two data tables
 * that GeneralPanel.getDataFromPlistNative reads: [0] the skills (skills.plist), [1] the officers
 * (officers.plist) of the resource pack.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.belrevex.sango.panel.TransfersoldiersActivity", isInAndroidSdk = false)
public class ShadowTransfersoldiersActivity extends ShadowActivity {

	@Implementation
	protected static int[] getPlistDataNative() {
		return new int[] { 1, 2 };
	}
}
