/*
 * Engine stand-in (see Engine): Robolectric shadow for the item natives of
 * com.belrevex.sango.panel.SangonBagPanel: the item's entry by xml id as a HashMap (null when
 * the pack has no such item), read from the resource pack's Itemdata.plist.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.belrevex.sango.panel.SangonBagPanel", isInAndroidSdk = false)
public class ShadowSangonBagPanel extends ShadowActivity {

	@Implementation
	protected Object getItemDataForXmlId(int xmlId) {
		return Engine.itemMap(xmlId);
	}
}
