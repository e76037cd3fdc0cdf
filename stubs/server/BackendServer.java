/* Stand-in for the app's backend server (not to be had here): a small JDK HttpServer whose answers are
 * computed from each request and from the data in data.json beside it; the files it names are served from files/. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
	static final File DIR = new File(System.getProperty("backend.dir", "stubs/server"));
	/** users registered while the server runs: phone -> user with the MD5 of the password */
	static final JSONArray registered = new JSONArray();

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in on http://127.0.0.1:" + port
				+ "/ (use it as the app's proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	/** Starts the server on port (0: any free one) and returns the port it listens on. */
	public static int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BackendServer::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
		return server.getAddress().getPort();
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (path.startsWith("/files/")) {
				File f = new File(DIR, "files/" + new File(path).getName());
				if (!f.isFile()) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
				return;
			}
			JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
			Object answer = path.endsWith("/DataV2.ashx") ? action(data, q) : user(data, path, q);
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object action(JSONObject data, Map<String, String> q) {
		String action = String.valueOf(q.get("action"));
		switch (action) {
		case "GET_MENU":
			JSONObject menu = new JSONObject();
			menu.put("Version", data.getString("Version"));
			menu.put("Data", data.getJSONArray("Menu"));
			return result("0", "", new JSONArray(java.util.List.of(menu)));
		case "GET_LIB_CLASS_ALL":
		case "GET_LIB_CLASS_ALL_V2":
			return result("0", "", data.getJSONArray("Classes"));
		case "GET_LIB_CLASS_A":
		case "GET_LIB_CLASS_A_V2":
			return result("0", "", page(data, data.getJSONArray("Circle"), "Title", q));
		case "GET_LIB_CLASS_B":
		case "GET_LIB_CLASS_B_V2":
			return result("0", "", page(data, data.getJSONArray("Qa"), "QText", q));
		case "LOGIN":
			JSONObject u = find(data, "phone", q.get("uid"));
			if (u != null && md5(u.getString("phone") + u.getString("password") + "YOUR_LOGIN_SALT" + q.get("ts")).equals(q.get("pwd"))) {
				return result("0", "", null);
			}
			return result("1", "账号或密码错误", null);
		default:
			// PAY_WX among them: billing is not rebuilt here, so nothing is ever paid
			return result("1", "不支持的操作：" + action, null);
		}
	}

	/** the items of ClassID, or those whose text field holds key, on page "page" (from 1) */
	static JSONArray page(JSONObject data, JSONArray items, String textField, Map<String, String> q) {
		String key = q.get("key");
		JSONArray matched = new JSONArray();
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			if (key != null ? item.getString(textField).contains(key) : item.getString("ClassID").equals(q.get("ClassID"))) {
				matched.add(item);
			}
		}
		int size = data.getIntValue("PageSize");
		int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
		return new JSONArray(matched.subList(Math.min(Math.max(from, 0), matched.size()), Math.min(Math.max(from, 0) + size, matched.size())));
	}

	static Object user(JSONObject data, String path, Map<String, String> q) {
		JSONObject u;
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "register":
			if (find(data, "phone", q.get("phone")) != null || q.get("password") == null) {
				return result("1", "账号已注册或密码为空", null);
			}
			u = new JSONObject();
			u.put("id", data.getJSONArray("Users").size() + registered.size() + 1);
			u.put("phone", q.get("phone"));
			u.put("passwordMd5", q.get("password"));
			registered.add(u);
			return result("0", "", shown(u));
		case "login":
			u = find(data, "phone", q.get("phone"));
			if (u != null && (u.containsKey("passwordMd5") ? u.getString("passwordMd5") : md5(u.getString("password"))).equals(q.get("password"))) {
				return result("0", "", shown(u));
			}
			return result("1", "账号或密码错误", null);
		case "information":
			u = find(data, "id", q.get("userId"));
			return u == null ? result("1", "用户不存在", null) : result("0", "", shown(u));
		case "list":
			JSONArray all = new JSONArray();
			all.addAll(data.getJSONArray("Users"));
			all.addAll(registered);
			all.removeIf(o -> String.valueOf(((JSONObject) o).get("id")).equals(q.get("currentUserId")));
			int from = Math.min(Integer.parseInt(q.getOrDefault("pageNum", "0")) * 10, all.size());
			JSONArray list = new JSONArray();
			for (Object o : all.subList(from, Math.min(from + 10, all.size()))) {
				list.add(shown((JSONObject) o));
			}
			return result("0", "", list);
		default:
			return result("1", "不支持的请求：" + path, null);
		}
	}

	static JSONObject find(JSONObject data, String field, String value) {
		JSONArray all = new JSONArray();
		all.addAll(data.getJSONArray("Users"));
		all.addAll(registered);
		for (Object o : all) {
			if (String.valueOf(((JSONObject) o).get(field)).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** a user without its password */
	static JSONObject shown(JSONObject u) {
		JSONObject copy = new JSONObject(new HashMap<>(u));
		copy.remove("password");
		copy.remove("passwordMd5");
		return copy;
	}

	static JSONArray result(String state, String errMsg, Object data) {
		JSONObject r = new JSONObject();
		r.put("State", state);
		r.put("ErrMsg", errMsg);
		r.put("Data", data);
		return new JSONArray(java.util.List.of(r));
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String type(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
