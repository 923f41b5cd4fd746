/*
 * Engine stand-in (see Engine): Robolectric shadow for the natives of
 * com.belrevex.sango.model.UserInfo, through which the Java side reads and saves the player's
 * state that the engine holds (model.proto.UserInfo, WarTheatre, Person as protobuf bytes). What is
 * saved is what is read back.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.sango.model.UserInfo", isInAndroidSdk = false)
public class ShadowModelUserInfo {

	@Implementation
	protected static byte[] getUserInfoNative() {
		return Engine.userInfo();
	}

	@Implementation
	protected static void saveNative(byte[] bytes) {
		Engine.saveUserInfo(bytes);
	}

	@Implementation
	protected static byte[] getWarTheatreNative() {
		return Engine.warTheatre();
	}

	@Implementation
	protected static void saveNativeWarTheatre(byte[] bytes) {
		Engine.saveWarTheatre(bytes);
	}

	@Implementation
	protected static byte[] getPersonNative() {
		return Engine.person();
	}

	@Implementation
	protected static void saveNativePerson(byte[] bytes) {
		Engine.savePerson(bytes);
	}
}
