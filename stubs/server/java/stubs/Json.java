/*
 * JSON for the replacement server, read through org.json: objects become LinkedHashMaps (in the text's key
 * order), arrays ArrayLists, numbers Longs or Doubles, null null. Keys starting with "_" are the server's own
 * bookkeeping and are left out when written.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

	private Json() {
	}

	public static Object parse(String text) {
		try {
			JSONTokener t = new JSONTokener(text);
			Object v = t.nextValue();
			if (t.nextClean() != 0) {
				throw new IllegalArgumentException("JSON: trailing text");
			}
			return plain(v);
		} catch (JSONException e) {
			throw new IllegalArgumentException("JSON: " + e.getMessage(), e);
		}
	}

	/** Reads a data file under StubServer.DATA. */
	public static Object read(String relPath) throws IOException {
		return parse(new String(Files.readAllBytes(new File(StubServer.DATA, relPath).toPath()), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> obj(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	public static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	/** Builds an object from key, value pairs. */
	public static Map<String, Object> of(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof String) {
			quote(b, (String) v);
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				String key = String.valueOf(e.getKey());
				if (key.startsWith("_")) {
					continue;
				}
				if (!first) {
					b.append(',');
				}
				first = false;
				quote(b, key);
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object e : (List<?>) v) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, e);
			}
			b.append(']');
		} else {
			quote(b, String.valueOf(v));
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		b.append('"');
	}

	/** An org.json value as the types above; org.json reads whole numbers in int range as Integers. */
	private static Object plain(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			Map<String, Object> m = new LinkedHashMap<>();
			for (Iterator<String> k = o.keys(); k.hasNext();) {
				String key = k.next();
				m.put(key, plain(o.opt(key)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List<Object> l = new ArrayList<>();
			for (int k = 0; k < a.length(); k++) {
				l.add(plain(a.opt(k)));
			}
			return l;
		}
		if (v instanceof Integer) {
			return Long.valueOf((Integer) v);
		}
		return v == JSONObject.NULL ? null : v;
	}
}
