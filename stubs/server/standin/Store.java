package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The stand-in back end's in-memory store, seeded from seed.json (on the class path, from
 * stubs/data). Top-level arrays are tables of rows with a numeric "id"; top-level objects are
 * single records. Endpoints read and change it; nothing is written back to the file.
 */
public class Store {

	final JSONObject seed;
	/** token -> nurse id */
	final Map<String, Long> tokens = new HashMap<>();
	/** mobile + "/" + type -> verification code last issued */
	final Map<String, String> verifyCodes = new HashMap<>();
	/** mobile + "/" + type whose code was checked and not used yet */
	final Set<String> verified = new HashSet<>();
	/** uploaded and served files by key */
	final Map<String, byte[]> files = new TreeMap<>();
	final Set<String> uploadTokens = new HashSet<>();
	private long nextId = 100000;

	Store(JSONObject seed) {
		this.seed = seed;
		JSONObject seeded = seed.getJSONObject("files");
		for (String key : seeded == null ? new HashSet<String>() : seeded.keySet()) {
			files.put(key, seeded.getString(key).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The seed parts of the app's areas; each is optional, its tables (and served files) are added to seed.json's. */
	private static final String[] PARTS = {"seed-home.json", "seed-ward.json", "seed-push.json",
			"seed-course.json", "seed-personal.json", "seed-training.json", "seed-exam.json"};

	static Store seed() {
		JSONObject seed = read("seed.json");
		for (String part : PARTS) {
			if (Store.class.getClassLoader().getResource(part) == null) {
				continue;
			}
			JSONObject more = read(part);
			for (String key : more.keySet()) {
				Object value = more.get(key);
				if (value instanceof JSONArray && seed.get(key) instanceof JSONArray) {
					seed.getJSONArray(key).addAll((JSONArray) value);
				} else if (value instanceof JSONObject && seed.get(key) instanceof JSONObject) {
					seed.getJSONObject(key).putAll((JSONObject) value);
				} else {
					seed.put(key, value);
				}
			}
		}
		return new Store(seed);
	}

	private static JSONObject read(String name) {
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream(name)) {
			return JSON.parseObject(new String(BackEnd.readAll(in), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(name + " not readable", e);
		}
	}

	public JSONArray table(String name) {
		JSONArray rows = seed.getJSONArray(name);
		if (rows == null) {
			rows = new JSONArray();
			seed.put(name, rows);
		}
		return rows;
	}

	public JSONObject record(String name) {
		return seed.getJSONObject(name);
	}

	public JSONObject find(String table, long id) {
		for (Object row : table(table)) {
			if (((JSONObject) row).getLongValue("id") == id) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	/** Rows whose field equals the value (compared as text). */
	public List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> rows = new ArrayList<>();
		for (Object row : table(table)) {
			if (String.valueOf(value).equals(String.valueOf(((JSONObject) row).get(field)))) {
				rows.add((JSONObject) row);
			}
		}
		return rows;
	}

	public JSONObject insert(String table, JSONObject row) {
		if (!row.containsKey("id")) {
			row.put("id", ++nextId);
		}
		table(table).add(row);
		return row;
	}

	public JSONObject nurseByToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : find("nurses", id);
	}

	public String issueToken(JSONObject nurse) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, nurse.getLongValue("id"));
		return token;
	}

	/**
	 * An upload token in Qiniu's shape (access key, signature, URL-safe Base64 of the put policy
	 * with scope and deadline), which the client SDK parses before it uploads.
	 */
	public String issueUploadToken() {
		String policy = "{\"scope\":\"nurse-files\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
		String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
				+ java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		uploadTokens.add(token);
		return token;
	}
}
