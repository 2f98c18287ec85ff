// Stand-in for the plug-in's web API: a small HTTP server on 127.0.0.1, at the port of the base address in the system
// property mellatra.api. It loads its store from stubs/apiserver/data.json and changes it as the app writes. Requests
// for the fixed addresses in the code reach it through the JVM's proxy setting (http.proxyHost, http.proxyPort).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
	private static final String DIR = "stubs/apiserver/";
	private static HttpServer server;
	private static String base;
	private static JsonObject store;
	private static final Map<String, byte[]> certificates = new HashMap<String, byte[]>();
	/** Each request as "METHOD /path?query", in the order received. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the server, or reloads its store from the data file when it runs already. */
	public static synchronized void start() throws IOException {
		base = System.getProperty("mellatra.api", "http://127.0.0.1:8089/");
		String data = new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8);
		store = JsonParser.parseString(data.replace("{base}", base)).getAsJsonObject();
		certificates.clear();
		requests.clear();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
			server.createContext("/", new ApiServer());
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestMethod() + " " + path + "?" + ex.getRequestURI().getRawQuery());
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		read(ex, p, files);
		Object reply;
		synchronized (ApiServer.class) {
			if (path.equals("/web/legalaid/lawyer/listentry") || path.equals("/web/legalaid/lawyer/searchentry")) {
				List<JsonObject> all = lawyers();
				all.sort(Comparator.comparingLong(l -> l.get("userid").getAsLong()));
				JsonObject r = page(all, p.get("page"), 10);
				custom(r).addProperty("pagetitle", path.endsWith("listentry") ? "在册律师" : "律师查询");
				reply = r;
			} else if (path.equals("/api/lawyer")) {
				reply = lawyer(p, ex.getRequestHeaders().getFirst("userid"));
			} else if (path.equals("/api/friend")) {
				reply = friend(p);
			} else if (path.equals("/api/account") && "get_gift_paymethod".equals(p.get("method"))) {
				JsonObject result = new JsonObject();
				result.add("PaymentPlatform", store.get("paymentPlatforms"));
				reply = ok("", result);
			} else if (path.equals("/api/gift") && "doMake".equals(p.get("method"))) {
				reply = gift(p);
			} else if (path.equals("/api/column")) {
				reply = ok("", store.get("columns"));
			} else if (path.startsWith("/web/legalaid/lawyer/edit/")) {
				reply = edit(path.substring("/web/legalaid/lawyer/edit/".length()).split("/"), p, files);
			} else if (path.startsWith("/avatar/")) {
				reply = Files.readAllBytes(Paths.get(DIR + "avatar.png"));
			} else {
				reply = path.startsWith("/certificate/") ? certificates.get(path.substring(13)) : null;
			}
		}
		byte[] body = reply instanceof byte[] ? (byte[]) reply
				: reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Reads the query, and a form or multipart body. */
	private static void read(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		decode(ex.getRequestURI().getRawQuery(), p);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			decode(new String(body, StandardCharsets.UTF_8), p);
		} else if (type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9);
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (head < 0 || !name.find() || name.start() > head) {
					continue;
				}
				byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, head).contains("filename=")) {
					files.put(name.group(1), value);
				} else {
					p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
				}
			}
		}
	}

	private static void decode(String query, Map<String, String> p) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static JsonObject ok(String message, JsonElement result) {
		JsonObject r = new JsonObject();
		r.addProperty("code", result == null ? 400 : 200);
		r.addProperty("message", message);
		r.add("result", result);
		r.add("apis", new JsonObject());
		r.add("custom", new JsonObject());
		return r;
	}

	private static JsonObject refuse(String message) {
		return ok(message, null);
	}

	private static JsonObject custom(JsonObject reply) {
		return reply.getAsJsonObject("custom");
	}

	private static void api(JsonObject reply, String name, String method, String url) {
		JsonObject api = new JsonObject();
		api.addProperty("method", method);
		api.addProperty("url", base + url);
		reply.getAsJsonObject("apis").add(name, api);
	}

	private static List<JsonObject> lawyers() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.getAsJsonArray("lawyers")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject find(String userid) {
		for (JsonObject l : lawyers()) {
			if (l.get("userid").getAsString().equals(userid)) {
				return l;
			}
		}
		return null;
	}

	/** One page of the list, with the list apis. */
	private static JsonObject page(List<JsonObject> all, String page, int size) {
		int n = page == null ? 1 : Math.max(1, Integer.parseInt(page));
		JsonArray rows = new JsonArray();
		for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++) {
			rows.add(all.get(i));
		}
		JsonObject r = ok("", rows);
		r.addProperty("page", n);
		r.addProperty("pagecount", Math.max(1, (all.size() + size - 1) / size));
		api(r, "detailUri", "GET", "api/lawyer?method=getitem&userid={primarykey}");
		api(r, "avatarUri", "GET", "avatar/{userid}");
		return r;
	}

	private static JsonObject lawyer(Map<String, String> p, String viewer) {
		String method = String.valueOf(p.get("method"));
		if (method.equals("getranks")) {
			List<JsonObject> all = lawyers();
			all.sort(Comparator.comparingLong(l -> -l.get("prValue").getAsLong()));
			return page(all, p.get("page"), Integer.parseInt(p.getOrDefault("pagesize", "20")));
		}
		JsonObject l = find(String.valueOf(method.equals("getitem") ? p.get("userid") : p.get("primarykey")));
		if (l == null) {
			return refuse("没有这位律师");
		}
		if (method.equals("getrankdetail")) {
			JsonObject c = store.getAsJsonObject("counters").getAsJsonObject(l.get("userid").getAsString());
			JsonObject r = c == null ? new JsonObject() : c.deepCopy();
			int gifts = r.has("giftcount") ? r.get("giftcount").getAsInt() : 0;
			for (JsonElement o : store.getAsJsonArray("orders")) {
				gifts += o.getAsJsonObject().get("targetid").equals(l.get("userid")) ? 1 : 0;
			}
			r.addProperty("giftcount", gifts);
			return r;
		}
		JsonObject r = ok("", l);
		api(r, "avatarUri", "GET", "avatar/" + l.get("userid").getAsString());
		custom(r).addProperty("showCert", String.valueOf((l.get("status").getAsInt() & 4) != 0));
		// the viewer's friend gets the message entry, anyone else the add-friend api
		if (isFriend(String.valueOf(viewer), l.get("userid").getAsString())) {
			api(r, "imentry", "GET", "api/im?peerid=" + l.get("userid").getAsString());
		} else {
			api(r, "addfriendUri", "POST", "api/friend?method=add");
		}
		return r;
	}

	private static JsonArray friends(String userid) {
		JsonObject all = store.getAsJsonObject("friends");
		if (!all.has(userid)) {
			all.add(userid, new JsonArray());
		}
		return all.getAsJsonArray(userid);
	}

	private static boolean isFriend(String userid, String peer) {
		for (JsonElement f : friends(userid)) {
			if (f.getAsJsonObject().get("peer").getAsString().equals(peer)) {
				return true;
			}
		}
		return false;
	}

	private static Object friend(Map<String, String> p) {
		String userid = String.valueOf(p.get("userid"));
		if ("add".equals(p.get("method"))) {
			String peer = String.valueOf(p.get("peerid"));
			if (Long.parseLong(userid) < 1 || find(peer) == null || peer.equals(userid)) {
				return refuse("无法添加该好友");
			}
			if (!isFriend(userid, peer)) {
				JsonObject f = new JsonObject();
				f.addProperty("peer", Long.parseLong(peer));
				friends(userid).add(f);
			}
			JsonObject r = ok("已添加为好友", new JsonObject());
			api(r, "imentry", "GET", "api/im?peerid=" + peer);
			return r;
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : friends(userid)) {
			JsonObject f = e.getAsJsonObject();
			JsonObject l = find(f.get("peer").getAsString());
			JsonObject item = new JsonObject();
			item.add("RealName", l.get("realName"));
			item.add("PeerUserID", l.get("userid"));
			item.add("FriendRankValue", f.get("rank"));
			item.add("BUserID", l.get("buserid"));
			list.add(item);
		}
		return list;
	}

	/** Makes a gift order; the answer is a bare Code, Message and Data (the order number). */
	private static JsonObject gift(Map<String, String> p) {
		JsonObject r = new JsonObject();
		boolean method = false;
		for (JsonElement e : store.getAsJsonArray("paymentPlatforms")) {
			JsonObject pp = e.getAsJsonObject();
			method |= pp.get("enabled").getAsBoolean() && pp.get("id").getAsString().equals(p.get("paymentType"));
		}
		float amount = Float.parseFloat(p.getOrDefault("amount", "0"));
		String error = find(String.valueOf(p.get("targetid"))) == null ? "没有这位律师"
				: amount < 2 ? "赠送金额不能少于2元" : !method ? "不支持该支付方式" : null;
		r.addProperty("Code", error == null ? 200 : 400);
		r.addProperty("Message", error == null ? "订单已提交" : error);
		if (error == null) {
			JsonArray orders = store.getAsJsonArray("orders");
			JsonObject order = new JsonObject();
			order.addProperty("orderNo", "G" + (100001 + orders.size()));
			order.addProperty("userid", Long.parseLong(p.get("userid")));
			order.addProperty("targetid", Long.parseLong(p.get("targetid")));
			order.addProperty("amount", amount);
			order.addProperty("paymentType", Integer.parseInt(p.get("paymentType")));
			order.addProperty("descriptions", p.get("descriptions"));
			orders.add(order);
			r.add("Data", order.get("orderNo"));
		}
		return r;
	}

	/** The edit entry of a lawyer (path: id[/action]); each write answers the whole record. */
	private static JsonObject edit(String[] path, Map<String, String> p, Map<String, byte[]> files) {
		JsonObject l = find(path[0]);
		if (l == null) {
			return refuse("没有这位律师");
		}
		String action = path.length > 1 ? path[1] : "";
		if (action.equals("set")) {
			String error = set(l, String.valueOf(p.get("key")), p.getOrDefault("value", ""));
			return error == null ? ok("保存成功", l) : refuse(error);
		} else if (action.equals("certificate")) {
			if (!files.containsKey("picture")) {
				return refuse("请选择证书图片");
			}
			certificates.put(path[0], files.get("picture"));
			l.addProperty("certificateUrl", base + "certificate/" + path[0]);
			return ok("上传成功", l);
		} else if (action.equals("submit")) {
			l.addProperty("auditState", 1);
			l.addProperty("auditRemark", "已提交审核，请等待审核结果");
			return ok("已提交审核", l);
		}
		JsonObject r = ok("", l);
		custom(r).add("kinds", store.get("kinds"));
		custom(r).add("workages", store.get("workages"));
		String edit = "web/legalaid/lawyer/edit/" + path[0];
		for (String key : new String[] { "set_realname", "set_certificateNo", "set_organization", "set_kind",
				"set_workage", "set_columnids", "set_importantcase", "set_description" }) {
			api(r, key, "POST", edit + "/set");
		}
		api(r, "up_certificate", "POST", edit + "/certificate");
		api(r, "submit_audit", "POST", edit + "/submit");
		api(r, "get_columns", "GET", "api/column?method=getlist");
		return r;
	}

	/** Writes one field; gives the reason when the value is refused. */
	private static String set(JsonObject l, String key, String value) {
		String[][] texts = { { "set_realname", "realName", "姓名不能为空" },
				{ "set_certificateNo", "certificateNo", "执业证号不能为空" },
				{ "set_organization", "organization", "执业机构不能为空" }, { "set_importantcase", "importantCase", null },
				{ "set_description", "description", null } };
		for (String[] t : texts) {
			if (t[0].equals(key)) {
				if (t[2] != null && value.trim().isEmpty()) {
					return t[2];
				}
				l.addProperty(t[1], value);
				return null;
			}
		}
		if (key.equals("set_kind") || key.equals("set_workage")) {
			String field = key.equals("set_kind") ? "kind" : "workAge";
			JsonObject names = store.getAsJsonObject(key.equals("set_kind") ? "kinds" : "workages");
			if (!names.has(value)) {
				return "请选择一项";
			}
			l.addProperty(field, Integer.parseInt(value));
			l.add(field + "Text", names.get(value));
			return null;
		}
		if (key.equals("set_columnids")) {
			List<String> titles = new ArrayList<String>();
			String[] ids = value.isEmpty() ? new String[0] : value.split(",");
			for (String id : ids) {
				for (JsonElement c : store.getAsJsonArray("columns")) {
					if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
						titles.add(c.getAsJsonObject().get("title").getAsString());
					}
				}
			}
			if (titles.size() != ids.length || titles.size() > 5) {
				return "专业方向有误";
			}
			l.addProperty("columnIds", value);
			l.addProperty("columnNames", String.join(",", titles));
			return null;
		}
		return "不支持的修改";
	}
}
