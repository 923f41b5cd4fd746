package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.sango.act.ActivityEntry;
import com.belrevex.sango.model.proto.Events;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;

/** The event tests' part of the host: the demo player's login with events set, the event list, taps in dialogs. */
final class EventsHost {

	static final int DEMO = 10001;

	/**
	 * A fresh start (the panels that an earlier run in this JVM left open gone, as in a new process),
	 * the demo player's state set on the server before the engine fetches it, today's event pop-up
	 * marked as seen, and the login.
	 */
	static Host login(String label, Consumer<UserInfo> state) throws Exception {
		Host host = new Host(new File("target/test-screens/" + label), new File("target/test-sdcard"));
		SangoStart.toLoginBox(host);
		UserInfo u = host.server.player(DEMO).state;
		if (u.getEvents() == null) {
			u.setEvents(new Events());
		}
		state.accept(u);
		RuntimeEnvironment.getApplication().getSharedPreferences("gongao", Context.MODE_PRIVATE).edit()
				.putInt("time", Calendar.getInstance().get(Calendar.DATE)).commit();
		if (!SangoStart.login(host, "demo@sango.test", "123456")) {
			throw new AssertionError("no login: " + host.messages());
		}
		return host;
	}

	static Events.Event on() {
		Events.Event e = new Events.Event();
		e.setIsbetweendate(true);
		return e;
	}

	/** The names that the event list showed last. */
	static List<String> listed;

	/**
	 * The host's part as the engine reaches sango's up-calls: the event list opens (the opener keeps
	 * it in sango.activityEntry, as openers keep every panel); the player taps the entry named name.
	 */
	static void entry(Host host, String name) {
		sango.activityEntry = ActivityEntry.create(sango.sangoinstance, new Intent());
		host.settle(() -> !entryNames(host).isEmpty(), 5000);
		listed = entryNames(host);
		host.shot("list");
		View cell = find(host.dialogs(), "tv_name", name);
		((ViewGroup) cell.getParent()).getChildAt(0).performClick();
		host.settle(2000);
	}

	/** Whether a dialog on screen shows a text that starts with prefix. */
	static boolean shows(Host host, String prefix) {
		for (String m : host.messages()) {
			if (m.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** The names in the event list on screen. */
	static List<String> entryNames(Host host) {
		List<String> names = new ArrayList<String>();
		for (View v : all(host.dialogs(), "tv_name")) {
			names.add(((TextView) v).getText().toString());
		}
		return names;
	}

	/** Taps the shown view with that id name in the topmost dialog that has one, then runs the program for millis. */
	static void tap(Host host, String idName, long millis) {
		List<View> found = all(host.dialogs(), idName);
		found.removeIf(v -> !v.isShown());
		if (found.isEmpty()) {
			throw new IllegalStateException("no dialog on screen has " + idName + ": " + host.messages());
		}
		found.get(found.size() - 1).performClick();
		host.settle(millis);
	}

	/** Puts num of the item into the player's state. */
	static void give(UserInfo u, int xmlId, int num) {
		Item it = new Item();
		it.setXmlid(xmlId);
		it.setNum(num);
		u.addItemlist(it);
	}

	/** The count of the item in the player's state as the engine holds it now. */
	static long item(int xmlId) {
		for (Item it : com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader().getItemlistVector()) {
			if (it.getXmlid() == xmlId) {
				return it.getNum();
			}
		}
		return 0;
	}

	/** The count of the item in the player's state on the server. */
	static long serverItem(Host host, int xmlId) {
		for (Item it : host.server.player(DEMO).state.getItemlistVector()) {
			if (it.getXmlid() == xmlId) {
				return it.getNum();
			}
		}
		return 0;
	}

	static View find(List<Dialog> dialogs, String idName, String text) {
		for (View v : all(dialogs, idName)) {
			if (((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		throw new IllegalStateException("no " + idName + " reads " + text);
	}

	static List<View> all(List<Dialog> dialogs, String idName) {
		List<View> found = new ArrayList<View>();
		for (Dialog d : dialogs) {
			int id = d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName());
			collect(d.getWindow().getDecorView(), id, found);
		}
		return found;
	}

	private static void collect(View v, int id, List<View> into) {
		if (v.getId() == id) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, into);
			}
		}
	}
}
