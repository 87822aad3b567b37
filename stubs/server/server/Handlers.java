// Stand-in for the investment platform's server (which can't be had): the request methods the app calls.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import server.Store.Address;
import server.Store.Card;
import server.Store.Coupon;
import server.Store.Flow;
import server.Store.Invest;
import server.Store.Loan;
import server.Store.Offer;
import server.Store.Order;
import server.Store.Repay;
import server.Store.User;

import static server.Store.DAY;
import static server.Store.OUT;
import static server.Store.RAISING;
import static server.Store.money;
import static server.Store.round2;
import static server.Store.time;

/**
 * The platform server's request methods, one per {@code method} name the app sends, computed from {@link Store}.
 * Each method reads the lenient {@code value} JSON and answers a {@link Reply}; a failed check throws
 * {@link Fail} with the code and the message the app shows.
 */
class Handlers {
	static final String[] MONTHS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	/** Amount a 私房钱 taker must invest within {@link #OFFER_DAYS} days for the money to pay back. */
	static final double OFFER_NEEDS = 10000;
	static final int OFFER_DAYS = 7, OFFER_TERM = 30;

	static class Reply {
		final String code, msg, result;

		Reply(String code, String msg, String result) {
			this.code = code;
			this.msg = msg;
			this.result = result;
		}
	}

	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Method {
		Reply run(JsonObject v);
	}

	private final Store st;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	/** Per request: "http://host:port" the client used, and uploaded files. */
	private String base;
	private Map<String, byte[]> files;
	private int pictureNo;

	Handlers(Store st) {
		this.st = st;
		methods.put("verifyColumnRequestHandler", this::verifyColumn);
		methods.put("loginRequestHandler", this::login);
		methods.put("smsRequestHandler", this::sms);
		methods.put("registRequestHandler", this::regist);
		methods.put("pwdFindHandler", this::pwdFind);
		methods.put("pwdFind2Handler", this::pwdFind2);
		methods.put("LJHLoanRequestHandler", v -> loans(v, "定期宝,新手标"));
		methods.put("loanRequestHandler", v -> loans(v, null));
		methods.put("newLoanRequestHandler", v -> loans(v, null));
		methods.put("bannerNewRequestHandler", this::bannerNew);
		methods.put("appAdvertRequestHandler", this::appAdvert);
		methods.put("loanIdFindRequestHandler", this::loanIdFind);
		methods.put("bannerDetailRequestHandler", this::bannerDetail);
		methods.put("centerHandler", v -> ok(moreUser(user(v)), null));
		methods.put("loanInvestRequestHandler", this::loanInvest);
		methods.put("userAddressNewHandler", this::address);
		methods.put("logisticsInformationRequestHandler", this::logistics);
		methods.put("myInvest4RequestHandler", this::myInvest);
		methods.put("repayingRequestHandlerImpl", this::repaying);
		methods.put("investRepayByDateRequestHandler", this::repayRecords);
		methods.put("repayingPlanRequestHandlerImpl", this::repayPlan);
		methods.put("repayByDateRequestHandlerImpl", this::repayByDate);
		methods.put("cashFlowRequestHandler", this::cashFlow);
		methods.put("sdkBankCardRequestHandler", this::sdkBankCard);
		methods.put("calculateFeeRequestHandler", this::calculateFee);
		methods.put("sdkRechargeRequestHandler", this::recharge);
		methods.put("bankCardRequestHandler", this::bankCard);
		methods.put("userCouponRequestHandlerImpl", this::coupons);
		methods.put("getWithdrawCashRequestHandlerImpl", this::withdrawQuote);
		methods.put("withdrawRequestHandler", this::withdraw);
		methods.put("deleteBankCardRequestHandler", this::deleteCard);
		methods.put("bindingBankCardRequestHandler", this::bindCard);
		methods.put("investorAddRequestHandler", this::realName);
		methods.put("setCashPwdRequestHandler", this::setCashPwd);
		methods.put("cashPwdUpdateHandler", this::cashPwdUpdate);
		methods.put("cashPwdFindHandler", this::cashPwdFind);
		methods.put("cashPwdFind2Handler", this::cashPwdFind2);
		methods.put("pwdUpdateHandler", this::pwdUpdate);
		methods.put("updateMobileRequestHandler1", this::updateMobile1);
		methods.put("updateMobileRequestHandler2", this::updateMobile2);
		methods.put("bindEmailRequestHandlerImpl", this::bindEmail);
		methods.put("updateEmailRequestHandlerImpl", this::updateEmail);
		methods.put("editUserRequestHandler", this::editUser);
		methods.put("uploadPictureHandler", this::uploadPicture);
		methods.put("userCenterUrlHandler", this::centerUrls);
		methods.put("personalMoneyInvestRequestHandler", this::personalMoney);
		methods.put("agreementRequestHandler", this::agreement);
		methods.put("updateAppVersionRequestHandler", v -> ok(version(), null));
	}

	/** Runs one request under the store's lock (requests are handled one at a time). */
	Reply handle(String method, String value, String base, Map<String, byte[]> files) {
		synchronized (st) {
			this.base = base;
			this.files = files;
			Method m = methods.get(method);
			if (m == null) return new Reply("ERROR", "未知的请求方法：" + method, null);
			st.settle(System.currentTimeMillis());
			try {
				return m.run(parse(value));
			} catch (Fail f) {
				return new Reply(f.code, f.getMessage(), null);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return new Reply("ERROR", "服务器繁忙，请稍后重试", null);
			}
		}
	}

	// ---- request / reply helpers ----

	/** Parses value leniently: single quotes, unquoted names and numbers, trailing commas; "" → {}. */
	static JsonObject parse(String value) {
		if (value == null || value.trim().isEmpty()) return new JsonObject();
		StringBuilder b = new StringBuilder();
		char q = 0;
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			if (q != 0) {
				b.append(c);
				if (c == '\\' && k + 1 < value.length()) b.append(value.charAt(++k));
				else if (c == q) q = 0;
				continue;
			}
			if (c == '"' || c == '\'') {
				q = c;
			} else if (c == ',') {
				int j = k + 1;
				while (j < value.length() && Character.isWhitespace(value.charAt(j))) j++;
				if (j < value.length() && (value.charAt(j) == '}' || value.charAt(j) == ']')) continue;
			}
			b.append(c);
		}
		try {
			JsonReader r = new JsonReader(new StringReader(b.toString()));
			r.setLenient(true);
			JsonElement e = JsonParser.parseReader(r);
			if (e.isJsonObject()) return e.getAsJsonObject();
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Fail("ERROR", "请求参数格式有误");
	}

