/*
 * Part of the game-server stand-in (see GameServer): the events' paths (the act/ screens, the
 * new-server gifts, the national-day gift, the brocade box). Which events run is the player's
 * state (UserInfo.events, seeded by accounts.json); each event's tasks, prices and awards are in
 * stubs/server-data/events.json; what each player has done in them (tasks passed, gifts claimed,
 * check-ins, roses, the open brocade box) is kept here, keyed by user id, starting from the
 * file's "start". Awards go into the player's state on the server and come back in the fields
 * the screens read. A refusal is status "300" with the message that the client shows.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Events;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;

public class EventsRoutes implements GameServer.Routes {

	final JSONObject conf;
	private final Map<Integer, JSONObject> records = new HashMap<Integer, JSONObject>();
	private GameServer.Player pl;
	private JSONObject rec;

	public EventsRoutes() throws Exception {
		conf = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data/events.json").toPath()),
				StandardCharsets.UTF_8));
	}

	@Override
	public JSONObject answer(GameServer server, String path, Map<String, String> p) throws Exception {
		pl = server.player(GameServer.intOf(p.get("p0")));
		if (pl == null) {
			return null;
		}
		rec = record(pl.id());
		String key = String.valueOf(p.get("p1"));
		int n = GameServer.intOf(key);
		switch (path) {
		case "eventsService/getEvents":
			return events(key);
		case "eventsService/getEventsAwards":
			return awardDefs(key);
		case "eventsService/getGiftBag":
		case "mobileSpecialService/getGiftBag":
			return giftBag(key, p.get("p2"));
		case "eventsService/buyEvents":
			return buyTask(key);
		case "mobileSpecialService/doConsumeAwards":
			return claimOnce("consumed", n, spent() >= conf.getJSONArray("consumeTiers").optInt(n, Integer.MAX_VALUE),
					conf.getJSONArray("consumeAwards").optJSONArray(n));
		case "mobileSpecialService/exchangeFightHonor":
			return fightHonor(n - 1);
		case "exchangeService/exchangePaoZhu":
			return paoZhu(n);
		case "eventsService/sendRose":
			return rose(server, n, GameServer.intOf(p.get("p2")), GameServer.intOf(p.get("p3")));
		case "checkInService/findCheckInStatus":
		case "checkInService/todayCheckIn":
		case "checkInService/reCheckedIn":
		case "checkInService/getContinueCheckinAward":
			return checkIn(path.substring(path.indexOf('/') + 1), n);
		case "exchangeService/exchange":
			return socks(n);
		case "exchangeService/exchangeChristmasTask":
			return christmas(n);
		case "singlesDayService/chooseFaction":
			if (events().getSinglesday().getFaction() != 0) {
				return refuse("你已经加入阵营");
			}
			events().getSinglesday().setFaction(n);
			return GameServer.ok();
		case "userService/openJewel":
			return n == 110501 ? yumi() : null;
		case "mobileSpecialService/claimCandy":
			return candy();
		case "mobileSpecialService/candyExchangeAward":
			return candyExchange(n);
		case "itemService/buyItemBag": // asked by ShopRoutes
			return dailyGift(n, GameServer.intOf(p.get("p2")), GameServer.intOf(p.get("p3")));
		case "itemService/findBrocadeBox":
		case "itemService/drawBrocadeBox":
		case "itemService/reflushBrocadeBox":
		case "itemService/deleteBrocadeBox":
			return brocadeBox(path.substring(path.indexOf('/') + 1));
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- event states

	private JSONObject events(String key) throws JSONException {
		Events ev = events();
		JSONObject e = new JSONObject();
		switch (key) {
		case "RUSHLEVEL":
			JSONObject r = GameServer.ok().put("isBetweenDate", String.valueOf(on(ev.getRushlevel())));
			for (int k = 0; k < 3; k++) {
				r.put("canDraw" + k, String.valueOf(rushState(k)));
			}
			return r;
		case "NEW_SERVER_OPENING_GIFT":
			return GameServer.ok().put("isBetweenDate", String.valueOf(on(ev.getNewserveropeninggift())))
					.put("current", String.valueOf(rec.optInt("openingDays"))).put("isDraw", String.valueOf(today("opening")));
		case "ANDROID_CN_NEW_OFFICER3":
		case "BI_WU_ZHAO_QIN":
		case "BUILDING_GREAT_WALL":
		case "CHRISTMAS_TASK":
			e = tasks(key);
			break;
		case "CONSUME_EVENTS":
			JSONArray awards = new JSONArray(), counts = new JSONArray(), received = new JSONArray();
			JSONArray tiers = conf.getJSONArray("consumeTiers");
			for (int i = 0; i < tiers.length(); i++) {
				JSONArray a = conf.getJSONArray("consumeAwards").getJSONArray(i);
				awards.put(new JSONObject().put("num", a.getInt(2)).put("itemXmlId", a.getInt(1))
						.put("awardType", a.getString(0)).put("equipLevel", 0).put("officerStarLevel", 0));
				boolean got = done("consumed", i);
				received.put(got ? 1 : 0);
				counts.put(!got && spent() >= tiers.getInt(i) ? 1 : 0);
			}
			e.put("isBetweenDate", ev.getIsopenchongzhisongjingxi()).put("rechargeTotalValue", spent()).put("awards", awards)
					.put("receviedAwardCounts", received).put("awardCounts", counts).put("evnetsDate", dates())
					.put("msg", conf.getString("consumeMsg"));
			break;
		case "SUPER_GIFT_BAG_OF_EVERY_DAY":
			JSONArray can = new JSONArray(), gifts = new JSONArray();
			int weekday = weekday();
			for (int i = 0; i < 7; i++) {
				JSONObject g = new JSONObject(conf.getJSONArray("dailyGifts").getJSONObject(i).toString());
				JSONArray list = new JSONArray();
				for (int j = 0; j < g.getJSONArray("awards").length(); j++) {
					JSONArray a = g.getJSONArray("awards").getJSONArray(j);
					list.put(new JSONObject().put("num", a.getInt(2)).put("itemXmlId", a.getInt(1))
							.put("awardType", a.getString(0)).put("starLevel", 0));
				}
				gifts.put(new JSONObject().put(String.valueOf(i + 1), g.put("awards", list)));
				can.put(i == weekday && ev.getIsopendailybuying() && !today("dailyBuying"));
			}
			e.put("canBuyGiftBag", can).put("giftsData", gifts);
			break;
		case "CONSUME_GIVE_SKILL_BAG":
			int every = conf.getInt("skillBagEvery");
			e.put("giftNum", String.valueOf(spent() / every - rec.optInt("skillBags")))
					.put("needConsume", String.valueOf(every - spent() % every));
			break;
		case "CHINESE_NEW_YEAR_DAILY_HONGBAO_EVENT":
			e.put("isDraw", today("hongbao")).put("current", count(121003));
			break;
		case "PVP_HONOR":
			JSONArray flags = new JSONArray();
			for (int i = 0; i < 5; i++) {
				flags.put(rec.getInt("fightHonor") >= conf.getJSONArray("pvpCosts").getInt(i));
			}
			e.put("isBetweenDate", ev.getIsopenpvp()).put("exchangeFlag", flags).put("fightHonor", rec.getInt("fightHonor"));
			break;
		case "VALENTINE_DAY_ROSE_AWARDS_EVENT":
			JSONObject mine = record(pl.id());
			e.put("evnetsDate", dates()).put("receivedRedRoseNum", mine.optInt("red")).put("receivedBlueRoseNum", mine.optInt("blue"))
					.put("giftRecords", new JSONObject().put("records", mine.optJSONArray("roses") == null ? new JSONArray() : mine.getJSONArray("roses")));
			break;
		case "HALLOWEEN_EVENT":
			return GameServer.ok().put(key, halloween());
		default:
			return null;
		}
		return GameServer.ok().put(key, e);
	}

	/** A task event: today's day, tasks passed, and each task's progress, target and state. */
	private JSONObject tasks(String key) throws JSONException {
		JSONObject t = conf.getJSONObject("tasks").getJSONObject(key);
		JSONArray progress = rec.getJSONObject("progress").getJSONArray(key);
		JSONArray data = new JSONArray();
		for (int i = 0; i < progress.length(); i++) {
			data.put(new JSONObject().put("current", progress.getInt(i)).put("id", i + 1).put("goTime", 0)
					.put("dest", t.getJSONArray("dest").getInt(i)).put("goType", goType(key, i)));
		}
		return new JSONObject().put("currentDay", conf.getInt("day")).put("current", passed(key)).put("data", data)
				.put("moneys", t.getJSONArray("prices")).put("beginDate", conf.getString("beginDate"))
				.put("endDate", conf.getString("endDate"));
	}

	/** Tasks passed in a row from the first (Christmas: days whose task is done). */
	private int passed(String key) throws JSONException {
		JSONObject t = conf.getJSONObject("tasks").getJSONObject(key);
		JSONArray progress = rec.getJSONObject("progress").getJSONArray(key);
		int i = 0;
		while (i < progress.length() && (key.equals("CHRISTMAS_TASK") ? progress.getInt(i) >= t.getJSONArray("dest").getInt(i)
				: goType(key, i) > 0)) {
			i++;
		}
		return i;
	}

	private int goType(String key, int i) throws JSONException {
		JSONObject g = rec.optJSONObject("goType");
		return g == null || g.optJSONObject(key) == null ? 0 : g.getJSONObject(key).optInt(String.valueOf(i));
	}

	private void setGoType(String key, int i, int type) throws JSONException {
		if (!rec.has("goType")) {
			rec.put("goType", new JSONObject());
		}
		if (!rec.getJSONObject("goType").has(key)) {
			rec.getJSONObject("goType").put(key, new JSONObject());
		}
		rec.getJSONObject("goType").getJSONObject(key).put(String.valueOf(i), type);
	}

	private JSONObject awardDefs(String key) throws JSONException {
		JSONArray defs = new JSONArray();
		JSONArray all = conf.getJSONObject("tasks").getJSONObject(key).getJSONArray("awards");
		for (int i = 0; i < all.length(); i++) {
			JSONArray list = new JSONArray();
			for (int j = 0; j < all.getJSONArray(i).length(); j++) {
				JSONArray a = all.getJSONArray(i).getJSONArray(j);
				list.put(new JSONObject().put("num", a.getInt(2)).put("awardType", a.getString(0)).put("itemXmlId", a.getInt(1)));
			}
			defs.put(new JSONObject().put("type", "Fixed").put("awards", list));
		}
		return GameServer.ok().put("awards", new JSONObject().put("awardDefs", defs));
	}

	// ---------------------------------------------------------------- claims

	private JSONObject giftBag(String key, String p2) throws Exception {
		Events ev = events();
		switch (key) {
		case "SMASH_EGGS": {
			int eggs = p2 == null ? 1 : GameServer.intOf(p2);
			if (!on(ev.getSmashaggs())) {
				return refuse("活动未开启");
			}
			if (!take(311002, eggs)) {
				return refuse("礼锤不足");
			}
			JSONObject result = new JSONObject();
			for (int i = 0; i < eggs; i++) {
				JSONArray prizes = conf.getJSONArray("eggPrizes");
				int k = rec.optInt("eggs");
				rec.put("eggs", k + 1);
				grant(prizes.getJSONArray(k % prizes.length()), result);
			}
			return processed(result);
		}
		case "NEW_SERVER_FIRST_CHARGE": {
			Events.Event first = ev.getNewserverfirstcharge();
			if (first == null || !"canDraw".equals(first.getOther())) {
				return refuse("没有可领取的首充礼包");
			}
			first.setOther("already");
			return grant(conf.getJSONArray("firstChargeAwards"), GameServer.ok());
		}
		case "RUSHLEVEL": {
			int k = GameServer.intOf(new JSONObject(p2).getString("exchangeKey"));
			if (rushState(k) != 1) {
				return refuse("不能领取该礼包");
			}
			mark("rush", k);
			return grant(conf.getJSONArray("rushAwards").getJSONArray(k), GameServer.ok());
		}
		case "NEW_SERVER_OPENING_GIFT": {
			int day = rec.optInt("openingDays");
			if (!on(ev.getNewserveropeninggift()) || today("opening") || day >= 7) {
				return refuse("今日已经领取过奖励");
			}
			rec.put("openingDays", day + 1).put("opening", LocalDate.now().toString());
			return processed(grant(conf.getJSONArray("openingAwards").getJSONArray(day), new JSONObject()));
		}
		case "ANDROID_CN_NEW_OFFICER3":
		case "BI_WU_ZHAO_QIN":
		case "BUILDING_GREAT_WALL": {
			int i = passed(key);
			JSONObject t = conf.getJSONObject("tasks").getJSONObject(key);
			if (i >= t.getJSONArray("dest").length() || i > conf.getInt("day")
					|| rec.getJSONObject("progress").getJSONArray(key).getInt(i) < t.getJSONArray("dest").getInt(i)) {
				return key.equals("BUILDING_GREAT_WALL") ? processed(new JSONObject()) : refuse("任务尚未完成");
			}
			setGoType(key, i, 1);
			return processed(grant(t.getJSONArray("awards").getJSONArray(i), new JSONObject()));
		}
		case "CONSUME_GIVE_SKILL_BAG": {
			if (spent() / conf.getInt("skillBagEvery") <= rec.optInt("skillBags")) {
				return refuse("没有可领取的技能礼包");
			}
			rec.put("skillBags", rec.optInt("skillBags") + 1);
			return processed(grant(conf.getJSONArray("skillBagAward"), new JSONObject()));
		}
		case "CHINESE_NEW_YEAR_DAILY_HONGBAO_EVENT": {
			if (today("hongbao")) {
				return refuse("今日已经领取过红包");
			}
			rec.put("hongbao", LocalDate.now().toString());
			return processed(grant(conf.getJSONArray("hongbaoAward"), new JSONObject()));
		}
		case "NATIONAL_DAY": {
			JSONArray result = new JSONArray();
			for (int d = 0; d <= conf.getInt("day"); d++) {
				if (!done("national", d)) {
					mark("national", d);
					result.put(grant(conf.getJSONArray("nationalAwards").getJSONArray(d), new JSONObject()
							.put("processType", "NATIONAL_DAY").put("processStatus", "success")));
				}
			}
			return result.length() == 0 ? refuse("今日已经领取过奖励") : GameServer.ok().put("processResult", result);
		}
		default:
			return null;
		}
	}

	/** Diamonds pass the first task not yet passed; the task's awards come with the price paid. */
	private JSONObject buyTask(String key) throws Exception {
		JSONObject t = conf.getJSONObject("tasks").optJSONObject(key);
		if (t == null) {
			return null;
		}
		int i = passed(key);
		if (i >= t.getJSONArray("dest").length() || i > conf.getInt("day")) {
			return refuse("没有可以完成的任务");
		}
		int price = t.getJSONArray("prices").getInt(i);
		if (pl.property().getDiamond() < price) {
			return refuse("你拥有的钻石不够" + price + "颗");
		}
		pl.property().setDiamond(pl.property().getDiamond() - price);
		rec.put("spent", spent() + price);
		setGoType(key, i, 2);
		return grant(t.getJSONArray("awards").getJSONArray(i), GameServer.ok().put("consumeDomaind", String.valueOf(price)));
	}

	private JSONObject claimOnce(String what, int i, boolean may, JSONArray award) throws Exception {
		if (award == null || !may || done(what, i)) {
			return refuse("不能领取该奖励");
		}
		mark(what, i);
		return grant(award, GameServer.ok());
	}

	private JSONObject fightHonor(int i) throws Exception {
		JSONArray costs = conf.getJSONArray("pvpCosts");
		if (i < 0 || i >= costs.length() || rec.getInt("fightHonor") < costs.getInt(i)) {
			return refuse("荣誉值不足");
		}
		rec.put("fightHonor", rec.getInt("fightHonor") - costs.getInt(i));
		return grant(conf.getJSONArray("pvpAwards").getJSONArray(i), GameServer.ok());
	}

	private JSONObject paoZhu(int tier) throws Exception {
		JSONArray award = conf.getJSONObject("paozhu").optJSONArray(String.valueOf(tier));
		if (award == null || !take(121003, tier)) {
			return refuse("炮竹不足");
		}
		return grant(award, GameServer.ok());
	}

	/** p1 the receiver's id, p2 how many, p3 1 red rose (121005) or 2 blue (121006). */
	private JSONObject rose(GameServer server, int target, int num, int type) throws Exception {
		GameServer.Player to = server.player(target);
		if (to == null || to == pl || num <= 0) {
			return refuse("请输入合法的id");
		}
		int xmlId = type == 2 ? 121006 : 121005;
		if (!take(xmlId, num)) {
			return refuse("玫瑰数量不足");
		}
		long now = System.currentTimeMillis();
		JSONObject sent = new JSONObject().put("time", now).put("timeStr", LocalDate.now().toString()).put("type", 1)
				.put("targetUserId", to.id()).put("itemId", xmlId).put("num", num);
		JSONObject theirs = record(to.id());
		String color = type == 2 ? "blue" : "red";
		theirs.put(color, theirs.optInt(color) + num);
		theirs.append("roses", new JSONObject(sent.toString()).put("type", 2).put("targetUserId", pl.id()));
		rec.append("roses", sent);
		JSONArray award = new JSONArray(conf.getJSONArray("roseAward").toString());
		award.put(2, award.getInt(2) * num);
		return grant(award, GameServer.ok());
	}

	private JSONObject checkIn(String what, int n) throws Exception {
		LocalDate now = LocalDate.now();
		String month = now.getYear() + "-" + now.getMonthValue();
		if (!month.equals(rec.optString("month"))) {
			rec.put("month", month).put("checkedIn", new JSONArray()).put("reChecked", new JSONArray()).put("continueAwards", new JSONArray());
		}
		JSONArray checked = rec.getJSONArray("checkedIn"), re = rec.getJSONArray("reChecked");
		JSONObject reply = GameServer.ok();
		if (what.equals("todayCheckIn") || what.equals("reCheckedIn")) {
			int day = what.equals("todayCheckIn") ? now.getDayOfMonth() : n;
			if (has(checked, day) || day < 1 || day > now.getDayOfMonth()) {
				return refuse("今日已签到");
			}
			if (what.equals("reCheckedIn")) {
				if (day == now.getDayOfMonth() || re.length() >= 3 || pl.property().getDiamond() < 20) {
					return refuse("不能补签");
				}
				pl.property().setDiamond(pl.property().getDiamond() - 20);
				re.put(day);
				reply.put("diamond", pl.property().getDiamond());
			}
			checked.put(day);
			reply.put("processResult", new JSONArray().put(grant(conf.getJSONArray("checkInAward"), new JSONObject())));
		} else if (what.equals("getContinueCheckinAward")) {
			if (continued(checked, now) < n || has(rec.getJSONArray("continueAwards"), n)
					|| !conf.getJSONObject("continueAwards").has(String.valueOf(n))) {
				return refuse("不能领取该奖励");
			}
			rec.getJSONArray("continueAwards").put(n);
			reply.put("getContinueDaysAward", n).put("processResult", new JSONArray().put(
					grant(conf.getJSONObject("continueAwards").getJSONArray(String.valueOf(n)), new JSONObject())));
		}
		int last = 0;
		for (int i = 0; i < checked.length(); i++) {
			last = Math.max(last, checked.getInt(i));
		}
		JSONArray awards = rec.getJSONArray("continueAwards");
		return reply.put("checkInStatus", new JSONObject().put("daysOfThisMonth", now.lengthOfMonth())
				.put("daysOfFirstWeek", now.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 1).put("lastCheckInDay", last)
				.put("currentDay", now.getDayOfMonth()).put("reCheckedInDays", re).put("checkedInDays", checked)
				.put("continueCheckedInDays", continued(checked, now)).put("hasContinue10daysAward", has(awards, 10))
				.put("hasContinue20daysAward", has(awards, 20)).put("hasContinue30daysAward", has(awards, 30))
				.put("currentMonth", now.getMonthValue()).put("currentYear", now.getYear()));
	}

	/** Days checked in a row up to today (or up to yesterday while today is not yet). */
	private static int continued(JSONArray checked, LocalDate now) throws JSONException {
		int day = now.getDayOfMonth(), count = 0;
		if (!has(checked, day)) {
			day--;
		}
		while (day > 0 && has(checked, day--)) {
			count++;
		}
		return count;
	}

	/** Christmas socks (120001) for one of the four Christmas equipments, at the chosen level. */
	private JSONObject socks(int equipXml) throws Exception {
		int kind = equipXml / 100 - 24, level = equipXml % 10;
		JSONArray costs = conf.getJSONArray("socksCosts");
		if (kind < 0 || kind >= costs.length() || level < 1 || level > 6) {
			return refuse("没有这件装备");
		}
		if (!take(120001, costs.getInt(kind))) {
			return refuse("圣诞袜数量不足");
		}
		return GameServer.ok().put("equip", equip(equipXml, new int[] { 12, 30, 42, 54, 63, 72 }[level - 1]));
	}

	private JSONObject christmas(int equipXml) throws Exception {
		if (passed("CHRISTMAS_TASK") < 6 || rec.optBoolean("christmasClaimed") || equipXml / 10 != 271) {
			return refuse("未完成全部任务不能领取奖励");
		}
		rec.put("christmasClaimed", true);
		return GameServer.ok().put("equip", equip(equipXml, new int[] { 12, 30, 42, 54, 63, 72 }[equipXml % 10 - 1]));
	}

	/** One 雨蜜 (110501) thrown: a prize, in the reply's itemBag. */
	private JSONObject yumi() throws Exception {
		if (!take(110501, 1)) {
			return refuse("雨蜜不足");
		}
		JSONArray prizes = conf.getJSONArray("yumiPrizes");
		int k = rec.optInt("yumi");
		rec.put("yumi", k + 1);
		return GameServer.ok().put("itemBag", grant(prizes.getJSONArray(k % prizes.length()), new JSONObject()));
	}

	private JSONObject halloween() throws JSONException {
		return new JSONObject().put("isBetweenDate", on(events().getHalloween())).put("officerTimes", rec.optInt("officerTimes"))
				.put("propNum", count(312009)).put("canDraw", !today("candy"));
	}

	private JSONObject candy() throws Exception {
		if (!on(events().getHalloween()) || today("candy")) {
			return refuse("今日已经领取过糖果");
		}
		rec.put("candy", LocalDate.now().toString());
		add(312009, conf.getInt("candyPerDay"));
		return GameServer.ok().put("HALLOWEEN_EVENT", halloween());
	}

	/** Candy (312009) for officer 204 (once), 木牛流马 13, 浑天剑 1108 or 盘古石 1214. */
	private JSONObject candyExchange(int xmlId) throws Exception {
		JSONArray cost = conf.getJSONObject("candyCosts").optJSONArray(String.valueOf(xmlId));
		if (cost == null || (xmlId == 204 && rec.optInt("officerTimes") > 0)) {
			return refuse("可兑换次数为0");
		}
		if (!take(312009, cost.getInt(1))) {
			return refuse("糖果数量不够");
		}
		if (xmlId == 204) {
			rec.put("officerTimes", 1);
		}
		return grant(new JSONArray().put(cost.getString(0)).put(xmlId).put(1), GameServer.ok());
	}

	/**
	 * The brocade box (八宝锦盒, item 768): its pool of eight (itemXmlId -1 gold, -3 fame), refreshed
	 * with 如意匙 773 after three free refreshes, drawn with 5 honour and then 1, 2 and 4 八宝匙 (769),
	 * and one free draw more.
	 */
	private JSONObject brocadeBox(String what) throws Exception {
		if (count(768) < 1) {
			return refuse("你没有八宝锦盒");
		}
		JSONObject box = rec.optJSONObject("box");
		if (box == null) {
			rec.put("box", box = new JSONObject().put("reflushAwardPoolTimes", 0).put("drawnIndexes", new JSONArray()).put("pool", 0));
		}
		JSONArray pool = conf.getJSONArray("boxPools").getJSONArray(box.getInt("pool") % conf.getJSONArray("boxPools").length());
		JSONArray drawn = box.getJSONArray("drawnIndexes");
		JSONObject reply = GameServer.ok();
		if (what.equals("reflushBrocadeBox")) {
			if (drawn.length() > 0 || (box.getInt("reflushAwardPoolTimes") >= 3 && !take(773, 1))) {
				return refuse("您用于更换奖品的如意匙数量不足");
			}
			box.put("reflushAwardPoolTimes", box.getInt("reflushAwardPoolTimes") + 1).put("pool", box.getInt("pool") + 1);
			return brocadeBox("findBrocadeBox");
		} else if (what.equals("drawBrocadeBox")) {
			JSONArray costs = conf.getJSONArray("boxDrawCosts");
			if (drawn.length() >= costs.length()) {
				return refuse("本锦盒的使用次数已经完毕");
			}
			JSONArray cost = costs.getJSONArray(drawn.length());
			if (cost.getString(0).equals("Honor") ? pl.property().getHonor() < cost.getInt(1) : !take(769, cost.getInt(1))) {
				return refuse("您的功勋或八宝匙不足");
			}
			if (cost.getString(0).equals("Honor")) {
				pl.property().setHonor(pl.property().getHonor() - cost.getInt(1));
			}
			int i = 0;
			while (has(drawn, i)) {
				i++;
			}
			drawn.put(i);
			JSONArray prize = pool.getJSONArray(i);
			String type = prize.getInt(0) == -1 ? "Gold" : prize.getInt(0) == -3 ? "Fame" : "ItemBag";
			grant(new JSONArray().put(type).put(prize.getInt(0)).put(prize.getInt(1)), reply);
		} else if (what.equals("deleteBrocadeBox")) {
			take(768, 1);
			rec.remove("box");
			return reply;
		}
		JSONArray awardPool = new JSONArray();
		for (int i = 0; i < pool.length(); i++) {
			awardPool.put(new JSONObject().put("itemXmlId", pool.getJSONArray(i).getInt(0)).put("num", pool.getJSONArray(i).getInt(1)));
		}
		return reply.put("brocadeBox", new JSONObject().put("reflushAwardPoolTimes", box.getInt("reflushAwardPoolTimes"))
				.put("drawnIndexes", drawn).put("awardPool", awardPool));
	}

	/**
	 * 每日一购: p1 one of the week's gifts (dailyGifts), p2 how many, p3 the currency (diamonds). Today's gift is
	 * sold once a day at its price and gives its awards instead of itself; null for an item that is no daily gift.
	 */
	private JSONObject dailyGift(int xmlId, int num, int currency) throws Exception {
		JSONArray gifts = conf.getJSONArray("dailyGifts");
		for (int i = 0; i < gifts.length(); i++) {
			JSONObject g = gifts.getJSONObject(i);
			if (g.getInt("xmlId") != xmlId) {
				continue;
			}
			if (i != weekday() || !events().getIsopendailybuying() || currency != 1) {
				return GameServer.error(ShopRoutes.NOT_ON_SALE);
			}
			if (today("dailyBuying") || num != 1) {
				return GameServer.error(ShopRoutes.BOUGHT_TODAY);
			}
			User.UserProperty u = pl.property();
			if (u.getDiamond() < g.getInt("price")) {
				return GameServer.error(ShopRoutes.NOT_ENOUGH_MONEY);
			}
			u.setDiamond(u.getDiamond() - g.getInt("price"));
			rec.put("dailyBuying", LocalDate.now().toString());
			grant(g.getJSONArray("awards"), new JSONObject());
			return ShopRoutes.bag(pl.state);
		}
		return null;
	}

	// ---------------------------------------------------------------- awards

	/** Gives the awards (a list of awards, or one award) to the player and lists them in reply as the client reads them. */
	private JSONObject grant(JSONArray awards, JSONObject reply) throws Exception {
		if (awards.length() > 0 && awards.get(0) instanceof String) {
			awards = new JSONArray().put(awards);
		}
		for (int i = 0; i < awards.length(); i++) {
			JSONArray a = awards.getJSONArray(i);
			String type = a.getString(0);
			int xmlId = a.getInt(1), num = a.getInt(2);
			User.UserProperty p = pl.property();
			if (type.equals("Equip")) {
				reply.append("awardEquips", equip(xmlId, num));
				continue;
			} else if (type.equals("Officer")) {
				reply.append("awardOfficers", officer(xmlId));
				continue;
			} else if (type.equals("Gold")) {
				p.setGold(p.getGold() + num);
			} else if (type.equals("Honor")) {
				p.setHonor(p.getHonor() + num);
			} else if (type.equals("Fame")) {
				p.setFame(p.getFame() + num);
			} else {
				add(xmlId, num);
			}
			reply.append("awardItems", new JSONObject().put("awardType", type).put("itemXmlId", xmlId).put("num", num));
		}
		return reply;
	}

	private static JSONObject processed(JSONObject result) throws JSONException {
		return GameServer.ok().put("processResult", new JSONArray().put(result));
	}

	private JSONObject equip(int xmlId, int level) throws JSONException {
		Equip eq = GameServer.addEquip(pl.state, xmlId, level);
		return new JSONObject().put("equipId", eq.getEquipid()).put("xmlId", xmlId).put("level", level).put("durability", 100)
				.put("durabilityRevertAt", 0).put("inBag", "true").put("position", 0);
	}

	/** A new officer of that xml id in the player's state, as TransferAPI.parseOfficer reads one. */
	private JSONObject officer(int xmlId) throws JSONException {
		int id = 1;
		for (Officer have : pl.state.getOfficerlistVector()) {
			id = Math.max(id, have.getId() + 1);
		}
		Officer o = new Officer();
		o.setId(id);
		o.setXmlid(xmlId);
		o.setLevel(1);
		o.setEnergy(10);
		o.setUserid(pl.id());
		String name = Engine.value("officers.plist", xmlId, "name");
		o.setName(name == null ? String.valueOf(xmlId) : name);
		pl.state.addOfficerlist(o);
		JSONObject j = new JSONObject().put("id", id).put("xmlId", xmlId).put("level", 1).put("energy", 10)
				.put("userId", pl.id()).put("name", o.getName()).put("isDead", "false").put("skills", new JSONArray());
		for (String zero : new String[] { "archerNum", "attack", "captainShip", "cityId", "defence", "energyRecoverAt",
				"experience", "footmanNum", "hp", "lastUsePropTime", "namePosition", "recoverLeftTime", "riderNum", "skillNum",
				"specialNum", "startBusyTime", "station", "toFreeLeftTime", "withdrawType" }) {
			j.put(zero, 0);
		}
		JSONObject enhance = new JSONObject();
		for (String rate : new String[] { "attackEnhanceRate", "captainShipEnhanceRate", "defenceEnhanceRate",
				"equipAttackEnhanceRate", "equipDefenceEnhanceRate", "hpEnhanceRate", "recoverEnergyEnhanceRate",
				"traingTimeEnhanceRate" }) {
			enhance.put(rate, 0);
		}
		return j.put("skillEnhance", enhance).put("officerStar", new JSONObject().put("starLevel", 1));
	}

	// ---------------------------------------------------------------- the player's state and records

	private Events events() {
		if (pl.state.getEvents() == null) {
			pl.state.setEvents(new Events());
		}
		return pl.state.getEvents();
	}

	private static boolean on(Events.Event e) {
		return e != null && e.getIsbetweendate();
	}

	/** 0 not reached, 1 may be claimed, 2 claimed; rush-level gift k asks rank rushLevels[k]. */
	private int rushState(int k) throws JSONException {
		return done("rush", k) ? 2 : pl.property().getRank() >= conf.getJSONArray("rushLevels").getInt(k) ? 1 : 0;
	}

	/** Diamonds spent during the events (seeded by the file's "start"). */
	private int spent() {
		return rec.optInt("spent");
	}

	private String dates() throws JSONException {
		return conf.getString("beginDate") + "至" + conf.getString("endDate");
	}

	/** Today as the index of the week's daily gifts (0 Monday). */
	private static int weekday() {
		return LocalDate.now().getDayOfWeek().getValue() - 1;
	}

	/** Whether the daily thing named what was done today. */
	private boolean today(String what) {
		return LocalDate.now().toString().equals(rec.optString(what));
	}

	private boolean done(String what, int i) throws JSONException {
		return rec.has(what) && has(rec.getJSONArray(what), i);
	}

	private void mark(String what, int i) throws JSONException {
		rec.append(what, i);
	}

	JSONObject record(int userId) throws JSONException {
		if (!records.containsKey(userId)) {
			records.put(userId, new JSONObject(conf.getJSONObject("start").toString()));
		}
		return records.get(userId);
	}

	private static boolean has(JSONArray a, int v) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	private int count(int xmlId) {
		for (Item it : pl.state.getItemlistVector()) {
			if (it.getXmlid() == xmlId) {
				return it.getNum();
			}
		}
		return 0;
	}

	private void add(int xmlId, int num) {
		GameServer.addItem(pl.state, xmlId, num);
	}

	/** Takes num of the item from the bag; false (and nothing taken) when there are fewer. */
	private boolean take(int xmlId, int num) {
		if (count(xmlId) < num) {
			return false;
		}
		add(xmlId, -num);
		return true;
	}

	private static JSONObject refuse(String message) throws JSONException {
		return new JSONObject().put("status", "300").put("message", message);
	}
}
