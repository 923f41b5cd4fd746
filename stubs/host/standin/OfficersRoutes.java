/*
 * Part of the game-server stand-in (see GameServer): the paths of the officers, the inn, the
 * barracks, troop dispatch and the auxiliary city (officerService, innService, buildingService's
 * barrack, cityService, strongholdService, suppressService, eventsService/fight, and the replay of a
 * battle against a player's city, fightingService/getFightingMovie). Each answer is
 * computed from the request and the player's state that the server keeps (model.proto.UserInfo):
 * what the client is told changed is changed there too.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrevex.sango.model.proto.AuxiliaryCity;
import com.belrevex.sango.model.proto.Barrack;
import com.belrevex.sango.model.proto.Building;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.MainCity;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.SubCity;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;

public class OfficersRoutes implements GameServer.Routes {

	/** Error codes of status "1" replies (shown with ErrorCode.getErrorStringByCode). */
	static final int NO_SUCH_OFFICER = 10010;
	static final int CANNOT_LEARN = 10011;
	static final int NO_SUCH_EQUIP = 10012;
	static final int NO_ITEM = 10013;
	static final int INN_FAILED = 10017;
	static final int NOT_ENOUGH_GOLD = 10021;
	static final int INN_FULL = 10022;
	static final int BARRACK_BUSY = 10023;
	static final int CITY_TAKEN = 10024;
	static final int NOT_ENOUGH_SOLDIERS = 10025;
	static final int NO_ENEMY = 10026;
	static final int CANNOT_UPGRADE = 10027;
	static final int NO_SUCH_FIGHT = 10028;
	/** Seconds between the inns' own refreshes. */
	static final int INN_REFRESH_SECONDS = 2 * 3600;
	/** How long an officer trains at a building. */
	static final int TRAINING_SECONDS = 8 * 3600;

	/** What each skill (by the xml id of its book) adds to the officer: the skillEnhance rate and its amount. */
	static final Map<Integer, Object[]> SKILLS = new HashMap<Integer, Object[]>();
	static {
		SKILLS.put(3101, new Object[] { "attackEnhanceRate", 0.1 });
		SKILLS.put(3102, new Object[] { "defenceEnhanceRate", 0.1 });
	}
	static final String[] RATES = { "traingTimeEnhanceRate", "hpEnhanceRate", "recoverEnergyEnhanceRate",
			"captainShipEnhanceRate", "hurtEnhanceRate", "targetAttibuteReduceRate", "attackEnhanceRate",
			"defenceEnhanceRate", "equipDefenceEnhanceRate", "equipAttackEnhanceRate", "otherAttackEnhanceRate",
			"otherDefenceEnhanceRate", "beHurtEnhanceRate", "expEnhanceRate" };

	@Override
	public JSONObject answer(GameServer server, String path, Map<String, String> p) throws Exception {
		GameServer.Player pl = server.player(GameServer.intOf(p.get("p0")));
		if (pl == null) {
			return null;
		}
		UserInfo s = pl.state;
		switch (path) {
		case "officerService/revive": {
			// the client does not say which item: the energy item 751 is used
			Officer o = officer(s, p.get("p1"));
			if (o == null) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			o.setEnergy(10);
			take(s, 751, 1);
			return GameServer.ok();
		}
		case "officerService/dismiss": {
			Officer o = officer(s, p.get("p1"));
			if (o == null) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			s.getOfficerlistVector().remove(o);
			for (Equip worn : o.getEquiplistVector()) {
				for (Equip have : s.getEquiplistVector()) {
					if (have.getEquipid() == worn.getEquipid()) {
						have.setInbag(true);
					}
				}
			}
			return GameServer.ok();
		}
		case "officerService/learnSkill": {
			// p2 the skill book (an item of type jineng): the officer learns it in a free slot
			Officer o = officer(s, p.get("p1"));
			int book = GameServer.intOf(p.get("p2"));
			if (o == null || !SKILLS.containsKey(book) || o.getSkillsVector().contains(book)
					|| o.getSkillsCount() >= o.getSkillnum() || !take(s, book, 1)) {
				return GameServer.error(CANNOT_LEARN);
			}
			o.addSkills(book);
			o.setSkillenhance(enhance(o));
			return GameServer.ok().put("skillExtended", "false").put("officer", officerJson(o));
		}
		case "officerService/resetSkill": {
			// p2 753 forgets every skill, 3002 the last one learned
			Officer o = officer(s, p.get("p1"));
			int item = GameServer.intOf(p.get("p2"));
			if (o == null || (item != 753 && item != 3002) || !take(s, item, 1)) {
				return GameServer.error(CANNOT_LEARN);
			}
			if (item == 753) {
				o.getSkillsVector().clear();
			} else if (o.getSkillsCount() > 0) {
				o.getSkillsVector().remove(o.getSkillsCount() - 1);
			}
			o.setSkillenhance(enhance(o));
			return GameServer.ok().put("skillExtended", "false").put("officer", officerJson(o));
		}
		case "officerService/resetOfficerWithdrawType": {
			Officer o = officer(s, p.get("p1"));
			int tactic = GameServer.intOf(p.get("p2"));
			if (o == null || tactic < 1 || tactic > 4) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			o.setWithdrawtype(tactic);
			return GameServer.ok();
		}
		case "officerService/changeEquip": {
			// p2 the equip ids of helmet, armour, weapon and horse; -1..-4 is the slot's plain one
			Officer o = officer(s, p.get("p1"));
			String[] ids = String.valueOf(p.get("p2")).split(",");
			if (o == null || ids.length != 4) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			Vector<Equip> worn = new Vector<Equip>();
			for (int i = 0; i < 4; i++) {
				int id = GameServer.intOf(ids[i]);
				Equip e = id < 0 ? plain(i) : null;
				for (Equip have : s.getEquiplistVector()) {
					if (have.getEquipid() == id && (have.getInbag() || isWorn(o, id))) {
						e = have;
					}
				}
				if (e == null) {
					return GameServer.error(NO_SUCH_EQUIP);
				}
				worn.add(e);
			}
			for (Equip had : o.getEquiplistVector()) {
				for (Equip have : s.getEquiplistVector()) {
					if (have.getEquipid() == had.getEquipid()) {
						have.setInbag(true);
					}
				}
			}
			for (Equip e : worn) {
				e.setInbag(false);
			}
			o.setEquiplistVector(worn);
			return GameServer.ok();
		}
		case "officerService/startTraining": {
			// p2 the building, p3 the training (0 daily, 1 martial study, 2 command): the idle
			// officer trains there for TRAINING_SECONDS, with the cost that the panel shows
			Officer o = officer(s, p.get("p1"));
			Building b = null;
			for (Building each : s.getBuildinglistVector()) {
				if (each.getId() == GameServer.intOf(p.get("p2"))) {
					b = each;
				}
			}
			if (o == null || b == null || o.getStation() != 1) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			int cost = trainingCost(o.getLevel());
			if (pl.property().getGold() < cost) {
				return GameServer.error(NOT_ENOUGH_GOLD);
			}
			pl.property().setGold(pl.property().getGold() - cost);
			o.setStation(2);
			o.setTofreelefttime(TRAINING_SECONDS);
			o.setTimestamp(System.currentTimeMillis() / 1000.0);
			o.setEnergy(Math.max(0, o.getEnergy() - 1));
			b.setOfficer(o);
			b.setOfficerid(o.getId());
			b.setTrainingtype(GameServer.intOf(p.get("p3")));
			return GameServer.ok().put("trainingOfficer",
					new JSONObject().put("toFreeLeftTime", o.getTofreelefttime()).put("energy", o.getEnergy()));
		}
		case "buildingService/getBarrack": {
			Barrack b = barrack(s);
			JSONObject states = new JSONObject();
			for (int slot = 1; slot <= 4; slot++) {
				Barrack.TrainingStateMap.Soldier t = training(b, slot);
				states.put(SOLDIERS[slot - 1], t == null ? JSONObject.NULL
						: new JSONObject().put("leftTrainingTime", left(t)).put("trainingNum", t.getTrainingnum()));
			}
			return GameServer.ok().put("barrack", new JSONObject().put("footmanNum", b.getFootmannum())
					.put("riderNum", b.getRidernum()).put("archerNum", b.getArchernum())
					.put("specialNum", b.getSpecialnum()).put("trainingStateMap", states));
		}
		case "buildingService/beginTraining": {
			// p1 the kind (1 footman, 2 rider, 3 archer, 4 special), p2 how many: 5 gold a soldier
			// (8 a special one), (360 or 450)/(L²+3L+16) seconds each at rank L
			Barrack b = barrack(s);
			int slot = GameServer.intOf(p.get("p1"));
			int num = GameServer.intOf(p.get("p2"));
			if (slot < 1 || slot > 4 || num <= 0 || training(b, slot) != null) {
				return GameServer.error(BARRACK_BUSY);
			}
			int expense = num * (slot == 4 ? 8 : 5);
			if (pl.property().getGold() < expense) {
				return GameServer.error(NOT_ENOUGH_GOLD);
			}
			int rank = pl.property().getRank();
			Barrack.TrainingStateMap.Soldier t = new Barrack.TrainingStateMap.Soldier();
			t.setSoldiertype(SOLDIERS[slot - 1]);
			t.setTrainingnum(num);
			t.setStarttrainingtime(System.currentTimeMillis() / 1000.0);
			t.setNeedtrainingtime((slot == 4 ? 450.0 : 360.0) / (rank * rank + rank * 3 + 16) * num);
			setTraining(b, slot, t);
			pl.property().setGold(pl.property().getGold() - expense);
			pl.property().setFame(pl.property().getFame() + num / 10);
			return GameServer.ok().put("fame", pl.property().getFame()).put("trainingState", new JSONObject()
					.put("expense", expense).put("soldierType", t.getSoldiertype())
					.put("leftTrainingTime", left(t)).put("trainingNum", num));
		}
		case "buildingService/speedUpTraining": {
			// p1 the kind in training, p2 the speed-up item (101-104: its value in minutes less);
			// at most 20 a day
			Barrack b = barrack(s);
			int slot = GameServer.intOf(p.get("p1"));
			Barrack.TrainingStateMap.Soldier t = slot < 1 || slot > 4 ? null : training(b, slot);
			int item = GameServer.intOf(p.get("p2"));
			if (t == null || item < 101 || item > 104 || s.getSpeeduptrainingcount() >= 20) {
				return GameServer.error(BARRACK_BUSY);
			}
			if (!take(s, item, 1)) {
				return GameServer.error(NO_ITEM);
			}
			s.setSpeeduptrainingcount(s.getSpeeduptrainingcount() + 1);
			t.setNeedtrainingtime(t.getNeedtrainingtime() - 60.0 * SPEED_UP_MINUTES[item - 101]);
			JSONObject state = new JSONObject().put("leftTrainingTime", Math.max(0, left(t)))
					.put("soldierType", t.getSoldiertype()).put("trainingNum", t.getTrainingnum());
			training(b, slot); // done now if the time is up
			return GameServer.ok().put("trainingState", state);
		}
		case "innService/getLodgeRecords":
			// p1 whose inn (the player's own or a friend's)
			return inn(p.get("p1")).reply(GameServer.ok());
		case "innService/useProp": {
			// p1 the refresh item: the player's inn gets new officers
			if (!take(s, GameServer.intOf(p.get("p1")), 1)) {
				return GameServer.error(NO_ITEM);
			}
			Inn inn = inn(p.get("p0"));
			inn.refresh();
			return inn.reply(GameServer.ok());
		}
		case "innService/recruitOfficer": {
			// p1 whose inn, p2 the lodge record: the officer joins for 600 gold (a commoner, xml
			// id below 10) or 1500
			Inn inn = inn(p.get("p1"));
			JSONObject r = inn.record(GameServer.intOf(p.get("p2")));
			if (r == null) {
				return GameServer.error(INN_FAILED);
			}
			int xmlId = r.getInt("officerXmlId");
			int price = xmlId < 10 ? 600 : 1500;
			if (s.getOfficerlistCount() >= pl.property().getRank() * 3) {
				return GameServer.error(INN_FULL);
			}
			if (pl.property().getGold() < price) {
				return GameServer.error(NOT_ENOUGH_GOLD);
			}
			pl.property().setGold(pl.property().getGold() - price);
			int fame = xmlId < 10 ? 10 : 30;
			pl.property().setFame(pl.property().getFame() + fame);
			Officer o = hire(pl, r);
			inn.records.remove(r);
			return GameServer.ok().put("recruitPrice", price).put("officer", officerJson(o)).put("fameAdd", fame)
					.put("currentLodgeRecords", new JSONArray(inn.records));
		}
		case "cityService/useProp": {
			// the spy item (p3 3) on the city p2/p4 of user p1: its officer is shown
			GameServer.Player other = server.player(GameServer.intOf(p.get("p1")));
			if (!"3".equals(p.get("p3")) || other == null) {
				return null;
			}
			Officer o = null;
			if ("m".equals(p.get("p2")) && other.state.getMaincity() != null) {
				o = officer(other.state, String.valueOf(other.state.getMaincity().getOfficerid()));
			}
			if (!take(s, 3, 1)) {
				return GameServer.error(NO_ITEM);
			}
			return GameServer.ok().put("propId", 3).put("officer", o == null ? JSONObject.NULL : officerJson(o));
		}
		case "suppressService/scout":
			// the spy item (3) on the rebel city p1: the rebel officer that suppressService/fight meets there
			if (!take(s, 3, 1)) {
				return GameServer.error(NO_ITEM);
			}
			return GameServer.ok().put("enemy",
					new JSONObject().put("officer", officerJson(rebel(Math.max(1, GameServer.intOf(p.get("p1")))))));
		case "fightingService/getFightingMovie": {
			// p1 a kept battle (a report's fightId): the answer of the fight that it was
			JSONObject kept = fights.get(GameServer.intOf(p.get("p1")));
			return kept == null ? GameServer.error(NO_SUCH_FIGHT) : GameServer.ok().put("battleResult", kept);
		}
		case "cityService/defend":
		case "cityService/changeOfficer": {
			// p1 the city's kind (m/a/s), p2 its id, p3 the officer, p4 the army: the officer
			// garrisons the player's own city with troops from the barrack; changeOfficer sends the
			// city's officer before home
			Object city = city(s, p.get("p1"), GameServer.intOf(p.get("p2")));
			Officer o = officer(s, p.get("p3"));
			if (city == null || o == null || o.getStation() != 1) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			Officer before = officer(s, String.valueOf(cityOfficer(city)));
			if (before != null && path.endsWith("defend")) {
				return GameServer.error(CITY_TAKEN);
			}
			if (before != null) {
				home(s, before);
			}
			if (!army(s, o, p.get("p4"))) {
				return GameServer.error(NOT_ENOUGH_SOLDIERS);
			}
			garrison(o, p.get("p1"), GameServer.intOf(p.get("p2")));
			setCityOfficer(city, o);
			return GameServer.ok();
		}
		case "officerService/allotSoldiers": {
			// p2 the officer's army from now on: the difference comes from (or goes back to) the barrack
			Officer o = officer(s, p.get("p1"));
			if (o == null) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			return army(s, o, p.get("p2")) ? GameServer.ok() : GameServer.error(NOT_ENOUGH_SOLDIERS);
		}
		case "cityService/recapture":
		case "cityService/fight4newcomer":
		case "cityService/rescue":
		case "cityService/occupy": {
			// p1 whose city, p2 its kind, p3 its id, p4 the officer, p5 the army (p6 occupy's plot):
			// recapture frees the player's own city from its occupier, rescue a friend's, occupy
			// takes another player's city (an empty one without a fight)
			GameServer.Player owner = server.player(GameServer.intOf(p.get("p1")));
			Object city = owner == null ? null : city(owner.state, p.get("p2"), GameServer.intOf(p.get("p3")));
			Officer o = officer(s, p.get("p4"));
			if (city == null || o == null || o.getStation() != 1) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			boolean occupy = path.endsWith("occupy");
			GameServer.Player holder = occupy ? owner : server.player(cityLord(city));
			Officer defender = holder == null ? null
					: officer(holder.state, String.valueOf(occupy ? cityOfficer(city) : cityLordOfficer(city)));
			if (!army(s, o, p.get("p5"))) {
				return GameServer.error(NOT_ENOUGH_SOLDIERS);
			}
			s.setDayfightcount(s.getDayfightcount() - 1);
			if (occupy && defender == null) {
				occupied(s, o, GameServer.intOf(p.get("p6")), owner, GameServer.intOf(p.get("p3")), city);
				return GameServer.ok().put("city", new JSONObject().put("owner", userJson(server, owner.state.getUser()))
						.put("officer", officerJson(o)));
			}
			if (defender == null) {
				return GameServer.error(NO_ENEMY);
			}
			JSONObject battle = battle(server, pl, o, defender, holder);
			fights.put(battle.getInt("fightId"), battle);
			if (battle.getBoolean("isAttackerBattleWin")) {
				report(server, pl, o, holder, defender, owner, p.get("p2"), battle.getInt("fightId"));
				if (occupy) {
					occupied(s, o, GameServer.intOf(p.get("p6")), owner, GameServer.intOf(p.get("p3")), city);
				} else {
					home(holder.state, defender);
					setCityLord(city, -1, null);
					if (owner == pl) {
						garrison(o, p.get("p2"), GameServer.intOf(p.get("p3")));
						setCityOfficer(city, o);
					}
				}
			}
			return GameServer.ok().put("battleResult", battle);
		}
		case "eventsService/fight":
		case "suppressService/fight":
		case "strongholdService/occupyStronghold": {
			// p1 the officer, p2 the army; the enemy is the game's own: the event's (p3 its
			// id), the rebel city p3, the stronghold of level p3 (p5 its id)
			Officer o = officer(s, p.get("p1"));
			if (o == null || o.getStation() != 1) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			if (!army(s, o, p.get("p2"))) {
				return GameServer.error(NOT_ENOUGH_SOLDIERS);
			}
			int level = Math.max(1, GameServer.intOf(p.get("p3")));
			if (!path.startsWith("suppress")) {
				s.setDayfightcount(s.getDayfightcount() - 1);
			}
			JSONObject battle = battle(server, pl, o, rebel(level), null);
			if (path.startsWith("stronghold")) {
				battle.put("battleType", "STRONGHOLD").put("winNum", battle.getBoolean("isAttackerBattleWin") ? 1 : 0);
				if (battle.getBoolean("isAttackerBattleWin")) {
					o.setStation(6);
					o.setCityid(GameServer.intOf(p.get("p5")));
					o.setBattleroomlevel(level);
					pl.warTheatre.addOfficerlist(o);
					battle.put("attackOfficerAfterBattle", officerJson(o));
				}
			}
			return GameServer.ok().put("battleResult", battle);
		}
		case "cityService/upgradeAuxiliaryCity": {
			// p1 the auxiliary city: level L to L+1 for 100L+400 gold, in L × 5 minutes
			AuxiliaryCity c = (AuxiliaryCity) city(s, "a", GameServer.intOf(p.get("p1")));
			if (c == null || c.getLevel() + 1 >= pl.property().getRank() || upgradeLeft(c) > 0) {
				return GameServer.error(CANNOT_UPGRADE);
			}
			int gold = c.getLevel() * 100 + 400;
			if (pl.property().getGold() < gold) {
				return GameServer.error(NOT_ENOUGH_GOLD);
			}
			pl.property().setGold(pl.property().getGold() - gold);
			c.setLeftupgradetime(c.getLevel() * 5 * 60);
			c.setTimestamp(System.currentTimeMillis() / 1000.0);
			c.setFinishupgradetime(c.getLevel() + 1);
			return GameServer.ok().put("decrbyGold", gold)
					.put("city", new JSONObject().put("id", c.getId()).put("leftUpgradeTime", c.getLeftupgradetime()));
		}
		case "cityService/finishUpgradeAuxiliaryCity": {
			// the upgrade's time is up: the city is a level higher, the player's fame grows by (L+1)²+10
			AuxiliaryCity c = (AuxiliaryCity) city(s, "a", GameServer.intOf(p.get("p1")));
			if (c == null || c.getFinishupgradetime() != c.getLevel() + 1 || upgradeLeft(c) > 0) {
				return GameServer.error(CANNOT_UPGRADE);
			}
			c.setLevel(c.getLevel() + 1);
			c.setLeftupgradetime(0);
			pl.property().setFame(pl.property().getFame() + Math.round((float) Math.pow(c.getLevel(), 2) + 10));
			return GameServer.ok();
		}
		case "cityService/withdraw": {
			// p1 the city's kind (m main, s sub, a auxiliary), p2 its id: its officer comes home,
			// the troops back to the barrack
			Officer o = null;
			if ("m".equals(p.get("p1")) && s.getMaincity() != null) {
				o = officer(s, String.valueOf(s.getMaincity().getOfficerid()));
				s.getMaincity().clearOfficer();
				s.getMaincity().setOfficerid(-1);
			} else if ("a".equals(p.get("p1"))) {
				for (AuxiliaryCity c : s.getAuxiliarycitylistVector()) {
					if (c.getId() == GameServer.intOf(p.get("p2"))) {
						o = officer(s, String.valueOf(c.getOfficerid()));
						c.clearOfficer();
						c.setOfficerid(-1);
					}
				}
			} else if ("s".equals(p.get("p1"))) {
				for (SubCity c : s.getSubcitylistVector()) {
					if (c.getId() == GameServer.intOf(p.get("p2"))) {
						o = officer(s, String.valueOf(c.getOfficerid()));
						c.clearOfficer();
						c.setOfficerid(-1);
						c.setOwnerid(-1);
						c.setOwnercityid(-1);
					}
				}
			}
			if (o == null) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			home(s, o);
			return GameServer.ok();
		}
		case "strongholdService/retreatStronghold": {
			Officer o = officer(s, p.get("p1"));
			if (o == null || o.getStation() != 6) {
				return GameServer.error(NO_SUCH_OFFICER);
			}
			home(s, o);
			for (Officer w : pl.warTheatre.getOfficerlistVector()) {
				if (w.getId() == o.getId()) {
					pl.warTheatre.getOfficerlistVector().remove(w);
					break;
				}
			}
			return GameServer.ok();
		}
		}
		return null;
	}

	/** The battles against players' cities, by fightId (fightingService/getFightingMovie). */
	private final Map<Integer, JSONObject> fights = new HashMap<Integer, JSONObject>();
	/** The battles' fightIds: ints, as the client reads them with optInt. */
	private static final AtomicInteger FIGHT_IDS = new AtomicInteger();

	/**
	 * The won battle in both players' reports (messageService/getFightInfos): activitydata.plist's
	 * 2 for the attacker (你的武将…攻下了…), 6 for the defender (…攻打你的…，守将…力战不敌).
	 */
	private static void report(GameServer server, GameServer.Player attacker, Officer a, GameServer.Player defender,
			Officer d, GameServer.Player owner, String kind, int fightId) throws Exception {
		JSONObject common = new JSONObject().put("fightId", fightId).put("fightMovieUserId", attacker.id())
				.put("cityType", "m".equals(kind) ? 1 : 2).put("cityOwnerId", owner.id())
				.put("cityOwnerName", owner.state.getUser().getName());
		MissionsRoutes reports = (MissionsRoutes) server.routes("Missions");
		reports.report(attacker.id(), new JSONObject(common.toString()).put("xmlId", 2).put("officerName", reportName(a))
				.put("targetUserId", defender.id()).put("targetUserName", defender.state.getUser().getName()));
		reports.report(defender.id(), new JSONObject(common.toString()).put("xmlId", 6).put("officerName", reportName(d))
				.put("targetUserId", attacker.id()).put("targetUserName", attacker.state.getUser().getName()));
	}

	/** An officer as a report names it: a named officer's xml id, a commoner's -(xmlId << 8 | namePosition). */
	private static String reportName(Officer o) {
		return String.valueOf(o.getXmlid() >= 10 ? o.getXmlid() : -(o.getXmlid() << 8 | o.getNameposition()));
	}

	/** The barrack's kinds of soldier, by slot 1-4. */
	static final String[] SOLDIERS = { "footman", "rider", "archer", "special" };
	/** What the speed-up items 101-104 take off a training, in minutes. */
	static final int[] SPEED_UP_MINUTES = { 30, 60, 240, 1440 };

	static Barrack barrack(UserInfo s) {
		if (s.getBarrack() == null) {
			s.setBarrack(new Barrack());
		}
		if (s.getBarrack().getTrainingstatemap() == null) {
			s.getBarrack().setTrainingstatemap(new Barrack.TrainingStateMap());
		}
		return s.getBarrack();
	}

	/** The training in that slot, or null when none; a finished one is added to the barrack and cleared. */
	static Barrack.TrainingStateMap.Soldier training(Barrack b, int slot) {
		Barrack.TrainingStateMap m = b.getTrainingstatemap();
		Barrack.TrainingStateMap.Soldier t = slot == 1 ? m.getFootman() : slot == 2 ? m.getRider()
				: slot == 3 ? m.getArcher() : m.getSpecial();
		if (t != null && left(t) <= 0) {
			int n = t.getTrainingnum();
			if (slot == 1) {
				b.setFootmannum(b.getFootmannum() + n);
			} else if (slot == 2) {
				b.setRidernum(b.getRidernum() + n);
			} else if (slot == 3) {
				b.setArchernum(b.getArchernum() + n);
			} else {
				b.setSpecialnum(b.getSpecialnum() + n);
			}
			setTraining(b, slot, null);
			return null;
		}
		return t;
	}

	static void setTraining(Barrack b, int slot, Barrack.TrainingStateMap.Soldier t) {
		Barrack.TrainingStateMap m = b.getTrainingstatemap();
		if (slot == 1) {
			m.setFootman(t);
		} else if (slot == 2) {
			m.setRider(t);
		} else if (slot == 3) {
			m.setArcher(t);
		} else {
			m.setSpecial(t);
		}
	}

	/** Seconds left of a training. */
	static double left(Barrack.TrainingStateMap.Soldier t) {
		return t.getStarttrainingtime() + t.getNeedtrainingtime() - System.currentTimeMillis() / 1000.0;
	}

	/** Each player's inn, by user id. */
	private final Map<Integer, Inn> inns = new HashMap<Integer, Inn>();

	private Inn inn(String userId) throws JSONException {
		int id = GameServer.intOf(userId);
		Inn inn = inns.get(id);
		if (inn == null) {
			inn = new Inn(id);
			inns.put(id, inn);
		}
		inn.due();
		return inn;
	}

	/** An inn: three officers for hire, drawn anew on each refresh (every two hours or with an item). */
	static class Inn {
		final int userId;
		final List<JSONObject> records = new ArrayList<JSONObject>();
		int refreshes;
		long refreshedAt;

		Inn(int userId) throws JSONException {
			this.userId = userId;
			refresh();
		}

		/** The officers for hire, from the inn's own dice: commoners (xml id 1-3) and named officers (11-13). */
		void refresh() throws JSONException {
			Random dice = new Random(userId * 1000L + refreshes++);
			refreshedAt = System.currentTimeMillis();
			records.clear();
			for (int i = 0; i < 3; i++) {
				records.add(record(dice, new int[] { 1, 2, 3, 11, 12, 13 }[dice.nextInt(6)]).put("lodgeRecordId", refreshes * 10 + i));
			}
		}

		/** An officer of that xml id with the dice's attributes: a named one (xml id 10 and up) is stronger. */
		static JSONObject record(Random dice, int xmlId) throws JSONException {
			boolean named = xmlId >= 10;
			return new JSONObject().put("officerXmlId", xmlId)
					.put("namePosition", (dice.nextInt(16) << 4) | dice.nextInt(8))
					.put("hp", (named ? 150 : 100) + dice.nextInt(50))
					.put("attack", (named ? 30 : 20) + dice.nextInt(10))
					.put("defence", (named ? 25 : 15) + dice.nextInt(10))
					.put("inbornSkillId", named ? 3101 + dice.nextInt(2) : 0).put("skillNum", 1 + dice.nextInt(3));
		}

		void due() throws JSONException {
			if (leftSeconds() <= 0) {
				refresh();
			}
		}

		int leftSeconds() {
			return INN_REFRESH_SECONDS - (int) ((System.currentTimeMillis() - refreshedAt) / 1000);
		}

		JSONObject record(int lodgeRecordId) throws JSONException {
			for (JSONObject r : records) {
				if (r.getInt("lodgeRecordId") == lodgeRecordId) {
					return r;
				}
			}
			return null;
		}

		JSONObject reply(JSONObject ok) throws JSONException {
			return ok.put("inn", new JSONObject().put("nextRefreshLeftTime", leftSeconds())
					.put("lodgeRecords", new JSONArray(records)));
		}
	}

	/** A new level-1 officer from an inn's record (see Inn.refresh), added to the player's officers. */
	static Officer hire(GameServer.Player pl, JSONObject r) throws JSONException {
		Officer o = new Officer();
		int id = 1;
		for (Officer each : pl.state.getOfficerlistVector()) {
			id = Math.max(id, each.getId() + 1);
		}
		o.setId(id);
		o.setUserid(pl.id());
		o.setXmlid(r.getInt("officerXmlId"));
		o.setNameposition(r.getInt("namePosition"));
		o.setLevel(1);
		o.setHp(r.getInt("hp"));
		o.setAttack(r.getInt("attack"));
		o.setDefence(r.getInt("defence"));
		o.setSkillnum(r.getInt("skillNum"));
		if (o.getXmlid() >= 10) {
			o.addSkills(r.getInt("inbornSkillId"));
		}
		o.setStation(1);
		o.setCityid(-1);
		o.setEnergy(10);
		o.setWithdrawtype(1);
		for (int slot = 0; slot < 4; slot++) {
			o.addEquiplist(plain(slot));
		}
		o.setSkillenhance(enhance(o));
		pl.state.addOfficerlist(o);
		return o;
	}

	/** Gold for training an officer of that level: 2L²+110L+490 rounded to 10 (L ≤ 11), 50 (L ≤ 27) or 100. */
	static int trainingCost(int level) {
		int n = level <= 11 ? 10 : level <= 27 ? 50 : 100;
		return Math.round((2f * level * level + 110 * level + 490) / n) * n;
	}

	/** The skills' rates summed, as the officer's skillEnhance. */
	static Officer.SkillEnhance enhance(Officer o) {
		JSONObject r = rates(o);
		Officer.SkillEnhance e = new Officer.SkillEnhance();
		e.setTraingtimeenhancerate((float) r.optDouble("traingTimeEnhanceRate"));
		e.setHpenhancerate((float) r.optDouble("hpEnhanceRate"));
		e.setRecoverenergyenhancerate((float) r.optDouble("recoverEnergyEnhanceRate"));
		e.setCaptainshipenhancerate((float) r.optDouble("captainShipEnhanceRate"));
		e.setHurtenhancerate((float) r.optDouble("hurtEnhanceRate"));
		e.setTargetattibutereducerate((float) r.optDouble("targetAttibuteReduceRate"));
		e.setAttackenhancerate((float) r.optDouble("attackEnhanceRate"));
		e.setDefenceenhancerate((float) r.optDouble("defenceEnhanceRate"));
		e.setEquipdefenceenhancerate((float) r.optDouble("equipDefenceEnhanceRate"));
		e.setEquipattackenhancerate((float) r.optDouble("equipAttackEnhanceRate"));
		e.setOtherattackenhancerate((float) r.optDouble("otherAttackEnhanceRate"));
		e.setOtherdefenceenhancerate((float) r.optDouble("otherDefenceEnhanceRate"));
		e.setBehurtenhancerate((float) r.optDouble("beHurtEnhanceRate"));
		e.setExpenhancerate((float) r.optDouble("expEnhanceRate"));
		return e;
	}

	private static JSONObject rates(Officer o) {
		JSONObject r = new JSONObject();
		try {
			for (String k : RATES) {
				r.put(k, 0.0);
			}
			for (int skill : o.getSkillsVector()) {
				Object[] effect = SKILLS.get(skill);
				if (effect != null) {
					r.put((String) effect[0], r.getDouble((String) effect[0]) + (Double) effect[1]);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return r;
	}

	/** The officer as the server's JSON names its fields (camelCase), as InnParser and the battle replies read it. */
	static JSONObject officerJson(Officer o) throws JSONException {
		JSONArray equips = new JSONArray();
		for (int i = 0; i < o.getEquiplistCount(); i++) {
			Equip e = o.getEquiplist(i);
			equips.put(new JSONObject().put("position", i).put("equipId", e.getEquipid()).put("xmlId", e.getXmlid())
					.put("level", e.getLevel()).put("durability", e.getDurability()).put("durabilityRevertAt", 0)
					.put("inBag", false));
		}
		return new JSONObject().put("id", o.getId()).put("userId", o.getUserid()).put("xmlId", o.getXmlid())
				.put("name", o.getName() == null ? "" : o.getName()).put("namePosition", o.getNameposition())
				.put("level", o.getLevel()).put("experience", o.getExperience()).put("hp", o.getHp())
				.put("attack", o.getAttack()).put("defence", o.getDefence()).put("captainShip", o.getCaptainship())
				.put("energy", o.getEnergy()).put("energyRecoverAt", 0).put("station", o.getStation())
				.put("cityId", o.getCityid()).put("skillNum", o.getSkillnum())
				.put("skills", new JSONArray(o.getSkillsVector())).put("withdrawType", o.getWithdrawtype())
				.put("footmanNum", o.getFootmannum()).put("riderNum", o.getRidernum())
				.put("archerNum", o.getArchernum()).put("specialNum", o.getSpecialnum())
				.put("toFreeLeftTime", o.getTofreelefttime()).put("recoverLeftTime", o.getRecoverlefttime())
				.put("startBusyTime", 0).put("lastUsePropTime", 0).put("nextBehavedAt", 0).put("isDead", "false")
				.put("showBehavior", "false").put("battleRoomId", o.getBattleroomid())
				.put("battleRoomLevel", o.getBattleroomlevel()).put("battleRoomStrongholdId", o.getBattleroomstrongholdid())
				.put("equipList", equips).put("skillEnhance", rates(o));
	}

	/** The plain equip of slot i (0 helmet, 1 armour, 2 weapon, 3 horse) that an empty slot shows. */
	static Equip plain(int slot) {
		Equip e = new Equip();
		e.setXmlid(new int[] { 2300, 2100, 2000, 2200 }[slot]);
		e.setEquipid(-1 - slot);
		e.setDurability(1);
		return e;
	}

	private static boolean isWorn(Officer o, int equipId) {
		for (Equip e : o.getEquiplistVector()) {
			if (e.getEquipid() == equipId) {
				return true;
			}
		}
		return false;
	}

	/** The player's city of that kind (m main, a auxiliary, s sub) and id, or null. */
	static Object city(UserInfo s, String kind, int id) {
		if ("m".equals(kind)) {
			return s.getMaincity();
		}
		for (AuxiliaryCity c : "a".equals(kind) ? s.getAuxiliarycitylistVector() : new Vector<AuxiliaryCity>()) {
			if (c.getId() == id) {
				return c;
			}
		}
		for (SubCity c : "s".equals(kind) ? s.getSubcitylistVector() : new Vector<SubCity>()) {
			if (c.getId() == id) {
				return c;
			}
		}
		return null;
	}

	static int cityOfficer(Object c) {
		return c instanceof MainCity ? ((MainCity) c).getOfficerid()
				: c instanceof AuxiliaryCity ? ((AuxiliaryCity) c).getOfficerid() : ((SubCity) c).getOfficerid();
	}

	static void setCityOfficer(Object c, Officer o) {
		if (c instanceof MainCity) {
			((MainCity) c).setOfficer(o);
			((MainCity) c).setOfficerid(o == null ? -1 : o.getId());
		} else if (c instanceof AuxiliaryCity) {
			((AuxiliaryCity) c).setOfficer(o);
			((AuxiliaryCity) c).setOfficerid(o == null ? -1 : o.getId());
		} else {
			((SubCity) c).setOfficer(o);
			((SubCity) c).setOfficerid(o == null ? -1 : o.getId());
		}
	}

	/** The user who occupies the city (its lord), or -1 (a sub city has none). */
	static int cityLord(Object c) {
		return c instanceof MainCity ? ((MainCity) c).getLordid()
				: c instanceof AuxiliaryCity ? ((AuxiliaryCity) c).getLordid() : -1;
	}

	/** The occupier's officer in the city: the one there when the lord is not the owner. */
	static int cityLordOfficer(Object c) {
		return cityLord(c) > 0 ? cityOfficer(c) : -1;
	}

	static void setCityLord(Object c, int lordId, User lord) {
		if (c instanceof MainCity) {
			((MainCity) c).setLordid(lordId);
			((MainCity) c).setLord(lord);
		} else if (c instanceof AuxiliaryCity) {
			((AuxiliaryCity) c).setLordid(lordId);
			((AuxiliaryCity) c).setLord(lord);
		}
		if (lordId < 0) {
			setCityOfficer(c, null);
		}
	}

	/** Seconds left of the auxiliary city's upgrade. */
	static double upgradeLeft(AuxiliaryCity c) {
		return c.getLeftupgradetime() - (System.currentTimeMillis() / 1000.0 - c.getTimestamp());
	}

	/** The officer garrisons the city: station 3 main (city -100), 5 auxiliary, 4 sub. */
	static void garrison(Officer o, String kind, int cityId) {
		o.setStation("m".equals(kind) ? 3 : "a".equals(kind) ? 5 : 4);
		o.setCityid("m".equals(kind) ? -100 : cityId);
	}

	/** The attacker's officer holds the taken city (cityId of owner) from the player's sub city plot. */
	private static void occupied(UserInfo s, Officer o, int plot, GameServer.Player owner, int cityId, Object city) {
		o.setStation(4);
		o.setCityid(plot);
		for (SubCity c : s.getSubcitylistVector()) {
			if (c.getId() == plot) {
				c.setOfficer(o);
				c.setOfficerid(o.getId());
				c.setOwner(owner.state.getUser());
				c.setOwnerid(owner.id());
				c.setOwnercityid(cityId);
			}
		}
		setCityLord(city, s.getUser().getId(), s.getUser());
		setCityOfficer(city, o);
	}

	/** The game's own enemy of that level: a commoner officer with 100 soldiers a level. */
	static Officer rebel(int level) {
		Officer o = new Officer();
		o.setId(-level);
		o.setXmlid(1);
		o.setLevel(level);
		o.setHp(80 + 20 * level);
		o.setAttack(10 + 5 * level);
		o.setDefence(10 + 5 * level);
		o.setFootmannum(60 * level);
		o.setArchernum(40 * level);
		o.setStation(1);
		o.setSkillenhance(new Officer.SkillEnhance());
		for (int slot = 0; slot < 4; slot++) {
			o.addEquiplist(plain(slot));
		}
		return o;
	}

	/**
	 * One battle: each side's strength is its soldiers times (1 + attack or defence / 100); the
	 * stronger wins and loses a third of the loser's strength in soldiers, the loser 60% of its
	 * own; the attacker's officer gains experience, the player honour, gold and fame.
	 */
	static JSONObject battle(GameServer server, GameServer.Player pl, Officer a, Officer d, GameServer.Player defender) throws JSONException {
		JSONObject attackOfficer = officerJson(a);
		JSONObject defenceOfficer = officerJson(d);
		double aStrength = troops(a) * (1 + a.getAttack() / 100.0);
		double dStrength = troops(d) * (1 + d.getDefence() / 100.0);
		boolean win = aStrength > dStrength;
		int[] aLost = lose(a, win ? Math.min(0.6, dStrength / 3 / Math.max(1, aStrength)) : 0.6);
		int[] dLost = lose(d, win ? 0.6 : Math.min(0.6, aStrength / 3 / Math.max(1, dStrength)));
		a.setEnergy(Math.max(0, a.getEnergy() - 1));
		int exp = win ? 30 : 10;
		a.setExperience(a.getExperience() + exp);
		User.UserProperty up = pl.property();
		int honor = win ? 20 : 5;
		int gold = win ? 50 * d.getLevel() : 0;
		int fame = win ? 10 : 2;
		up.setHonor(up.getHonor() + honor);
		up.setGold(up.getGold() + gold);
		up.setFame(up.getFame() + fame);
		User rebels = new User();
		rebels.setName("黄巾军");
		rebels.setUserproperty(new User.UserProperty());
		return new JSONObject().put("fightId", FIGHT_IDS.incrementAndGet()).put("isAttackerBattleWin", win)
				.put("attackArmy", armyJson(aLost)).put("defenceArmy", armyJson(dLost))
				.put("attackOfficer", attackOfficer).put("defenceOfficer", defenceOfficer)
				.put("attackOfficerAfterBattle", officerJson(a)).put("defenceOfficerAfterBattle", officerJson(d))
				.put("attackUser", userJson(server, pl.state.getUser()))
				.put("defenceUser", userJson(server, defender == null ? rebels : defender.state.getUser()))
				.put("attackUserRevivalRate", "0").put("defenderRevivalRate", "0")
				.put("battleAward", new JSONObject().put("attackOfficerExpAdd", exp).put("attackUserHonorAdd", honor)
						.put("attackUserFameAdd", fame).put("attackUserGoldAdd", gold).put("awardBrocadeboxId", 0)
						.put("awardJewelBoxId", 0).put("awardJewelBoxKeyId", 0).put("extendedSkill", "false")
						.put("defenceOfficerExpAdd", win ? 10 : 30));
	}

	private static int troops(Officer o) {
		return o.getFootmannum() + o.getRidernum() + o.getArchernum() + o.getSpecialnum();
	}

	/** The officer loses that share of each kind of soldier; the losses by kind. */
	private static int[] lose(Officer o, double share) {
		int[] lost = { (int) (o.getFootmannum() * share), (int) (o.getRidernum() * share),
				(int) (o.getArchernum() * share), (int) (o.getSpecialnum() * share) };
		o.setFootmannum(o.getFootmannum() - lost[0]);
		o.setRidernum(o.getRidernum() - lost[1]);
		o.setArchernum(o.getArchernum() - lost[2]);
		o.setSpecialnum(o.getSpecialnum() - lost[3]);
		return lost;
	}

	private static JSONObject armyJson(int[] lost) throws JSONException {
		return new JSONObject().put("footmanLostPoint", lost[0]).put("riderLostPoint", lost[1])
				.put("archerLostPoint", lost[2]).put("specialLostPoint", lost[3]).put("revivalFootmanNum", 0)
				.put("revivalRiderNum", 0).put("revivalArcherNum", 0).put("revivalSpecialNum", 0);
	}

	static JSONObject userJson(GameServer server, User u) throws JSONException {
		User.UserProperty p = u.getUserproperty() == null ? new User.UserProperty() : u.getUserproperty();
		return new JSONObject().put("id", u.getId()).put("name", u.getName() == null ? "" : u.getName())
				.put("country", u.getCountry()).put("image", server.head(u))
				.put("activeDays", u.getActivedays()).put("userProperty", new JSONObject().put("diamond", p.getDiamond())
						.put("fame", p.getFame()).put("gold", p.getGold()).put("honor", p.getHonor())
						.put("rank", p.getRank()));
	}

	/**
	 * The officer's army becomes army ("footman,rider,archer,special"): the soldiers it gains come
	 * from the barrack, those it gives up go back; false (nothing changed) when the barrack lacks them.
	 */
	static boolean army(UserInfo s, Officer o, String army) {
		String[] n = String.valueOf(army).split(",");
		if (n.length != 4) {
			return false;
		}
		int[] want = new int[4];
		for (int i = 0; i < 4; i++) {
			want[i] = Math.max(0, GameServer.intOf(n[i]));
		}
		Barrack b = barrack(s);
		int[] have = { b.getFootmannum() + o.getFootmannum(), b.getRidernum() + o.getRidernum(),
				b.getArchernum() + o.getArchernum(), b.getSpecialnum() + o.getSpecialnum() };
		for (int i = 0; i < 4; i++) {
			if (want[i] > have[i]) {
				return false;
			}
		}
		b.setFootmannum(have[0] - want[0]);
		b.setRidernum(have[1] - want[1]);
		b.setArchernum(have[2] - want[2]);
		b.setSpecialnum(have[3] - want[3]);
		o.setFootmannum(want[0]);
		o.setRidernum(want[1]);
		o.setArchernum(want[2]);
		o.setSpecialnum(want[3]);
		return true;
	}

	/** The officer is idle again (station 1, no city); its troops go back to the barrack. */
	static void home(UserInfo s, Officer o) {
		Barrack b = s.getBarrack();
		b.setFootmannum(b.getFootmannum() + o.getFootmannum());
		b.setRidernum(b.getRidernum() + o.getRidernum());
		b.setArchernum(b.getArchernum() + o.getArchernum());
		b.setSpecialnum(b.getSpecialnum() + o.getSpecialnum());
		o.setFootmannum(0);
		o.setRidernum(0);
		o.setArchernum(0);
		o.setSpecialnum(0);
		o.setStation(1);
		o.setCityid(-1);
	}

	static Officer officer(UserInfo s, String id) {
		int want = GameServer.intOf(id);
		for (Officer o : s.getOfficerlistVector()) {
			if (o.getId() == want) {
				return o;
			}
		}
		return null;
	}

	/** Takes n of the item from the bag; false when there are fewer. */
	static boolean take(UserInfo s, int xmlId, int n) {
		for (Item it : s.getItemlistVector()) {
			if (it.getXmlid() == xmlId && it.getNum() >= n) {
				it.setNum(it.getNum() - n);
				return true;
			}
		}
		return false;
	}
}
