// Stand-in for the attendance backend: a small in-memory HTTP server answering every call of net/ApiClient.
package com.zl.daka.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Companies, staff, punches, plans, groups, notices and orders live in memory. Every reply is
 * {"head":{"code","msg","message"}, ...}: code 1 success, 0 refused, 403 service expired (prInit2).
 */
public class StubServer {
	static final int PAGE = 10;
	static final String DEFAULT_PWD = "111111";
	static final String EXPIRED = "服务已到期，请联系管理员续费";
	static final int NONE = 9;
	static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	// products: a monthly base fee, a fee a user a month by head count, periods with discounts
	static final int MAX_USERS = 1000;
	static final double BASE_FEE = 10.0;
	static final Tier[] TIERS = { new Tier(1, 20, 5), new Tier(21, 100, 4), new Tier(101, MAX_USERS, 3) };
	static final Period[] PERIODS = { new Period(1, "1个月", 1, 10), new Period(2, "3个月", 3, 9.5),
			new Period(3, "6个月", 6, 9), new Period(4, "12个月", 12, 8) };

	record Tier(int min, int max, double fee) {
	}

	record Period(int id, String name, int months, double discount) {
	}

	static class Company {
		String ecode, name, phone, checktime = "09:00,18:00", remind = "08:50,18:00", position = "";
		LocalDate end;
		int signId, maximum = 10;
		double balance;
	}

	static class User {
		long id;
		Company co;
		String workNumber, password, name, phoneMac, sign;
		int isHead, push = 1;
		LocalDate created;
	}

	static class Punch {
		long id, pid;
		User user;
		LocalDate date;
		LocalTime time;
		int toOff, sign, outsign, mood;
		String address;
		double lon, lat;
	}

	static class Plan {
		long id, opId;
		User user;
		LocalDate date;
		String remindTime, modifyDate = "", modifyTime = "", city, company, address, charger, phone, remark;
		double lat, lon;
		int state;
	}

	static class Group {
		long id;
		Company co;
		String name;
		// role: -2 owner, -1 second admin, 0 member, 1 applied, 3 invited
		Map<Long, Member> members = new LinkedHashMap<>();
	}

	record Member(int role, long by, String time) {
	}

	static class Notice {
		Company co;
		String from, title, content, time;
		int level, type;
		Set<Long> to = new HashSet<>();
	}