	/** A property as text, whether sent as string or number; "" when missing. */
	static String s(JsonObject v, String k) {
		JsonElement e = v.get(k);
		if (e == null || e.isJsonNull()) return "";
		return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	/** A property as number; NaN when missing or not numeric. */
	static double d(JsonObject v, String k) {
		try {
			return Double.parseDouble(s(v, k).replace(",", ""));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static int i(JsonObject v, String k, int dflt) {
		double x = d(v, k);
		return Double.isNaN(x) || x <= 0 ? dflt : (int) x;
	}

	static Reply ok(Object result, String msg) {
		String r = result == null ? null : OUT.toJson(result);
		return new Reply("SUCCESS", msg == null ? "成功" : msg, r);
	}

	static void check(boolean ok, String msg) {
		if (!ok) throw new Fail("ERROR", msg);
	}

	User user(JsonObject v) {
		User u = st.user(s(v, "userId"));
		if (u == null) throw new Fail("OBJ_NOT_FIND", "用户不存在，请重新登录");
		return u;
	}

	String abs(String path) {
		return path == null || !path.startsWith("/") ? path : base + path;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One page of rows: curPage 0 and 1 are the first page, size ≤ 0 or missing means 10. */
	static <T> List<T> page(List<T> all, JsonObject v, String pageKey, String sizeKey) {
		int p = Math.max(1, i(v, pageKey, 1)), size = i(v, sizeKey, 10);
		int from = (p - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static JsonObject paged(List<?> all, List<JsonElement> rows, JsonObject v) {
		int p = Math.max(1, i(v, "curPage", 1)), size = i(v, "size", 10);
		JsonObject o = new JsonObject();
		o.addProperty("curPage", p);
		o.addProperty("size", size);
		o.addProperty("maxSize", all.size());
		o.addProperty("maxPage", (all.size() + size - 1) / size);
		o.addProperty("start", (p - 1) * size);
		o.addProperty("limit", size);
		JsonArray a = new JsonArray();
		for (JsonElement e : rows) a.add(e);
		o.add("data", a);
		return o;
	}

	/** Record pages: an empty page answers SUCCESS with a null result ("没有更多数据" on the app). */
	Reply records(List<?> all, List<JsonElement> rows, JsonObject v) {
		return rows.isEmpty() ? new Reply("SUCCESS", "没有更多数据", null) : ok(paged(all, rows, v), null);
	}

	JsonObject userJson(User u) {
		JsonObject o = OUT.toJsonTree(u).getAsJsonObject();
		o.addProperty("cashPassword", u.cashPwd.isEmpty() ? "" : "haveSetDealPwd");
		return o;
	}

	// ---- account ----

	Reply verifyColumn(JsonObject v) {
		String p = s(v, "mobileNumber");
		check(p.matches("1\\d{10}"), "请输入正确的手机号");
		check(st.userByPhone(p) == null, "该手机号已注册，请直接登录");
		return ok(null, "该手机号可以注册");
	}

	Reply login(JsonObject v) {
		User u = st.userByPhone(s(v, "username"));
		if (u == null) throw new Fail("OBJ_NOT_FIND", "该手机号尚未注册");
		if (u.failCount < 5 && u.password.equals(s(v, "password"))) {
			u.failCount = 0;
			return ok(userJson(u), "登录成功");
		}
		if (u.failCount < 5) u.failCount++;
		JsonObject r = new JsonObject();
		r.addProperty("isFreeze", u.failCount >= 5 ? "true" : "false");
		return new Reply("PASSWORD_FAIL", u.failCount >= 5 ? "密码已连续输错5次，账户已锁定，请通过找回密码重置"
				: "密码错误，还可以再输入" + (5 - u.failCount) + "次", OUT.toJson(r));
	}

	Reply sms(JsonObject v) {
		String phone = s(v, "phone"), op = s(v, "op");
		check(phone.matches("1\\d{10}"), "请输入正确的手机号");
		User owner = st.userByPhone(phone);
		if ("zhuce".equals(op) || "zhuce_voice".equals(op)) {
			check(owner == null, "该手机号已注册");
		} else if ("update_phone2".equals(op)) {
			user(v);
			check(owner == null, "该手机号已注册");
		} else if ("zhaohui".equals(op)) {
			if (owner == null) throw new Fail("OBJ_NOT_FIND", "该手机号尚未注册");
		} else if ("findCahsPwd".equals(op) || "update_phone1".equals(op)) {
			check(phone.equals(user(v).mobileNumber), "手机号与当前账户不符");
		} else {
			throw new Fail("ERROR", "未知的验证码类型");
		}
		st.newCode(phone, op);
		JsonObject r = null;
		if ("zhaohui".equals(op)) {
			r = new JsonObject();
			r.addProperty("userId", owner.id);
			r.addProperty("phone", phone);
		}
		return ok(r, op.endsWith("_voice") ? "语音验证码已发送，请注意接听来电" : "验证码已发送");
	}

	Reply regist(JsonObject v) {
		String p = s(v, "mobileNumber"), pwd = s(v, "passWord"), code = s(v, "authCode"), ref = s(v, "referrer");
		check(p.matches("1\\d{10}"), "手机号输入有误");
		check(st.userByPhone(p) == null, "该手机号已注册");
		check(pwd.length() >= 6 && pwd.length() <= 16, "密码须为6-16位");
		check(st.useCode(p, "zhuce", code) || st.useCode(p, "zhuce_voice", code), "验证码错误或已失效");
		User u = new User();
		u.id = st.nextId();
		u.username = u.mobileNumber = p;
		u.password = pwd;
		User r = ref.isEmpty() ? null : st.userByPhone(ref) != null ? st.userByPhone(ref) : st.user(ref);
		u.referrer = r != null ? r.id : ref;
		u.offer = new Offer();
		u.offer.personalMoney = 50;
		st.users.add(u);
		return ok(userJson(u), "注册成功！新手专享投资机会和50元私房钱已放入您的账户");
	}

	Reply pwdFind(JsonObject v) {
		User u = st.userByPhone(s(v, "phone"));
		if (u == null) throw new Fail("OBJ_NOT_FIND", "该手机号尚未注册");
		check(s(v, "userId").isEmpty() || u.id.equals(s(v, "userId")), "手机号与账户不符");
		check(st.useCode(u.mobileNumber, "zhaohui", s(v, "code")), "验证码错误或已失效");
		u.pwdCodeOk = true;
		return ok(null, "验证成功");
	}

	Reply pwdFind2(JsonObject v) {
		User u = user(v);
		check(u.pwdCodeOk, "请先验证手机号");
		u.password = newPassword(v, "newPwd", "newPwd1", 6);
		u.failCount = 0;
		u.pwdCodeOk = false;
		return ok(null, "密码重置成功，请使用新密码登录");
	}

	/** Checks a new password pair (equal, minLen–16 chars) and returns it. */
	static String newPassword(JsonObject v, String k, String k1, int minLen) {
		String p = s(v, k);
		check(p.equals(s(v, k1)), "两次输入的密码不一致");
		check(p.length() >= minLen && p.length() <= 16, "密码须为" + minLen + "-16位");
		return p;
	}

	Reply pwdUpdate(JsonObject v) {
		User u = user(v);
		check(u.password.equals(s(v, "oldPwd")), "原密码错误");
		u.password = newPassword(v, "newPwd", "newPwd1", 6);
		return ok(null, "密码修改成功");
	}

	Reply setCashPwd(JsonObject v) {
		User u = user(v);
		check(u.cashPwd.isEmpty(), "您已设置过交易密码");
		String p = s(v, "cashPwd");
		check(p.length() >= 8 && p.length() <= 16, "交易密码须为8-16位");
		u.cashPwd = p;
		return ok(null, "交易密码设置成功");
	}

	Reply cashPwdUpdate(JsonObject v) {
		User u = user(v);
		check(!u.cashPwd.isEmpty(), "您尚未设置交易密码");
		check(u.cashPwd.equals(s(v, "oldCashPwd")), "原交易密码错误");
		u.cashPwd = newPassword(v, "newCashPwd", "newCashPwd1", 8);
		return ok(null, "交易密码修改成功");
	}

	Reply cashPwdFind(JsonObject v) {
		User u = user(v);
		check(u.mobileNumber.equals(s(v, "phone")), "手机号与当前账户不符");
		check(st.useCode(u.mobileNumber, "findCahsPwd", s(v, "code")), "验证码错误或已失效");
		u.cashCodeOk = true;
		return ok(null, "验证成功");
	}

	Reply cashPwdFind2(JsonObject v) {
		User u = user(v);
		check(u.cashCodeOk, "请先验证手机号");
		u.cashPwd = newPassword(v, "newCashPwd", "newCashPwd1", 8);
		u.cashCodeOk = false;
		return ok(null, "交易密码重置成功");
	}

	Reply updateMobile1(JsonObject v) {
		User u = user(v);
		check(st.useCode(u.mobileNumber, "update_phone1", s(v, "authCode")), "验证码错误或已失效");
		u.mobileCodeOk = true;
		return ok(null, "验证成功");
	}

	Reply updateMobile2(JsonObject v) {
		User u = user(v);
		String p = s(v, "newMobileNumber");
		check(u.mobileCodeOk, "请先验证原手机号");
		check(p.matches("1\\d{10}"), "请正确填写手机号");
		check(st.userByPhone(p) == null, "该手机号已注册");
		check(st.useCode(p, "update_phone2", s(v, "authCode")), "验证码错误或已失效");
		u.mobileNumber = u.username = p;
		u.mobileCodeOk = false;
		return ok(userJson(u), "绑定成功!");
	}

	private void checkNewEmail(User u, String mail) {
		check(mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"), "邮箱地址输入错误");
		for (User o : st.users) check(o == u || !mail.equalsIgnoreCase(o.email), "该邮箱已被其他账户使用");
	}

	Reply bindEmail(JsonObject v) {
		User u = user(v);
		check(u.email.isEmpty(), "您已绑定邮箱");
		checkNewEmail(u, s(v, "email"));
		u.email = s(v, "email");
		return ok(null, "邮箱绑定成功");
	}

	Reply updateEmail(JsonObject v) {
		User u = user(v);
		check(!u.email.isEmpty() && u.email.equalsIgnoreCase(s(v, "oldEmail")), "原邮箱地址不正确");
		checkNewEmail(u, s(v, "newEmail"));
		u.email = s(v, "newEmail");
		return ok(null, "邮箱修改成功");
	}

	Reply editUser(JsonObject v) {
		User u = user(v);
		String type = s(v, "type"), value = s(v, "value");
		check(!value.isEmpty(), "请点击输入");
		if ("qq".equals(type)) u.qq = value;
		else if ("weChat".equals(type)) u.weChat = value;
		else if ("homeAddress".equals(type)) u.homeAddress = value;
		else throw new Fail("ERROR", "不支持修改该信息");
		return ok(userJson(u), "保存成功");
	}

	Reply realName(JsonObject v) {
		User u = user(v);
		String name = s(v, "realname"), id = s(v, "idCard").toUpperCase();
		check(u.realname.isEmpty(), "您已经认证过了");
		check(!name.isEmpty(), "姓名不能为空");
		check(id.matches("\\d{17}[\\dX]"), "身份证号格式有误");
		for (User o : st.users) check(!id.equals(o.idCard), "该身份证号已被认证");
		u.realname = name;
		u.idCard = id;
		return ok(userJson(u), "认证成功");
	}

	Reply uploadPicture(JsonObject v) {
		User u = user(v);
		check(files != null && !files.isEmpty(), "头像设置失败");
		String path = "/upload/avatar/" + u.id + "_" + (++pictureNo) + ".jpg";
		st.pictures.put(path, files.values().iterator().next());
		u.photo = path;
		return ok(userJson(u), "头像设置成功");
	}

	// ---- browsing ----

	JsonObject loanJson(Loan l) {
		return OUT.toJsonTree(l).getAsJsonObject();
	}

	/**
	 * Product lists: filters businessType (a comma list; the plan list also holds 新手标, which its detail screen
	 * refuses to users who have invested), status ("全部" = any, "raising" = 筹款中), isRecommend, bounds.
	 */
	Reply loans(JsonObject v, String fixedType) {
		String type = fixedType != null ? fixedType : s(v, "businessType"), status = s(v, "status");
		double minD = d(v, "minDeadline"), maxD = d(v, "maxDeadline"), minR = d(v, "minRate"), maxR = d(v, "maxRate");
		List<Loan> all = new ArrayList<Loan>();
		for (Loan l : st.loans) {
			double ratePct = l.rate * 100;
			if (!type.isEmpty() && !Arrays.asList(type.split(",")).contains(l.businessType)) continue;
			if (!status.isEmpty() && !"全部".equals(status) && !("raising".equals(status) ? RAISING : status).equals(l.status)) continue;
			if ("1".equals(s(v, "isRecommend")) && !"1".equals(l.isRecommend)) continue;
			if (minD > 0 && l.deadline < minD || maxD > 0 && l.deadline > maxD) continue;
			if (minR > 0 && ratePct < (minR < 1 ? minR * 100 : minR) || maxR > 0 && ratePct > (maxR < 1 ? maxR * 100 : maxR)) continue;
			all.add(l);
		}
		Collections.sort(all, new Comparator<Loan>() { // raising first, else seed order (stable sort)
			public int compare(Loan a, Loan b) {
				return Boolean.compare(!RAISING.equals(a.status), !RAISING.equals(b.status));
			}
		});
		List<JsonElement> rows = new ArrayList<JsonElement>();
		for (Loan l : page(all, v, "curPage", "size")) rows.add(loanJson(l));
		if (rows.isEmpty()) throw new Fail("LOAN_NOT_FIND", "没有更多项目了");
		return ok(paged(all, rows, v), null);
	}

	Reply bannerNew(JsonObject v) {
		String number = s(v, "number");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : st.banners) if (number.equals(s(b, "number"))) list.add(b);
		sortBySeq(list);
		// The big slot shows what its first banner is: the carousel to nobody, the new-user product
		// to a signed-in user who has not invested yet, the 双收计划 to one who has.
		User u = st.user(s(v, "userId"));
		if (u != null && "android_Home_BigBanner".equals(number))
			for (JsonObject b : new ArrayList<JsonObject>(list))
				if (s(b, "type").equals(u.isNew == 1 ? "2" : "3")) { list.remove(b); list.add(0, b); }
		JsonArray a = new JsonArray();
		for (JsonObject b : list) {
			JsonObject o = b.deepCopy();
			o.addProperty("number", number);
			o.addProperty("url", abs(s(b, "url")));
			o.addProperty("shareUrl", abs(s(b, "shareUrl")));
			a.add(o);
		}
		return ok(a, null);
	}

	Reply appAdvert(JsonObject v) {
		String type = s(v, "type");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : st.adverts) if (type.equals(s(b, "type"))) list.add(b);
		JsonArray a = new JsonArray();
		for (JsonObject b : sortBySeq(list)) {
			JsonObject o = b.deepCopy();
			o.addProperty("url", abs(s(b, "url")));
			o.addProperty("shareUrl", abs(s(b, "shareUrl")));
			a.add(o);
		}
		return ok(a, null);
	}

	static List<JsonObject> sortBySeq(List<JsonObject> l) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(d(a, "seqNum"), d(b, "seqNum"));
			}
		});
		return l;
	}

	/** Product by id (an investment id also leads to its product). */
	Loan loanOf(String id) {
		Loan l = st.loan(id);
		Invest iv = l == null ? st.invest(id) : null;
		if (iv != null) l = st.loan(iv.loanId);
		if (l == null) throw new Fail("LOAN_NOT_FIND", "项目不存在");
		return l;
	}

	Reply loanIdFind(JsonObject v) {
		Loan l = loanOf(s(v, "loanId"));
		if ("loan".equals(s(v, "objName"))) return ok(loanJson(l), null);
		JsonArray inv = new JsonArray();
		for (int k = st.invests.size() - 1; k >= 0; k--) {
			Invest iv = st.invests.get(k);
			if (!iv.loanId.equals(l.id)) continue;
			User u = st.user(iv.userId);
			JsonObject o = new JsonObject();
			o.addProperty("id", iv.id);
			o.addProperty("userId", u.id);
			o.addProperty("userName", u.username);
			o.addProperty("realName", u.realname.isEmpty() ? u.mobileNumber : u.realname);
			o.addProperty("money", (int) Math.round(iv.money));
			o.addProperty("investMoney", money(iv.money));
			o.addProperty("status", "成功");
			o.addProperty("isAutoInvest", false);
			o.addProperty("time", time(iv.time));
			o.addProperty("rate", l.rate);
			inv.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("loan", loanJson(l));
		o.add("invests", inv);
		return ok(o, null);
	}

	Reply bannerDetail(JsonObject v) {
		String bannerId = s(v, "bannerId"), investId = s(v, "investId");
		if (!bannerId.isEmpty()) {
			for (JsonObject b : st.banners)
				if (bannerId.equals(s(b, "bannerId")) && !s(b, "loanId").isEmpty()) return ok(loanJson(loanOf(s(b, "loanId"))), null);
		} else if (!investId.isEmpty() && st.invest(investId) != null) {
			return ok(loanJson(loanOf(investId)), null);
		}
		throw new Fail("OBJ_NOT_FIND", "未找到相关项目");
	}

	Reply agreement(JsonObject v) {
		String type = s(v, "type");
		check(!type.isEmpty(), "协议不存在");
		String url = base + "/app/agreement/" + enc(type) + "?loanId=" + enc(s(v, "loanId")) + "&itemId=" + enc(s(v, "itemId"));
		return new Reply("SUCCESS", "成功", url);
	}

	JsonObject version() {
		JsonObject o = st.appVersion.deepCopy();
		o.addProperty("appUrl", abs(s(o, "appUrl")));
		o.addProperty("vistaAppUrl", abs(s(o, "vistaAppUrl")));
		return o;
	}

	Reply centerUrls(JsonObject v) {
		User u = user(v);
		JsonObject o = new JsonObject();
		o.addProperty("inviteFriendsUrl", base + "/app/inviteFriends?userId=" + u.id);
		o.addProperty("shareUrl", base + "/app/register");
		o.addProperty("shareTitle", enc("邀请好友，一起赚收益"));
		o.addProperty("myInviteUrl", base + "/app/myInvite?userId=" + u.id);
		o.addProperty("shareContent", enc("注册即送50元私房钱和新手专享投资机会，快来和我一起理财吧！"));
		return ok(o, null);
	}

	// ---- investing ----

	/** Classifies an investment: jq = fully repaid, tb = product still raising, hk = repaying. */
	String stateOf(Invest iv) {
		return iv.done() ? "jq" : RAISING.equals(st.loan(iv.loanId).status) ? "tb" : "hk";
	}

	List<Invest> investsOf(User u) {
		List<Invest> l = new ArrayList<Invest>();
		for (Invest iv : st.invests) if (iv.userId.equals(u.id)) l.add(iv);
		return l;
	}

	JsonObject moreUser(User u) {
		double tzdj = 0, ztbj = 0, dsje = 0, dslx = 0, earned = 0, yesterday = 0, near = 0;
		long nearDay = Long.MAX_VALUE, now = System.currentTimeMillis();
		String yday = Store.day(now - DAY);
		for (Invest iv : investsOf(u)) {
			String state = stateOf(iv);
			if ("tb".equals(state)) tzdj += iv.sum(false, true);
			if ("hk".equals(state)) ztbj += iv.sum(false, true);
			dsje += iv.sum(false, true) + iv.sum(false, false);
			dslx += iv.sum(false, false);
			earned += iv.sum(true, false);
			for (Repay r : iv.repays) {
				if (r.paid && Store.day(r.day).equals(yday)) yesterday += r.interest;
				if (!r.paid && r.day < nearDay) {
					nearDay = r.day;
					near = 0;
				}
				if (!r.paid && Store.day(r.day).equals(Store.day(nearDay))) near += r.corpus + r.interest;
			}
		}
		double pm = u.offer != null && u.offer.used ? u.offer.personalMoney : 0, txdj = 0;
		JsonObject o = new JsonObject();
		o.addProperty("mySum", money(u.balance + tzdj + txdj + ztbj + pm));
		o.addProperty("myInvestsInterest", money(earned));
		o.addProperty("balcance", money(u.balance));
		o.addProperty("frozen", money(tzdj + txdj));
		o.addProperty("dsje", money(dsje));
		o.addProperty("dslx", money(dslx));
		o.addProperty("personalMoney", money(pm));
		o.addProperty("phone", u.mobileNumber);
		o.addProperty("email", u.email);
		o.add("user", userJson(u));
		o.addProperty("zrsy", money(yesterday));
		o.addProperty("ztbj", money(ztbj));
		o.addProperty("tzdj", money(tzdj));
		o.addProperty("txdj", money(txdj));
		o.addProperty("nearMoney", money(near));
		o.addProperty("nearDate", nearDay == Long.MAX_VALUE ? "" : Store.day(nearDay));
		o.add("personalMoneySub", offerJson(u));
		return o;
	}

	/** PersonalMoneySubBean of the user's 私房钱 offer (JSON null when there is none). */
	JsonElement offerJson(User u) {
		Offer of = u.offer;
		if (of == null) return JsonNull.INSTANCE;
		JsonObject o = new JsonObject();
		double invested = 0;
		long days = of.used ? (System.currentTimeMillis() - of.acceptTime) / DAY : 0;
		if (of.used) for (Invest iv : investsOf(u)) if (iv.time >= of.acceptTime) invested += iv.money;
		o.addProperty("personalMoney", of.personalMoney);
		o.addProperty("used", of.used);
		o.addProperty("loanName", of.used ? "私房钱专享计划" : "");
		o.addProperty("dsMoney", of.used ? round2(of.personalMoney * (1 + 0.10 * OFFER_TERM / 365)) : 0);
		o.addProperty("totalInvestMoney", invested);
		o.addProperty("date", of.used ? Store.day(of.acceptTime + OFFER_TERM * DAY) : "");
		o.addProperty("overplusMoney", of.used ? money(Math.max(0, OFFER_NEEDS - invested)) : "0");
		o.addProperty("overplusDays", String.valueOf(of.used ? Math.max(0, OFFER_DAYS - days) : 0));
		return o;
	}

	Reply personalMoney(JsonObject v) {
		User u = user(v);
		if (u.offer == null) throw new Fail("DATA_NOT_FIND", "您没有可用的私房钱");
		if ("invest".equals(s(v, "type"))) {
			check(!u.offer.used, "私房钱已投资");
			u.offer.used = true;
			u.offer.acceptTime = System.currentTimeMillis();
			return ok(null, "私房钱投资成功");
		}
		check("out".equals(s(v, "type")), "未知的操作");
		u.offer = null;
		return ok(null, "您已放弃私房钱");
	}

	Reply loanInvest(JsonObject v) {
		User u = user(v);
		Loan l = loanOf(s(v, "loanId"));
		double m = d(v, "investMoney");
		check(!u.realname.isEmpty(), "请先进行实名认证");
		check(!u.cashPwd.isEmpty(), "请先设置交易密码");
		check(u.cashPwd.equals(s(v, "cashPwd")), "交易密码错误");
		check(RAISING.equals(l.status) && l.sybj > 0, "该项目已满标");
		check(!(Double.isNaN(m) || m <= 0), "请输入正确的投资金额");
		check(!(u.isNew == 0 && ("新手标".equals(l.businessType) || "新手专享".equals(l.businessType))), "您已投资过其他项目，不能投资新手标");
		check(m <= l.sybj + 0.005, "投资金额大于项目仅剩余额");
		check(m >= l.minInvestMoney - 0.005, "起投金额为" + money(l.minInvestMoney) + "元");
		check(l.maxInvestMoney <= 0 || m <= l.maxInvestMoney + 0.005, "单笔最大投资金额为" + money(l.maxInvestMoney) + "元");
		check(l.cardinalNumber <= 0 || Math.abs(m / l.cardinalNumber - Math.rint(m / l.cardinalNumber)) < 1e-6,
				"投资金额须为" + money(l.cardinalNumber) + "元的整数倍");
		check(m <= u.balance + 0.005, "您账户余额不足请充值");
		if (l.goods != null) check(st.address(u.id) != null, "请填写收货人信息");
		st.invest(u, l, round2(m), System.currentTimeMillis(), true);
		return ok(null, "恭喜您成功投资" + l.name + " " + money(m) + "元");
	}

	Reply address(JsonObject v) {
		User u = user(v);
		Address a = st.address(u.id);
		if ("list".equals(s(v, "mh"))) {
			if (a == null) throw new Fail("OBJ_NOT_FIND", "您还没有设置收货人信息");
			return ok(a, null);
		}
		check("save".equals(s(v, "mh")), "未知的操作");
		String[] keys = {"receiver", "phone", "areaAdr", "address"}, names = {"联系人姓名", "联系人电话", "联系人省份", "联系人详细地址"};
		for (int k = 0; k < keys.length; k++) check(!s(v, keys[k]).isEmpty(), "请输入" + names[k]);
		if (a == null) {
			a = new Address();
			a.id = st.nextId();
			a.userId = u.id;
			st.addresses.add(a);
		}
		a.receiver = s(v, "receiver");
		a.phone = s(v, "phone");
		a.areaAdr = s(v, "areaAdr");
		a.address = s(v, "address");
		return ok(a, "保存成功");
	}

	Invest ownInvest(User u, String id) {
		Invest iv = st.invest(id);
		if (iv == null || !iv.userId.equals(u.id)) throw new Fail("OBJ_NOT_FIND", "未找到该笔投资");
		return iv;
	}

	Reply logistics(JsonObject v) {
		User u = user(v);
		Invest iv = ownInvest(u, s(v, "investId"));
		Loan l = st.loan(iv.loanId);
		if (l.goods == null) throw new Fail("OBJ_NOT_FIND", "该投资没有物流信息");
		Address a = iv.addr != null ? iv.addr : st.address(u.id);
		boolean sent = l.goods.deliveryDate.compareTo(Store.day(System.currentTimeMillis())) <= 0;
		JsonObject o = new JsonObject();
		o.addProperty("goodsName", l.goods.name);
		o.addProperty("receiver", a == null ? "" : a.receiver);
		o.addProperty("phone", a == null ? "" : a.phone);
		o.addProperty("areaAdr", a == null ? "" : a.areaAdr);
		o.addProperty("address", a == null ? "" : a.address);
		o.addProperty("orderStatus", sent ? "已发货" : "未发货");
		o.addProperty("deliveryTime", l.goods.deliveryDate);
		// Once the delivery date has passed, the reply names a fixed sample carrier. No real
		// shipment is looked up.
		o.addProperty("logisticalCompany", sent ? "示例物流" : "");
		o.addProperty("orderId", "DM" + iv.id);
		return ok(o, null);
	}

	// ---- records ----

	Reply myInvest(JsonObject v) {
		User u = user(v);
		String op = s(v, "op");
		List<Invest> all = new ArrayList<Invest>();
		for (Invest iv : investsOf(u)) if (op.equals(stateOf(iv))) all.add(0, iv);
		List<JsonElement> rows = new ArrayList<JsonElement>();
		for (Invest iv : page(all, v, "curPage", "size")) {
			Loan l = st.loan(iv.loanId);
			JsonObject rm = new JsonObject();
			rm.addProperty("paidCorpus", iv.sum(true, true));
			rm.addProperty("paidInterest", iv.sum(true, false));
			rm.addProperty("unPaidCorpus", iv.sum(false, true));
			rm.addProperty("unPaidInterest", iv.sum(false, false));
			int paid = 0;
			Repay next = null;
			for (Repay r : iv.repays) {
				if (r.paid) paid++;
				else if (next == null) next = r;
			}
			rm.addProperty("paidPeriod", paid);
			rm.addProperty("unPaidPeriod", iv.repays.size() - paid);
			rm.addProperty("nextRepayCorpus", next == null ? 0 : next.corpus);
			rm.addProperty("nextRepayInterest", next == null ? 0 : next.interest);
			rm.addProperty("nextRepayDate", next == null ? "" : time(next.day));
			JsonObject o = new JsonObject();
			o.addProperty("id", iv.id);
			o.addProperty("loanId", l.id);
			o.addProperty("loanName", l.name);
			o.addProperty("time", time(iv.time));
			o.addProperty("investMoney", iv.money);
			o.addProperty("money", iv.money);
			o.addProperty("loanBusinessType", l.businessType);
			o.addProperty("rate", l.rate);
			o.addProperty("ratePercent", round2(l.rate * 100));
			o.addProperty("jd", l.jd);
			o.addProperty("isAutoInvest", false);
			o.add("repayRoadmap", rm);
			rows.add(o);
		}
		return records(all, rows, v);
	}

	/** A repayment row (HuanKuanPlanEntity / HkjlData): amounts as numeric strings unless {@code hkjl}. */
	JsonObject repayJson(Invest iv, Repay r, boolean hkjl) {
		Loan l = st.loan(iv.loanId);
		JsonObject o = new JsonObject();
		o.addProperty("repayDay", time(r.day));
		if (hkjl) {
			o.addProperty("corpus", (int) Math.round(r.corpus));
			o.addProperty("interest", r.interest);
		} else {
			o.addProperty("corpus", money(r.corpus));
			o.addProperty("interest", money(r.interest));
		}
		o.addProperty("status", r.paid ? "complete" : "waiting");
		o.addProperty("loanName", l.name);
		o.addProperty("loanId", l.id);
		o.addProperty("loanType", l.businessType);
		o.addProperty("investId", iv.id);
		o.addProperty("period", r.period);
		return o;
	}

	Reply repaying(JsonObject v) {
		User u = user(v);
		Invest iv = null;
		if (!s(v, "investId").isEmpty()) iv = ownInvest(u, s(v, "investId"));
		else for (Invest x : investsOf(u)) if (x.loanId.equals(s(v, "loanId"))) iv = x;
		if (iv == null) throw new Fail("OBJ_NOT_FIND", "未找到该笔投资");
		JsonArray a = new JsonArray();
		for (Repay r : iv.repays) a.add(repayJson(iv, r, false));
		return ok(a, null);
	}

	/** All repayments of the user's investments, by day. */
	List<Object[]> repaysOf(User u) {
		List<Object[]> l = new ArrayList<Object[]>();
		for (Invest iv : investsOf(u)) for (Repay r : iv.repays) l.add(new Object[] {iv, r});
		Collections.sort(l, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Long.compare(((Repay) a[1]).day, ((Repay) b[1]).day);
			}
		});
		return l;
	}

