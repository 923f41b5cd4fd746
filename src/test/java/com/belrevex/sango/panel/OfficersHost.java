package com.belrevex.sango.panel;

import java.io.File;

import org.json.JSONObject;

import android.view.View;
import android.view.ViewGroup;

import com.belrevex.sango.model.proto.AuxiliaryCity;
import com.belrevex.sango.model.proto.Building;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.SubCity;
import com.belrevex.sango.model.proto.UserInfo;

import standin.Engine;
import standin.GameServer;
import standin.Host;
import standin.ProtoJson;
import standin.SangoStart;

/** The start for the officer jobs: the demo player, given the officers of json, logs in and reaches sango. */
public final class OfficersHost {

	private OfficersHost() {
	}

	/**
	 * more: what the demo player has besides, in the form of model/proto/UserInfo (see ProtoJson):
	 * its officerlist, itemlist, equiplist, buildinglist, auxiliarycitylist and subcitylist are added, a maincity or barrack set, user.userproperty.gold set; caocao: the
	 * same for caocao@sango.test.
	 */
	public static Host start(String test, String more, String... caocao) throws Exception {
		Host host = new Host(new File("target/test-screens/" + test), new File("target/test-sdcard"));
		give(demo(host.server), more);
		for (String c : caocao) {
			give(host.server.player("caocao@sango.test"), c);
		}
		SangoStart.toLoginBox(host);
		if (!SangoStart.login(host, "demo@sango.test", "123456")) {
			throw new AssertionError("no login: " + host.messages());
		}
		return host;
	}

	public static void give(GameServer.Player pl, String more) throws Exception {
		UserInfo state = pl.state;
		UserInfo add = ProtoJson.read(new JSONObject(more), UserInfo.class);
		for (Officer o : add.getOfficerlistVector()) {
			state.addOfficerlist(o);
			if (o.getStation() == 6) { // at a stronghold of the war theatre
				pl.warTheatre.addOfficerlist(o);
			}
		}
		for (Item it : add.getItemlistVector()) {
			state.addItemlist(it);
		}
		for (Equip e : add.getEquiplistVector()) {
			state.addEquiplist(e);
		}
		for (Building b : add.getBuildinglistVector()) {
			state.addBuildinglist(b);
		}
		for (AuxiliaryCity c : add.getAuxiliarycitylistVector()) {
			state.addAuxiliarycitylist(c);
		}
		for (SubCity c : add.getSubcitylistVector()) {
			state.addSubcitylist(c);
		}
		if (add.getMaincity() != null) {
			state.setMaincity(add.getMaincity());
		}
		if (add.getBarrack() != null) {
			state.setBarrack(add.getBarrack());
		}
		if (add.getUser() != null) {
			state.getUser().getUserproperty().setGold(add.getUser().getUserproperty().getGold());
		}
	}

	/** A quick touch (down, up) on v, as a player's tap on a view that listens to touches. */
	public static void press(Host host, View v) {
		press(host, v, 1, 1);
	}

	/** A quick touch at (x, y) of v, as on a panel that draws its own buttons. */
	public static void press(Host host, View v, int x, int y) {
		host.touch(v, x, y);
		host.settle(500);
	}

	/** The first cell of the first page of the item picker (TreasureDialog) on top, tapped. */
	public static void pickFirstItem(Host host) {
		pickItem(host, 0);
	}

	/** The i-th cell of the first page of the item picker (TreasureDialog) on top, tapped. */
	public static void pickItem(Host host, int i) {
		host.settle(() -> itemCell(host, i) != null, 5000);
		press(host, itemCell(host, i));
	}

	private static View itemCell(Host host, int i) {
		ViewGroup pages = host.top() instanceof TreasureDialog ? host.view("ScrollLayoutTest") : null;
		return pages == null || pages.getChildCount() == 0 ? null : ((ViewGroup) pages.getChildAt(0)).getChildAt(i);
	}

	/** The view with that id in the i-th cell of the first page of the grid pages in ScrollLayoutTest. */
	public static <V extends View> V cell(Host host, int i, int id) {
		ViewGroup pages = host.view("ScrollLayoutTest");
		return (V) ((ViewGroup) pages.getChildAt(0)).getChildAt(i).findViewById(id);
	}

	/** A Cocos2dxDialog method called as the engine calls it (on the main thread), then the program run. */
	public static void engine(Host host, String method, Object... args) throws Exception {
		for (java.lang.reflect.Method m : Engine.dialog.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.invoke(Engine.dialog, args);
			}
		}
		host.settle(2000);
	}

	/** The dispatch screen's troop dialog of that kind: n × 100 more, confirmed. */
	public static void send(Host host, String kind, int n) {
		host.tap(kind);
		for (int i = 0; i < n; i++) {
			host.tapDialog("bt_zengjia");
		}
		host.tapDialog("bt_queding");
	}

	public static Officer officer(UserInfo s, String id) {
		for (Officer o : s.getOfficerlistVector()) {
			if (String.valueOf(o.getId()).equals(id)) {
				return o;
			}
		}
		return null;
	}

	public static GameServer.Player demo(GameServer server) {
		return server.player("demo@sango.test");
	}
}
