/*
 * Engine stand-in (see Engine): Robolectric shadow for the natives of
 * com.belrevex.util.ShowDialogTool, the player's answer to a dialog that the engine asked for
 * (Cocos2dxDialog.showAlertDialog, showPassWordDialog): onConfirmNative / onCancelNative(target,
 * tag). The engine takes each answer in order; answers() lists them as "confirm target tag" /
 * "cancel target tag".
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.belrevex.util.ShowDialogTool", isInAndroidSdk = false)
public class ShadowShowDialogTool {

	private static final List<String> answers = new ArrayList<String>();

	@Implementation
	protected static void onConfirmNative(int target, int tag) {
		answer("confirm " + target + " " + tag);
	}

	@Implementation
	protected static void onCancelNative(int target, int tag) {
		answer("cancel " + target + " " + tag);
	}

	private static synchronized void answer(String a) {
		answers.add(a);
	}

	/** The answers that the engine got so far. */
	public static synchronized List<String> answers() {
		return new ArrayList<String>(answers);
	}

	@Resetter
	public static synchronized void reset() {
		answers.clear();
	}
}