	Reply repayRecords(JsonObject v) {
		User u = user(v);
		boolean history = "history".equals(s(v, "type"));
		List<Object[]> all = new ArrayList<Object[]>();
		for (Object[] x : repaysOf(u)) {
			if (((Repay) x[1]).paid != history) continue;
			if (history) all.add(0, x); // newest first
			else all.add(x);
		}
		List<JsonElement> rows = new ArrayList<JsonElement>();
		for (Object[] x : page(all, v, "curPage", "size")) rows.add(repayJson((Invest) x[0], (Repay) x[1], true));
		return records(all, rows, v);
	}

	Reply repayPlan(JsonObject v) {
		User u = user(v);
		Map<String, double[]> months = new TreeMap<String, double[]>();
		for (Object[] x : repaysOf(u)) {
			Repay r = (Repay) x[1];
			String m = Store.day(r.day).substring(0, 7);
			if (!months.containsKey(m)) months.put(m, new double[2]);
			months.get(m)[r.paid ? 0 : 1] += r.corpus + r.interest;
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<String, double[]> e : months.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("date", e.getKey());
			o.addProperty("completeAccount", money(e.getValue()[0]));
			o.addProperty("waitAccount", money(e.getValue()[1]));
			a.add(o);
		}
		return ok(a, null);
	}

