// Stand-in for the investment platform's server (which can't be had): its state, in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the investment platform's server state (the real server can't be had): users, products,
 * banners, adverts, investments with repayment schedules, cash flow, bank cards, coupons, delivery addresses,
 * 私房钱 offers, recharge orders, sms codes and the app version. Everything lives in memory and is seeded from
 * seed.json (system property {@code acl.seed}, else {@code stubs/server/seed.json} relative to the working
 * directory). The seed's "history" (recharges, rewards, investments, given in days ago) is replayed in time
 * order, and repayments fall due by the clock (see {@link #settle(long)}), so balances, records and cash
 * flow always agree.
 */
public class Store {
	public static final long DAY = 24L * 3600 * 1000;
	public static final String RAISING = "筹款中", SOLD_OUT = "已完成";
	/** Output form: transient fields (passwords, balance, internal flags) are left out. */
	static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();
	/** Seed form: reads transient fields too. */
	static final Gson IN = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();

	public static class User {
		public String id, username = "", mobileNumber = "", photo = "", realname = "", idCard = "", email = "",
				qq = "", weChat = "", homeAddress = "";
		public int isNew = 1;
		public transient String password = "", cashPwd = "", referrer = "";
		public transient double balance;
		public transient int failCount;
		public transient boolean pwdCodeOk, cashCodeOk, mobileCodeOk;
		public transient Offer offer;
	}

	/** 私房钱 offer: accepted ("used") it pays back at maturity if the user invests enough within the term. */
	public static class Offer {
		public double personalMoney;
		public boolean used;
		public long acceptTime;
	}

	public static class Goods {
		public String name, price, count, deliveryDate, aliasName;
	}

	/** A product (loan); field names are those of the app's ProjectItem / NewDetailBean. */
	public static class Loan {
		public String id, name, businessType, status = RAISING, repayTimeUnit = "month", timeLimit, loanTimeLimit,
				interestType = "", repayType = "", customPicture = "", description = "", wapContent = "",
				companyDescription = "", startTime, endTime, commitTime, lastStrTime, isRecommend = "0",
				borrower = "", sourceOfRepayment = "", collateral = "", anticipated, riskLevel = "";
		public double rate, rateIBOI, jd, sybj, loanMoney, minInvestMoney, maxInvestMoney, cardinalNumber;
		public int deadline;
		public Goods goods;

		public boolean inDays() {
			return "day".equals(repayTimeUnit);
		}
	}

	public static class Repay {
		public int period;
		public long day;
		public double corpus, interest;
		public boolean paid;
	}

	public static class Invest {
		public String id, userId, loanId;
		public double money;
		public long time;
		public List<Repay> repays = new ArrayList<Repay>();
		public Address addr;

		public boolean done() {
			for (Repay r : repays) if (!r.paid) return false;
			return true;
		}

		/** Sum of corpus (or interest) over paid (or unpaid) repayments. */
		public double sum(boolean paid, boolean corpus) {
			double s = 0;
			for (Repay r : repays) if (r.paid == paid) s += corpus ? r.corpus : r.interest;
			return round2(s);
		}
	}

	/** Cash-flow entry; cat is the filter key (recharge, withdraw, invest, repay, reward). */
	public static class Flow {
		public String id, userId, cat, type, typeInfo, detail = "", rechargeWay = "", rechargeEquipment = "";
		public double money, balance;
		public long time;
	}

	public static class Card {
		public String id, cardNo, bankNo, bank = "", bankProvince = "", bankCity = "", bankArea = "", status = "绑定",
				noAgree = "", detail = "";
		public transient String userId;
	}

	public static class Coupon {
		public String couponId, type, name, deadline;
		public transient String userId;
		public transient boolean used;
		public transient int days;
	}

	public static class Address {
		public String id, receiver = "", phone = "", areaAdr = "", address = "";
		public transient String userId;
	}

	/** Recharge order; stays "待支付": the payment stand-in never pays, so no payment is ever confirmed. */
	public static class Order {
		public String no, userId, cardNo, noAgree, status = "待支付";
		public double money;
		public long time;
	}

	public final List<User> users = new ArrayList<User>();
	public final List<Loan> loans = new ArrayList<Loan>();
	public final List<JsonObject> banners = new ArrayList<JsonObject>(), adverts = new ArrayList<JsonObject>();
	public final List<Invest> invests = new ArrayList<Invest>();
	public final List<Flow> flows = new ArrayList<Flow>();
	public final List<Card> cards = new ArrayList<Card>();
	public final List<Coupon> coupons = new ArrayList<Coupon>();
	public final List<Address> addresses = new ArrayList<Address>();
	public final List<Order> orders = new ArrayList<Order>();
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	public JsonObject appVersion;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> usedCodes = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	public static Store load() {
		String path = System.getProperty("acl.seed", "stubs/server/seed.json");
		try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(r).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException("seed file not readable: " + new File(path).getAbsolutePath(), e);
		}
	}

	Store(JsonObject seed) {
		long now = System.currentTimeMillis();
		appVersion = seed.getAsJsonObject("appVersion");
		for (JsonElement e : seed.getAsJsonArray("loans")) loans.add(fill(IN.fromJson(e, Loan.class), now));
		for (JsonElement e : seed.getAsJsonArray("users")) users.add(IN.fromJson(e, User.class));
		for (JsonElement e : seed.getAsJsonArray("cards")) cards.add(IN.fromJson(e, Card.class));
		for (JsonElement e : seed.getAsJsonArray("addresses")) addresses.add(IN.fromJson(e, Address.class));
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			Coupon c = IN.fromJson(e, Coupon.class);
			if (c.deadline == null) c.deadline = day(now + c.days * DAY);
			coupons.add(c);
		}
		for (JsonElement e : seed.getAsJsonArray("banners")) banners.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("adverts")) adverts.add(e.getAsJsonObject());
		List<JsonObject> history = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("history")) history.add(e.getAsJsonObject());
		Collections.sort(history, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(b.get("daysAgo").getAsDouble(), a.get("daysAgo").getAsDouble());
			}
		});
		for (JsonObject h : history) {
			long t = now - (long) (h.get("daysAgo").getAsDouble() * DAY);
			settle(t);
			User u = user(h.get("userId").getAsString());
			double m = h.get("money").getAsDouble();
			String kind = h.get("kind").getAsString();
			if ("invest".equals(kind)) {
				invest(u, loan(h.get("loanId").getAsString()), m, t, false);
			} else {
				u.balance = round2(u.balance + m);
				Flow f = flow(u, kind, "转入余额", "recharge".equals(kind) ? "充值" : "奖励", m, t,
						h.has("detail") ? h.get("detail").getAsString() : "");
				if ("recharge".equals(kind)) {
					f.rechargeWay = "快捷支付";
					f.rechargeEquipment = "Android";
				}
			}
		}
		settle(now);
	}

	/** Completes a product's derived fields: times, term texts, progress, expected return per share. */
	private Loan fill(Loan l, long now) {
		long start = now + DAY;
		if (l.commitTime == null) l.commitTime = time(now - 5 * DAY);
		if (l.startTime == null) l.startTime = time(start);
		if (l.endTime == null) l.endTime = time(l.inDays() ? start + l.deadline * DAY : addMonths(start, l.deadline));
		if (l.lastStrTime == null) l.lastStrTime = time(now + 3 * DAY);
		if (l.timeLimit == null) l.timeLimit = l.deadline + (l.inDays() ? "天" : "个月");
		if (l.loanTimeLimit == null) l.loanTimeLimit = String.valueOf(l.deadline);
		if (l.rateIBOI == 0) l.rateIBOI = l.rate;
		if (l.anticipated == null) l.anticipated = money(interestOf(l, 10000));
		if (l.goods != null && l.goods.deliveryDate == null) l.goods.deliveryDate = day(now + 30 * DAY);
		progress(l);
		return l;
	}

	/** Recomputes jd (percent sold) and marks a sold-out product 已完成. */
	void progress(Loan l) {
		if (l.sybj < 0.005) {
			l.sybj = 0;
			if (RAISING.equals(l.status)) l.status = SOLD_OUT;
		}
		l.jd = l.loanMoney > 0 ? round2((l.loanMoney - l.sybj) * 100 / l.loanMoney) : 0;
	}

	/**
	 * Total interest of an investment of {@code m} over the whole term, as the app projects it: day terms earn
	 * from the next day (m × rate / 365 × (days − 1)), month terms m × rate / 12 × months.
	 */
	static double interestOf(Loan l, double m) {
		return l.inDays() ? round2(m * l.rate / 365 * (l.deadline - 1)) : round2(m * l.rate / 12 * l.deadline);
	}

	/**
	 * Books an investment: balance down, cash-flow entry, repayment schedule (monthly interest and the
	 * principal with the last month, whose interest takes the rounding cents; day products: one repayment at the
	 * end). {@code live} also takes the amount off the product (seeded products already state their remaining amount).
	 */
	Invest invest(User u, Loan l, double m, long t, boolean live) {
		Invest iv = new Invest();
		iv.id = nextId();
		iv.userId = u.id;
		iv.loanId = l.id;
		iv.money = m;
		iv.time = t;
		if (l.inDays()) {
			addRepay(iv, 1, t + l.deadline * DAY, m, interestOf(l, m));
		} else {
			double mi = round2(m * l.rate / 12), total = interestOf(l, m);
			for (int i = 1; i <= l.deadline; i++)
				addRepay(iv, i, addMonths(t, i), i == l.deadline ? m : 0, i == l.deadline ? round2(total - mi * (i - 1)) : mi);
		}
		if (l.goods != null) iv.addr = address(u.id);
		invests.add(iv);
		u.balance = round2(u.balance - m);
		u.isNew = 0;
		flow(u, "invest", "从余额转出", "投资", m, t, l.name);
		if (live) {
			l.sybj = round2(l.sybj - m);
			progress(l);
		}
		return iv;
	}

	private static void addRepay(Invest iv, int period, long day, double corpus, double interest) {
		Repay r = new Repay();
		r.period = period;
		r.day = day;
		r.corpus = corpus;
		r.interest = interest;
		iv.repays.add(r);
	}

	/** Pays every repayment due by {@code t} (oldest first) into the investor's balance. */
	public void settle(long t) {
		List<Object[]> due = new ArrayList<Object[]>();
		for (Invest iv : invests)
			for (Repay r : iv.repays) if (!r.paid && r.day <= t) due.add(new Object[] {iv, r});
		Collections.sort(due, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Long.compare(((Repay) a[1]).day, ((Repay) b[1]).day);
			}
		});
		for (Object[] d : due) {
			Invest iv = (Invest) d[0];
			Repay r = (Repay) d[1];
			User u = user(iv.userId);
			r.paid = true;
			double m = round2(r.corpus + r.interest);
			u.balance = round2(u.balance + m);
			flow(u, "repay", "转入余额", "回款", m, r.day, loan(iv.loanId).name + " 第" + r.period + "期");
		}
	}

	Flow flow(User u, String cat, String type, String typeInfo, double m, long t, String detail) {
		Flow f = new Flow();
		f.id = nextId();
		f.userId = u.id;
		f.cat = cat;
		f.type = type;
		f.typeInfo = typeInfo;
		f.money = m;
		f.balance = u.balance;
		f.time = t;
		f.detail = detail;
		flows.add(f);
		return f;
	}

	// ---- sms codes ----

	String newCode(String phone, String op) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		codes.put(phone + "|" + op, code);
		usedCodes.remove(phone + "|" + op);
		System.out.println("[ReplacementServer] sms code for " + phone + " (" + op + "): " + code);
		return code;
	}

	/** True (and the code spent) when {@code code} is the unused last code sent to phone for op. */
	boolean useCode(String phone, String op, String code) {
		String key = phone + "|" + op;
		if (code.isEmpty() || !code.equals(codes.get(key)) || usedCodes.contains(key)) return false;
		usedCodes.add(key);
		return true;
	}

	public String lastCode(String phone, String op) {
		return codes.get(phone + "|" + op);
	}

	// ---- look-ups ----

	String nextId() {
		return String.valueOf(++seq);
	}

	public User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users) if (u.mobileNumber.equals(phone)) return u;
		return null;
	}

	public Loan loan(String id) {
		for (Loan l : loans) if (l.id.equals(id)) return l;
		return null;
	}

	public Invest invest(String id) {
		for (Invest iv : invests) if (iv.id.equals(id)) return iv;
		return null;
	}

	public Card card(String id) {
		for (Card c : cards) if (c.id.equals(id)) return c;
		return null;
	}

	List<Card> cardsOf(String userId) {
		List<Card> l = new ArrayList<Card>();
		for (Card c : cards) if (c.userId.equals(userId)) l.add(c);
		return l;
	}

	Address address(String userId) {
		for (Address a : addresses) if (a.userId.equals(userId)) return a;
		return null;
	}

	// ---- formats ----

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
	}

	static long addMonths(long t, int n) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.add(Calendar.MONTH, n);
		return c.getTimeInMillis();
	}
}
