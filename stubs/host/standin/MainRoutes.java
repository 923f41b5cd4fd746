/*
 * Part of the game-server stand-in (see GameServer): the paths of the main screen and of what the
 * engine opens from it: the add-friend request of sango's button, the community download, and the
 * campaign hub's records (rebel-city progress, the best stronghold streak, the week's arena score,
 * the arena room lease). Each player's campaign record and the friend requests made are kept here,
 * by user id; a player who has fought nothing yet has the fresh record.
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MainRoutes implements GameServer.Routes {

	/** Rebel cities of one campaign chapter (loadEnemies' chapter counts from 1). */
	static final int CITIES_PER_CHAPTER = 23;
	/** The rank from which the arena (天下擂台) is open, as the hub checks it. */
	static final int ARENA_RANK = 6;

	/** One player's campaign record. */
	static class Campaign {
		int maxFightedRebelCityId;
		/** The best stronghold streak: the stronghold level and the number of wins, 0 when none. */
		int strongholdLevel;
		int strongholdWins;
		int arenaScoresOfWeek;
	}

	private final Map<Integer, Campaign> campaigns = new HashMap<Integer, Campaign>();
	/** Friend requests by the user asked: the ids of those who asked, oldest first. */
	private final Map<Integer, Set<Integer>> friendRequests = new HashMap<Integer, Set<Integer>>();

	@Override
	public JSONObject answer(GameServer server, String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "mobileSpecialService/applyNewFriend":
			return applyNewFriend(server, p);
		case "mobileSpecialService/downloadCommunity":
			return known(server, p) == null ? GameServer.error(GameServer.NO_SUCH_USER)
					: GameServer.ok().put("communityUrl", server.baseUrl() + "resource/SanGuoCommunity.apk");
		case "suppressService/loadEnemies": {
			Campaign c = campaign(server, p);
			return c == null ? GameServer.error(GameServer.NO_SUCH_USER)
					: GameServer.ok().put("chapter", c.maxFightedRebelCityId / CITIES_PER_CHAPTER + 1)
							.put("maxFightedRebelCityId", c.maxFightedRebelCityId);
		}
		case "strongholdService/getMaxWinNum": {
			Campaign c = campaign(server, p);
			return c == null ? GameServer.error(GameServer.NO_SUCH_USER)
					: GameServer.ok().put("maxWin", c.strongholdWins == 0 ? JSONObject.NULL
							: new JSONObject().put("level", c.strongholdLevel).put("number", c.strongholdWins));
		}
		case "worldArenaService/getMaxWinNum": {
			Campaign c = campaign(server, p);
			return c == null ? GameServer.error(GameServer.NO_SUCH_USER)
					: GameServer.ok().put("scoresInfo", new JSONObject().put("scoresOfWeek", c.arenaScoresOfWeek));
		}
		case "roomDispatchingService/dispatchRoomLeaseFor": {
			// p0 user id, p1 the rank the client sees, p2 1: the server's clock, in seconds
			GameServer.Player pl = known(server, p);
			if (pl == null) {
				return GameServer.error(GameServer.NO_SUCH_USER);
			}
			if (pl.property().getRank() < ARENA_RANK) {
				return GameServer.error(GameServer.NO_SUCH_USER);
			}
			return GameServer.ok().put("roomLease", new JSONObject().put("timestamp", System.currentTimeMillis() / 1000));
		}
		default:
			return null;
		}
	}

	/** p0 the player, p1 the user whose city is shown: a request to be friends, once per pair. */
	private JSONObject applyNewFriend(GameServer server, Map<String, String> p) throws Exception {
		GameServer.Player me = known(server, p);
		GameServer.Player other = server.player(GameServer.intOf(p.get("p1")));
		if (me == null || other == null || other == me) {
			return GameServer.error(GameServer.NO_SUCH_USER);
		}
		Set<Integer> asked = friendRequests.get(other.id());
		if (asked == null) {
			asked = new LinkedHashSet<Integer>();
			friendRequests.put(other.id(), asked);
		}
		asked.add(me.id());
		return GameServer.ok();
	}

	private static GameServer.Player known(GameServer server, Map<String, String> p) {
		return server.player(GameServer.intOf(p.get("p0")));
	}

	private Campaign campaign(GameServer server, Map<String, String> p) {
		GameServer.Player pl = known(server, p);
		if (pl == null) {
			return null;
		}
		Campaign c = campaigns.get(pl.id());
		if (c == null) {
			c = new Campaign();
			campaigns.put(pl.id(), c);
		}
		return c;
	}
}