	/** date "yyyy" → object "1".."12" of rows; "yyyy-M(M)" or "yyyy-M(M)-d(d)" → array of rows. */
	Reply repayByDate(JsonObject v) {
		User u = user(v);
		String[] p = s(v, "date").split("-");
		int y, mo = 0, dd = 0;
		try {
			y = Integer.parseInt(p[0]);
			if (p.length > 1) mo = Integer.parseInt(p[1]);
			if (p.length > 2) dd = Integer.parseInt(p[2]);
		} catch (NumberFormatException e) {
			throw new Fail("ERROR", "日期格式有误");
		}
		JsonObject byMonth = new JsonObject();
		for (String m : MONTHS) byMonth.add(m, new JsonArray());
		JsonArray list = new JsonArray();
		Calendar c = Calendar.getInstance();
		for (Object[] x : repaysOf(u)) {
			c.setTimeInMillis(((Repay) x[1]).day);
			int ry = c.get(Calendar.YEAR), rm = c.get(Calendar.MONTH) + 1, rd = c.get(Calendar.DAY_OF_MONTH);
			if (ry != y || mo > 0 && rm != mo || dd > 0 && rd != dd) continue;
			JsonObject row = repayJson((Invest) x[0], (Repay) x[1], false);
			if (mo == 0) byMonth.getAsJsonArray(String.valueOf(rm)).add(row);
			else list.add(row);
		}
		return ok(mo == 0 ? byMonth : list, null);
	}

