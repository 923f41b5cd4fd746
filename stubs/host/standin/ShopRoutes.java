/*
 * Part of the game-server stand-in (see GameServer): the shop (with the limited-time officers), bag
 * and smithy paths, the use of items on the player's cities and the daily login turntable. Prices,
 * item kinds and the fight-count tokens' quantities come from the resource pack's Itemdata.plist
 * (stubs/server-data/resource/gamedata), as the client reads them; every answer is computed from
 * the request and the player's state, which it changes (gold spent is gone, goods bought are in
 * the bag).
 */
package standin;

import java.io.File;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrevex.sango.model.proto.AuxiliaryCity;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.LimitTimePromotionItems;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;

public class ShopRoutes implements GameServer.Routes {

	/** Error codes of this area's status "1" replies. */
	public static final int NOT_ON_SALE = 13001;
	public static final int NOT_ENOUGH_MONEY = 13002;
	public static final int NO_SUCH_ITEM = 13003;
	public static final int NO_SUCH_EQUIP = 13004;
	public static final int NOT_ENOUGH_MATERIAL = 13005;
	public static final int MAX_LEVEL = 13006;
	public static final int NO_AWARD_LEFT = 13007;
	public static final int PROP_IN_USE = 13008;
	public static final int BOUGHT_TODAY = 13009;

	/** The item data that the client reads from the resource pack. */
	static final File ITEMS = new File("stubs/server-data/resource/gamedata/Itemdata.plist");
	/** The smithy's common material (蓝田玉); each kind of equipment has its own (see material). */
	static final int COMMON = 770;
	/** The highest equipment level (the level badges lv1..lv7). */
	static final int TOP_LEVEL = 7;
	/** The turntable's ten slots, as the client shows them: item xml id (or -1 honour, -2 gold) and count. */
	static final int[][] WHEEL = { { 770, 5 }, { -1, 10 }, { 102, 1 }, { -2, 20000 }, { 3, 1 }, { 770, 1 },
			{ -1, 50 }, { 101, 1 }, { -2, 5000 }, { 751, 1 } };

	final Random random = new Random();

