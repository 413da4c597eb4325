/*
 * Stand-in for the app's game backend (the real server cannot be had): a plain HTTP server on
 * 127.0.0.1 that answers the endpoints of presenters/UserServerHelper with the fields the app's
 * models and helpers read, and the claw machine stand-in's game reports (/machine/...). Its seed
 * comes from stubs/backend-data.json (system property "wwj.server.data"), the pictures it names
 * from the folder img/ beside it; users, coins, dolls, mail and sign-in live in memory only.
 * Port: system property "wwj.server.port" (0 or unset: a free port, written back to the property).
 * Rows per page of the paged lists: "wwj.server.pagesize" (default 10).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Nothing this server hands out can be settled with the payment or storage services, unlike the
 * real ones: recharge orders stay unpaid, and payment and upload signatures are bare MD5 digests
 * of the fields with no merchant or secret key. Coins change only through the seed, new-user and
 * invite gifts, sign-in, mail rewards, codes, doll exchanges and the machine reports.
 */
public final class BackendServer {

	private static final String VERSION_PATH = "/api/Game/getAppVersion";
	private static final Gson GSON = new Gson();

	private static HttpServer server;
	private static JsonObject seed;
	private static Map<String, User> users;
	private static Map<String, User> sessions;
	private static int orderCount;

	/** An answer with a non-zero ErrorCode and its Chinese ErrorDesc. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	/** One game played; Status 1 means a doll was caught, and then HandleStatus is its state. */
	static final class Play {
		int LogID;
		String RoomID;
		int Status;
		long Ago, ApplyAgo, PostAgo;
		long CreateTime, ApplyTime, PostTime;
		int HandleStatus;
		String PostName = "";
		String PostOrderID = "";
	}

	static final class User {
		String UserID, Openid = "", Unionid = "", NickName = "", HeadUrl = "";
		int Sex, Coin, Score;
		String InviteCode, BindInviteCode = "";
		int InviteCodeBindCount;
		String UserName = "", UserPhone = "", UserAddress = "";
		// Non-empty: the account is frozen and every login is refused with this text.
		String Frozen = "";
		List<Play> Plays = new ArrayList<>();
		List<JsonObject> bills = new ArrayList<>();
		Set<Integer> readEmails = new HashSet<>(), takenEmails = new HashSet<>(), deletedEmails = new HashSet<>();
		Set<Integer> readNews = new HashSet<>();
		Set<String> usedCodes = new HashSet<>();
		long signDay = -1, lastSignTime;
		int contSign;
	}

	private BackendServer() {
	}

	/** Starts the server unless it runs already. */
	public static synchronized void ensureStarted() {
		if (server == null) {
			start();
		}
	}

	/**
	 * Binds 127.0.0.1 (after stopping a running server) and loads a fresh state from the seed file.
	 * Sets "wwj.server.port" to the bound port and, if unset, "wwj.server" to this server's base URL.
	 */
	public static synchronized void start() {
		if (server != null) {
			server.stop(0);
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("wwj.server.port", 0)), 0);
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("wwj.server.port", "" + server.getAddress().getPort());
			if (System.getProperty("wwj.server") == null) {
				System.setProperty("wwj.server", base);
			}
			String text = new String(Files.readAllBytes(Paths.get(System.getProperty("wwj.server.data", "stubs/backend-data.json"))), StandardCharsets.UTF_8);
			seed = new JsonParser().parse(text.replace("{server}", base)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		users = new LinkedHashMap<>();
		sessions = new HashMap<>();
		long now = now();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			User u = GSON.fromJson(e, User.class);
			for (Play p : u.Plays) {
				p.CreateTime = now - p.Ago;
				p.ApplyTime = p.ApplyAgo > 0 ? now - p.ApplyAgo : 0;
				p.PostTime = p.PostAgo > 0 ? now - p.PostAgo : 0;
			}
			users.put(u.UserID, u);
		}
		server.createContext("/", BackendServer::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Charset charset = VERSION_PATH.equals(path) ? Charset.forName("GBK") : StandardCharsets.UTF_8;
		String out;
		String type;
		byte[] bytes = null;
		if ("POST".equals(ex.getRequestMethod())) {
			out = answer(path, new String(ex.getRequestBody().readAllBytes(), charset));
			type = "application/json; charset=" + charset.name();
		} else if (path.startsWith("/img/")) {
			// the pictures the seed names, from the folder img/ beside it
			Path file = Paths.get(System.getProperty("wwj.server.data", "stubs/backend-data.json")).resolveSibling("img").resolve(path.substring(5));
			bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			out = null;
			type = "image/png";
		} else {
			// the pages the hall's activities open
			JsonElement page = seed.getAsJsonObject("pages").get(path);
			out = page == null ? null : page.getAsString();
			type = "text/html; charset=utf-8";
		}
		if (out != null) {
			bytes = out.getBytes(charset);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null || bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (bytes != null) {
				os.write(bytes);
			}
		}
	}