	Reply cashFlow(JsonObject v) {
		User u = user(v);
		String cat = s(v, "typeInfo");
		List<Flow> all = new ArrayList<Flow>();
		for (Flow f : st.flows) if (f.userId.equals(u.id) && (cat.isEmpty() || "all".equals(cat) || cat.equals(f.cat))) all.add(f);
		Collections.sort(all, new Comparator<Flow>() {
			public int compare(Flow a, Flow b) {
				return Long.compare(b.time, a.time);
			}
		});
		List<JsonElement> rows = new ArrayList<JsonElement>();
		int seq = 0;
		for (Flow f : page(all, v, "curPage", "size")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", f.id);
			o.addProperty("seqNum", ++seq);
			o.addProperty("time", time(f.time));
			o.addProperty("type", f.type);
			o.addProperty("typeInfo", f.typeInfo);
			o.addProperty("detail", f.detail);
			o.addProperty("money", f.money);
			o.addProperty("moneyStr", money(f.money));
			o.addProperty("balance", f.balance);
			o.addProperty("balanceStr", money(f.balance));
			o.addProperty("frozenMoney", 0);
			o.addProperty("frozenMoneyStr", "0.00");
			o.addProperty("rechargeWay", f.rechargeWay);
			o.addProperty("rechargeEquipment", f.rechargeEquipment);
			rows.add(o);
		}
		return records(all, rows, v);
	}

