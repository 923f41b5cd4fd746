/*
 * Exercises the game server over real HTTP with HttpURLConnection and org.json, without Android.
 * Each test gets a newly started server that is stopped afterwards, so registered accounts and
 * used gift codes do not carry over between tests. Replies are JSON objects whose status is "2" on
 * success and "1" on refusal.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game-server stand-in on its own, over HTTP as the client calls it (no Robolectric). */
public class GameServerTest {

	/**
	 * Set by start before each test; the request helpers build their URLs from its baseUrl.
	 */
	private GameServer server;

	@Before
	public void start() throws IOException {
		server = new GameServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void loginRegisterAndState() throws Exception {
		// The password goes as its MD5 hex, and the returned auth token must open an engine
		// session for the same user 10001.
		JSONObject ok = post("mobileSpecialService/login", "p0=demo@sango.test&p1=" + GameServer.md5("123456") + "&p2=1");
		assertEquals("2", ok.getString("status"));
		assertEquals(10001, ok.getInt("userId"));
		GameServer.Session s = server.engineLogin(ok.getString("authToken"));
		assertEquals(10001, s.userId);

		JSONObject wrong = post("mobileSpecialService/login", "p0=demo@sango.test&p1=" + GameServer.md5("x") + "&p2=1");
		assertEquals("1", wrong.getString("status"));
		assertEquals(String.valueOf(GameServer.WRONG_PASSWORD), wrong.getString("errorcode"));

		assertEquals("2", post("mobileSpecialService/register", "p0=new@sango.test&p1=" + GameServer.md5("abcdef") + "&p2=新人&p3=1").getString("status"));
		// A second register with the same address is refused.
		assertEquals("1", post("mobileSpecialService/register", "p0=new@sango.test&p1=x&p2=y&p3=1").getString("status"));
		JSONObject fresh = post("mobileSpecialService/login", "p0=new@sango.test&p1=" + GameServer.md5("abcdef") + "&p2=1");
		int id = fresh.getInt("userId");
		// p1=3 is the country and p2 the name, both read back from the player's state.
		assertEquals("2", post("mobileSpecialService/createRole", "p0=" + id + "&p1=3&p2=孙伯符").getString("status"));
		assertEquals(3, server.player(id).state.getUser().getCountry());
		assertEquals("孙伯符", server.player(id).state.getUser().getName());

		// a gift code adds to the state once
		int before = server.player(10001).state.getBarrack().getArchernum();
		// The first use of the code adds 100 archers; the second use of the same code is refused.
		assertEquals("2", get("cdkeyService/cdkey?p0=10001&p1=SANGO2013").getString("status"));
		assertEquals(before + 100, server.player(10001).state.getBarrack().getArchernum());
		assertEquals("1", get("cdkeyService/cdkey?p0=10001&p1=SANGO2013").getString("status"));

		assertEquals("曹孟德", post("friendService/getUserFriends", "p0=10001&p1=true")
				.getJSONArray("friends").getJSONObject(0).getString("name"));
	}

	@Test
	public void startupChecksAndDownloads() throws Exception {
		assertEquals("true", get("mobileSpecialService/getServerStatus").getString("serverStatus"));
		JSONObject res = get("check-version/?version=1.1-android-res-bigResource-cn-gus");
		assertEquals("false", res.getString("legacy"));
		Set<String> names = new HashSet<String>();
		// The appUrl from check-version is fetched and read as a zip; only entry names are
		// collected, and both data files must be among them.
		try (ZipInputStream zip = new ZipInputStream(open(new URL(res.getString("appUrl")), null).getInputStream())) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		assertTrue(names.toString(), names.contains("gamedata.pak") && names.contains("Itemdata.plist"));

		// the literal http://update.example/check-version/ arrives through the proxy setting
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
		HttpURLConnection c = open(new URL("http://update.example/check-version/?version=1.0-jp"), proxy);
		assertEquals(server.baseUrl(), new JSONObject(read(c.getInputStream())).getString("appUrl"));
	}

	private JSONObject get(String path) throws Exception {
		return new JSONObject(read(open(new URL(server.baseUrl() + path), null).getInputStream()));
	}

	private JSONObject post(String path, String body) throws Exception {
		HttpURLConnection c = open(new URL(server.baseUrl() + path), null);
		// Enabling output turns the request into a POST; the body is written unencoded, so '@' and
		// Chinese text go as raw UTF-8 bytes.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(read(c.getInputStream()));
	}

	private static HttpURLConnection open(URL url, Proxy proxy) throws IOException {
		// A null proxy means a plain openConnection, which follows the JVM's own proxy settings.
		return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getInputStream throws an IOException on an HTTP error status, failing the test before
		// parsing; the whole body is read before decoding, so multi-byte characters are never
		// split.
		in.transferTo(out);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
