/*
 * Part of the game-server stand-in (see GameServer): fills the project's protobuf messages
 * (com.belrevex.sango.model.proto.*) from the plain JSON of stubs/server-data, so that a player's
 * state can be written there as JSON. A key names a field as the message's setter or adder does,
 * without "set"/"add" and in any case: {"user": {"id": 1, "userproperty": {"gold": 10}}} calls
 * setUser(new User()), setId(1), setUserproperty(...), setGold(10); a JSON array calls the adder
 * once per element ("itemlist": [{"xmlid": 2, "num": 1}] calls addItemlist).
 */
package standin;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ponderingpanda.protobuf.Message;

public final class ProtoJson {

	private ProtoJson() {
	}

	/** A new message of the given type filled from json (null json gives an empty message). */
	public static <T extends Message> T read(JSONObject json, Class<T> type) {
		try {
			T message = type.getDeclaredConstructor().newInstance();
			if (json != null) {
				fill(message, json);
			}
			return message;
		} catch (ReflectiveOperationException | JSONException e) {
			throw new IllegalArgumentException("cannot read " + type.getSimpleName() + " from " + json, e);
		}
	}

	private static void fill(Object message, JSONObject json) throws ReflectiveOperationException, JSONException {
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = json.get(key);
			if (value instanceof JSONArray) {
				Method add = method(message.getClass(), "add" + key);
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					add.invoke(message, convert(add.getParameterTypes()[0], array.get(i)));
				}
			} else {
				Method set = method(message.getClass(), "set" + key);
				set.invoke(message, convert(set.getParameterTypes()[0], value));
			}
		}
	}

	private static Method method(Class<?> type, String name) {
		for (Method m : type.getMethods()) {
			if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase(name)
					&& !m.getParameterTypes()[0].getSimpleName().equals("Vector")) {
				return m;
			}
		}
		throw new IllegalArgumentException(type.getSimpleName() + " has no " + name);
	}

	private static Object convert(Class<?> type, Object value) throws ReflectiveOperationException, JSONException {
		if (Message.class.isAssignableFrom(type)) {
			Object nested = type.getDeclaredConstructor().newInstance();
			fill(nested, (JSONObject) value);
			return nested;
		}
		String s = String.valueOf(value);
		if (type == int.class || type == Integer.class) {
			return Integer.parseInt(s);
		} else if (type == long.class || type == Long.class) {
			return Long.parseLong(s);
		} else if (type == float.class || type == Float.class) {
			return Float.parseFloat(s);
		} else if (type == double.class || type == Double.class) {
			return Double.parseDouble(s);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.parseBoolean(s);
		}
		return s;
	}
}