	// ---- money ----

	Reply sdkBankCard(JsonObject v) {
		List<Card> l = st.cardsOf(user(v).id);
		if (l.isEmpty()) throw new Fail("DATA_NOT_FIND", "您还没有绑定银行卡");
		return ok(l, null);
	}

	Reply bankCard(JsonObject v) {
		List<Card> l = st.cardsOf(user(v).id);
		if (l.isEmpty()) throw new Fail("CARD_NOT_FUND", "您还没有绑定银行卡");
		return ok(l, null);
	}

	/** Recharge fee: none, so the amount to pay is the amount asked (at least 100). */
	Reply calculateFee(JsonObject v) {
		user(v);
		double m = d(v, "money");
		check(!Double.isNaN(m) && m >= 100, "充值金额最低100元");
		JsonObject o = new JsonObject();
		o.addProperty("money", money(m));
		o.addProperty("fee", "0.00");
		return ok(o, null);
	}

	/** Records a pending order and answers the payment order the app hands to the payment SDK. */
	Reply recharge(JsonObject v) {
		User u = user(v);
		double m = d(v, "money");
		String cardNo = s(v, "bankCardNo").replace(" ", "");
		check(!u.realname.isEmpty(), "请先进行实名认证");
		check(!Double.isNaN(m) && m >= 100, "充值金额最低100元");
		check(cardNo.matches("\\d{12,19}"), "请输入正确的银行卡号");
		Order od = new Order();
		long now = System.currentTimeMillis();
		String dt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now));
		od.no = "R" + dt + st.nextId();
		od.userId = u.id;
		od.cardNo = cardNo;
		od.noAgree = s(v, "noAgree");
		od.money = round2(m);
		od.time = now;
		st.orders.add(od);
		JsonObject o = new JsonObject();
		// The payment order carries a placeholder partner id, and at 1711 an MD5 sign_type with an
		// empty sign. The LianLian SDK's real payer needs an order signed by the merchant. The
		// MobileSecurePayer here never reads the order and answers every payment as not paid.
		o.addProperty("oid_partner", "stand-in");
		o.addProperty("busi_partner", "101001");
		o.addProperty("no_order", od.no);
		o.addProperty("dt_order", dt);
		o.addProperty("name_goods", "账户充值");
		o.addProperty("info_order", "用户" + u.id + "充值" + money(m) + "元");
		o.addProperty("money_order", money(m));
		o.addProperty("notify_url", base + "/app/payNotify");
		o.addProperty("valid_order", "30");
		o.addProperty("user_id", u.id);
		o.addProperty("id_no", u.idCard);
		o.addProperty("acct_name", u.realname);
		o.addProperty("card_no", cardNo);
		o.addProperty("no_agree", od.noAgree);
		o.addProperty("flag_modify", "1");
		o.addProperty("sign_type", "MD5");
		o.addProperty("sign", "");
		return ok(o, "订单已生成");
	}

	Reply coupons(JsonObject v) {
		User u = user(v);
		boolean unused = !"used".equals(s(v, "status"));
		String today = Store.day(System.currentTimeMillis());
		List<Coupon> l = new ArrayList<Coupon>();
		for (Coupon c : st.coupons)
			if (c.userId.equals(u.id) && c.used != unused && (!unused || c.deadline.compareTo(today) >= 0)) l.add(c);
		return ok(l, null);
	}

	/**
	 * Withdrawal penalty rule: money recharged within the last 15 days and not invested since is charged
	 * 0.5 % when withdrawn.
	 */
	double fine(User u, double amount) {
		double recent = 0;
		long from = System.currentTimeMillis() - 15 * DAY;
		for (Flow f : st.flows) {
			if (!f.userId.equals(u.id) || f.time < from) continue;
			if ("recharge".equals(f.cat)) recent += f.money;
			if ("invest".equals(f.cat)) recent -= f.money;
		}
		return round2(Math.min(amount, Math.max(0, Math.min(recent, u.balance))) * 0.005);
	}

	/** Withdrawal quote: fee 2.00 (0 with a coupon, used "1"), cashFine by {@link #fine}. */
	Reply withdrawQuote(JsonObject v) {
		User u = user(v);
		double m = d(v, "money");
		check(!Double.isNaN(m) && m > 0, "请输入正确的提现金额");
		check(m <= u.balance + 0.005, "提现金额超过可用余额");
		double fine = fine(u, m);
		JsonObject o = new JsonObject();
		o.addProperty("penaltyMoney", fine > 0 ? "您有近15天内充值且未投资的资金，提现需收取违约金" + money(fine) + "元" : "0.0");
		o.addProperty("cashFine", money(fine));
		o.addProperty("fee", "1".equals(s(v, "used")) ? "0.00" : "2.00");
		return ok(o, null);
	}

	/** Withdraws the net amount {@code money}; fee and fine (unless a coupon is used) come on top. */
	Reply withdraw(JsonObject v) {
		User u = user(v);
		Card c = st.card(s(v, "bankCardId"));
		if (c == null || !c.userId.equals(u.id)) throw new Fail("CARD_NOT_FUND", "银行卡不存在");
		check(!u.cashPwd.isEmpty(), "请先设置交易密码");
		check(u.cashPwd.equals(s(v, "cashPwd")), "交易密码错误");
		double m = d(v, "money"), fee = 2, fine;
		check(!Double.isNaN(m) && m > 0, "您的提现金额错误");
		Coupon used = null;
		if (!s(v, "userCoupon").isEmpty()) {
			String today = Store.day(System.currentTimeMillis());
			for (Coupon cp : st.coupons)
				if (used == null && cp.userId.equals(u.id) && !cp.used && cp.type.equals(s(v, "userCoupon")) && cp.deadline.compareTo(today) >= 0) used = cp;
			check(used != null, "提现券不可用");
			fee = 0;
			fine = 0;
		} else {
			// the fine quoted on the amount typed, which is money + fee + fine
			fine = fine(u, m + fee);
			fine = fine(u, m + fee + fine);
		}
		check(m + fee + fine <= u.balance + 0.005, "账户余额不足");
		long now = System.currentTimeMillis();
		String tail = c.cardNo.substring(Math.max(0, c.cardNo.length() - 4));
		// This method takes the amount, fee and fine from the balance and records them at once. No
		// transfer to the card is made here, whatever the reply message promises.
		u.balance = round2(u.balance - m);
		st.flow(u, "withdraw", "从余额转出", "提现", m, now, "提现至" + c.bank + "尾号" + tail);
		if (fee > 0) {
			u.balance = round2(u.balance - fee);
			st.flow(u, "withdraw", "从余额转出", "提现手续费", fee, now, "");
		}
		if (fine > 0) {
			u.balance = round2(u.balance - fine);
			st.flow(u, "withdraw", "从余额转出", "提现违约金", fine, now, "");
		}
		if (used != null) used.used = true;
		return ok(null, "提现申请已提交，预计1-2个工作日到账");
	}

	Reply deleteCard(JsonObject v) {
		Card c = st.card(s(v, "bankCardId"));
		if (c == null) throw new Fail("CARD_NOT_FUND", "银行卡不存在");
		check("绑定".equals(c.status), "为了保障资金安全，平台暂不支持删除此银行卡");
		st.cards.remove(c);
		return ok(null, "删除成功");
	}

	Reply bindCard(JsonObject v) {
		User u = user(v);
		String no = s(v, "cardNo").replace(" ", ""), id = s(v, "bankCardId");
		check(!u.realname.isEmpty(), "请先进行实名认证");
		check(no.matches("\\d{12,19}"), "银行卡号输入错误");
		check(!s(v, "bankNo").isEmpty(), "所属银行为空");
		check(!s(v, "bankProvince").isEmpty() && !(s(v, "bankProvince") + s(v, "bankCity")).contains("null"), "所在地为空");
		check(!s(v, "bankArea").isEmpty(), "开户行为空");
		Card c = id.isEmpty() ? null : st.card(id);
		check(id.isEmpty() || c != null && c.userId.equals(u.id), "银行卡不存在");
		if (c == null) {
			check(st.cardsOf(u.id).isEmpty(), "您已绑定银行卡");
			c = new Card();
			c.id = st.nextId();
			c.userId = u.id;
			c.detail = enc("单笔限额5万元，单日限额20万元");
			st.cards.add(c);
		}
		if (c.cardNo == null || "绑定".equals(c.status)) {
			c.cardNo = no;
			c.bankNo = s(v, "bankNo");
			c.bank = s(v, "bank");
		}
		c.bankProvince = s(v, "bankProvince");
		c.bankCity = s(v, "bankCity");
		c.bankArea = s(v, "bankArea");
		return ok(c, "绑卡成功");
	}
}
