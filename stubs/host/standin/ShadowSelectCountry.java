/*
 * Engine stand-in (see Engine): Robolectric shadow for the native startGame of
 * com.belrevex.sango.SelectCountry: after the role is made the engine enters the main scene and
 * calls sango.showFriendListStatic(View.VISIBLE).
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.belrevex.sango.SelectCountry", isInAndroidSdk = false)
public class ShadowSelectCountry extends ShadowActivity {

	@Implementation
	protected void startGame() {
		Engine.startGame();
	}
}
