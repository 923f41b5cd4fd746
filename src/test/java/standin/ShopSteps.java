package standin;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.Consumer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The steps that the shop, bag and smithy tests share: log in as the demo player, find a cell. */
final class ShopSteps {

	private ShopSteps() {
	}

	/** The demo player in the game, its server state first changed by setup; screens in target/test-screens/name. */
	static Host login(String name, Consumer<GameServer.Player> setup) throws Exception {
		Host host = new Host(new File("target/test-screens/" + name), new File("target/test-sdcard"));
		setup.accept(host.server.player("demo@sango.test"));
		SangoStart.toLoginBox(host);
		assertTrue(SangoStart.login(host, "demo@sango.test", "123456"));
		return host;
	}

	/** The engine's up-call on its Cocos2dxDialog, run until an activity of that class is on top. */
	static Activity open(Host host, String method, Class<?> screen, Object... args) {
		Engine.dialogUpcall(method, args);
		assertTrue(method, host.settle(() -> screen.isInstance(host.top()), 10000));
		host.settle(1000);
		return host.top();
	}

	/** An equipment in the bag. */
	static com.belrevex.sango.model.proto.Equip equip(int equipId, int xmlId, int level, int durability) {
		com.belrevex.sango.model.proto.Equip e = new com.belrevex.sango.model.proto.Equip();
		e.setEquipid(equipId);
		e.setXmlid(xmlId);
		e.setLevel(level);
		e.setDurability(durability);
		e.setInbag(true);
		return e;
	}

	/** Taps the view (its click listener), as a player does. */
	static void click(Host host, View v) {
		assertTrue(String.valueOf(v), v.performClick());
		host.settle(300);
	}

	/** The grid cell (the parent of the text view) that shows text, or null. */
	static View cell(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (View) root.getParent();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = cell(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view with that resource id name under root. */
	@SuppressWarnings("unchecked")
	static <V extends View> V in(View root, String idName) {
		return (V) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
	}
}
