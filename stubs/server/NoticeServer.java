/*
 * Replacement for the app's notice server, which cannot be had here. It keeps users, groups,
 * notices, attachment links (read from attachments.json beside this file) and feedback in memory
 * and serves every command of the app on http://127.0.0.1:80/notice/do.php and
 * https://127.0.0.1:443/api/do.php. A request is GET ?req=<JSON {"head": {...}, "body": {...}}>;
 * a reply is {"body": {"error": 0, "msg": "", "data": {...}}}, or a nonzero error and its msg.
 *
 * Run: java -classpath <gson.jar> stubs/server/NoticeServer.java <PKCS12 key store for https>
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NoticeServer implements HttpHandler {

	static final int NOT_LOGGED_IN = 2, EXISTS = 3, WRONG_LOGIN = 4, NOT_FOUND = 5, WRONG_CAPTCHA = 6, FORBIDDEN = 7, BAD_REQUEST = 8;

	static class Failure extends Exception {
		final int code;

		Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class User {
		String tel, password, name, school, num, pushUserId, pushChannelId;
		int deviceType;
	}

	static class Group {
		int id, verify;
		String name, captcha;
		User master;
		Set<User> members = new LinkedHashSet<>();
	}

	static class Notice {
		int id;
		Group group;
		User sender;
		String title, time;
		JsonObject attachment;
		Set<User> recipients = new LinkedHashSet<>(), confirmed = new LinkedHashSet<>();
	}

	final Map<String, User> tokens = new HashMap<>();
	final List<User> users = new ArrayList<>();
	final List<Group> groups = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<JsonObject> feedback = new ArrayList<>();
	final JsonArray attachments;

	NoticeServer(JsonArray attachments) {
		this.attachments = attachments;
	}

	public static void main(String[] args) throws Exception {
		Path here = Path.of("stubs/server");
		NoticeServer handler = new NoticeServer(
				JsonParser.parseString(Files.readString(here.resolve("attachments.json"))).getAsJsonArray());

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/notice/do.php", handler);
		http.start();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/api/do.php", handler);
		https.start();
		System.out.println("notice server: http 127.0.0.1:80, https 127.0.0.1:443");
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		JsonObject body = new JsonObject();
		try {
			String query = exchange.getRequestURI().getRawQuery();
			if (query == null || !query.startsWith("req=")) {
				throw new Failure(BAD_REQUEST, "缺少请求参数");
			}
			JsonObject req = JsonParser.parseString(URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8))
					.getAsJsonObject();
			JsonObject head = req.getAsJsonObject("head");
			JsonObject reqBody = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body")
					: new JsonObject();
			body.add("data", run(str(head, "cmd"), str(head, "token"), reqBody));
			body.addProperty("error", 0);
			body.addProperty("msg", "");
		} catch (Failure f) {
			body.add("data", new JsonObject());
			body.addProperty("error", f.code);
			body.addProperty("msg", f.getMessage());
		} catch (RuntimeException e) {
			body.add("data", new JsonObject());
			body.addProperty("error", BAD_REQUEST);
			body.addProperty("msg", "请求格式错误");
		}
		JsonObject reply = new JsonObject();
		reply.add("body", body);
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	JsonObject run(String cmd, String token, JsonObject b) throws Failure {
		if ("register".equals(cmd)) {
			return register(b);
		}
		if ("login".equals(cmd)) {
			return login(b);
		}
		User me = tokens.get(token);
		if (me == null) {
			throw new Failure(NOT_LOGGED_IN, "请先登录");
		}
		JsonObject data = new JsonObject();
		switch (String.valueOf(cmd)) {
		case "setPushPara":
			me.deviceType = b.has("devicetype") ? b.get("devicetype").getAsInt() : 0;
			me.pushUserId = str(b, "pushuserid");
			me.pushChannelId = str(b, "pushchannelid");
			return data;
		case "getPushPara": // not the app's: lets a test read back what setPushPara stored
			data.addProperty("devicetype", me.deviceType);
			data.addProperty("pushuserid", me.pushUserId);
			data.addProperty("pushchannelid", me.pushChannelId);
			return data;
		case "modifyUserInfo":
			return modifyUserInfo(me, b);
		case "giveFeedback":
			JsonObject item = b.deepCopy();
			item.addProperty("id", me.tel);
			feedback.add(item);
			return data;
		case "getFeedback": // not the app's: lets a test read back the user's feedback
			JsonArray given = new JsonArray();
			feedback.stream().filter(f -> me.tel.equals(str(f, "id"))).forEach(given::add);
			data.add("list", given);
			return data;
		case "createGroup":
			Group group = new Group();
			group.id = groups.size() + 1;
			group.name = required(b, "name");
			group.verify = b.has("verify") ? b.get("verify").getAsInt() : 0;
			group.captcha = group.verify == 1 ? required(b, "captcha") : "";
			group.master = me;
			groups.add(group);
			data.addProperty("id", group.id);
			return data;
		case "searchGroup":
			String name = required(b, "name");
			return list(groups, g -> g.name.contains(name), g -> searchResult(g, me), 0, Integer.MAX_VALUE);
		case "joinGroup":
			return joinGroup(me, b);
		case "getGroupList":
			return page(groups, g -> g.master == me || g.members.contains(me), g -> groupInfo(g, me), b);
		case "getGroupMembers":
			data.add("members", members(findGroup(b.get("id")).members));
			return data;
		case "deleteUserFromGroup":
			Group from = findGroup(b.get("groupid"));
			if (from.master != me) {
				throw new Failure(FORBIDDEN, "只有群主可以删除成员");
			}
			if (!from.members.removeIf(u -> u.tel.equals(str(b, "id")))) {
				throw new Failure(NOT_FOUND, "该成员不在群组中");
			}
			return data;
		case "getEnclosureLinkList":
			data.add("list", attachments);
			return data;
		case "sendMessage":
			return sendMessage(me, b);
		case "getReceivedMessageList":
			return page(notices, n -> n.recipients.contains(me), n -> receivedItem(n, me), b);
		case "getGroupReceivedMessageList":
			Group joined = findGroup(b.get("id"));
			return page(notices, n -> n.group == joined && n.recipients.contains(me), n -> receivedItem(n, me), b);
		case "getSentMessageList":
			if (b.has("id")) {
				Group to = findGroup(b.get("id"));
				return page(notices, n -> n.group == to, this::sentItem, b);
			}
			return page(notices, n -> n.sender == me, this::sentItem, b);
		case "getReceivedMessage":
			return detail(findReceived(me, b));
		case "getSentMessage":
			Notice sent = findNotice(b);
			JsonObject detail = detail(sent);
			Set<User> unconfirmed = new LinkedHashSet<>(sent.recipients);
			unconfirmed.removeAll(sent.confirmed);
			detail.add("confirmedList", members(sent.confirmed));
			detail.add("unconfirmedList", members(unconfirmed));
			return detail;
		case "confirmReceivedMessage":
			findReceived(me, b).confirmed.add(me);
			return data;
		default:
			throw new Failure(BAD_REQUEST, "未知命令：" + cmd);
		}
	}

	JsonObject register(JsonObject b) throws Failure {
		String tel = required(b, "tel");
		if (findUser(tel) != null) {
			throw new Failure(EXISTS, "该手机号已注册");
		}
		User user = new User();
		user.tel = tel;
		user.password = required(b, "password");
		user.name = str(b, "name");
		user.school = str(b, "school");
		user.num = str(b, "num");
		users.add(user);
		JsonObject data = new JsonObject();
		data.addProperty("token", newToken(user));
		return data;
	}

	JsonObject login(JsonObject b) throws Failure {
		User user = findUser(str(b, "tel"));
		if (user == null || !user.password.equals(str(b, "password"))) {
			throw new Failure(WRONG_LOGIN, "手机号或密码错误");
		}
		JsonObject info = new JsonObject();
		info.addProperty("name", user.name);
		info.addProperty("tel", user.tel);
		info.addProperty("school", user.school);
		info.addProperty("num", user.num);
		JsonObject data = new JsonObject();
		data.addProperty("token", newToken(user));
		data.add("userInfo", info);
		return data;
	}

	JsonObject modifyUserInfo(User me, JsonObject b) throws Failure {
		String tel = required(b, "tel");
		User owner = findUser(tel);
		if (owner != null && owner != me) {
			throw new Failure(EXISTS, "该手机号已注册");
		}
		me.tel = tel;
		me.name = str(b, "name");
		me.school = str(b, "school");
		me.num = str(b, "num");
		String pwd = str(b, "pwd");
		if (pwd != null && !pwd.isEmpty()) {
			me.password = pwd;
		}
		return new JsonObject();
	}

	JsonObject joinGroup(User me, JsonObject b) throws Failure {
		Group group = findGroup(b.get("id"));
		if (group.master == me || group.members.contains(me)) {
			throw new Failure(EXISTS, "已在该群组中");
		}
		if (group.verify == 1 && !group.captcha.equals(str(b, "captcha"))) {
			throw new Failure(WRONG_CAPTCHA, "验证码错误");
		}
		group.members.add(me);
		return new JsonObject();
	}

	JsonObject sendMessage(User me, JsonObject b) throws Failure {
		Notice notice = new Notice();
		notice.group = findGroup(b.get("groupid"));
		notice.id = notices.size() + 1;
		notice.sender = me;
		notice.title = required(b, "title");
		String time = str(b, "time");
		long seconds = time == null ? System.currentTimeMillis() / 1000 : Long.parseLong(time);
		notice.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
		String link = str(b, "enclosureLink");
		if (link != null && !link.isEmpty()) {
			for (JsonElement a : attachments) {
				if (link.equals(str(a.getAsJsonObject(), "id"))) {
					notice.attachment = a.getAsJsonObject();
				}
			}
			if (notice.attachment == null) {
				throw new Failure(NOT_FOUND, "附件不存在");
			}
		}
		notice.recipients.addAll(notice.group.members);
		notice.recipients.remove(me);
		notices.add(notice);
		JsonObject data = new JsonObject();
		data.addProperty("id", notice.id);
		return data;
	}

	JsonObject searchResult(Group g, User me) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("name", g.name);
		o.addProperty("num", g.members.size());
		o.addProperty("state", g.master == me || g.members.contains(me) ? 0 : 1);
		o.addProperty("validate", g.verify);
		return o;
	}

	JsonObject groupInfo(Group g, User me) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("name", g.name);
		o.addProperty("num", g.members.size());
		o.addProperty("groupMaster", g.master == me ? 1 : 0);
		return o;
	}

	JsonObject receivedItem(Notice n, User me) {
		JsonObject o = new JsonObject();
		o.addProperty("id", n.id);
		o.addProperty("group", n.group.name);
		o.addProperty("title", n.title);
		o.addProperty("time", n.time);
		o.addProperty("confirm", n.confirmed.contains(me) ? 1 : 0);
		return o;
	}

	JsonObject sentItem(Notice n) {
		JsonObject o = new JsonObject();
		o.addProperty("id", n.id);
		o.addProperty("group", n.group.name);
		o.addProperty("title", n.title);
		o.addProperty("time", n.time);
		o.addProperty("confirmedNum", n.confirmed.size());
		o.addProperty("unconfirmedNum", n.recipients.size() - n.confirmed.size());
		return o;
	}

	JsonObject detail(Notice n) {
		JsonObject o = new JsonObject();
		o.addProperty("title", n.title);
		o.addProperty("time", n.time);
		if (n.attachment != null) {
			o.addProperty("att", str(n.attachment, "name"));
			o.addProperty("attAddress", str(n.attachment, "address"));
		}
		return o;
	}

	JsonArray members(Set<User> users) {
		JsonArray list = new JsonArray();
		for (User u : users) {
			JsonObject o = new JsonObject();
			o.addProperty("userid", u.tel);
			o.addProperty("name", u.name);
			o.addProperty("num", u.num);
			list.add(o);
		}
		return list;
	}

	/** Newest first, "page" counted from 0 with "pageSize" items a page. */
	<T> JsonObject page(List<T> all, Predicate<T> keep, Function<T, JsonObject> item, JsonObject b) {
		return list(all, keep, item, b.get("page").getAsInt(), b.get("pageSize").getAsInt());
	}

	<T> JsonObject list(List<T> all, Predicate<T> keep, Function<T, JsonObject> item, int page, int pageSize) {
		List<T> kept = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (keep.test(all.get(i))) {
				kept.add(all.get(i));
			}
		}
		JsonArray list = new JsonArray();
		long from = (long) page * pageSize;
		for (long i = from; i < kept.size() && i < from + pageSize; i++) {
			list.add(item.apply(kept.get((int) i)));
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}

	Notice findNotice(JsonObject b) throws Failure {
		int id = b.has("id") ? b.get("id").getAsInt() : -1;
		if (id < 1 || id > notices.size()) {
			throw new Failure(NOT_FOUND, "通知不存在");
		}
		return notices.get(id - 1);
	}

	Notice findReceived(User me, JsonObject b) throws Failure {
		Notice notice = findNotice(b);
		if (!notice.recipients.contains(me)) {
			throw new Failure(NOT_FOUND, "通知不存在");
		}
		return notice;
	}

	Group findGroup(JsonElement id) throws Failure {
		int n = id == null ? -1 : id.getAsInt();
		if (n < 1 || n > groups.size()) {
			throw new Failure(NOT_FOUND, "群组不存在");
		}
		return groups.get(n - 1);
	}

	User findUser(String tel) {
		for (User u : users) {
			if (u.tel.equals(tel)) {
				return u;
			}
		}
		return null;
	}

	String newToken(User user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		return token;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static String required(JsonObject o, String key) throws Failure {
		String s = str(o, key);
		if (s == null || s.isEmpty()) {
			throw new Failure(BAD_REQUEST, "缺少" + key);
		}
		return s;
	}
}