	public JSONObject answer(GameServer server, String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "itemService/buyItemBag":
		case "itemService/promotionBuyOfficer":
		case "itemService/useBagProp":
		case "userService/openJewel":
		case "equipService/buildingEquipment":
		case "equipService/repairEquip":
		case "equipService/removeEquip":
		case "cityService/useProp":
		case "userService/getContinuousLoginAward":
			break;
		default:
			return null;
		}
		GameServer.Player pl = server.player(GameServer.intOf(p.get("p0")));
		if (pl == null) {
			return GameServer.error(GameServer.NO_SUCH_USER);
		}
		int arg = GameServer.intOf(p.get("p1"));
		switch (path) {
		case "itemService/buyItemBag": {
			JSONObject gift = server.routes("Events").answer(server, path, p); // 每日一购's gifts are the events'
			return gift != null ? gift : buy(pl.state, arg, GameServer.intOf(p.get("p2")), GameServer.intOf(p.get("p3")));
		}
		case "itemService/promotionBuyOfficer":
			return buyOfficer(pl, arg, GameServer.intOf(p.get("p2")));
		case "itemService/useBagProp":
			return useToken(pl.state, arg);
		case "userService/openJewel": // the boxes 760 to 764; other items are the events' (EventsRoutes)
			return arg < 760 || arg > 764 ? null : openBox(pl.state, arg);
		case "equipService/buildingEquipment":
			return strengthen(pl.state, arg);
		case "equipService/repairEquip":
			return repair(pl.state, arg);
		case "equipService/removeEquip":
			return pl.state.getEquiplistVector().remove(equip(pl.state, arg)) ? GameServer.ok()
					: GameServer.error(NO_SUCH_EQUIP);
		case "cityService/useProp": // the spy item (3) is answered by OfficersRoutes
			return "3".equals(p.get("p3")) ? null : useProp(pl.state, p.get("p2"), GameServer.intOf(p.get("p3")), GameServer.intOf(p.get("p4")));
		default:
			return spin(pl.state);
		}
	}

	/**
	 * p1 item, p2 count, p3 currency (0 gold, 1 diamonds, 2 honour); diamonds buy 2 more of each 5 of a promoted item.
	 * Any item with a price is sold (onSale is only the mall's list: the events sell their own goods here too;
	 * 每日抢购's gifts are answered by EventsRoutes); a limited-time item of the player's state costs its promotion's price.
	 */
	private JSONObject buy(UserInfo state, int xmlId, int num, int currency) throws JSONException {
		Map<String, Object> item = item(xmlId);
		int unit = item == null ? 0 : GameServer.intOf(String.valueOf(item.get(currency == 2 ? "honorPrice" : "price")));
		for (LimitTimePromotionItems promotion : state.getLimittimepromotionitemsVector()) {
			if (item != null && currency != 2 && promotion.getType() != 2 && promotion.getId() == xmlId) {
				unit = promotion.getPrice();
			}
		}
		if (unit <= 0 || num < 1 || currency < 0 || currency > 2) {
			return GameServer.error(NOT_ON_SALE);
		}
		User.UserProperty u = state.getUser().getUserproperty();
		int have = currency == 0 ? u.getGold() : currency == 1 ? u.getDiamond() : u.getHonor();
		if (have < unit * num) {
			return GameServer.error(NOT_ENOUGH_MONEY);
		}
		if (currency == 0) {
			u.setGold(have - unit * num);
		} else if (currency == 1) {
			u.setDiamond(have - unit * num);
		} else {
			u.setHonor(have - unit * num);
		}
		int given = num + (currency == 1 && state.getPromotionidsVector().contains(xmlId) ? num / 5 * 2 : 0);
		if ("zhuangbei".equals(item.get("type"))) {
			for (int i = 0; i < given; i++) {
				GameServer.addEquip(state, xmlId, 1);
			}
		} else {
			GameServer.addItem(state, xmlId, given);
		}
		return bag(state);
	}

	/** The answer to a purchase: the player's money, items and equipment after it, as SangoMallAPI reads them. */
	static JSONObject bag(UserInfo state) throws JSONException {
		User.UserProperty u = state.getUser().getUserproperty();
		JSONArray items = new JSONArray();
		for (Item it : state.getItemlistVector()) {
			items.put(new JSONObject().put("num", it.getNum()).put("itemXmlId", it.getXmlid()));
		}
		JSONArray equips = new JSONArray();
		for (Equip e : state.getEquiplistVector()) {
			equips.put(equipJson(e).put("inBag", e.getInbag()));
		}
		return GameServer.ok().put("user", new JSONObject().put("fame", u.getFame()).put("gold", u.getGold())
				.put("diamond", u.getDiamond()).put("honor", u.getHonor()).put("rank", u.getRank()))
				.put("itemList", items).put("equipList", equips);
	}

	/**
	 * p1 an officer of the player's limited-time list (type 2), p2 how many: each costs the promotion's
	 * price in diamonds and joins the player's officers as the inn draws one; the client takes the diamonds off itself.
	 */
	private JSONObject buyOfficer(GameServer.Player pl, int xmlId, int num) throws JSONException {
		int unit = 0;
		for (LimitTimePromotionItems promotion : pl.state.getLimittimepromotionitemsVector()) {
			if (promotion.getType() == 2 && promotion.getId() == xmlId) {
				unit = promotion.getPrice();
			}
		}
		if (unit <= 0 || num < 1) {
			return GameServer.error(NOT_ON_SALE);
		}
		User.UserProperty u = pl.state.getUser().getUserproperty();
		if (u.getDiamond() < unit * num) {
			return GameServer.error(NOT_ENOUGH_MONEY);
		}
		u.setDiamond(u.getDiamond() - unit * num);
		JSONArray officers = new JSONArray();
		for (int i = 0; i < num; i++) {
			officers.put(OfficersRoutes.officerJson(OfficersRoutes.hire(pl, OfficersRoutes.Inn.record(random, xmlId))));
		}
		return GameServer.ok().put("officerList", officers);
	}

	/** p1 a token: one is used and the day's fight count grows by its changeQuantity. */
	private JSONObject useToken(UserInfo state, int xmlId) throws JSONException {
		Map<String, Object> item = item(xmlId);
		if (item == null || !take(state, xmlId, 1)) {
			return GameServer.error(NO_SUCH_ITEM);
		}
		state.setDayfightcount(state.getDayfightcount() + GameServer.intOf(String.valueOf(item.get("changeQuantity"))));
		return GameServer.ok().put("propId", xmlId);
	}

	/**
	 * p1 a box (760..764), opened with its key (the box's id - 5): box n gives n*500 gold, n 稀土
	 * and a 青铜剑 of level n.
	 */
	private JSONObject openBox(UserInfo state, int box) throws JSONException {
		int n = box - 759;
		if (n < 1 || n > 5 || count(state, box) < 1 || count(state, box - 5) < 1) {
			return GameServer.error(NO_SUCH_ITEM);
		}
		take(state, box, 1);
		take(state, box - 5, 1);
		state.getUser().getUserproperty().setGold(state.getUser().getUserproperty().getGold() + n * 500);
		GameServer.addItem(state, 901, n);
		Equip e = GameServer.addEquip(state, 2001, n);
		return GameServer.ok()
				.put("itemBag", new JSONArray().put(new JSONObject().put("num", n * 500).put("itemXmlId", -1))
						.put(new JSONObject().put("num", n).put("itemXmlId", 901)))
				.put("equips", new JSONArray().put(equipJson(e).put("inBag", "true")));
	}

	/**
	 * p1 an equipment in the bag: costs its level+2 of its kind's material and level/2+1 蓝田玉,
	 * whether it works or not; below level 3 it always works, above that less and less often.
	 */
	private JSONObject strengthen(UserInfo state, int equipId) throws JSONException {
		Equip e = equip(state, equipId);
		if (e == null || e.getDurability() <= 0) {
			return GameServer.error(NO_SUCH_EQUIP);
		}
		if (e.getLevel() >= TOP_LEVEL) {
			return GameServer.error(MAX_LEVEL);
		}
		int lv = e.getLevel();
		if (!pay(state, material(e), lv + 2, lv / 2 + 1)) {
			return GameServer.error(NOT_ENOUGH_MATERIAL);
		}
		boolean works = random.nextInt(5) >= lv - 2;
		if (works) {
			e.setLevel(lv + 1);
		}
		return GameServer.ok().put("isSuccess", String.valueOf(works));
	}

	/** p1 a broken equipment: costs its level+1 of its kind's material and 1 蓝田玉 (2 above level 3); durability 20 again. */
	private JSONObject repair(UserInfo state, int equipId) throws JSONException {
		Equip e = equip(state, equipId);
		if (e == null || e.getDurability() > 0) {
			return GameServer.error(NO_SUCH_EQUIP);
		}
		if (!pay(state, material(e), e.getLevel() + 1, e.getLevel() <= 3 ? 1 : 2)) {
			return GameServer.error(NOT_ENOUGH_MATERIAL);
		}
		e.setDurability(20);
		return GameServer.ok();
	}

	/** p2 target (m own main city, a auxiliary city), p3 the item (2 免战牌), p4 the city: ten hours without attacks. */
	private JSONObject useProp(UserInfo state, String target, int prop, int cityId) throws JSONException {
		if (prop != 2 || count(state, prop) < 1) {
			return GameServer.error(NO_SUCH_ITEM);
		}
		if ("m".equals(target) && state.getMaincity() != null) {
			if (state.getMaincity().getPropid() == 2) {
				return GameServer.error(PROP_IN_USE);
			}
			state.getMaincity().setPropid(2);
			state.getMaincity().setProplefttime(36000);
		} else {
			AuxiliaryCity city = null;
			for (AuxiliaryCity a : state.getAuxiliarycitylistVector()) {
				city = a.getId() == cityId ? a : city;
			}
			if (!"a".equals(target) || city == null) {
				return GameServer.error(NO_SUCH_ITEM);
			}
			if (city.getPropid() == 2) {
				return GameServer.error(PROP_IN_USE);
			}
			city.setPropid(2);
			city.setProplefttime(36000);
		}
		take(state, prop, 1);
		return GameServer.ok().put("propId", prop).put("officer", JSONObject.NULL);
	}

	/** One spin of the day's turntable while awards are left: a slot at random, its prize added. */
	private JSONObject spin(UserInfo state) throws JSONException {
		if (state.getContinuousloginawardcount() < 1) {
			return GameServer.error(NO_AWARD_LEFT);
		}
		state.setContinuousloginawardcount(state.getContinuousloginawardcount() - 1);
		int index = random.nextInt(WHEEL.length);
		User.UserProperty u = state.getUser().getUserproperty();
		if (WHEEL[index][0] == -1) {
			u.setHonor(u.getHonor() + WHEEL[index][1]);
		} else if (WHEEL[index][0] == -2) {
			u.setGold(u.getGold() + WHEEL[index][1]);
		} else {
			GameServer.addItem(state, WHEEL[index][0], WHEEL[index][1]);
		}
		return GameServer.ok().put("index", index);
	}

	// ---------------------------------------------------------------- state

	/** The smithy material of the equipment's kind (actor): Armor 904, Horse 902, Helmet 903, Arm 901. */
	private int material(Equip e) {
		Map<String, Object> item = item(e.getXmlid());
		String actor = item == null ? "" : String.valueOf(item.get("actor"));
		return actor.equals("Armor") ? 904 : actor.equals("Horse") ? 902 : actor.equals("Helmet") ? 903
				: actor.equals("Arm") ? 901 : 0;
	}

	/** Takes need of the material and common of 蓝田玉, or nothing when either is short. */
	private static boolean pay(UserInfo state, int material, int need, int common) {
		if (material == 0 || count(state, material) < need || count(state, COMMON) < common) {
			return false;
		}
		take(state, material, need);
		take(state, COMMON, common);
		return true;
	}

	private static Equip equip(UserInfo state, int equipId) {
		for (Equip e : state.getEquiplistVector()) {
			if (e.getEquipid() == equipId && e.getInbag()) {
				return e;
			}
		}
		return null;
	}


	private static JSONObject equipJson(Equip e) throws JSONException {
		return new JSONObject().put("xmlId", e.getXmlid()).put("equipId", e.getEquipid()).put("level", e.getLevel())
				.put("durability", e.getDurability()).put("durabilityRevertAt", (int) e.getDurabilityrevertat())
				.put("position", e.getXposition());
	}

	static int count(UserInfo state, int xmlId) {
		for (Item it : state.getItemlistVector()) {
			if (it.getXmlid() == xmlId) {
				return it.getNum();
			}
		}
		return 0;
	}

	private static boolean take(UserInfo state, int xmlId, int num) {
		for (Item it : state.getItemlistVector()) {
			if (it.getXmlid() == xmlId && it.getNum() >= num) {
				it.setNum(it.getNum() - num);
				return true;
			}
		}
		return false;
	}

	/** The item's entry of the pack's Itemdata.plist, or null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> item(int xmlId) {
		Object root = Engine.read(ITEMS);
		return root instanceof Map ? (Map<String, Object>) ((Map<String, Object>) root).get(String.valueOf(xmlId)) : null;
	}
}
