package backend;

// Stand-in for the app's own backend, which cannot be had here: a small working HTTPS server on
// 127.0.0.1:443 (every host the app names points here through stubs/hosts). Its key and certificate
// are the store the JVM is told to trust (javax.net.ssl.trustStore, made by the build). It routes by path,
// answers {code, errorDescription, dataObject} (0 ok, 1 refused or none, 2 login expired), keeps
// its state in memory, seeded from stubs/backend-data.json, and applies the rules the app's
// callers imply. msg/send stands in for the SMS gateway too: it prints each code it "sends".
// Run alone: mvn -q test-compile exec:exec -Dstart.main=backend.Server (see README).

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
	/** The app's AES key and IV (MainActivity, MyTooLs): userId of sign-in and MiCang's para. */
	static final String KEY = "YOUR_AES_KEY_16B", IV = "YOUR_AES_IV_HERE";
	static final int PAGE_SIZE = 5;
	static final int REPLACE_SCORE = 10000, SHARE_BONUS = 100, SIGN_SCORE = 10, SIGN_WSCORE = 1;
	static final Path DIR = Paths.get(System.getProperty("backend.dir", "stubs"));
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The trade types each filtered ledger knows (the app's type lists). */
	static final Map<String, List<String>> TYPES = new HashMap<>();
	static {
		TYPES.put("score", Arrays.asList("奖励积分", "提交积分", "消费积分", "置换积分"));
		TYPES.put("wscore", Arrays.asList("基础收益", "创业收益", "管理收益", "消费报销"));
	}

	private static HttpsServer http;
	private static JSONObject seed;
	static Map<Integer, JSONObject> members;
	static List<JSONObject> ledger, replacements;
	static Map<String, LocalDate> daily;
	static Map<Integer, List<LocalDate>> signins;
	static Map<String, String> smsCodes;
	static Set<Integer> phoneChecked;
	static Set<String> doneToday;
	static LocalDate doneDay;
	static List<String> events;
	static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in listening on https://127.0.0.1:443");
	}

	/** Starts the server once per JVM. */
	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (http != null) {
			return;
		}
		reset();
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(tls()));
		http.createContext("/", Server::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** TLS with the key of the store the JVM trusts. */
	static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		return tls;
	}

	/** Back to the seeded state. */
	public static synchronized void reset() throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(DIR.resolve("backend-data.json")), StandardCharsets.UTF_8));
		members = new LinkedHashMap<>();
		for (Object o : seed.getJSONArray("members")) {
			JSONObject m = (JSONObject) JSON.toJSON(o);
			members.put(m.getInteger("id"), m);
		}
		ledger = new ArrayList<>();
		// Seed ledger dates are rebuilt relative to the current month at each reset. A row with
		// monthsAgo 1 and day 15 lands on the 15th of last month, at 9:30 plus one hour per
		// earlier row modulo ten, where the app's backend would return the dates it stored.
		LocalDate month = LocalDate.now().withDayOfMonth(1);
		for (Object o : seed.getJSONArray("ledger")) {
			JSONObject r = (JSONObject) o;
			LocalDate day = month.minusMonths(r.getIntValue("monthsAgo")).withDayOfMonth(r.getIntValue("day"));
			addRow(r.getString("kind"), r.getIntValue("member"), r.getString("type"), r.getDoubleValue("amount"),
					day.atTime(9 + ledger.size() % 10, 30));
		}
		replacements = new ArrayList<>();
		for (Object o : seed.getJSONArray("replacements")) {
			JSONObject r = (JSONObject) ((JSONObject) o).clone();
			r.put("id", replacements.size() + 1);
			replacements.add(r);
		}
		daily = new HashMap<>();
		signins = new HashMap<>();
		smsCodes = new HashMap<>();
		phoneChecked = new HashSet<>();
		doneToday = new HashSet<>();
		doneDay = LocalDate.now();
		for (Object o : seed.getJSONArray("doneToday")) {
			JSONObject d = (JSONObject) o;
			doneToday.add(d.getInteger("member") + "/" + d.getInteger("task"));
		}
		events = new ArrayList<>();
	}

	/** The last SMS code sent to this phone (what the member reads on the phone), or null. */
	public static synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** What the app reported: clicks and opened walls, "kind member detail", oldest first. */
	public static synchronized List<String> events() {
		return new ArrayList<>(events);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			String path = ex.getRequestURI().getPath();
			if (host.startsWith("img.")) {
				Path file = DIR.resolve("img").resolve(Paths.get(path).getFileName().toString());
				if (Files.isRegularFile(file)) {
					send(ex, 200, "image/png", Files.readAllBytes(file));
				} else {
					send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JSONObject answer;
			synchronized (Server.class) {
				answer = route(path, p);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static JSONObject route(String path, Map<String, String> p) throws Exception {
		String login = p.get("login");
		if (login != null && !sessionValid(login)) {
			return answer(2, "登录超时，请重新登录", null);
		}
		JSONObject m = member(p.get("memberId"));
		switch (path) {
		case "/users/login":
			return login(p);
		case "/users/member_message":
			return m == null ? answer(1, "用户不存在", null) : answer(0, "", info(m));
		case "/slide/app_showAll":
			return banners(1);
		case "/slide/more_show":
			return banners(2);
		case "/posts/list":
			return news(p);
		case "/signin/user/manage":
			return signIn(member(decrypt(p.get("userId"))));
		case "/shopgroom/api/onkey":
			return replace(m);
		case "/shopgroom/api/shopGroom":
			return replacements(m, p);
		case "/share/user/hava_envelope":
			return m != null && m.getDoubleValue("envelope") > 0 ? answer(0, "您有一个红包", null) : answer(1, "没有红包", null);
		case "/share/user/get_red_envelope":
			return envelope(m);
		case "/clickBtn/user/save":
			events.add("click " + p.get("membersId") + " " + p.get("type"));
			return answer(0, "", null);
		case "/openwall/user/save":
			events.add("wall " + p.get("membersId") + " " + p.get("wallType"));
			return answer(0, "", null);
		case "/scoredetail/user/select":
			return ledger("score", m, p);
		case "/wscoredetail/user/select":
			return ledger("wscore", m, p);
		case "/mscoredetail/user/select":
			return ledger("mscore", m, p);
		case "/cashdetail/user/select":
			return ledger("cash", m, p);
		case "/msg/send":
			return sms(p.get("phone"));
		case "/users/checkphone":
			return byPhone(p.get("phone")) == null ? answer(0, "手机号可以使用", null) : answer(1, "该手机号已被使用", null);
		case "/users/validateCode":
			return validate(m, p);
		case "/users/user/updateinfo":
			return updateInfo(m, p);
		case "/users/updatePwd":
			return updatePassword(m, p);
		case "/users/update_find_Pwd":
			return findPassword(m, p);
		case "/wall/show_all":
			return answer(0, "", seed.getJSONArray("walls"));
		case "/wall/list":
			return miCangWalls(p.get("para"));
		case "/wall/task_list":
			return miCangTasks(m, p.get("wallId"));
		case "/question/share":
			return shareBonus(m);
		default:
			return null;
		}
	}

	// ---- members and sessions

	static JSONObject member(String id) {
		try {
			return id == null ? null : members.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static JSONObject byPhone(String phone) {
		for (JSONObject m : members.values()) {
			if (m.getString("phone").equals(phone)) {
				return m;
			}
		}
		return null;
	}

	/** login = id@@device: valid only from the device the member last logged in on. */
	static boolean sessionValid(String login) {
		int at = login.indexOf("@@");
		JSONObject m = at < 0 ? null : member(login.substring(0, at));
		return m != null && login.substring(at + 2).equals(m.getString("device"));
	}

	static JSONObject login(Map<String, String> p) {
		String user = String.valueOf(p.get("userName"));
		JSONObject m = byPhone(user);
		if (m == null) {
			m = member(user);
		}
		if (m == null || !m.getString("password").equals(p.get("userPass"))) {
			return answer(1, "账号或密码错误", null);
		}
		m.put("device", String.valueOf(p.get("deviceId")));
		JSONObject u = info(m);
		return answer(0, "登录成功", new JSONArray(Arrays.<Object>asList(u)));
	}

	/** The member as the app's Person beans read it. */
	static JSONObject info(JSONObject m) {
		JSONObject u = new JSONObject();
		u.put("id", m.get("id"));
		u.put("phone", m.get("phone"));
		u.put("userNickname", m.get("nickname"));
		u.put("userEmail", m.get("email"));
		u.put("levelName", m.get("level"));
		u.put("userScore", money(m.getDoubleValue("score")));
		u.put("userMscore", money(m.getDoubleValue("mscore")));
		u.put("userWscore", money(m.getDoubleValue("wscore")));
		u.put("userCash", money(m.getDoubleValue("cash")));
		return u;
	}

	static String money(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static void credit(JSONObject m, String kind, String type, double amount) {
		m.put(kind, m.getDoubleValue(kind) + amount);
		addRow(kind, m.getIntValue("id"), type, amount, LocalDateTime.now());
	}

	/** True the first time a member does this today; remembers it. */
	static boolean firstToday(String what, JSONObject m) {
		String key = what + "/" + m.get("id");
		if (LocalDate.now().equals(daily.get(key))) {
			return false;
		}
		daily.put(key, LocalDate.now());
		return true;
	}

	// ---- home

	static JSONObject banners(int cid) {
		JSONArray out = new JSONArray();
		for (Object o : seed.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			if (b.getIntValue("slideCid") == cid) {
				out.add(b);
			}
		}
		return out.isEmpty() ? answer(1, "没有轮播图", null) : answer(0, "", out);
	}

	static JSONObject news(Map<String, String> p) {
		String type = p.get("type");
		List<Object> all = new ArrayList<>();
		for (Object o : seed.getJSONArray("news")) {
			JSONObject n = (JSONObject) o;
			if (n.getString("type").equals(type)) {
				JSONObject out = new JSONObject();
				out.put("id", n.get("id"));
				out.put("postTitle", n.get("title"));
				out.put("postExcerpt", n.get("excerpt"));
				out.put("smeta_p", n.get("pic"));
				// News dates are likewise counted back from today rather than stored: daysAgo 2
				// gives 08:00 two days ago, as epoch milliseconds in the JVM's zone.
				out.put("postDate", LocalDate.now().minusDays(n.getIntValue("daysAgo")).atTime(8, 0)
						.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
				all.add(out);
			}
		}
		List<Object> page = page(all, p.get("pageNo"));
		return page.isEmpty() ? answer(1, "没有更多新闻了", null) : answer(0, "", page);
	}

	static JSONObject signIn(JSONObject m) {
		if (m == null) {
			return answer(1, "签到失败，用户不存在", null);
		}
		if (!firstToday("signin", m)) {
			return answer(1, "今天已经签到过了，明天再来吧！", null);
		}
		credit(m, "score", "奖励积分", SIGN_SCORE);
		credit(m, "wscore", "基础收益", SIGN_WSCORE);
		List<LocalDate> days = signins.computeIfAbsent(m.getInteger("id"), k -> new ArrayList<>());
		days.add(LocalDate.now());
		long thisMonth = days.stream().filter(d -> d.getYear() == LocalDate.now().getYear()
				&& d.getMonth() == LocalDate.now().getMonth()).count();
		JSONObject q = new JSONObject();
		q.put("signNo", thisMonth);
		q.put("getScore", SIGN_SCORE);
		q.put("getWscore", SIGN_WSCORE);
		return answer(0, "签到成功！", q);
	}

	static JSONObject replace(JSONObject m) {
		if (m == null) {
			return answer(1, "用户不存在", null);
		}
		String today = "replace/" + m.get("id");
		if (LocalDate.now().equals(daily.get(today))) {
			return answer(1, "一天只能置换一次，请明天再来", null);
		}
		if (m.getDoubleValue("score") < REPLACE_SCORE) {
			return answer(1, "您的积分不足" + REPLACE_SCORE + "，不能置换店铺", null);
		}
		daily.put(today, LocalDate.now());
		credit(m, "score", "置换积分", -REPLACE_SCORE);
		JSONObject r = new JSONObject();
		r.put("id", replacements.size() + 1);
		r.put("replaceuser", m.get("id"));
		r.put("replacescore", REPLACE_SCORE);
		r.put("shopid", 800000 + random.nextInt(100000));
		r.put("startdate", LocalDate.now().toString());
		r.put("enddate", LocalDate.now().plusDays(30).toString());
		r.put("replacetype", "积分置换");
		replacements.add(0, r);
		return answer(0, "置换成功！店铺编号" + r.get("shopid"), r.get("shopid"));
	}

	static JSONObject replacements(JSONObject m, Map<String, String> p) {
		List<Object> mine = new ArrayList<>();
		for (JSONObject r : replacements) {
			if (m != null && r.get("replaceuser").equals(m.get("id"))) {
				mine.add(r);
			}
		}
		List<Object> page = page(mine, p.get("pageNo"));
		return page.isEmpty() ? answer(1, "没有置换记录", null) : answer(0, "", page);
	}

	static JSONObject envelope(JSONObject m) {
		double amount = m == null ? 0 : m.getDoubleValue("envelope");
		if (amount <= 0) {
			return answer(1, "没有可领取的红包", null);
		}
		m.put("envelope", 0);
		credit(m, "score", "奖励积分", amount);
		return answer(0, "恭喜您领取了" + money(amount) + "积分的红包", null);
	}

	// ---- ledgers: the member's rows of one kind, newest first; selDate (yyyy-MM) and a known
	// tradeType narrow them when given

	static void addRow(String kind, int member, String type, double amount, LocalDateTime time) {
		JSONObject r = new JSONObject();
		r.put("kind", kind);
		r.put("id", ledger.size() + 1);
		r.put("userId", member);
		r.put("tradeType", type);
		r.put("tradeScore", amount);
		r.put("tradeDate", time.format(TIME));
		r.put("tradeDateStr", time.toLocalDate().toString());
		ledger.add(r);
	}

	static JSONObject ledger(String kind, JSONObject m, Map<String, String> p) {
		String month = p.get("selDate");
		String type = p.get("tradeType");
		boolean byMonth = month != null && month.matches("\\d{4}-\\d{2}");
		boolean byType = type != null && TYPES.getOrDefault(kind, Arrays.asList()).contains(type);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : ledger) {
			if (m != null && r.getString("kind").equals(kind) && r.get("userId").equals(m.get("id"))
					&& (!byMonth || r.getString("tradeDate").startsWith(month))
					&& (!byType || r.getString("tradeType").equals(type))) {
				rows.add(r);
			}
		}
		rows.sort((a, b) -> b.getString("tradeDate").compareTo(a.getString("tradeDate")));
		List<Object> page = page(new ArrayList<Object>(rows), p.get("pageNo"));
		return page.isEmpty() ? answer(1, "没有查询到记录", null) : answer(0, "", page);
	}

	// ---- SMS codes, profile and passwords

	static JSONObject sms(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return answer(1, "手机号有误", null);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		// The code is kept here and printed instead of texted, so a test reads it back through
		// smsCode(phone). A newer request for the same phone replaces it.
		smsCodes.put(phone, code);
		System.out.println("[SMS stand-in] to " + phone + ": 您的验证码是" + code);
		return answer(0, "验证码已发送", null);
	}

	/** True when code is the last one sent to phone; a code is used once. */
	static boolean codeMatches(String phone, String code) {
		if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	static JSONObject validate(JSONObject m, Map<String, String> p) {
		if (m == null || !m.getString("phone").equals(p.get("phone"))) {
			return answer(1, "ID与手机号不匹配", null);
		}
		if (!codeMatches(p.get("phone"), p.get("phoneCode"))) {
			return answer(1, "验证码错误", null);
		}
		phoneChecked.add(m.getInteger("id"));
		return answer(0, "验证成功", null);
	}

	static JSONObject updateInfo(JSONObject m, Map<String, String> p) {
		String phone = p.get("phone");
		JSONObject owner = byPhone(phone);
		if (m == null || (owner != null && owner != m)) {
			return answer(1, "该手机号已被使用", null);
		}
		if (!codeMatches(phone, p.get("phoneCode"))) {
			return answer(1, "验证码错误", null);
		}
		m.put("nickname", p.get("userNickname"));
		m.put("email", p.get("userEmail"));
		m.put("phone", phone);
		return answer(0, "信息更改成功", null);
	}

	static JSONObject updatePassword(JSONObject m, Map<String, String> p) {
		if (m == null || !codeMatches(p.get("phone"), p.get("phoneCode")) || !m.getString("phone").equals(p.get("phone"))) {
			return answer(1, "验证码错误", null);
		}
		if (!m.getString("password").equals(p.get("userPass"))) {
			return answer(1, "原密码错误", null);
		}
		return setPassword(m, p);
	}

	static JSONObject findPassword(JSONObject m, Map<String, String> p) {
		if (m == null || !phoneChecked.remove(m.getInteger("id"))) {
			return answer(1, "请先验证手机号", null);
		}
		return setPassword(m, p);
	}

	static JSONObject setPassword(JSONObject m, Map<String, String> p) {
		String pass = p.get("userPassNew");
		if (pass == null || pass.length() < 6 || !pass.equals(p.get("userPassReNew"))) {
			return answer(1, "两次输入的新密码不一致", null);
		}
		m.put("password", pass);
		return answer(0, "密码修改成功", null);
	}

	// ---- walls

	static JSONObject miCangWalls(String para) throws Exception {
		JSONObject who = JSON.parseObject(decrypt(para));
		JSONObject m = who == null ? null : member(who.getString("userId"));
		if (m == null || !m.getString("phone").equals(who.getString("userPhone"))) {
			return answer(1, "用户信息有误", null);
		}
		JSONArray walls = new JSONArray();
		for (Object o : seed.getJSONArray("micang")) {
			JSONObject w = (JSONObject) ((JSONObject) o).clone();
			w.remove("tasks");
			walls.add(w);
		}
		return answer(0, "", walls);
	}

	static JSONObject miCangTasks(JSONObject m, String wallId) {
		if (!LocalDate.now().equals(doneDay)) {
			doneToday.clear();
			doneDay = LocalDate.now();
		}
		for (Object o : seed.getJSONArray("micang")) {
			JSONObject w = (JSONObject) o;
			if (m != null && w.getString("id").equals(wallId)) {
				JSONArray tasks = new JSONArray();
				for (Object t : w.getJSONArray("tasks")) {
					JSONObject task = (JSONObject) ((JSONObject) t).clone();
					task.put("walld", w.get("id"));
					task.put("status", 1);
					task.put("isFinish", doneToday.contains(m.get("id") + "/" + task.get("id")) ? 1 : 0);
					tasks.add(task);
				}
				JSONObject wall = (JSONObject) w.clone();
				wall.remove("tasks");
				JSONObject info = new JSONObject();
				info.put("wall", wall);
				info.put("task", tasks);
				return answer(0, "", info);
			}
		}
		return answer(1, "没有该任务墙", null);
	}

	static JSONObject shareBonus(JSONObject m) {
		if (m == null) {
			return answer(1, "用户不存在", null);
		}
		if (!firstToday("share", m)) {
			return answer(1, "今天已经领取过分享奖励了", null);
		}
		credit(m, "score", "奖励积分", SHARE_BONUS);
		return answer(0, "分享成功！", null);
	}

	// ---- plumbing

	/** The app's AES (CBC, zero padding, Base64) undone; null when it can't be. */
	static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(IV.getBytes()));
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(text));
			int end = plain.length;
			while (end > 0 && plain[end - 1] == 0) {
				end--;
			}
			return new String(plain, 0, end, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static List<Object> page(List<Object> all, String pageNo) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(pageNo));
		} catch (NumberFormatException e) {
			page = 1;
		}
		int from = (page - 1) * PAGE_SIZE;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static JSONObject answer(int code, String description, Object data) {
		JSONObject a = new JSONObject(true);
		a.put("code", code);
		a.put("errorDescription", description);
		a.put("dataObject", data);
		return a;
	}

	static Map<String, String> form(String raw) throws IOException {
		Map<String, String> p = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return p;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
