/*
 * Stand-in for the cocos2d-x engine's state (the native libraries "game" & co.): what the engine
 * holds for the Java side and the shadows (Shadow*.java in this package) hand out. It keeps the
 * login (user id, viewed user, auth token, secret key), the player's state as protobuf bytes
 * (model.proto.UserInfo, WarTheatre, Person: what is saved is what is read back), the
 * Cocos2dxDialog through which it opens panels, and reads the game's data plists from the unzipped
 * resource pack (belrevex/sango/data/ on external storage) for the item and officer records. It
 * draws no scene. After a login it fetches the player's state from the game-server stand-in
 * in-process and makes the up-calls into Java that the engine makes; up-calls are looked up by
 * name, as JNI does.
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;

public final class Engine {

	/** sango's up-call when the game's main scene is entered: showFriendListStatic(View.VISIBLE). */
	private static final int VISIBLE = 0;

	public static volatile int userId;
	/** The user whose city is shown (the player's own after login). */
	public static volatile int currentUser;
	public static volatile String authToken = "";
	public static volatile String platformId = "";
	public static volatile String secretKey = "";
	/** The game server of the login. */
	private static volatile String serverUrl;
	private static byte[] userInfo = new byte[0];
	private static byte[] warTheatre = new byte[0];
	private static byte[] person = new byte[0];
	/** The Cocos2dxDialog that Cocos2dxActivity hands over (nativeSetDialog). */
	public static volatile Object dialog;
	/** The last up-call by which the engine entered the game (showFriendListStatic, showSelectCountry). */
	public static volatile String entered;

	private static final Map<String, Object[]> plists = new HashMap<String, Object[]>();

	private Engine() {
	}

	/** Forgets the login and the state (a new process). */
	public static synchronized void reset() {
		logout();
		dialog = null;
		entered = null;
		plists.clear();
	}

	// ---------------------------------------------------------------- login

	/** The network layer's part of a login reply (PostRequest to mobileSpecialService/login). */
	static synchronized void loginReply(String token, String platform, int user) {
		authToken = token;
		platformId = platform;
		userId = user;
		currentUser = user;
	}

	/**
	 * sango.didLogin / didVivaLogin: fetch the player's state from the server at url, then enter
	 * the game as the engine thread's next task (after what the caller still does there, such as
	 * sango's mission check): a player without a country chooses one (showSelectCountry), others
	 * go to the main scene (sango.showFriendListStatic).
	 */
	static void didLogin(String token, String url) {
		GameServer server = GameServer.at(url);
		GameServer.Session s = server == null ? null : server.engineLogin(token);
		if (s == null) {
			System.err.println("engine stand-in: no state for token " + token + " at " + url);
			dialogUpcall("showErrorDialog", GameServer.NO_SUCH_USER);
			return;
		}
		final int country;
		synchronized (Engine.class) {
			serverUrl = url;
			authToken = token;
			userId = s.userId;
			currentUser = s.userId;
			platformId = s.platformId;
			secretKey = s.secretKey;
			userInfo = s.userInfo;
			warTheatre = s.warTheatre;
			person = s.person;
			User u = UserInfo.fromBytes(userInfo).getUser();
			country = u == null ? 0 : u.getCountry();
		}
		org.cocos2dx.lib.Cocos2dxRenderer.postMessage(() -> {
			if (country == 0) {
				dialogUpcall("showSelectCountry");
				entered = "showSelectCountry";
			} else {
				startGame();
			}
		});
	}

	/** SelectCountry.startGame: the role is made, the main scene is entered. */
	static void startGame() {
		staticUpcall("com.belrevex.sango.sango", "showFriendListStatic", VISIBLE);
		entered = "showFriendListStatic";
	}

	/**
	 * FriendListAdapter.visitNative: the engine fetches that player's cities from the server and
	 * shows them (Person; the shown user, NetWork.getCurrentUserNative).
	 */
	static void visit(int user) {
		GameServer server = GameServer.at(serverUrl);
		byte[] cities = server == null ? null : server.engineVisit(authToken, user);
		if (cities != null) {
			savePerson(cities);
			currentUser = user;
		}
	}

	static synchronized void logout() {
		userId = 0;
		currentUser = 0;
		authToken = "";
		platformId = "";
		secretKey = "";
		userInfo = new byte[0];
		warTheatre = new byte[0];
		person = new byte[0];
	}

	// ---------------------------------------------------------------- state

	static synchronized byte[] userInfo() {
		return userInfo.clone();
	}

	static synchronized void saveUserInfo(byte[] bytes) {
		userInfo = bytes == null ? new byte[0] : bytes.clone();
	}

	static synchronized byte[] warTheatre() {
		return warTheatre.clone();
	}

	static synchronized void saveWarTheatre(byte[] bytes) {
		warTheatre = bytes == null ? new byte[0] : bytes.clone();
	}

	static synchronized byte[] person() {
		return person.clone();
	}

	static synchronized void savePerson(byte[] bytes) {
		person = bytes == null ? new byte[0] : bytes.clone();
	}

	/** Tool.addUserFameNative: the engine adds the fame to the player's state. */
	static synchronized void addFame(int fame) {
		UserInfo u = UserInfo.fromBytes(userInfo);
		if (u.getUser() != null && u.getUser().getUserproperty() != null) {
			User.UserProperty p = u.getUser().getUserproperty();
			p.setFame(p.getFame() + fame);
			userInfo = u.toBytes();
		}
	}

	// ---------------------------------------------------------------- data tables

	/** The plist tables that getPlistDataNative hands out by number (GeneralPanel reads them). */
	static final String[] TABLES = { null, "skills.plist", "officers.plist" };

	private static final String[] ITEM_FIELDS = { "name", "icon", "type", "description", "needOfficerLv",
			"value", "backSubType", "actor", "baoShi_0", "baoShi_1", "baoShi_2" };
	private static final String[] OFFICER_FIELDS = { "name", "icon", "hpAdd", "attackAdd", "defenceAdd",
			"description" };

	/** The item's record "name|icon|type|...|baoShi_2|"; an empty field is " ", an unknown item all blank. */
	static String itemRecord(int xmlId) {
		return record(entry("Itemdata.plist", xmlId), ITEM_FIELDS);
	}

	/** The officer's record "name|icon|hpAdd|attackAdd|defenceAdd|description|". */
	static String officerRecord(int xmlId) {
		return record(entry("officers.plist", xmlId), OFFICER_FIELDS);
	}

	/** The item's entry as a new HashMap (callers add to it), or null. */
	static HashMap<String, Object> itemMap(int xmlId) {
		Map<String, Object> e = entry("Itemdata.plist", xmlId);
		return e == null ? null : new HashMap<String, Object>(e);
	}

	/** The xml ids of the pack's Itemdata.plist (the mall's list of goods), or none without a pack. */
	@SuppressWarnings("unchecked")
	static int[] itemIds() {
		Object root = plist("Itemdata.plist");
		if (!(root instanceof Map)) {
			return new int[0];
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (String key : ((Map<String, Object>) root).keySet()) {
			ids.add(Integer.valueOf(key));
		}
		int[] out = new int[ids.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ids.get(i);
		}
		return out;
	}

	/** One value of an entry of a data plist, or null. */
	static String value(String plist, int id, String key) {
		Map<String, Object> e = entry(plist, id);
		Object v = e == null ? null : e.get(key);
		return v == null ? null : String.valueOf(v);
	}

	private static String record(Map<String, Object> e, String[] fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			Object v = e == null ? null : e.get(f);
			sb.append(v == null || String.valueOf(v).isEmpty() ? " " : String.valueOf(v)).append('|');
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> entry(String plist, int id) {
		Object root = plist(plist);
		return root instanceof Map ? (Map<String, Object>) ((Map<String, Object>) root).get(String.valueOf(id)) : null;
	}

	/** The parsed plist of the resource pack (re-read when the file changes), or null. */
	private static synchronized Object plist(String name) {
		File f = new File(Environment.getExternalStorageDirectory(), "belrevex/sango/data/" + name);
		if (!f.isFile()) {
			return null;
		}
		Object[] cached = plists.get(name);
		if (cached == null || (Long) cached[0] != f.lastModified()) {
			cached = new Object[] { f.lastModified(), read(f) };
			plists.put(name, cached);
		}
		return cached[1];
	}

	/** A plist file's root (dict → Map, array → List, anything else → its text); the server reads its data this way too. */
	static Object read(File f) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element plistElement = factory.newDocumentBuilder().parse(f).getDocumentElement();
			return value(firstElement(plistElement.getFirstChild()));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + f, e);
		}
	}

	/** dict → Map, array → List, true/false → "true"/"false", anything else → its text. */
	private static Object value(Element e) {
		switch (e.getTagName()) {
		case "dict": {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Element k = firstElement(e.getFirstChild()); k != null; k = firstElement(k.getNextSibling())) {
				Element v = firstElement(k.getNextSibling());
				map.put(k.getTextContent(), value(v));
				k = v;
			}
			return map;
		}
		case "array": {
			List<Object> list = new ArrayList<Object>();
			for (Element v = firstElement(e.getFirstChild()); v != null; v = firstElement(v.getNextSibling())) {
				list.add(value(v));
			}
			return list;
		}
		case "true":
		case "false":
			return e.getTagName();
		default:
			return e.getTextContent();
		}
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	// ---------------------------------------------------------------- up-calls

	/** A static Java method called by name, on the calling (engine) thread. */
	static void staticUpcall(String className, String method, Object... args) {
		try {
			Class<?> c = Class.forName(className, true, Engine.class.getClassLoader());
			find(c, method, args.length).invoke(null, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("up-call " + className + "." + method, e);
		}
	}

	/** A method of the Cocos2dxDialog called by name on the main thread (its dialogs need it). */
	static void dialogUpcall(final String method, final Object... args) {
		final Object target = dialog;
		if (target == null) {
			System.err.println("engine stand-in: no Cocos2dxDialog for " + method);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					find(target.getClass(), method, args.length).invoke(target, args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("up-call Cocos2dxDialog." + method, e);
				}
			}
		});
	}

	private static java.lang.reflect.Method find(Class<?> c, String name, int argc) throws NoSuchMethodException {
		for (java.lang.reflect.Method m : c.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == argc) {
				return m;
			}
		}
		throw new NoSuchMethodException(c.getName() + "." + name);
	}
}
