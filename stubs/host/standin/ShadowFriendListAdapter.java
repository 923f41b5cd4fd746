/*
 * Engine stand-in (see Engine): Robolectric shadow for the native visitNative of
 * com.belrevex.sango.adapter.FriendListAdapter: the engine shows the tapped friend's city (that
 * user becomes the current user) and re-enters the main scene (sango.showFriendListStatic).
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.sango.adapter.FriendListAdapter", isInAndroidSdk = false)
public class ShadowFriendListAdapter {

	@Implementation
	protected static void visitNative(int userId) {
		Engine.visit(userId);
	}
}
