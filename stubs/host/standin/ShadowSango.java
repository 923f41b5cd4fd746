/*
 * Engine stand-in (see Engine): Robolectric shadow for the natives of the game activity
 * com.belrevex.sango.sango that the game waits on: didLogin / didVivaLogin (the engine fetches the
 * player's state and enters the game, calling back into Java), playFightingMovieNative (the engine
 * plays the battle and calls fightingMovieEnded) and logoutNative (the engine drops the login).
 * The others only ask the engine to draw and stay unshadowed.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.sango.sango", isInAndroidSdk = false)
public class ShadowSango extends ShadowCocos2dxActivity {

	@Implementation
	protected void didLogin(String platformId, int type, String token, String url) {
		Engine.didLogin(token, url);
	}

	@Implementation
	protected void didVivaLogin(String token, String url) {
		Engine.didLogin(token, url);
	}

	/** The engine plays the battle's movie, then hands the battle back for the result (the player's side, 1). */
	@Implementation
	protected static void playFightingMovieNative(String replay, int sceneXmlid) {
		Engine.staticUpcall("com.belrevex.sango.sango", "fightingMovieEnded", replay, sceneXmlid, 1);
	}

	@Implementation
	protected void logoutNative() {
		Engine.logout();
	}
}
