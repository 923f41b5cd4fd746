/*
 * Engine stand-in (see Engine): Robolectric shadow for the natives of com.belrevex.util.Tool: the
 * item and officer records by xml id, read from the resource pack's Itemdata.plist and
 * officers.plist ('|'-separated, as callers split them), and the fame that the engine adds to the
 * player's state.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.util.Tool", isInAndroidSdk = false)
public class ShadowTool {

	@Implementation
	protected static String getItemDataByXmlIdNative(int xmlId) {
		return Engine.itemRecord(xmlId);
	}

	@Implementation
	protected static String getOfficerDataByXmlIdNative(int xmlId) {
		return Engine.officerRecord(xmlId);
	}

	@Implementation
	protected static void addUserFameNative(int fame) {
		Engine.addFame(fame);
	}
}
