/*
 * Engine stand-in (see Engine): Robolectric shadow for the item native of
 * com.belrevex.sango.panel.SangoBlacksmithActivity: one value of the item's entry in the resource
 * pack's Itemdata.plist (null when there is none).
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.belrevex.sango.panel.SangoBlacksmithActivity", isInAndroidSdk = false)
public class ShadowSangoBlacksmithActivity extends ShadowActivity {

	@Implementation
	protected String getItemDataForXmIdKeyNative(int xmlId, String key) {
		return Engine.value("Itemdata.plist", xmlId, key);
	}
}
