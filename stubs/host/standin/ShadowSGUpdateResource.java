/*
 * Engine stand-in (see Engine): Robolectric shadow for the natives of
 * com.belrevex.util.SGUpdateResource, the engine's answers about the resource pack gamedata.pak.
 * The stand-in pack (stubs/server-data/resource/gamedata/gamedata.pak) is a properties file with
 * exactly these two facts: version and resolution (48 large, 32 small).
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrevex.util.SGUpdateResource", isInAndroidSdk = false)
public class ShadowSGUpdateResource {

	/** The pack's version, as "1.1"; null when there is no pack at path. */
	@Implementation
	protected static String getVersion(String path) {
		return read(path).getProperty("version");
	}

	/** 32 or 48; 0 when there is no pack at path. */
	@Implementation
	protected static int getResolutionNative(String path) {
		return Integer.parseInt(read(path).getProperty("resolution", "0").trim());
	}

	private static Properties read(String path) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
		} catch (IOException e) {
			// no pack: no facts
		}
		return p;
	}
}
