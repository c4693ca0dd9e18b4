package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP back end, its Qiniu-style upload host and its push server: the real
 * ones can't be had here. One small program on this machine (127.0.0.1) that answers every
 * endpoint the app calls from an in-memory store seeded from stubs/data/seed.json, in the reply
 * shape BaseResult parses ({success, errCode, errMsg, data}). Each endpoint does its own work on
 * the store (Routes). Start it with {@link #main} or {@link #start()}.
 */
public class BackEnd {

	/** An endpoint: gets the request, returns the reply's data or throws {@link Failure}. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A refused request: becomes {success:false, errCode, errMsg}. */
	public static class Failure extends RuntimeException {
		final String code;

		public Failure(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A reply's data with a message for the user (errMsg of a success). */
	public static class Message {
		final Object data;
		final String text;

		public Message(Object data, String text) {
			this.data = data;
			this.text = text;
		}
	}

	/** A reply sent as it is, not in the BaseResult shape: a page, or a body a caller parses itself. */
	public static class Raw {
		final byte[] body;
		final String type;

		public Raw(String body, String type) {
			this.body = body.getBytes(StandardCharsets.UTF_8);
			this.type = type;
		}
	}

	/** One HTTP request: path, form/query fields, headers, and the signed-in nurse if any. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;
		public final Map<String, String> headers;
		public final byte[] body;
		final Store store;

		Request(String path, Map<String, String> params, Map<String, String> headers, byte[] body, Store store) {
			this.path = path;
			this.params = params;
			this.headers = headers;
			this.body = body;
			this.store = store;
		}

		public String get(String key) {
			String value = params.get(key);
			if (value == null || value.isEmpty()) {
				throw new Failure("400", "缺少参数" + key);
			}
			return value;
		}

		public String opt(String key, String def) {
			String value = params.get(key);
			return value == null || value.isEmpty() ? def : value;
		}

		public long getLong(String key) {
			return Long.parseLong(get(key));
		}

		/** The nurse whose token the request carries; a missing or unknown token asks for sign-in again. */
		public JSONObject nurse() {
			JSONObject nurse = store.nurseByToken(headers.get("token"));
			if (nurse == null) {
				throw new Failure("-1", "请重新登录！");
			}
			return nurse;
		}

		/** Last path segment, for endpoints that carry an id in the path. */
		public String tail(int fromEnd) {
			String[] parts = path.split("/");
			return parts[parts.length - 1 - fromEnd];
		}
	}

	public static final int HTTP_PORT = Integer.getInteger("SERVER_PORT", 18080);
	public static final int UPLOAD_PORT = Integer.getInteger("UPLOAD_PORT", 18082);
	public static final int PUSH_PORT = Integer.getInteger("SOCKET_PORT", 18081);

	public final Store store;
	public final PushServer push;
	private final Map<String, Handler> exact = new ConcurrentHashMap<>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<>();
	private final Map<String, Handler> apis = new ConcurrentHashMap<>();
	private HttpServer http;
	private HttpServer upload;

	public BackEnd() {
		this.store = Store.seed();
		this.push = new PushServer(PUSH_PORT);
		Routes.register(this);
	}

	/** An endpoint at an exact path. */
	public void route(String path, Handler handler) {
		exact.put(path, handler);
	}

	/** An endpoint whose path goes on with ids ("/verifyCode/" + mobile + "/" + type). */
	public void routePrefix(String prefix, Handler handler) {
		prefixes.put(prefix, handler);
	}

	/** An operation of the "/ygy/api" gateway, chosen by its api field. */
	public void api(String name, Handler handler) {
		apis.put(name, handler);
	}

	/** The verification code last texted to a mobile for a purpose (the SMS the nurse would read). */
	public String smsCode(String mobile, String type) {
		synchronized (store) {
			return store.verifyCodes.get(mobile + "/" + type);
		}
	}

	public BackEnd start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		upload = HttpServer.create(new InetSocketAddress("127.0.0.1", UPLOAD_PORT), 0);
		upload.createContext("/", this::serveUpload);
		upload.setExecutor(Executors.newFixedThreadPool(2));
		upload.start();
		push.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (upload != null) {
			upload.stop(0);
		}
		push.stop();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/image/") || path.startsWith("/download/")) {
				byte[] file = store.files.get(path.substring(path.indexOf('/', 1) + 1));
				respond(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
				return;
			}
			Map<String, String> params = new TreeMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, params, store.files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
				headers.put(h.getKey(), h.getValue().get(0));
			}
			Request request = new Request(path, params, headers, body, store);
			Handler handler = path.equals("/ygy/api") ? apis.get(params.get("api")) : exact.get(path);
			if (handler == null) {
				for (Map.Entry<String, Handler> p : prefixes.entrySet()) {
					if (path.startsWith(p.getKey())) {
						handler = p.getValue();
					}
				}
			}
			JSONObject reply = new JSONObject(true);
			if (handler == null) {
				reply.put("success", false);
				reply.put("errCode", "404");
				reply.put("errMsg", "没有这个接口：" + path + (params.containsKey("api") ? " api=" + params.get("api") : ""));
			} else {
				try {
					Object data;
					synchronized (store) {
						data = handler.handle(request);
					}
					if (data instanceof Raw) {
						System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + path + " " + params + " -> raw");
						respond(exchange, 200, ((Raw) data).body, ((Raw) data).type);
						return;
					}
					reply.put("success", true);
					reply.put("errCode", "0");
					reply.put("errMsg", data instanceof Message ? ((Message) data).text : "");
					reply.put("data", data instanceof Message ? ((Message) data).data : data);
				} catch (Failure f) {
					reply.put("success", false);
					reply.put("errCode", f.code);
					reply.put("errMsg", f.getMessage());
				}
			}
			System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + path + " " + params + " -> " + reply.getString("errCode"));
			respond(exchange, 200, JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			respond(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/** Qiniu-style form upload: multipart with token, key and file; answers {key, hash}. */
	private void serveUpload(HttpExchange exchange) throws IOException {
		Map<String, String> params = new TreeMap<>();
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, byte[]> files = new TreeMap<>();
		Multipart.parse(body, exchange.getRequestHeaders().getFirst("Content-Type"), params, files);
		JSONObject reply = new JSONObject(true);
		int status = 200;
		synchronized (store) {
			if (!store.uploadTokens.contains(params.get("token"))) {
				status = 401;
				reply.put("error", "bad token");
			} else {
				String key = params.containsKey("key") ? params.get("key") : "upload-" + (store.files.size() + 1);
				store.files.put(key, files.isEmpty() ? new byte[0] : files.values().iterator().next());
				reply.put("key", key);
				reply.put("hash", Integer.toHexString(java.util.Arrays.hashCode(store.files.get(key))));
			}
		}
		respond(exchange, status, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				into.put(key, value);
			} catch (Exception ignored) {
				// a malformed pair is skipped
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void respond(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		new BackEnd().start();
		System.out.println("[stand-in] back end on http://127.0.0.1:" + HTTP_PORT + ", upload on " + UPLOAD_PORT + ", push on " + PUSH_PORT);
		Thread.currentThread().join();
	}
}
