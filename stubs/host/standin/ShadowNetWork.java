/*
 * Engine stand-in (see Engine): Robolectric shadow for the natives of
 * com.belrevex.network.NetWork: the login that the engine keeps (user id, the user whose city is
 * shown, auth token, secret key).
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.network.NetWork", isInAndroidSdk = false)
public class ShadowNetWork {

	@Implementation
	protected static int getUserIdNative() {
		return Engine.userId;
	}

	@Implementation
	protected static int getCurrentUserNative() {
		return Engine.currentUser;
	}

	@Implementation
	protected static String getAuthTokenNative() {
		return Engine.authToken;
	}

	@Implementation
	protected static String getSecretKeyNative() {
		return Engine.secretKey;
	}
}