	/** The reply body for a POST, or null for a path that is no endpoint. */
	private static synchronized String answer(String path, String body) {
		if (VERSION_PATH.equals(path)) {
			return seed.get("version").toString();
		}
		if (!path.startsWith("/api/") && !path.startsWith("/machine/")) {
			return null;
		}
		try {
			JsonObject req = new JsonParser().parse(body).getAsJsonObject();
			if ("/api/User/loginWX".equals(path)) {
				return login(req);
			}
			if (path.startsWith("/machine/")) {
				return reply(0, "成功", machine(path, req));
			}
			User u = sessions.get(str(req, "SessionID"));
			if (u == null) {
				throw new Fail(1003, "登录已过期，请重新登录");
			}
			JsonObject data = call(path, req, u);
			return data == null ? null : reply(0, "成功", data);
		} catch (Fail f) {
			return reply(f.code, f.getMessage(), new JsonObject());
		} catch (RuntimeException e) {
			// not JSON, or a parameter missing
			return reply(1004, "请求格式错误", new JsonObject());
		}
	}

	private static String reply(int code, String desc, JsonObject data) {
		return obj("ErrorCode", code, "ErrorDesc", desc, "TimeStamp", now(), "Data", data).toString();
	}

	private static String login(JsonObject req) {
		String openid = str(req, "Openid");
		String unionid = str(req, "Unionid");
		User u = null;
		for (User one : users.values()) {
			if (unionid.isEmpty() ? openid.equals(one.Openid) : unionid.equals(one.Unionid)) {
				u = one;
			}
		}
		if (u != null && !u.Frozen.isEmpty()) {
			throw new Fail(1009, u.Frozen);
		}
		int code = 1001;
		if (u == null) {
			code = 1002;
			int last = 10000;
			for (String id : users.keySet()) {
				last = Math.max(last, Integer.parseInt(id));
			}
			u = new User();
			u.UserID = "" + (last + 1);
			u.Openid = openid;
			u.Unionid = unionid;
			u.InviteCode = "YQ" + u.UserID;
			users.put(u.UserID, u);
			coins(u, seed.get("newUserCoin").getAsInt(), "新用户注册赠送");
		}
		if (!str(req, "Nickname").isEmpty()) {
			u.NickName = str(req, "Nickname");
			u.HeadUrl = str(req, "HeadUrl");
			u.Sex = num(req, "Sex");
		}
		sessions.values().remove(u);
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, u);
		JsonObject data = myInfo(u);
		data.addProperty("SessionID", session);
		return reply(code, code == 1002 ? "注册成功" : "登录成功", data);
	}

	private static JsonObject call(String path, JsonObject req, User u) {
		switch (path) {
			case "/api/User/getMyInfo":
				return myInfo(u);
			case "/api/User/getUserInfo": {
				JsonArray list = new JsonArray();
				for (JsonElement id : req.getAsJsonArray("UserID")) {
					User one = users.get(id.getAsString());
					if (one != null) {
						list.add(obj("UserID", one.UserID, "HeadUrl", one.HeadUrl));
					}
				}
				return obj("UserList", list);
			}
			case "/api/Game/getActivityList":
				return obj("ActiveList", seed.get("activities"));
			case "/api/Game/getGroupList": {
				JsonArray list = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("groups")) {
					JsonObject g = pick(e.getAsJsonObject(), "GroupID", "GroupName", "GroupPicUrl", "OnceCost", "GroupStatus", "KindID", "KindPicUrl");
					g.addProperty("RoomCount", rooms(g.get("GroupID").getAsInt()).size());
					list.add(g);
				}
				return obj("GroupList", list, "GroupKindList", seed.get("kinds"));
			}
			case "/api/Game/getRoomList": {
				JsonObject g = group(num(req, "GroupID"));
				JsonArray list = new JsonArray();
				for (JsonObject r : rooms(g.get("GroupID").getAsInt())) {
					JsonObject item = pick(r, "RoomID", "RoomName", "RoomPicUrl", "RoomQueueCount", "RoomDescUrl");
					item.add("OnceCost", g.get("OnceCost"));
					item.add("GroupPic", g.get("GroupPicUrl"));
					list.add(item);
				}
				return obj("RoomList", list);
			}
			case "/api/Game/getRoomCatchList": {
				String roomID = room(str(req, "RoomID")).get("RoomID").getAsString();
				JsonArray list = new JsonArray();
				for (Play p : caught(null)) {
					if (p.RoomID.equals(roomID) && list.size() < 20) {
						User one = owner(p);
						list.add(obj("NickName", one.NickName, "HeadUrl", one.HeadUrl, "CatchTime", p.CreateTime));
					}
				}
				return obj("RoomCatchList", list);
			}
			case "/api/Game/getRoom666UserCatchList": {
				String roomID = room(str(req, "RoomID")).get("RoomID").getAsString();
				JsonArray list = new JsonArray();
				for (Map.Entry<User, List<Play>> e : byUser(roomID, 0)) {
					list.add(obj("NickName", e.getKey().NickName, "HeadUrl", e.getKey().HeadUrl, "CatchCount", e.getValue().size()));
				}
				return obj("Room666UserCatchList", list);
			}
			case "/api/Game/getRankWeekList": {
				JsonArray list = new JsonArray();
				int rank = 0;
				int count = 0;
				for (Map.Entry<User, List<Play>> e : byUser(null, now() - 7 * 86400)) {
					list.add(obj("NickName", e.getKey().NickName, "HeadUrl", e.getKey().HeadUrl, "LastTime", e.getValue().get(0).CreateTime, "Count", e.getValue().size()));
					if (e.getKey() == u) {
						rank = list.size();
						count = e.getValue().size();
					}
				}
				return obj("Rank", rank, "Count", count, "NickName", u.NickName, "HeadUrl", u.HeadUrl, "RankWeekList", list);
			}
			case "/api/Game/getCameraDuration":
				room(str(req, "RoomID"));
				return new JsonObject();
			case "/api/Game/getUserCatchList": {
				User who = users.get(str(req, "UserID"));
				if (who == null) {
					throw new Fail(1005, "用户不存在");
				}
				JsonArray list = new JsonArray();
				for (Play p : caught(who)) {
					JsonObject g = group(p);
					list.add(obj("LogID", p.LogID, "Title", g.get("GroupName"), "Pic", g.get("GroupPicUrl"),
							"HandleStatus", p.HandleStatus, "ExchangeType", g.get("ExchangeType"), "Exchange", g.get("Exchange"),
							"CreateTime", p.CreateTime, "ApplyTime", p.ApplyTime, "PostTime", p.PostTime, "PostName", p.PostName, "PostOrderID", p.PostOrderID));
				}
				JsonObject data = page(req, "CatchList", list);
				data.addProperty("IsSelf", who == u ? 1 : 0);
				data.addProperty("NickName", who.NickName);
				data.addProperty("UserHeadPic", who.HeadUrl);
				data.add("PostCost", seed.get("postCost"));
				data.addProperty("FirstPost", posted(who) ? 0 : 1);
				return data;
			}
			case "/api/Game/getMyAllCatchList": {
				JsonArray list = new JsonArray();
				for (Play p : newest(u.Plays)) {
					JsonObject g = group(p);
					list.add(obj("Title", g.get("GroupName"), "Pic", g.get("GroupPicUrl"), "Status", p.Status, "CreateTime", p.CreateTime));
				}
				return page(req, "CatchList", list);
			}
			case "/api/Game/exchangeCoin": {
				Play p = doll(u, "" + num(req, "LogID"));
				JsonObject g = group(p);
				int type = g.get("ExchangeType").getAsInt();
				int value = g.get("Exchange").getAsInt();
				if (type == 0) {
					throw new Fail(1006, "这个娃娃不能兑换");
				}
				p.HandleStatus = 2;
				if (type == 1) {
					coins(u, value, "娃娃兑换金币：" + g.get("GroupName").getAsString());
				} else {
					u.Score += value;
				}
				return obj("Coin", u.Coin, "Score", u.Score, "HandleStatus", p.HandleStatus);
			}
			case "/api/Game/applyPostMyGift": {
				address(req);
				List<Play> dolls = new ArrayList<>();
				for (String id : str(req, "LogID").split(",")) {
					dolls.add(doll(u, id.trim()));
				}
				int cost = posted(u) ? seed.get("postCost").getAsInt() : 0;
				if (u.Coin < cost) {
					throw new Fail(1007, "金币不足，请先充值");
				}
				if (cost > 0) {
					coins(u, -cost, "娃娃邮寄运费");
				}
				long now = now();
				for (Play p : dolls) {
					p.HandleStatus = 1;
					p.ApplyTime = now;
				}
				return obj("HandleStatus", 1, "ApplyTime", now);
			}
			case "/api/User/getMyAddress":
				return obj("UserName", u.UserName, "UserPhone", u.UserPhone, "UserAddress", u.UserAddress);
			case "/api/User/updateMyAddress":
				address(req);
				u.UserName = str(req, "UserName");
				u.UserPhone = str(req, "UserPhone");
				u.UserAddress = str(req, "UserAddress");
				return new JsonObject();
			case "/api/Game/getMyBill": {
				JsonObject data = page(req, "MyBillList", GSON.toJsonTree(u.bills).getAsJsonArray());
				data.addProperty("Coin", u.Coin);
				return data;
			}
			case "/api/Game/getNewsOrEmailList": {
				// Type 1: news, 2: mail
				boolean news = num(req, "Type") == 1;
				JsonArray list = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray(news ? "news" : "emails")) {
					JsonObject m = e.getAsJsonObject();
					int id = m.get(news ? "NewsID" : "EmailID").getAsInt();
					if (news || !u.deletedEmails.contains(id)) {
						JsonObject item = pick(m, news ? "NewsID" : "EmailID", "Title", "Content");
						item.addProperty("IsRead", (news ? u.readNews : u.readEmails).contains(id) ? 1 : 0);
						item.addProperty("CreateTime", now() - m.get("Ago").getAsLong());
						list.add(item);
					}
				}
				return page(req, news ? "NewsList" : "EmailList", list);
			}
			case "/api/Game/seeNewsOrEmailInfoById": {
				boolean news = num(req, "Type") == 1;
				int id = num(req, "ID");
				JsonObject m = news ? find("news", "NewsID", "" + id, "消息不存在") : email(u, id);
				(news ? u.readNews : u.readEmails).add(id);
				JsonObject data = pick(myInfo(u), "UnreadEmailCount", "UnreadNewsCount");
				data.add("Content", m.get("Content"));
				data.addProperty("Status", emailStatus(u, m));
				data.addProperty("Coin", news ? 0 : m.get("Coin").getAsInt());
				data.addProperty("Score", news ? 0 : m.get("Score").getAsInt());
				return data;
			}
			case "/api/Game/getEmailStage": {
				int id = num(req, "EmailID");
				JsonObject m = email(u, id);
				if (emailStatus(u, m) == 3) {
					throw new Fail(1006, u.takenEmails.contains(id) ? "奖励已经领取过了" : "这封邮件没有奖励");
				}
				u.takenEmails.add(id);
				u.readEmails.add(id);
				coins(u, m.get("Coin").getAsInt(), "邮件奖励：" + m.get("Title").getAsString());
				u.Score += m.get("Score").getAsInt();
				return obj("Coin", u.Coin, "Score", u.Score, "Status", emailStatus(u, m));
			}
			case "/api/Game/deleteEmailById": {
				int id = num(req, "EmailID");
				if (emailStatus(u, email(u, id)) != 3) {
					throw new Fail(1006, "请先领取邮件奖励");
				}
				u.deletedEmails.add(id);
				return new JsonObject();
			}
			case "/api/Game/bindInviteCode": {
				String code = str(req, "InviteCode");
				if (!u.BindInviteCode.isEmpty()) {
					throw new Fail(1006, "你已经绑定过邀请码了");
				}
				User owner = null;
				for (User one : users.values()) {
					owner = code.equalsIgnoreCase(one.InviteCode) ? one : owner;
				}
				if (owner == null) {
					throw new Fail(1008, "邀请码不存在");
				}
				if (owner == u) {
					throw new Fail(1008, "不能绑定自己的邀请码");
				}
				u.BindInviteCode = owner.InviteCode;
				owner.InviteCodeBindCount++;
				int reward = seed.get("inviteCoin").getAsInt();
				coins(u, reward, "绑定邀请码奖励");
				coins(owner, reward, "邀请好友奖励");
				return obj("Coin", u.Coin, "Score", u.Score);
			}
			case "/api/Game/exchangeCode": {
				String code = str(req, "Code");
				JsonElement coin = seed.getAsJsonObject("codes").get(code);
				if (code.isEmpty()) {
					throw new Fail(1004, "请输入兑换码");
				}
				if (coin == null) {
					throw new Fail(1008, "兑换码无效");
				}
				if (!u.usedCodes.add(code)) {
					throw new Fail(1006, "这个兑换码已经用过了");
				}
				coins(u, coin.getAsInt(), "兑换码奖励");
				return obj("Coin", u.Coin, "CodeCoin", coin.getAsInt());
			}
			case "/api/Game/getSignConfigList": {
				long today = LocalDate.now().toEpochDay();
				boolean signed = u.signDay == today;
				int count = signed || (u.signDay == today - 1 && u.contSign < signs().size()) ? u.contSign : 0;
				return obj("IsSign", signed ? 1 : 0, "ContSignCount", count, "LastSignTime", u.lastSignTime, "SignConfigList", signs());
			}
			case "/api/Game/sign": {
				long today = LocalDate.now().toEpochDay();
				if (u.signDay == today) {
					throw new Fail(1006, "今天已经签到过了");
				}
				u.contSign = u.signDay == today - 1 && u.contSign < signs().size() ? u.contSign + 1 : 1;
				u.signDay = today;
				u.lastSignTime = now();
				coins(u, signs().get(u.contSign - 1).getAsJsonObject().get("Coin").getAsInt(), "第" + u.contSign + "天签到奖励");
				return obj("Coin", u.Coin, "Score", u.Score);
			}
			case "/api/Game/getChargeConfigList":
				return obj("Coin", u.Coin, "Score", u.Score, "ChargeConfigList", seed.get("charges"));
			case "/api/Game/chargeCoinOrder":
				return order(req, u);
			case "/api/Game/getServiceAndFeedBack":
				if (str(req, "Content").trim().isEmpty()) {
					throw new Fail(1004, "反馈内容不能为空");
				}
				return new JsonObject();
			case "/api/Game/getTxCosSign": {
				// The upload signature is an MD5 of the plain fields, Base64-encoded together with
				// them. Tencent Cloud COS instead requires an HMAC-SHA1 digest keyed with the
				// account's SecretKey.
				String plain = "bucket=zww&path=" + str(req, "FilePath") + "&expire=" + (now() + 600) + "&uid=" + u.UserID;
				return obj("Sign", Base64.getEncoder().encodeToString((plain + "&sign=" + md5(plain)).getBytes(StandardCharsets.UTF_8)));
			}
			default:
				return null;
		}
	}

	/** A recharge order, left unpaid: what the app hands to WeChat Pay (Type 1) or Alipay (Type 2). */
	private static JsonObject order(JsonObject req, User u) {
		JsonObject config = find("charges", "ConfigID", "" + num(req, "ChargeConfigID"), "充值项不存在");
		long now = now();
		String orderID = "WWJ" + now + (++orderCount);
		JsonObject pay = seed.getAsJsonObject("pay");
		JsonObject param;
		if (num(req, "Type") == 1) {
			String nonce = md5(orderID).substring(0, 16);
			String prepayID = "wx" + md5(orderID + u.UserID).substring(0, 24);
			// paySign is the uppercased MD5 of these fields alone. WeChat Pay signs the sorted
			// fields with the merchant's API key appended as &key=.
			String signed = "appid=" + pay.get("appId").getAsString() + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
					+ pay.get("partnerId").getAsString() + "&prepayid=" + prepayID + "&timestamp=" + now;
			param = obj("appId", pay.get("appId"), "partnerId", pay.get("partnerId"), "prepayId", prepayID, "timeStamp", now,
					"nonceStr", nonce, "mpackage", "Sign=WXPay", "paySign", md5(signed).toUpperCase());
		} else {
			// The Alipay order string is signed with a bare MD5. Alipay needs it signed with the
			// merchant's RSA private key.
			String signed = "app_id=" + pay.get("alipayAppId").getAsString() + "&out_trade_no=" + orderID + "&subject="
					+ config.get("Title").getAsString() + "&total_amount=" + String.format("%.2f", config.get("Money").getAsInt() / 100.0);
			param = obj("alipay", signed + "&sign=" + md5(signed));
		}
		return obj("Coin", u.Coin, "Score", u.Score, "Param", param);
	}

	/**
	 * A claw machine's report of a game in its room (from the live-room stand-in, not the app):
	 * a confirmed game takes the group's cost, an ended one is recorded as a play.
	 */
	private static JsonObject machine(String path, JsonObject req) {
		User u = users.get(str(req, "UserID"));
		JsonObject room = room(str(req, "RoomID"));
		if (u == null) {
			throw new Fail(1005, "用户不存在");
		}
		if ("/machine/startGame".equals(path)) {
			int cost = group(room.get("GroupID").getAsInt()).get("OnceCost").getAsInt();
			if (u.Coin < cost) {
				throw new Fail(1007, "金币不足，请先充值");
			}
			coins(u, -cost, "抓娃娃：" + room.get("RoomName").getAsString());
			return new JsonObject();
		}
		Play p = new Play();
		for (User one : users.values()) {
			for (Play old : one.Plays) {
				p.LogID = Math.max(p.LogID, old.LogID);
			}
		}
		p.LogID++;
		p.RoomID = room.get("RoomID").getAsString();
		p.Status = num(req, "Result");
		p.CreateTime = now();
		u.Plays.add(p);
		return new JsonObject();
	}

	private static JsonObject myInfo(User u) {
		int unreadEmails = 0;
		for (JsonElement e : seed.getAsJsonArray("emails")) {
			int id = e.getAsJsonObject().get("EmailID").getAsInt();
			unreadEmails += u.deletedEmails.contains(id) || u.readEmails.contains(id) ? 0 : 1;
		}
		return obj("UserID", u.UserID, "NickName", u.NickName, "HeadUrl", u.HeadUrl, "Sex", u.Sex, "Coin", u.Coin, "Score", u.Score,
				"InviteCode", u.InviteCode, "BindInviteCode", u.BindInviteCode, "InviteCodeBindCount", u.InviteCodeBindCount,
				"UnreadEmailCount", unreadEmails, "UnreadNewsCount", seed.getAsJsonArray("news").size() - u.readNews.size());
	}

	/** Changes the coins and writes the bill record. */
	private static void coins(User u, int delta, String remark) {
		u.Coin += delta;
		u.bills.add(0, obj("Remark", remark, "Coin", delta, "CreateTime", now()));
	}

	private static void address(JsonObject req) {
		if (str(req, "UserName").trim().isEmpty() || str(req, "UserPhone").trim().isEmpty() || str(req, "UserAddress").trim().isEmpty()) {
			throw new Fail(1004, "收货人、电话和地址都不能为空");
		}
	}

	/** One of the user's caught dolls that is still waiting (HandleStatus 0). */
	private static Play doll(User u, String logID) {
		for (Play p : caught(u)) {
			if (logID.equals("" + p.LogID)) {
				if (p.HandleStatus != 0) {
					throw new Fail(1006, "这个娃娃已经处理过了");
				}
				return p;
			}
		}
		throw new Fail(1005, "娃娃不存在");
	}

	/** Whether the user has had a doll posted (or applied for it) before: the first post is free. */
	private static boolean posted(User u) {
		for (Play p : caught(u)) {
			if (p.HandleStatus == 1 || p.HandleStatus == 3) {
				return true;
			}
		}
		return false;
	}

	/** Caught dolls of one user (or of all users), newest first. */
	private static List<Play> caught(User u) {
		List<Play> all = new ArrayList<>();
		for (User one : users.values()) {
			if (u == null || u == one) {
				for (Play p : one.Plays) {
					if (p.Status == 1) {
						all.add(p);
					}
				}
			}
		}
		return newest(all);
	}

	private static List<Play> newest(List<Play> plays) {
		List<Play> sorted = new ArrayList<>(plays);
		sorted.sort(Comparator.comparingLong((Play p) -> p.CreateTime).reversed());
		return sorted;
	}

	private static User owner(Play p) {
		for (User one : users.values()) {
			if (one.Plays.contains(p)) {
				return one;
			}
		}
		throw new IllegalStateException();
	}

	/** Users with their catches (in one room or anywhere, since a time), most catches first. */
	private static List<Map.Entry<User, List<Play>>> byUser(String roomID, long since) {
		Map<User, List<Play>> map = new LinkedHashMap<>();
		for (Play p : caught(null)) {
			if ((roomID == null || roomID.equals(p.RoomID)) && p.CreateTime >= since) {
				map.computeIfAbsent(owner(p), k -> new ArrayList<>()).add(p);
			}
		}
		List<Map.Entry<User, List<Play>>> list = new ArrayList<>(map.entrySet());
		list.sort(Comparator.comparingInt((Map.Entry<User, List<Play>> e) -> e.getValue().size()).reversed());
		return list;
	}

	private static JsonObject group(int id) {
		return find("groups", "GroupID", "" + id, "娃娃分组不存在");
	}

	/** The doll group of the room a game was played in. */
	private static JsonObject group(Play p) {
		return group(room(p.RoomID).get("GroupID").getAsInt());
	}

	private static JsonObject room(String id) {
		return find("rooms", "RoomID", id, "房间不存在");
	}

	private static List<JsonObject> rooms(int groupID) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("rooms")) {
			if (e.getAsJsonObject().get("GroupID").getAsInt() == groupID) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject email(User u, int id) {
		if (u.deletedEmails.contains(id)) {
			throw new Fail(1005, "消息不存在");
		}
		return find("emails", "EmailID", "" + id, "消息不存在");
	}

	/** 1: a reward waits; 3: taken, or none to take (then the mail may be deleted). News: 3. */
	private static int emailStatus(User u, JsonObject m) {
		boolean reward = m.has("Coin") && (m.get("Coin").getAsInt() > 0 || m.get("Score").getAsInt() > 0);
		return reward && !u.takenEmails.contains(m.get("EmailID").getAsInt()) ? 1 : 3;
	}

	private static JsonObject find(String list, String key, String value, String missing) {
		for (JsonElement e : seed.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail(1005, missing);
	}

	private static JsonArray signs() {
		return seed.getAsJsonArray("signs");
	}

	/** The requested page of a list: {"Page", "TotalCount", key: the page's rows}. */
	private static JsonObject page(JsonObject req, String key, JsonArray all) {
		int page = Math.max(1, num(req, "Page"));
		int size = Integer.getInteger("wwj.server.pagesize", 10);
		JsonArray part = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			part.add(all.get(i));
		}
		return obj("Page", page, "TotalCount", all.size(), key, part);
	}

	private static String str(JsonObject req, String key) {
		JsonElement e = req.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(JsonObject req, String key) {
		return req.get(key).getAsInt();
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys) {
			o.add(key, from.get(key));
		}
		return o;
	}

	private static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
		}
		return o;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
