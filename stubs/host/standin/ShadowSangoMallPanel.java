/*
 * Engine stand-in (see Engine): Robolectric shadow for the item natives of
 * com.belrevex.sango.panel.SangoMallPanel: every item's xml id, and one item's entry as a HashMap
 * (null when the pack has no such item), read from the resource pack's Itemdata.plist.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.belrevex.sango.panel.SangoMallPanel", isInAndroidSdk = false)
public class ShadowSangoMallPanel extends ShadowActivity {

	@Implementation
	protected int[] getItemDataXmlIds() {
		return Engine.itemIds();
	}

	@Implementation
	protected Object getItemDataForXmIdNative(int xmlId) {
		return Engine.itemMap(xmlId);
	}
}
