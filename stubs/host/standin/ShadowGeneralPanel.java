/*
 * Engine stand-in (see Engine): Robolectric shadow for the native getDataFromPlistNative of
 * com.belrevex.sango.panel.GeneralPanel: the value under key where of record id in the data table
 * whose handle getPlistDataNative gave (1 skills.plist, 2 officers.plist), or null.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.belrevex.sango.panel.GeneralPanel", isInAndroidSdk = false)
public class ShadowGeneralPanel extends ShadowActivity {

	@Implementation
	protected String getDataFromPlistNative(int target, int id, String where) {
		if (target < 1 || target >= Engine.TABLES.length) {
			return null;
		}
		return Engine.value(Engine.TABLES[target], id, where);
	}
}
