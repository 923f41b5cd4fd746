/*
 * Engine stand-in (see Engine): Robolectric shadow for the native visitNative of
 * com.belrevex.sango.adapter.FriendListAdapter: the engine goes to that player's cities (Engine.visit),
 * which become the cities shown (NetWork.getCurrentUserNative), where the player's attack starts.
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
