/*
 * Part of the game-server stand-in (see GameServer): the paths of the missions, the message centre,
 * the random opponents and the world-arena ranking.
 *
 * Main-line missions are the player's GameServer.Player.missions (checkMissions is GameServer's);
 * daily missions are the player's state (UserInfo.dailymissionlist / dailymissionlefttimes), made
 * for the day from dailyMission.plist when the player has none. What a mission gives and needs
 * comes from missions.plist / dailyMission.plist of the resource pack (the files the client reads).
 * stubs/server-data/records.json seeds what other parts of the game would have written: each
 * player's battle reports, activity and spending logs, friend requests, message board and arena
 * scores, the world arena's other entries and the announcement. Boards and friend requests change
 * here as players post, reply, clear, accept and refuse; a battle won against a player's city adds a
 * report for both players (OfficersRoutes).
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.belrevex.sango.model.proto.DailyMission;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.MissionLimitList;
import com.belrevex.sango.model.proto.UserInfo;

public class MissionsRoutes implements GameServer.Routes {

	/** Error codes of this area's status "1" replies. */
	public static final int NO_SUCH_MISSION = 10100;
	public static final int MISSION_NOT_DONE = 10101;
	public static final int NOT_ENOUGH_DIAMONDS = 10102;
	/** What an instant completion of a daily mission costs (MissionActivity's prompt). */
	public static final int INSTANT_PRICE = 10;

	private static final File DATA = new File("stubs/server-data");
	private static final String GAMEDATA = "resource/gamedata/";

	private final JSONObject records;
	private final Map<String, Object> missions;
	private final Map<String, Object> dailies;
	private final Map<String, Object> items;
	/** The players whose daily missions of the day were made. */
	private final java.util.Set<Integer> dayMade = new java.util.HashSet<Integer>();

	public MissionsRoutes() throws Exception {
		records = new JSONObject(new String(Files.readAllBytes(new File(DATA, "records.json").toPath()),
				StandardCharsets.UTF_8));
		missions = plist("missions.plist");
		dailies = plist("dailyMission.plist");
		items = plist("Itemdata.plist");
	}

	@Override
	public JSONObject answer(GameServer server, String path, Map<String, String> p) throws Exception {
		GameServer.Player me = server.player(GameServer.intOf(p.get("p0")));
		switch (path) {
		case "missionService/getDailyMissionInfo":
			return me == null ? GameServer.error(GameServer.NO_SUCH_USER) : dailyInfo(me);
		case "missionService/doCompleteDailyTask":
			return me == null ? GameServer.error(GameServer.NO_SUCH_USER) : completeDailyNow(me, p.get("p1"));
		case "missionService/completeDailyMission":
			return me == null ? GameServer.error(GameServer.NO_SUCH_USER) : claimDaily(me, p.get("p1"));
		case "missionService/completeMission":
			return me == null ? GameServer.error(GameServer.NO_SUCH_USER) : claimMission(me, p.get("p1"));
		case "messageService/getFightInfos":
		case "messageService/getActivities":
		case "messageService/getConsumes": {
			String key = path.equals("messageService/getFightInfos") ? "fightInfos"
					: path.equals("messageService/getActivities") ? "activities" : "consumes";
			return GameServer.ok().put(key, record(p.get("p0")).optJSONArray(key) == null ? new JSONArray()
					: record(p.get("p0")).getJSONArray(key));
		}
		case "messageService/getAnnouncement":
			return GameServer.ok().put("announcement", records.optString("announcement"));
		case "messageService/getUserMessage":
			return board(server, p.get("p1"));
		case "messageService/leaveMessage":
			post(p.get("p1"), p.get("p0"), p.get("p2"), -1);
			return board(server, p.get("p1"));
		case "messageService/replyMessage":
			post(p.get("p0"), p.get("p0"), p.get("p2"), GameServer.intOf(p.get("p1")));
			return board(server, p.get("p0"));
		case "messageService/clearMessage":
			record(p.get("p0")).put("board", new JSONArray());
			return board(server, p.get("p0"));
		case "mobileSpecialService/showFreindApplicants":
			return applicants(server, p.get("p0"));
		case "mobileSpecialService/approveApplicant":
			return answerApplicant(server, server.player(GameServer.intOf(p.get("p0"))), p.get("p1"), 3);
		case "mobileSpecialService/rejectApplicant": {
			// p0 is the player's platform id here
			GameServer.Player to = null;
			for (GameServer.Player each : server.players()) {
				to = String.valueOf(p.get("p0")).equals(each.platformId) ? each : to;
			}
			return answerApplicant(server, to, p.get("p1"), 2);
		}
		case "friendService/getRandomNetFriend4Fighting":
			return me == null ? GameServer.error(GameServer.NO_SUCH_USER) : opponents(server, me);
		case "worldArenaService/getTopInfo":
			return me == null ? GameServer.error(GameServer.NO_SUCH_USER) : arena(server, me);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- missions

	/** The day's daily missions: those of the player's state, made from dailyMission.plist if none. */
	private JSONObject dailyInfo(GameServer.Player me) throws JSONException {
		UserInfo s = me.state;
		if (s.getDailymissionlistCount() == 0 && dayMade.add(me.id())) {
			Map<Integer, String> byKey = new TreeMap<Integer, String>();
			for (String key : dailies.keySet()) {
				byKey.put(Integer.parseInt(key), key);
			}
			for (String key : byKey.values()) {
				Map<?, ?> def = (Map<?, ?>) dailies.get(key);
				DailyMission m = new DailyMission();
				m.setIndex(Integer.parseInt("9999" + key));
				MissionLimitList limit = new MissionLimitList();
				limit.setAwardlimit(Integer.parseInt((String) def.get("awardLimit")));
				limit.setDescription((String) def.get("limitDescription"));
				limit.setLimitid(Integer.parseInt((String) def.get("limitId")));
				m.addMissionlimitlist(limit);
				for (Object a : (List<?>) def.get("awards")) {
					Item award = new Item();
					award.setXmlid(Integer.parseInt((String) ((Map<?, ?>) a).get("itemXmlId")));
					award.setNum(Long.parseLong((String) ((Map<?, ?>) a).get("num")));
					m.addAwards(award);
				}
				s.addDailymissionlist(m);
			}
			s.setDailymissionlefttimes(s.getDailymissionlistCount());
		}
		return dailyList(GameServer.ok(), s);
	}

	private static JSONObject dailyList(JSONObject reply, UserInfo s) throws JSONException {
		JSONArray list = new JSONArray();
		for (DailyMission m : s.getDailymissionlistVector()) {
			MissionLimitList limit = m.getMissionlimitlist(0);
			JSONArray awards = new JSONArray();
			for (int i = 0; i < m.getAwardsCount(); i++) {
				awards.put(new JSONObject().put("itemXmlId", m.getAwards(i).getXmlid()).put("num", m.getAwards(i).getNum()));
			}
			list.put(new JSONObject().put("index", String.valueOf(m.getIndex()))
					.put("completed", String.valueOf(m.getIscompleted()))
					.put("missionLimitList", new JSONArray().put(new JSONObject()
							.put("awardLimit", limit.getAwardlimit()).put("description", limit.getDescription())
							.put("current", limit.getCurrent()).put("limitId", limit.getLimitid())))
					.put("awards", awards));
		}
		return reply.put("dailyMissionList", list).put("dailyMissionLeftTimes", s.getDailymissionlefttimes());
	}

	private static DailyMission daily(UserInfo s, String index) {
		for (DailyMission m : s.getDailymissionlistVector()) {
			if (String.valueOf(m.getIndex()).equals(index)) {
				return m;
			}
		}
		return null;
	}

	/** p1 "9999"+key: done at once for INSTANT_PRICE diamonds; the reply lists it as completed. */
	private JSONObject completeDailyNow(GameServer.Player me, String index) throws JSONException {
		DailyMission m = daily(me.state, index);
		if (m == null || m.getIscompleted()) {
			return GameServer.error(NO_SUCH_MISSION);
		}
		if (me.property().getDiamond() < INSTANT_PRICE) {
			return GameServer.error(NOT_ENOUGH_DIAMONDS);
		}
		me.property().setDiamond(me.property().getDiamond() - INSTANT_PRICE);
		m.getMissionlimitlist(0).setCurrent(m.getMissionlimitlist(0).getAwardlimit());
		m.setIscompleted(true);
		return GameServer.ok().put("completeDailyTaskIds", new JSONArray().put(m.getIndex()));
	}

	/** p1 "9999"+key of a completed daily mission: its awards are given, it leaves the day's list. */
	private JSONObject claimDaily(GameServer.Player me, String index) throws JSONException {
		DailyMission m = daily(me.state, index);
		if (m == null || !m.getIscompleted()) {
			return GameServer.error(m == null ? NO_SUCH_MISSION : MISSION_NOT_DONE);
		}
		for (int i = 0; i < m.getAwardsCount(); i++) {
			give(me, m.getAwards(i).getXmlid(), m.getAwards(i).getNum());
		}
		me.state.getDailymissionlistVector().remove(m);
		me.state.setDailymissionlefttimes(Math.max(0, me.state.getDailymissionlefttimes() - 1));
		return dailyList(GameServer.ok(), me.state);
	}

	/**
	 * p1 the xml id of a main-line mission whose condition is met: missions.plist's gold, fame and
	 * item (an equip for a "zhuangbei" item) are given, and the next mission of the plist follows.
	 */
	private JSONObject claimMission(GameServer.Player me, String xmlId) throws JSONException {
		int at = -1;
		for (int i = 0; i < me.missions.length(); i++) {
			at = me.missions.getJSONObject(i).optString("xmlId").equals(xmlId) ? i : at;
		}
		Map<?, ?> def = (Map<?, ?>) missions.get(xmlId);
		if (at < 0 || def == null) {
			return GameServer.error(NO_SUCH_MISSION);
		}
		JSONObject m = me.missions.getJSONObject(at);
		if (m.optInt("currentCondition") < m.optInt("totalCondition")) {
			return GameServer.error(MISSION_NOT_DONE);
		}
		give(me, -1, intOf(def, "awardGold"));
		give(me, -3, intOf(def, "awardExp"));
		JSONArray equips = new JSONArray();
		int item = intOf(def, "awarditemid");
		Map<?, ?> itemDef = (Map<?, ?>) items.get(String.valueOf(item));
		if (itemDef != null && "zhuangbei".equals(itemDef.get("type"))) {
			equips.put(new JSONObject().put("equipId", GameServer.addEquip(me.state, item, 1).getEquipid()).put("xmlId", item));
		} else {
			give(me, item, intOf(def, "awarditemnum"));
		}
		me.missions.remove(at);
		String next = String.valueOf(Integer.parseInt(xmlId) + 1);
		Map<?, ?> nextDef = (Map<?, ?>) missions.get(next);
		if (nextDef != null) {
			me.missions.put(new JSONObject().put("xmlId", next).put("currentCondition", "0")
					.put("totalCondition", String.valueOf(intOf(nextDef, "totalCondition")))
					.put("awardList", new JSONArray()
							.put(new JSONObject().put("itemXmlId", -1).put("num", intOf(nextDef, "awardGold")))
							.put(new JSONObject().put("itemXmlId", -3).put("num", intOf(nextDef, "awardExp")))
							.put(new JSONObject().put("itemXmlId", intOf(nextDef, "awarditemid"))
									.put("num", intOf(nextDef, "awarditemnum")))));
		}
		return GameServer.ok().put("awardEquips", equips);
	}

	/** Award xml id -1 is gold, -3 fame (the missions' exp), others items of the bag. */
	private static void give(GameServer.Player me, int xmlId, long num) {
		if (xmlId == -1) {
			me.property().setGold(me.property().getGold() + (int) num);
		} else if (xmlId == -3) {
			me.property().setFame(me.property().getFame() + (int) num);
		} else if (xmlId > 0 && num > 0) {
			GameServer.addItem(me.state, xmlId, (int) num);
		}
	}

	// ---------------------------------------------------------------- message centre

	/** The records.json entry of a user id (made empty when it has none). */
	private JSONObject record(Object userId) throws JSONException {
		JSONObject players = records.getJSONObject("players");
		String key = String.valueOf(GameServer.intOf(String.valueOf(userId)));
		if (!players.has(key)) {
			players.put(key, new JSONObject());
		}
		return players.getJSONObject(key);
	}

	/** A battle report (a fightInfos entry) for the user, stamped now. */
	synchronized void report(int userId, JSONObject info) throws JSONException {
		JSONObject r = record(userId);
		if (!r.has("fightInfos")) {
			r.put("fightInfos", new JSONArray());
		}
		r.getJSONArray("fightInfos").put(info.put("userId", userId)
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	private void post(String boardOwner, String author, String text, int replyToId) throws JSONException {
		JSONObject r = record(boardOwner);
		if (!r.has("board")) {
			r.put("board", new JSONArray());
		}
		r.getJSONArray("board").put(new JSONObject().put("publisherId", GameServer.intOf(author))
				.put("msg", text == null ? "" : text.trim()).put("replyToId", replyToId)
				.put("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	/** The message board of a user: msgList with the names of the players as they are now. */
	private JSONObject board(GameServer server, String owner) throws JSONException {
		JSONArray board = record(owner).optJSONArray("board");
		JSONArray list = new JSONArray();
		for (int i = 0; board != null && i < board.length(); i++) {
			JSONObject m = board.getJSONObject(i);
			int replyTo = m.optInt("replyToId", -1);
			list.put(new JSONObject().put("msg", m.getString("msg")).put("publishTime", m.getString("publishTime"))
					.put("publisherId", String.valueOf(m.getInt("publisherId")))
					.put("publisherName", name(server, m.getInt("publisherId")))
					.put("replyToId", String.valueOf(replyTo)).put("replyToName", replyTo > 0 ? name(server, replyTo) : ""));
		}
		return GameServer.ok().put("msgList", list);
	}

	private static String name(GameServer server, int userId) {
		GameServer.Player pl = server.player(userId);
		return pl == null ? String.valueOf(userId) : pl.state.getUser().getName();
	}

	private JSONObject applicants(GameServer server, String userId) throws JSONException {
		JSONArray mine = record(userId).optJSONArray("applicants");
		JSONArray list = new JSONArray();
		for (int i = 0; mine != null && i < mine.length(); i++) {
			JSONObject a = mine.getJSONObject(i);
			list.put(new JSONObject().put("fromUser", String.valueOf(a.getInt("fromUser")))
					.put("toUser", String.valueOf(a.getInt("toUser")))
					.put("fromUserNickname", name(server, a.getInt("fromUser")))
					.put("toUserNickname", name(server, a.getInt("toUser"))).put("relation", a.getInt("relation"))
					.put("updateTime", a.getString("updateTime")).put("updateTimeDis", a.getString("updateTime")));
		}
		return GameServer.ok().put("applicants", list);
	}

	/**
	 * The request of fromUser to "to" is answered: 3 accepted (both become friends), 2 refused. It
	 * leaves to's list; the asker's list gets the answer.
	 */
	private JSONObject answerApplicant(GameServer server, GameServer.Player to, String fromUser, int relation)
			throws JSONException {
		GameServer.Player from = server.player(GameServer.intOf(fromUser));
		JSONArray pending = to == null ? null : record(to.id()).optJSONArray("applicants");
		for (int i = 0; from != null && pending != null && i < pending.length(); i++) {
			JSONObject a = pending.getJSONObject(i);
			if (a.getInt("fromUser") == from.id() && a.getInt("relation") == 1) {
				pending.remove(i);
				if (relation == 3) {
					to.state.addFriendids(from.id());
					from.state.addFriendids(to.id());
				}
				JSONObject asker = record(from.id());
				if (!asker.has("applicants")) {
					asker.put("applicants", new JSONArray());
				}
				asker.getJSONArray("applicants").put(new JSONObject(a.toString()).put("relation", relation)
						.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				return GameServer.ok();
			}
		}
		return GameServer.error(GameServer.NO_SUCH_USER);
	}

	// ---------------------------------------------------------------- opponents, arena

	/** Up to four other players, picked at random. */
	private static JSONObject opponents(GameServer server, GameServer.Player me) throws JSONException {
		List<GameServer.Player> others = new ArrayList<GameServer.Player>();
		for (GameServer.Player each : server.players()) {
			if (each != me && !each.trial && each.state.getUser().getCountry() != 0) {
				others.add(each);
			}
		}
		Collections.shuffle(others);
		JSONArray list = new JSONArray();
		for (GameServer.Player o : others.subList(0, Math.min(4, others.size()))) {
			list.put(new JSONObject().put("rank", String.valueOf(o.property().getRank()))
					.put("name", o.state.getUser().getName()).put("userId", String.valueOf(o.id()))
					.put("image", server.head(o.state.getUser()))
					.put("country", String.valueOf(o.state.getUser().getCountry())).put("platformId", o.platformId));
		}
		return GameServer.ok().put("netFriends", list);
	}

	/** The player's scores and places 6-25 of the week and the month (the world arena's and the players'). */
	private JSONObject arena(GameServer server, GameServer.Player me) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray world = records.optJSONArray("worldArena");
		for (int i = 0; world != null && i < world.length(); i++) {
			all.add(world.getJSONObject(i));
		}
		for (GameServer.Player pl : server.players()) {
			JSONObject r = record(pl.id());
			if (r.has("weeklyScores")) {
				all.add(new JSONObject().put("userId", pl.id()).put("name", pl.state.getUser().getName())
						.put("scoresOfWeek", r.getInt("weeklyScores")).put("scoresOfMonth", r.getInt("monthlyScores")));
			}
		}
		JSONObject top = new JSONObject();
		for (final String period : new String[] { "Week", "Month" }) {
			Collections.sort(all, (a, b) -> b.optInt("scoresOf" + period) - a.optInt("scoresOf" + period));
			for (int from = 6; from <= 21; from += 5) {
				JSONArray group = new JSONArray();
				for (int place = from; place < from + 5 && place <= all.size(); place++) {
					JSONObject e = all.get(place - 1);
					group.put(new JSONObject().put("scoresOf" + period, e.getInt("scoresOf" + period))
							.put("userId", e.getInt("userId")).put("name", e.getString("name")));
				}
				top.put("top" + from + "To" + (from + 4) + "_Of" + period, group);
			}
		}
		JSONObject mine = record(me.id());
		return GameServer.ok().put("weeklyScores", mine.optInt("weeklyScores"))
				.put("monthlyScores", mine.optInt("monthlyScores")).put("worldArenaTopInfo", top);
	}

	// ---------------------------------------------------------------- data

	private static int intOf(Map<?, ?> def, String key) {
		return Integer.parseInt(String.valueOf(def.get(key)));
	}

	/** A plist of the resource pack: dict → Map, array → List, anything else its text. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> plist(String name) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = f.newDocumentBuilder().parse(new File(DATA, GAMEDATA + name)).getDocumentElement();
		return (Map<String, Object>) value(child(root.getFirstChild()));
	}

	private static Object value(Element e) {
		if (e.getTagName().equals("dict")) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Element k = child(e.getFirstChild()); k != null; k = child(k.getNextSibling())) {
				Element v = child(k.getNextSibling());
				map.put(k.getTextContent(), value(v));
				k = v;
			}
			return map;
		}
		if (e.getTagName().equals("array")) {
			List<Object> list = new ArrayList<Object>();
			for (Element v = child(e.getFirstChild()); v != null; v = child(v.getNextSibling())) {
				list.add(value(v));
			}
			return list;
		}
		return e.getTextContent();
	}

	private static Element child(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