	static class Order {
		String id, time;
		Company co;
		int users, months, prefer, state, append;
		double price, transFee, balance, totalFee;
	}

	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	final Map<String, Company> companies = new LinkedHashMap<>();
	final Map<Long, User> users = new LinkedHashMap<>();
	final List<Punch> punches = new ArrayList<>();
	final Map<Long, Plan> plans = new LinkedHashMap<>();
	final Map<Long, Group> groups = new LinkedHashMap<>();
	final List<Notice> notices = new ArrayList<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<String[]> opinions = new ArrayList<>();
	long seq;
	private HttpServer http;

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The billing stand-in: the only way an order becomes paid. */
	public synchronized void markPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o == null)
			throw new IllegalArgumentException("no order " + orderId);
		if (o.state == 1)
			return;
		o.state = 1;
		Company c = o.co;
		c.end = (c.end.isBefore(today()) ? today() : c.end).plusMonths(o.months);
		c.signId = 1;
		c.maximum = o.users;
		c.balance -= o.price + o.transFee - o.totalFee;
	}

	/** Test hook: the company's service ended yesterday. */
	public synchronized void endService(String ecodeName) {
		Company c = byName(ecodeName);
		if (c == null)
			throw new IllegalArgumentException("no company " + ecodeName);
		c.end = today().minusDays(1);
	}

	public static void main(String[] a) throws IOException {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		System.out.println("Stub server at " + s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), params);
		form(new String(ex.getRequestBody().readAllBytes(), UTF_8), params);
		int status = 200;
		String text;
		try {
			JSONObject out = serve(ex.getRequestURI().getPath().substring(1), new Req(params));
			if (out == null)
				status = 404;
			text = out == null ? "{}" : out.toString();
		} catch (Exception e) {
			status = 500;
			text = "{}";
		}
		byte[] body = text.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	synchronized JSONObject serve(String path, Req r) throws Exception {
		JSONObject out;
		try {
			out = answer(path, r);
		} catch (Fail f) {
			out = reply(0, f.getMessage());
		} catch (RuntimeException e) {
			out = reply(0, "参数错误");
		}
		if (out != null && path.equals("punchList") && !out.has("date"))
			out.put("date", r.s("punchRecords.createTime"));
		return out;
	}

	/** One request's parameters and the checks of the caller they name. */
	class Req {
		final Map<String, String> p;

		Req(Map<String, String> p) {
			this.p = p;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long l(String k) {
			try {
				return Long.parseLong(s(k));
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		Company co(String k) {
			Company c = companies.get(s(k));
			if (c == null)
				throw new Fail("企业不存在");
			return c;
		}

		User user(Company c, String k) {
			User u = users.get(l(k));
			if (u == null || u.co != c)
				throw new Fail("用户不存在");
			return u;
		}

		User admin(Company c, String k) {
			User u = user(c, k);
			if (u.isHead != -1)
				throw new Fail("只有管理员可以操作");
			return u;
		}
	}

	JSONObject answer(String path, Req r) throws Exception {
		switch (path) {
		case "ecodeListMobile": {
			JSONArray a = new JSONArray();
			for (Company c : companies.values())
				a.put(o("ecodeName", c.name));
			return reply(1, "", "content", a);
		}
		case "ecodeCheckMobile": {
			Company c = byName(r.s("company.ecodeName"));
			if (c == null)
				throw new Fail("企业不存在");
			return reply(1, "", "content", o("ecode", c.ecode, "ecodeName", c.name));
		}
		case "registMobile":
			return register(r);
		case "userLoginMobile":
			return login(r);
		case "logoutMobile": {
			Company c = r.co("user.ecode");
			r.user(c, "user.id").sign = null;
			return reply(1, "已注销");
		}
		case "pwdMobile": {
			User u = r.user(r.co("user.ecode"), "user.id");
			if (!u.password.equals(r.s("user.password")))
				throw new Fail("原密码错误");
			if (r.s("user.newPwd").isEmpty())
				throw new Fail("请输入新密码");
			u.password = r.s("user.newPwd");
			return reply(1, "密码修改成功");
		}
		case "prInit":
			return reply(1, "", "content", status(r.user(r.co("punchRecords.ecode"), "punchRecords.userId")));
		case "prInit2":
			return init(r);
		case "prAdd":
			return punch(r);
		case "prUser":
			return records(r);
		case "getCountByUser":
			return countByUser(r);
		case "prmdetail":
			return detail(r);
		case "outprmdetail":
			return outDetail(r);
		case "outPunch":
			return outPunch(r);
		case "punchList":
			return punchList(r);
		case "getSet": {
			Company c = r.co("dt.ecode");
			int push = r.s("user.id").isEmpty() ? 1 : r.user(c, "user.id").push;
			return reply(1, "", "content", o("checktime", c.checktime, "remindtime", c.remind, "position",
					c.position, "pushenable", push));
		}
		case "updateSet":
			return updateSettings(r);
		case "addNotice":
			return addNotice(r);
		case "noticeList":
			return noticeList(r);
		case "addOpinion": {
			Company c = r.co("opinion.ecode");
			if (r.s("opinion.content").isEmpty())
				throw new Fail("请输入意见内容");
			opinions.add(new String[] { c.ecode, r.s("opinion.ename"), r.s("opinion.content") });
			return reply(1, "提交成功，感谢您的意见");
		}
		case "planAdd":
		case "planEdit":
			return savePlan(r, path.equals("planAdd"));
		case "planDel": {
			Plan p = plan(r, r.co("plan.ecode"));
			unbind(p);
			plans.remove(p.id);
			return reply(1, "删除成功");
		}
		case "planMine":
			return myPlans(r);
		case "planMark":
			return markPlan(r);
		case "planById": {
			Company c = r.co("plan.ecode");
			r.user(c, "plan.userId");
			return reply(1, "", "content", planJson(plan(r, c)));
		}
		case "addGroup": {
			Company c = r.co("group.ecode");
			User u = r.user(c, "group.userId");
			if (r.s("group.groupName").isEmpty())
				throw new Fail("请输入组名称");
			Group g = new Group();
			g.id = ++seq;
			g.co = c;
			g.name = r.s("group.groupName");
			g.members.put(u.id, member(-2, u));
			groups.put(g.id, g);
			return reply(1, "创建成功", "content", o("groupId", g.id));
		}
		case "delGroup":
		case "myGroup":
		case "searchGroup":
		case "groupUsers":
		case "applyandinvite":
		case "groupState":
		case "delGroupUsr":
		case "group2nd":
		case "editGroupName":
		case "users":
			return group(path, r);
		case "userListMobile": {
			Company c = r.co("user.ecode");
			r.admin(c, "user.userId");
			List<JSONObject> rows = new ArrayList<>();
			for (User u : staff(c, r.s("user.userName")))
				rows.add(o("id", u.id, "userName", u.name));
			return paged(rows, r.i("page", 1), PAGE);
		}
		case "userAdd": {
			Company c = r.co("user.ecode");
			r.admin(c, "user.userId");
			String wn = r.s("user.workNumber"), name = r.s("user.userName"), pwd = r.s("user.password");
			if (wn.isEmpty() || name.isEmpty())
				throw new Fail("请填写账号和姓名");
			if (find(c, wn) != null)
				throw new Fail("该账号已存在");
			newUser(c, wn, name, pwd.isEmpty() ? DEFAULT_PWD : pwd, 1);
			return reply(1, "添加成功");
		}
		case "userDel":
		case "unbound":
		case "resetpwd":
			return staffAction(path, r);
		case "products":
			return products();
		case "calcOrder": {
			Period p = period(r.i("prefer", 0));
			int n = users(r.i("maxNum", 0));
			double total = price(n, p);
			return reply(1, "", "content", o("total", total, "average", round(total / n / p.months())));
		}
		case "addOrder":
			return addOrder(r);
		case "orders": {
			Company c = r.co("ecode");
			JSONArray a = new JSONArray();
			List<Order> list = new ArrayList<>(orders.values());
			for (int i = list.size() - 1; i >= 0; i--)
				if (list.get(i).co == c)
					a.put(orderJson(list.get(i)));
			return reply(1, "", "content", a);
		}
		case "payOrder": {
			Order o = order(r.co("ecode"), r.s("orderId"));
			return o.state == 1 ? reply(1, "支付成功") : reply(0, "订单尚未支付");
		}
		case "companyInit": {
			Company c = r.co("company.ecode");
			return reply(1, "", "content", o("companyName", c.name, "endTime", c.end.toString(), "maximum",
					c.maximum, "balance", c.balance));
		}
		default:
			return null;
		}
	}

	// ---- accounts

	JSONObject register(Req r) throws Exception {
		String name = r.s("company.ecodeName"), wn = r.s("user.workNumber"), pwd = r.s("user.password");
		if (name.isEmpty() || wn.isEmpty() || pwd.isEmpty())
			throw new Fail("请填写完整的注册信息");
		if (byName(name) != null)
			throw new Fail("该企业名称已被注册");
		Company c = new Company();
		c.ecode = String.valueOf(10001 + companies.size());
		c.name = name;
		c.phone = r.s("company.phone");
		c.end = today().plusDays(30);
		companies.put(c.ecode, c);
		User u = newUser(c, wn, r.s("user.userName"), pwd, -1);
		u.sign = UUID.randomUUID().toString();
		return reply(1, "注册成功", "content", o("sign", u.sign, "ecode", c.ecode, "isHead", u.isHead, "ecodeName",
				c.name, "id", u.id, "userName", u.name, "workNumber", u.workNumber));
	}

	JSONObject login(Req r) throws Exception {
		Company c = byName(r.s("user.ecode"));
		if (c == null)
			throw new Fail("企业不存在");
		User u = find(c, r.s("user.workNumber"));
		if (u == null || !u.password.equals(r.s("user.password")))
			throw new Fail("用户名或密码错误");
		u.sign = UUID.randomUUID().toString();
		long left = Math.max(0, ChronoUnit.DAYS.between(today(), c.end));
		return reply(1, "登录成功", "content", o("id", u.id, "userName", u.name, "isHead", u.isHead, "ecode",
				c.ecode, "signId", c.signId, "payDay", left, "ecodeName", c.name, "sign", u.sign));
	}

	JSONObject staffAction(String path, Req r) throws Exception {
		Company c = r.co("user.ecode");
		r.admin(c, "user.userId");
		User u = r.user(c, "usrId");
		if (path.equals("unbound")) {
			u.phoneMac = null;
			return reply(1, "解绑成功");
		}
		if (path.equals("resetpwd")) {
			u.password = DEFAULT_PWD;
			return reply(1, "密码已重置为" + DEFAULT_PWD);
		}
		if (u.isHead == -1)
			throw new Fail("不能删除管理员");
		users.remove(u.id);
		groups.values().removeIf(g -> role(g, u) == -2);
		for (Group g : groups.values())
			g.members.remove(u.id);
		return reply(1, "删除成功");
	}

	// ---- punches and statistics

	JSONObject init(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		User u = r.user(c, "punchRecords.userId");
		if (c.end.isBefore(today()))
			return reply(403, EXPIRED);
		boolean chief = groups.values().stream().anyMatch(g -> g.co == c && manager(role(g, u)));
		JSONObject out = reply(1, "", "msgcount", pending(u).size(), "content",
				status(u).put("time", System.currentTimeMillis()));
		out.getJSONObject("head").put("isChief", chief ? 1 : 0);
		return out;
	}

	JSONObject status(User u) throws Exception {
		Punch in = in(u, today()), out = out(u, today());
		return o("sign", (in == null ? 0 : 1) + (out == null ? 0 : 2), "toSign", in == null ? 0 : in.sign, "offSign",
				out == null ? 0 : out.sign, "toTime", hms(in), "offTime", hms(out), "toMood", in == null ? 0 : in.mood,
				"offMood", out == null ? 0 : out.mood);
	}

	JSONObject punch(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		User u = r.user(c, "punchRecords.userId");
		if (c.end.isBefore(today()))
			throw new Fail(EXPIRED);
		String mac = r.s("phoneMac");
		if (u.phoneMac == null && !mac.isEmpty())
			u.phoneMac = mac;
		else if (u.phoneMac != null && !u.phoneMac.equals(mac))
			throw new Fail("该账号已绑定其他手机");
		LocalDateTime now = LocalDateTime.now();
		Punch p = new Punch();
		p.id = ++seq;
		p.user = u;
		p.date = now.toLocalDate();
		p.time = now.toLocalTime().truncatedTo(ChronoUnit.SECONDS);
		p.toOff = r.i("punchRecords.toOff", 0);
		p.outsign = r.i("punchRecords.outsign", 0) == 1 ? 1 : 0;
		p.mood = r.i("punchRecords.toMood", 0);
		p.address = r.s("punchRecords.address");
		p.lon = r.d("punchRecords.lon");
		p.lat = r.d("punchRecords.lat");
		if (p.outsign == 1) {
			punches.add(p);
			JSONObject content = o("date", p.date.toString(), "time", hms(p), "opId", p.id);
			Plan plan = plans.values().stream()
					.filter(x -> x.user == u && x.state == 0 && x.opId == 0 && x.date.equals(p.date))
					.min(Comparator.comparing(x -> x.remindTime)).orElse(null);
			if (plan != null) {
				bind(plan, p, "");
				content.put("plan", o("address", plan.address, "company", plan.company));
			}
			JSONObject out = reply(1, "外勤打卡成功", "content", content);
			out.getJSONObject("head").put("match", plan == null ? 0 : 1);
			return out;
		}
		if (p.toOff != 1 && p.toOff != 2)
			throw new Fail("打卡类型错误");
		String[] t = c.checktime.split(",");
		if (p.toOff == 1)
			p.sign = p.time.truncatedTo(ChronoUnit.MINUTES).isAfter(LocalTime.parse(t[0])) ? 2 : 1;
		else
			p.sign = p.time.isBefore(LocalTime.parse(t[1])) ? 2 : 1;
		punches.add(p);
		return reply(1, p.toOff == 1 ? "上班签到成功" : "下班签到成功", "content", status(u).put("time", hms(p)));
	}

	List<Punch> day(User u, LocalDate d) {
		return punches.stream().filter(p -> p.user == u && p.date.equals(d)).collect(Collectors.toList());
	}

	/** The day's first sign-in counts. */
	Punch in(User u, LocalDate d) {
		return day(u, d).stream().filter(p -> p.outsign == 0 && p.toOff == 1).findFirst().orElse(null);
	}

	/** The day's last sign-out counts. */
	Punch out(User u, LocalDate d) {
		return day(u, d).stream().filter(p -> p.outsign == 0 && p.toOff == 2).reduce((a, b) -> b).orElse(null);
	}

	List<Punch> outs(User u, LocalDate d) {
		return day(u, d).stream().filter(p -> p.outsign == 1).collect(Collectors.toList());
	}

	/** Past working days since the user was created: 1 with no punch at all, 0.5 with one of in/out. */
	double absence(User u, LocalDate d) {
		if (d.getDayOfWeek().getValue() > 5 || d.isBefore(u.created) || !d.isBefore(today()))
			return 0;
		boolean in = in(u, d) != null, out = out(u, d) != null;
		if (!in && !out)
			return outs(u, d).isEmpty() ? 1 : 0;
		return in && out ? 0 : 0.5;
	}

	/** workCount, absence, late, leaveearly, outsign over a range. */
	double[] stats(User u, LocalDate from, LocalDate to) {
		double[] s = new double[5];
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			Punch in = in(u, d), out = out(u, d);
			int outs = outs(u, d).size();
			if (in != null || out != null || outs > 0)
				s[0]++;
			s[1] += absence(u, d);
			if (in != null && in.sign == 2)
				s[2]++;
			if (out != null && out.sign == 2)
				s[3]++;
			s[4] += outs;
		}
		return s;
	}

	JSONObject records(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		User u = r.user(c, "punchRecords.userId");
		LocalDate from = date(r.s("punchRecords.toTime"), u.created), to = date(r.s("punchRecords.offTime"), today());
		if (from.isAfter(to))
			throw new Fail("开始日期不能晚于结束日期");
		List<JSONObject> rows = new ArrayList<>();
		for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
			Punch in = in(u, d), out = out(u, d);
			boolean outs = !outs(u, d).isEmpty();
			if (in != null || out != null || outs)
				rows.add(o("date", d.toString(), "am", hms(in), "toSign", in == null ? 0 : in.sign, "pm", hms(out),
						"offSign", out == null ? 0 : out.sign, "outsign", outs ? 1 : 0));
		}
		int page = r.i("page", 1);
		JSONObject res = paged(rows, page, r.i("pageSize", PAGE));
		if (page == 1) {
			double[] s = stats(u, from, to);
			put(res, "workCount", s[0], "absence", s[1], "late", (int) s[2], "leaveearly", (int) s[3], "outsign",
					(int) s[4]);
		}
		return res;
	}

	JSONObject countByUser(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		LocalDate from = date(r.s("punchRecords.toTime"), today().withDayOfMonth(1));
		LocalDate to = date(r.s("punchRecords.offTime"), today());
		List<JSONObject> rows = new ArrayList<>();
		for (User u : staff(c, r.s("punchRecords.userName"))) {
			double[] s = stats(u, from, to);
			rows.add(o("userName", u.name, "userId", u.id, "late", (int) s[2], "leaveearly", (int) s[3], "outsign",
					(int) s[4], "absence", s[1]));
		}
		return paged(rows, r.i("page", 1), PAGE);
	}

	/** Late (toMood 2), early (offMood 2) or absent (absence 1) days of the employee so named. */
	JSONObject detail(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		String name = r.s("punchRecords.userName");
		User u = users.values().stream().filter(x -> x.co == c && x.name.equals(name)).findFirst()
				.orElseThrow(() -> new Fail("用户不存在"));
		boolean late = r.i("punchRecords.toMood", 0) == 2, early = r.i("punchRecords.offMood", 0) == 2;
		boolean absent = r.i("punchRecords.absence", 0) == 1;
		JSONArray a = new JSONArray();
		LocalDate to = date(r.s("punchRecords.offTime"), today());
		for (LocalDate d = date(r.s("punchRecords.toTime"), u.created); !d.isAfter(to); d = d.plusDays(1)) {
			Punch in = in(u, d), out = out(u, d);
			double ab = absence(u, d);
			if (late && in != null && in.sign == 2 || early && out != null && out.sign == 2 || absent && ab > 0)
				a.put(o("date", d.toString(), "totime", hms(in), "offtime", hms(out), "absence", ab));
		}
		return reply(1, "", "content", o("records", a, "sysset", o("checktime", c.checktime)));
	}

	JSONObject outDetail(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		User u = r.user(c, "punchRecords.userId");
		JSONArray a = new JSONArray();
		LocalDate to = date(r.s("punchRecords.offTime"), today());
		for (LocalDate d = date(r.s("punchRecords.toTime"), u.created); !d.isAfter(to); d = d.plusDays(1)) {
			int n = outs(u, d).size();
			if (n > 0)
				a.put(o("date", d.toString(), "count", n));
		}
		return reply(1, "", "content", a);
	}

	JSONObject outPunch(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		User u = r.user(c, "punchRecords.userId");
		JSONArray a = new JSONArray();
		for (Punch p : outs(u, date(r.s("punchRecords.createTime"), today())))
			a.put(o("id", p.id, "address", p.address, "lon", p.lon, "lat", p.lat, "date", p.date.toString(), "time",
					hms(p), "pid", p.pid == 0 ? "" : String.valueOf(p.pid)));
		return reply(1, "", "content", a);
	}

	/** toOff 0 all staff, 1 punched in, 2 punched out, 3 punched outside. */
	JSONObject punchList(Req r) throws Exception {
		Company c = r.co("punchRecords.ecode");
		LocalDate d = date(r.s("punchRecords.createTime"), today());
		int f = r.i("punchRecords.toOff", 0);
		List<JSONObject> rows = new ArrayList<>();
		for (User u : staff(c, r.s("punchRecords.userName"))) {
			Punch in = in(u, d), out = out(u, d);
			boolean outs = !outs(u, d).isEmpty();
			if (f == 0 || f == 1 && in != null || f == 2 && out != null || f == 3 && outs)
				rows.add(o("userName", u.name, "userId", u.id, "am", hms(in), "pm", hms(out), "toSign",
						in == null ? 0 : in.sign, "offSign", out == null ? 0 : out.sign, "outsign", outs ? 1 : 0));
		}
		return paged(rows, r.i("page", 1), PAGE).put("date", d.toString());
	}

	// ---- settings and notices

	/** dt.content is "key|value|key|value...": position, checktime, remindtime, or pushenable with user.id. */
	JSONObject updateSettings(Req r) throws Exception {
		Company c = r.co("dt.ecode");
		Map<String, String> m = new HashMap<>();
		String[] kv = r.s("dt.content").split("\\|");
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i].trim(), kv[i + 1].trim());
		for (String k : new String[] { "checktime", "remindtime" })
			if (m.containsKey(k) && !m.get(k).matches("\\d\\d:\\d\\d,\\d\\d:\\d\\d"))
				throw new Fail("时间格式不正确");
		if (m.containsKey("pushenable"))
			r.user(c, "user.id").push = "1".equals(m.get("pushenable")) ? 1 : 0;
		if (m.containsKey("position"))
			c.position = m.get("position").matches("-?[\\d.]+,-?[\\d.]+,\\d+") ? m.get("position") : "";
		c.checktime = m.getOrDefault("checktime", c.checktime);
		c.remind = m.getOrDefault("remindtime", c.remind);
		return reply(1, "保存成功");
	}

	/** type 0: a notice from the admin to all staff; type 1: owner.from = "groupId|id,id|groupId|id". */
	JSONObject addNotice(Req r) throws Exception {
		Company c = r.co("notice.ecode");
		User u = r.user(c, "notice.userId");
		Notice n = new Notice();
		n.co = c;
		n.from = u.name;
		n.title = r.s("notice.title");
		n.content = r.s("notice.content");
		n.level = r.i("notice.level", 0);
		n.type = r.i("notice.type", 0);
		n.time = LocalDateTime.now().format(STAMP);
		if (n.title.isEmpty() || n.content.isEmpty())
			throw new Fail("请填写标题和内容");
		if (n.type == 0 && u.isHead != -1)
			throw new Fail("只有管理员可以发布公告");
		if (n.type != 0) {
			String[] parts = r.s("owner.from").split("\\|");
			for (int i = 1; i < parts.length; i += 2)
				for (String id : parts[i].split(","))
					if (users.containsKey(parse(id)) && users.get(parse(id)).co == c && parse(id) != u.id)
						n.to.add(parse(id));
			if (n.to.isEmpty())
				throw new Fail("请选择要接收消息的成员");
		}
		notices.add(n);
		return reply(1, "发送成功");
	}

	JSONObject noticeList(Req r) throws Exception {
		Company c = r.co("user.ecode");
		User u = r.user(c, "user.id");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			if (n.co == c && (n.type == 0 || n.to.contains(u.id)))
				rows.add(o("title", n.title, "content", n.content, "level", n.level, "time", n.time, "from", n.from));
		}
		return paged(rows, r.i("page", 1), PAGE);
	}

	// ---- plans: state 0 pending, 1 done, 2 passed (a pending plan whose date has gone)

	Plan plan(Req r, Company c) {
		Plan p = plans.get(r.l("plan.id"));
		if (p == null || p.user.co != c)
			throw new Fail("计划不存在");
		return p;
	}

	int state(Plan p) {
		return p.state == 0 && p.date.isBefore(today()) ? 2 : p.state;
	}

	JSONObject planJson(Plan p) throws Exception {
		return o("id", p.id, "opId", p.opId, "planDate", p.date.toString(), "remindTime", p.remindTime, "modifyDate",
				p.modifyDate, "modifyTime", p.modifyTime, "city", p.city, "company", p.company, "address", p.address,
				"latitude", p.lat, "longitude", p.lon, "state", state(p), "charger", p.charger, "phone", p.phone,
				"remark", p.remark);
	}

	/** planAdd with plan.opId = an outside punch of the caller binds that punch and makes the plan done. */
	JSONObject savePlan(Req r, boolean add) throws Exception {
		Company c = r.co("plan.ecode");
		User u = r.user(c, "plan.userId");
		Plan p = add ? new Plan() : plan(r, c);
		if (!add && p.user != u)
			throw new Fail("计划不存在");
		LocalDate d = date(r.s("plan.planDate"), null);
		if (d == null)
			throw new Fail("请设置计划日期");
		Punch op = add && r.l("plan.opId") > 0 ? outside(u, r.l("plan.opId"), null) : null;
		p.user = u;
		p.date = d;
		p.remindTime = r.s("plan.remindTime");
		p.city = r.s("plan.city");
		p.company = r.s("plan.company");
		p.address = r.s("plan.address");
		p.lat = r.d("plan.latitude");
		p.lon = r.d("plan.longitude");
		p.charger = r.s("plan.charger");
		p.phone = r.s("plan.phone");
		p.remark = r.s("plan.remark");
		if (add) {
			p.id = ++seq;
			plans.put(p.id, p);
			if (op != null)
				bind(p, op, r.s("plan.modifyTime"));
		}
		return reply(1, "保存成功", "content", o("id", p.id));
	}

	JSONObject myPlans(Req r) throws Exception {
		Company c = r.co("plan.ecode");
		User u = r.user(c, "plan.userId");
		int st = r.i("plan.state", 0);
		Comparator<Plan> order = Comparator.comparing((Plan p) -> p.date).thenComparing(p -> p.remindTime);
		List<JSONObject> rows = new ArrayList<>();
		for (Plan p : plans.values().stream().filter(p -> p.user == u && state(p) == st)
				.sorted(st == 0 ? order : order.reversed()).collect(Collectors.toList()))
			rows.add(planJson(p));
		return paged(rows, r.i("page", 1), PAGE);
	}

	/** opId > 0 binds that outside punch and marks the plan done; opId 0 with state 0 unbinds it. */
	JSONObject markPlan(Req r) throws Exception {
		Company c = r.co("plan.ecode");
		User u = r.user(c, "plan.userId");
		Plan p = plan(r, c);
		if (p.user != u && u.isHead != -1)
			throw new Fail("计划不存在");
		long op = r.l("plan.opId");
		int st = r.i("plan.state", 0);
		if (op > 0 && st != 0) {
			bind(p, outside(p.user, op, p), r.s("plan.modifyTime"));
		} else {
			if (st == 0)
				unbind(p);
			p.state = st;
			if (st == 1)
				stamp(p, r.s("plan.modifyTime"));
		}
		return reply(1, "操作成功");
	}

	Punch outside(User u, long id, Plan plan) {
		Punch x = punches.stream().filter(p -> p.id == id && p.user == u && p.outsign == 1).findFirst()
				.orElseThrow(() -> new Fail("外勤打卡不存在"));
		if (x.pid != 0 && (plan == null || x.pid != plan.id))
			throw new Fail("该外勤打卡已匹配其他计划");
		return x;
	}

	void bind(Plan plan, Punch p, String time) {
		unbind(plan);
		p.pid = plan.id;
		plan.opId = p.id;
		plan.state = 1;
		stamp(plan, time);
	}

	void unbind(Plan plan) {
		for (Punch p : punches)
			if (p.pid == plan.id)
				p.pid = 0;
		plan.opId = 0;
	}

	void stamp(Plan p, String time) {
		p.modifyDate = today().toString();
		p.modifyTime = time.isEmpty() ? LocalTime.now().format(HM) : time;
	}

	// ---- groups

	int role(Group g, User u) {
		Member m = g.members.get(u.id);
		return m == null ? NONE : m.role();
	}

	static boolean manager(int role) {
		return role == -2 || role == -1;
	}

	static Member member(int role, User by) {
		return new Member(role, by.id, LocalDateTime.now().format(STAMP));
	}

	JSONObject row(Group g, long userId, String userName, String state, String time) throws Exception {
		return o("userId", userId, "groupId", g.id, "groupName", g.name, "userName", userName, "state", state,
				"modifyTime", time);
	}

	/** Applications to groups the user manages (state 1) and invitations to the user (state 3). */
	List<JSONObject> pending(User u) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (Group g : groups.values()) {
			if (g.co != u.co)
				continue;
			int mine = role(g, u);
			for (Map.Entry<Long, Member> e : g.members.entrySet()) {
				User x = users.get(e.getKey());
				Member m = e.getValue();
				if (x != null && manager(mine) && m.role() == 1)
					rows.add(row(g, x.id, x.name, "1", m.time()));
				if (x == u && m.role() == 3 && users.containsKey(m.by()))
					rows.add(row(g, u.id, users.get(m.by()).name, "3", m.time()));
			}
		}
		return rows;
	}

	JSONObject group(String path, Req r) throws Exception {
		Company c = r.co("group.ecode");
		User u = r.user(c, path.equals("users") ? "user.id" : "group.userId");
		JSONArray a = new JSONArray();
		switch (path) {
		case "myGroup":
			for (Group g : groups.values())
				if (g.co == c && role(g, u) <= 0)
					a.put(row(g, u.id, u.name, String.valueOf(role(g, u)), g.members.get(u.id).time()));
			return reply(1, "", "content", a);
		case "searchGroup":
			for (Group g : groups.values())
				if (g.co == c && g.name.contains(r.s("group.groupName")))
					a.put(row(g, u.id, u.name, role(g, u) <= 0 ? String.valueOf(role(g, u)) : "", ""));
			return reply(1, "", "content", a);
		case "applyandinvite": {
			List<JSONObject> rows = pending(u);
			return reply(1, "", "content", new JSONArray(rows), "count", rows.size());
		}
		}
		Group g = groups.get(r.l("group.groupId"));
		if (g == null || g.co != c)
			throw new Fail("该组不存在");
		int mine = role(g, u);
		switch (path) {
		case "groupUsers":
			for (Map.Entry<Long, Member> e : g.members.entrySet())
				if (e.getValue().role() <= 0 && users.containsKey(e.getKey()))
					a.put(row(g, e.getKey(), users.get(e.getKey()).name, String.valueOf(e.getValue().role()),
							e.getValue().time()));
			return reply(1, "", "content", a);
		case "users":
			for (User x : staff(c, r.s("group.userName")))
				if (x != u && !g.members.containsKey(x.id))
					a.put(o("id", x.id, "name", x.name));
			return reply(1, "", "content", a);
		case "groupState":
			return groupState(r, c, u, g, mine);
		case "delGroup":
			if (mine != -2)
				throw new Fail("只有组长可以解散该组");
			groups.remove(g.id);
			return reply(1, "该组已解散");
		case "editGroupName":
			if (!manager(mine))
				throw new Fail("没有权限");
			if (r.s("group.groupName").isEmpty())
				throw new Fail("请输入组名称");
			g.name = r.s("group.groupName");
			return reply(1, "修改成功");
		}
		User x = r.user(c, "group.usrId");
		int theirs = role(g, x);
		if (path.equals("group2nd")) {
			if (mine != -2 || theirs != 0 && theirs != -1)
				throw new Fail("没有权限");
			g.members.put(x.id, member(theirs == 0 ? -1 : 0, u));
			return reply(1, theirs == 0 ? "已设为副组长" : "已取消副组长");
		}
		if (!(mine == -2 && (theirs == -1 || theirs == 0) || mine == -1 && theirs == 0))
			throw new Fail("没有权限移除该成员");
		g.members.remove(x.id);
		return reply(1, "已移出该组");
	}

	/** 1 apply (or accept an invitation), 2 approve applicants, 3 invite, -1 quit / reject. */
	JSONObject groupState(Req r, Company c, User u, Group g, int mine) throws Exception {
		int st = r.i("group.state", 0);
		List<User> ids = new ArrayList<>();
		for (String id : r.s("ids").split(","))
			if (!id.trim().isEmpty()) {
				User x = users.get(parse(id));
				if (x == null || x.co != c)
					throw new Fail("用户不存在");
				ids.add(x);
			}
		if (st == 1) {
			if (mine <= 0)
				throw new Fail("您已在该组中");
			g.members.put(u.id, member(mine == 3 ? 0 : 1, u));
			return reply(1, mine == 3 ? "已加入该组" : "申请已提交，请等待审核");
		}
		if (st == -1 && (ids.isEmpty() || ids.size() == 1 && ids.get(0) == u)) {
			if (mine == -2)
				throw new Fail("组长不能退出，请解散该组");
			if (mine == NONE)
				throw new Fail("您不在该组中");
			g.members.remove(u.id);
			return reply(1, mine == 3 ? "已拒绝邀请" : "已退出该组");
		}
		if (st != -1 && st != 2 && st != 3)
			throw new Fail("操作类型错误");
		if (!manager(mine))
			throw new Fail("没有权限");
		if (ids.isEmpty())
			throw new Fail("请选择成员");
		for (User x : ids) {
			int theirs = role(g, x);
			if (st == -1 && theirs == 1)
				g.members.remove(x.id);
			else if (theirs == 1 || st == 3 && theirs == NONE)
				g.members.put(x.id, member(st == 3 && theirs == NONE ? 3 : 0, u));
		}
		return reply(1, st == -1 ? "已拒绝" : st == 2 ? "已同意" : "邀请已发送");
	}

	// ---- service purchase

	JSONObject products() throws Exception {
		JSONArray type = new JSONArray(), prefer = new JSONArray();
		for (Tier t : TIERS)
			type.put(o("minNum", t.min(), "maxNum", t.max(), "extra", t.fee()));
		for (Period p : PERIODS)
			prefer.put(o("name", p.name(), "number", p.months(), "id", p.id(), "discount", p.discount()));
		return reply(1, "", "content", o("base", o("maxNum", MAX_USERS, "tariff", BASE_FEE), "type", type, "prefer",
				prefer));
	}

	static Period period(int id) {
		for (Period p : PERIODS)
			if (p.id() == id)
				return p;
		throw new Fail("请选择购买周期");
	}

	static int users(int n) {
		if (n <= 0)
			throw new Fail("请填写使用人数");
		if (n > MAX_USERS)
			throw new Fail("使用人数不能超过" + MAX_USERS + "人");
		return n;
	}

	/** (base fee + users x the fee of their tier) a month, times the months, times the discount (10 = none). */
	static double price(int n, Period p) {
		double fee = TIERS[TIERS.length - 1].fee();
		for (Tier t : TIERS)
			if (n >= t.min() && n <= t.max()) {
				fee = t.fee();
				break;
			}
		return round((BASE_FEE + n * fee) * p.months() * p.discount() / 10);
	}

	Order order(Company c, String id) {
		Order o = orders.get(id);
		if (o == null || o.co != c)
			throw new Fail("订单不存在");
		return o;
	}

	JSONObject addOrder(Req r) throws Exception {
		Company c = r.co("ecode");
		Order o;
		if (!r.s("orderId").isEmpty()) {
			o = order(c, r.s("orderId"));
			if (o.state == 1)
				throw new Fail("该订单已支付");
		} else {
			Period p = period(r.i("prefer", 0));
			o = new Order();
			o.users = users(r.i("maxNum", 0));
			o.id = String.format("DK%s%04d", LocalDate.now().toString().replace("-", ""), ++seq);
			o.co = c;
			o.months = p.months();
			o.prefer = p.id();
			o.price = price(o.users, p);
			o.balance = Math.min(c.balance, o.price);
			o.totalFee = round(o.price + o.transFee - o.balance);
			o.append = c.signId == 1 && !c.end.isBefore(today()) ? 1 : 0;
			o.time = LocalDateTime.now().format(STAMP);
			orders.put(o.id, o);
		}
		return reply(1, "订单已生成", "content", o("order", orderJson(o)));
	}

	JSONObject orderJson(Order o) throws Exception {
		return o("orderId", o.id, "detail", o.users + "人," + o.months + "个月", "maxNum", o.users, "month", o.months,
				"prefer", o.prefer, "ordertime", o.time, "state", o.state, "price", o.price, "transFee", o.transFee,
				"balance", o.balance, "totalFee", o.totalFee, "append", o.append);
	}

	// ---- helpers

	static LocalDate today() {
		return LocalDate.now();
	}

	static String hms(Punch p) {
		return p == null ? "00:00:00" : p.time.format(HMS);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static long parse(String id) {
		try {
			return Long.parseLong(id.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Lenient "yyyy-M-d": a day past the month's end means its last day; empty gives def. */
	static LocalDate date(String s, LocalDate def) {
		if (s.isEmpty())
			return def;
		try {
			String[] p = s.split("-");
			YearMonth ym = YearMonth.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
			return ym.atDay(Math.min(Integer.parseInt(p[2].trim()), ym.lengthOfMonth()));
		} catch (RuntimeException e) {
			throw new Fail("日期格式不正确");
		}
	}

	Company byName(String name) {
		return companies.values().stream().filter(c -> c.name.equals(name)).findFirst().orElse(null);
	}

	User find(Company c, String workNumber) {
		return users.values().stream().filter(u -> u.co == c && u.workNumber.equals(workNumber)).findFirst()
				.orElse(null);
	}

	/** The company's staff (not its admin) whose name holds the keyword. */
	List<User> staff(Company c, String keyword) {
		return users.values().stream().filter(u -> u.co == c && u.isHead != -1 && u.name.contains(keyword))
				.collect(Collectors.toList());
	}

	User newUser(Company c, String workNumber, String name, String password, int isHead) {
		User u = new User();
		u.id = ++seq;
		u.co = c;
		u.workNumber = workNumber;
		u.name = name;
		u.password = password;
		u.isHead = isHead;
		u.created = today();
		users.put(u.id, u);
		return u;
	}

	static JSONObject paged(List<JSONObject> rows, int page, int size) throws Exception {
		int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
		return reply(1, "", "content", new JSONArray(rows.subList(from, Math.min(rows.size(), from + size))), "count",
				rows.size());
	}

	static JSONObject reply(int code, String msg, Object... kv) throws Exception {
		return put(o("head", o("code", code, "msg", msg, "message", msg)), kv);
	}

	static JSONObject o(Object... kv) throws Exception {
		return put(new JSONObject(), kv);
	}

	static JSONObject put(JSONObject into, Object... kv) throws Exception {
		for (int i = 0; i < kv.length; i += 2)
			into.put((String) kv[i], kv[i + 1]);
		return into;
	}
}
