/*
 * The game-server stand-in's payment paths: PayViewActivity's 应用汇 (AppChina) order. The server
 * makes an order for the player, whose id the client hands to the billing SDK. Nothing is paid
 * here: a payment platform tells a real server of a payment itself; this stand-in has no such
 * link, so each order it keeps stays unpaid, and the diamonds of a payment are the client's own
 * addition.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayRoutes implements GameServer.Routes {

	/** The orders made, oldest first: {orderId, userId, yuan, paid}. */
	private final List<JSONObject> orders = new ArrayList<JSONObject>();

	@Override
	public JSONObject answer(GameServer server, String path, Map<String, String> p) throws Exception {
		if (!path.equals("mobileSpecialService/apppayCharge")) {
			return null;
		}
		// p0 user id, p1 the price in yuan
		int userId = GameServer.intOf(p.get("p0"));
		if (server.player(userId) == null) {
			return GameServer.error(GameServer.NO_SUCH_USER);
		}
		String orderId = "apppay-" + userId + "-" + (orders.size() + 1);
		orders.add(new JSONObject().put("orderId", orderId).put("userId", userId)
				.put("yuan", GameServer.intOf(p.get("p1"))).put("paid", false));
		return GameServer.ok().put("orderId", orderId);
	}
}
