/*
 * Stand-in for the app's mall server (POST /mirovio/rest/queryform/) and chat server
 * (POST /mirovioChat/rest/dataReq/post), plus the files and web pages their data links to.
 * Plain JDK HttpServer + Gson. Answers are computed from stub/server/data.json and the state that
 * requests change (sessions, favourites, scan history, uploaded pictures).
 * In-process: StubServer.start() on a free port of 127.0.0.1, base() = "127.0.0.1:PORT", stop().
 * By hand: java stub.server.StubServer [PORT]
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class StubServer {

	private static final String RES = "/stub/server/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static StubServer shared;

	private final HttpServer http;
	private final JsonObject data;
	private final Map<String, List<String>> favourites = new HashMap<>(); // user id -> product ids, newest first
	private final Map<String, List<String>> scans = new HashMap<>(); // idKey (or device key) -> codes, newest first
	private final Map<String, String> sessions = new HashMap<>(); // session id -> user id
	private final Map<String, byte[]> uploads = new HashMap<>(); // path -> picture bytes

	private StubServer(int port) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream(RES + "data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static StubServer start() throws IOException {
		return start(0);
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	/** One server for the whole JVM (ServerUrls keeps the first host it sees), started on first use. */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = start();
		}
		return shared;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** "127.0.0.1:PORT", the value for ServerConfig.mallHost and chatHost. */
	public String base() {
		return "127.0.0.1:" + port();
	}

	/** The live data; a test may change it (e.g. publish a newer softVersion) between requests. */
	public JsonObject data() {
		return data;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in mall/chat server on http://" + s.base());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : base());
		String path = ex.getRequestURI().getPath();
		try {
			if ("POST".equals(ex.getRequestMethod())
					&& (path.equals("/mirovio/rest/queryform/") || path.equals("/mirovio/rest/queryform")
					|| path.equals("/mirovioChat/rest/dataReq/post"))) {
				JsonObject req = para(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JsonObject reply;
				synchronized (this) {
					reply = answer(req, ex.getResponseHeaders());
				}
				send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod())) {
				file(ex, path, base);
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The form field para holds the request JSON; no para gives an empty request. */
	private static JsonObject para(String form) {
		for (String pair : form.split("&")) {
			if (pair.startsWith("para=")) {
				return JsonParser.parseString(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	/** Pictures, the update package, video (under files/), uploads, and the data's web pages. */
	private void file(HttpExchange ex, String path, String base) throws IOException {
		byte[] bytes = uploads.get(path);
		if (bytes != null) {
			send(ex, 200, bytes.length > 1 && bytes[0] == (byte) 0xFF ? "image/jpeg" : "image/png", bytes);
			return;
		}
		JsonElement title = data.getAsJsonObject("pages").get(path);
		if (title != null) {
			String t = title.getAsString();
			String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + t + "</title></head><body><h1>" + t
					+ "</h1><a href=\"" + base + "/web/promo\">新人活动</a></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		InputStream in = path.contains("..") ? null : StubServer.class.getResourceAsStream(RES + "files" + path);
		if (in == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (in) {
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
					: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			send(ex, 200, type, in.readAllBytes());
		}
	}

	// ---- operations ----

	private JsonObject answer(JsonObject req, Headers out) {
		String method = str(req, "method");
		JsonObject user = find("users", "id", str(req, "idKey"));
		switch (method) {
		case "login": {
			JsonObject u = find("users", "account", str(req, "identify"));
			if (str(req, "identify").isEmpty() || u == null || !str(u, "password").equals(str(req, "loginPwd"))) {
				return error("用户名或密码错误");
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, str(u, "id"));
			out.set("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			return ok(datas(list(userItem(u)), 1));
		}
		case "getIndex": {
			JsonArray brands = new JsonArray();
			for (JsonElement b : data.getAsJsonArray("brands")) {
				JsonObject item = b.getAsJsonObject().deepCopy();
				item.addProperty("clientOp", 2);
				item.addProperty("type", "");
				brands.add(item);
			}
			JsonObject page = new JsonObject();
			page.add("adList", items(data.getAsJsonArray("adverts")));
			page.add("datas", items(brands));
			return ok(page);
		}
		case "getProductList": {
			String id = str(req, "id");
			if ("32".equals(str(req, "type"))) {
				JsonObject page = products(p -> id.equals(str(p, "themeId")), req, user);
				JsonObject theme = find("themes", "id", id);
				if (theme != null) {
					page.add("theme", theme);
				}
				return ok(page);
			}
			return ok(products(p -> id.isEmpty() || id.equals(str(p, "categoryId")) || id.equals(str(p, "brandId"))
					|| id.equals(str(p, "entId")), req, user));
		}
		case "getProduct": {
			String id = str(req, "id").isEmpty() ? str(req, "productId") : str(req, "id");
			JsonObject p = find("products", "id", id);
			if (p == null) {
				return error("商品不存在");
			}
			return ok(withTheme(datas(list(fav(p, user)), 1), p));
		}
		case "getAllSearch":
			return ok(products(p -> true, req, user));
		case "autoKeyword": {
			// The app sends its suggestion limit (4) as size.
			String word = keyword(req);
			LinkedHashSet<String> words = new LinkedHashSet<>();
			for (JsonElement w : data.getAsJsonArray("hotWords")) {
				words.add(w.getAsString());
			}
			for (JsonElement p : data.getAsJsonArray("products")) {
				words.add(str(p.getAsJsonObject(), "name"));
			}
			JsonArray items = new JsonArray();
			for (String w : words) {
				if (!word.isEmpty() && w.toLowerCase().contains(word) && items.size() < num(req, "size", 4)) {
					JsonObject k = new JsonObject();
					k.addProperty("keyword", w);
					items.add(k);
				}
			}
			JsonObject page = datas(items, items.size());
			page.getAsJsonObject("datas").addProperty("type", num(req, "type", 1));
			return ok(page);
		}
		case "getFavoriten":
		case "addFavorite":
		case "delFavorite":
		case "delAllFavorite":
			return user == null ? error("请先登录") : favourite(method, req, user);
		case "getLeaguer":
			return user == null ? error("请先登录") : ok(datas(list(userItem(user)), 1));
		case "getInfo":
			return user == null ? error("请先登录") : ok(datas(list(user.getAsJsonObject("info")), 1));
		case "scanCode":
			return scan(req, user);
		case "getScanHistory": {
			List<JsonObject> items = new ArrayList<>();
			for (String code : scans.getOrDefault(scanner(req), List.of())) {
				items.add(historyItem(code));
			}
			return ok(paged(items, req));
		}
		case "delScanHistory":
			scans.remove(scanner(req));
			return message("扫描记录已清空");
		case "getSoftVersion": {
			JsonElement v = data.getAsJsonObject("softVersion").get(str(req, "type").isEmpty() ? "android" : str(req, "type"));
			return ok(v == null ? datas(new JsonArray(), 0) : datas(list(v.getAsJsonObject()), 1));
		}
		case "photoUpload": {
			String b64 = str(req, "base64Str").replaceFirst("^data:[^,]*,", "");
			byte[] bytes = b64.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(b64);
			if (bytes.length == 0) {
				return error("图片为空");
			}
			String path = "/upload/" + (uploads.size() + 1) + (bytes[0] == (byte) 0xFF ? ".jpg" : ".png");
			uploads.put(path, bytes);
			JsonObject item = new JsonObject();
			item.addProperty("id", path.substring(8));
			item.addProperty("url", "{base}" + path);
			item.addProperty("image", "{base}" + path);
			JsonObject reply = ok(datas(list(item), 1));
			reply.addProperty("url", "{base}" + path);
			return reply;
		}
		// chat server
		case "getUserInfo": {
			JsonObject u = find("users", "id", str(req, "id").isEmpty() ? str(req, "idKey") : str(req, "id"));
			if (u == null) {
				return error("用户不存在");
			}
			JsonObject reply = ok(new JsonObject());
			reply.addProperty("jid", str(u.getAsJsonObject("chat"), "jid"));
			reply.addProperty("pwd", str(u.getAsJsonObject("chat"), "pwd"));
			reply.addProperty("realName", str(u, "name"));
			return reply;
		}
		case "getEntCustomer": {
			JsonObject shop = find("shops", "id", str(req, "entId"));
			if (shop == null) {
				return error("商户不存在");
			}
			JsonObject service = shop.getAsJsonObject("service");
			JsonObject d = new JsonObject();
			d.addProperty("account", str(service, "account"));
			d.addProperty("userName", str(service, "userName"));
			JsonObject reply = ok(new JsonObject());
			reply.add("data", d);
			return reply;
		}
		default:
			return error("不支持的方法：" + method);
		}
	}

	private JsonObject favourite(String method, JsonObject req, JsonObject user) {
		List<String> favs = favourites.computeIfAbsent(str(user, "id"), k -> new ArrayList<>());
		String id = str(req, "id");
		switch (method) {
		case "getFavoriten": {
			List<JsonObject> items = new ArrayList<>();
			for (String f : favs) {
				items.add(fav(find("products", "id", f), user));
			}
			return ok(paged(items, req));
		}
		case "addFavorite":
			if (find("products", "id", id) == null) {
				return error("商品不存在");
			}
			favs.remove(id);
			favs.add(0, id);
			return message("收藏成功");
		case "delFavorite":
			favs.remove(id);
			return message("已取消收藏");
		default:
			favs.clear();
			return message("已清空收藏");
		}
	}

	/** State 0 products (none when the code is unknown), 2 a URL, 3 flash media, 4 an item. */
	private JsonObject scan(JsonObject req, JsonObject user) {
		String code = str(req, "id");
		JsonElement e = data.getAsJsonObject("scanCodes").get(code);
		if (e == null) {
			return ok(datas(new JsonArray(), 0));
		}
		List<String> history = scans.computeIfAbsent(scanner(req), k -> new ArrayList<>());
		history.remove(code);
		history.add(0, code);
		JsonObject entry = e.getAsJsonObject();
		if (entry.has("products")) {
			List<JsonObject> items = new ArrayList<>();
			for (JsonElement id : entry.getAsJsonArray("products")) {
				items.add(fav(find("products", "id", id.getAsString()), user));
			}
			return ok(withTheme(paged(items, req), items.get(0)));
		}
		JsonObject reply;
		if (entry.has("url")) {
			reply = ok(new JsonObject());
			reply.addProperty("state", 2);
			reply.addProperty("url", str(entry, "url"));
		} else if (entry.has("flashMedia")) {
			JsonObject page = new JsonObject();
			page.add("flashMedia", entry.get("flashMedia"));
			reply = ok(page);
			reply.addProperty("state", 3);
		} else {
			reply = ok(datas(list(entry.getAsJsonObject("item")), 1));
			reply.addProperty("state", 4);
		}
		return reply;
	}

	/** Whose scan history: the user's idKey, or the device key when logged out. */
	private static String scanner(JsonObject req) {
		return str(req, "idKey").isEmpty() ? "device:" + str(req, "key") : str(req, "idKey");
	}

	/** A scanned code as a list Item that opens what the code leads to. */
	private JsonObject historyItem(String code) {
		JsonObject entry = data.getAsJsonObject("scanCodes").getAsJsonObject(code);
		JsonObject item = new JsonObject();
		if (entry.has("products")) {
			JsonObject p = find("products", "id", entry.getAsJsonArray("products").get(0).getAsString());
			item = item(str(p, "id"), str(p, "name"), str(p, "image"), 3, "");
		} else if (entry.has("url")) {
			item = item(code, str(entry, "name"), str(entry, "image"), 0, "");
			item.addProperty("url", str(entry, "url"));
		} else if (entry.has("flashMedia")) {
			JsonObject f = entry.getAsJsonObject("flashMedia");
			boolean multi = "1".equals(str(f, "isMultShop"));
			item = item(str(f, "id"), str(f, "videoTitle"), str(f, "imageUrl"), multi ? 3 : 2, multi ? "" : "30");
		} else {
			item = entry.getAsJsonObject("item").deepCopy();
		}
		item.addProperty("title", code);
		return item;
	}

	// ---- products ----

	/** Products that pass the test, the keyword and the filter param's brand and price range, sorted and paged. */
	private JsonObject products(Predicate<JsonObject> test, JsonObject req, JsonObject user) {
		String word = keyword(req);
		JsonObject param = str(req, "param").startsWith("{") ? JsonParser.parseString(str(req, "param")).getAsJsonObject() : new JsonObject();
		double min = dbl(str(param, "minPrice"), Double.NEGATIVE_INFINITY);
		double max = dbl(str(param, "maxPrice"), Double.POSITIVE_INFINITY);
		String brand = str(param, "brandId");
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			double price = dbl(str(p, "price"), 0);
			if (test.test(p) && matches(str(p, "name") + " " + str(p, "brandName"), word)
					&& (brand.isEmpty() || brand.equals(str(p, "brandId"))) && price >= min && price <= max) {
				items.add(fav(p, user));
			}
		}
		// sort: "1" price low to high, "2" price high to low, anything else the data's order
		Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> dbl(str(p, "price"), 0));
		if ("1".equals(str(req, "sort"))) {
			items.sort(byPrice);
		} else if ("2".equals(str(req, "sort"))) {
			items.sort(byPrice.reversed());
		}
		return paged(items, req);
	}

	/** Every word of the keyword is in the text. */
	private static boolean matches(String text, String keyword) {
		for (String w : keyword.split("\\s+")) {
			if (!text.toLowerCase().contains(w)) {
				return false;
			}
		}
		return true;
	}

	/** A copy of the product with isFav "1"/"0" for this user. */
	private JsonObject fav(JsonObject p, JsonObject user) {
		JsonObject copy = p.deepCopy();
		boolean f = user != null && favourites.getOrDefault(str(user, "id"), List.of()).contains(str(p, "id"));
		copy.addProperty("isFav", f ? "1" : "0");
		return copy;
	}

	private JsonObject withTheme(JsonObject page, JsonObject product) {
		JsonObject theme = find("themes", "id", str(product, "themeId"));
		if (theme != null) {
			page.add("theme", theme);
		}
		return page;
	}

	// ---- JSON helpers ----

	/** page = {datas:{totalSize, items}} holding page `page` (from 1) of `size` (default 10) items. */
	private static JsonObject paged(List<JsonObject> all, JsonObject req) {
		int size = num(req, "size", 10) > 0 ? num(req, "size", 10) : 10;
		int from = (Math.max(num(req, "page", 1), 1) - 1) * size;
		JsonArray items = new JsonArray();
		for (int i = from; i < Math.min(from + size, all.size()); i++) {
			items.add(all.get(i));
		}
		return datas(items, all.size());
	}

	private static JsonObject datas(JsonArray items, int total) {
		JsonObject datas = new JsonObject();
		datas.addProperty("totalSize", total);
		datas.add("items", items);
		JsonObject page = new JsonObject();
		page.add("datas", datas);
		return page;
	}

	private static JsonObject items(JsonArray items) {
		JsonObject o = new JsonObject();
		o.add("items", items);
		return o;
	}

	private static JsonArray list(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private static JsonObject item(String id, String name, String image, int clientOp, String type) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("image", image);
		o.addProperty("clientOp", clientOp);
		o.addProperty("type", type);
		return o;
	}

	private static JsonObject userItem(JsonObject u) {
		return item(str(u, "id"), str(u, "name"), str(u, "image"), 0, "");
	}

	private static JsonObject ok(JsonObject page) {
		JsonObject o = new JsonObject();
		o.addProperty("state", 0);
		o.add("page", page);
		return o;
	}

	private static JsonObject message(String text) {
		JsonObject o = ok(new JsonObject());
		o.addProperty("message", text);
		return o;
	}

	private static JsonObject error(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("state", 1);
		o.addProperty("message", text);
		return o;
	}

	private JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A missing or null key counts as empty. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(JsonObject o, String key, int dflt) {
		try {
			return Integer.parseInt(str(o, key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static double dbl(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The keyword as the app sends it, URL-encoded inside the JSON; decoded and lower-cased. */
	private static String keyword(JsonObject req) {
		try {
			return URLDecoder.decode(str(req, "keyword"), StandardCharsets.UTF_8).trim().toLowerCase();
		} catch (IllegalArgumentException e) {
			return str(req, "keyword").trim().toLowerCase();
		}
	}
}
