/*
 * Engine stand-in (see Engine): Robolectric shadow for the native nativeSetDialog of
 * org.cocos2dx.lib.Cocos2dxActivity: the engine keeps the Cocos2dxDialog through which it opens
 * the panels (Engine.dialog; the host makes the engine's up-calls on it).
 */
package standin;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "org.cocos2dx.lib.Cocos2dxActivity", isInAndroidSdk = false)
public class ShadowCocos2dxActivity extends ShadowActivity {

	@Implementation
	protected static void nativeSetDialog(@ClassName("org.cocos2dx.lib.Cocos2dxDialog") Object dialog) {
		Engine.dialog = dialog;
	}
}
