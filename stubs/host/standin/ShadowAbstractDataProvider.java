/*
 * Engine stand-in (see Engine): Robolectric shadow for the native PostRequest of
 * com.belrevex.sango.apis.AbstractDataProvider, the engine's HTTP client for the game's server
 * calls: a real HTTP POST of para (the form body p0=..&p1=..) to url, with the header string's
 * "key:value;..." pairs and the login's authToken as request headers; it returns the response
 * body, or null when the server cannot be reached. Like the engine's network layer it keeps the
 * login that a mobileSpecialService/login reply carries (authToken, platformId, userId).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.sango.apis.AbstractDataProvider", isInAndroidSdk = false)
public class ShadowAbstractDataProvider {

	@Implementation
	protected String PostRequest(String url, String para, String header, int hasDialog) {
		String body = post(url, para, header);
		if (body != null && url.endsWith("mobileSpecialService/login")) {
			try {
				JSONObject reply = new JSONObject(body);
				if ("2".equals(reply.optString("status")) && reply.has("authToken")) {
					Engine.loginReply(reply.getString("authToken"), reply.optString("platformId"),
							reply.optInt("userId"));
				}
			} catch (JSONException e) {
				// not a login reply that the engine keeps
			}
		}
		return body;
	}

	static String post(String url, String para, String header) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(60000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (header != null) {
				for (String pair : header.split(";")) {
					int colon = pair.indexOf(':');
					if (colon > 0) {
						c.setRequestProperty(pair.substring(0, colon), pair.substring(colon + 1));
					}
				}
			}
			if (!Engine.authToken.isEmpty()) {
				c.setRequestProperty("authToken", Engine.authToken);
			}
			try (OutputStream out = c.getOutputStream()) {
				out.write((para == null ? "" : para).getBytes(StandardCharsets.UTF_8));
			}
			if (c.getResponseCode() >= 400) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
