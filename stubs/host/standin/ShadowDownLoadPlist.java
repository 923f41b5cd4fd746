/*
 * Engine stand-in (see Engine): Robolectric shadow for the item natives of
 * com.belrevex.sango.DownLoadPlist: the item's record and entry by xml id (blank / null when
 * the pack has no such item, so that the class falls back to patch.plist), read from the
 * resource pack's Itemdata.plist.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.sango.DownLoadPlist", isInAndroidSdk = false)
public class ShadowDownLoadPlist {

	/** The item's record, as Tool.getItemDataByXmlIdNative; all blank when the pack lacks it. */
	@Implementation
	protected String getItemDataByXmlIdNative(int xmlId) {
		return Engine.itemRecord(xmlId);
	}

	@Implementation
	protected Object getItemDataForXmlId(int xmlId) {
		return Engine.itemMap(xmlId);
	}
}
