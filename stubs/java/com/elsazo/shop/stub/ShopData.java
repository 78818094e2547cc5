/*
 * Part of the stand-in for the shop's HTTP/JSON server (see ShopServer): its in-memory data and
 * the rules of shared/API.md. Not thread-safe; ShopServer locks it around each call.
 */
package com.elsazo.shop.stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShopData {
	/** The anycode the app itself sends on login (LoginActivity) and on user/bind. */
	static final String APP_ANYCODE = "YOUR_ANYCODE";
	static final int OK = 1000, FAIL = 1001, AUTH = 1002;
	static final int PAGE_SIZE = 10;
	private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Set<String> PATHS = new HashSet<>(Arrays.asList("user/login", "user/bind", "user/opt",
			"app/release", "app/error", "so/list", "so/express", "so/refuse", "so/finish", "express/list",
			"express/add", "express/edit", "express/del", "cate/list1", "cate/list2", "prod/list", "prod/search",
			"prod/code", "prod/update", "prod/update_bat", "balance/pay_list", "balance/pay_item", "balance/day"));

	/** A refused request: its result code and the text the app shows. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String text) {
			super(text, null, false, false);
			this.code = code;
		}
	}

	private final List<JSONObject> shops = new ArrayList<>(), releases = new ArrayList<>(),
			cate1 = new ArrayList<>(), cate2 = new ArrayList<>(), products = new ArrayList<>(),
			express = new ArrayList<>(), orders = new ArrayList<>(), periods = new ArrayList<>();

	// ---- seed ----

	void load(JSONObject seed) {
		try {
			fill(shops, seed, "shops");
			fill(releases, seed, "releases");
			fill(cate1, seed, "categories1");
			fill(cate2, seed, "categories2");
			fill(products, seed, "products");
			fill(express, seed, "express");
			fill(orders, seed, "orders");
			fill(periods, seed, "periods");
			for (JSONObject p : products) {
				p.put("category1_id", find(cate2, "category2_id", p.getLong("category2_id")).getLong("category1_id"));
				def(p, "shop_price", -1);
				def(p, "product_img", "");
				def(p, "model_name", "件");
				def(p, "weight_name", "");
				def(p, "barcode", "");
			}
			List<JSONObject> customers = new ArrayList<>();
			fill(customers, seed, "customers");
			for (JSONObject o : orders) completeOrder(o, find(customers, "user_id", o.getLong("user")));
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed: " + e, e);
		}
	}

	/** Fills in what the seed leaves out: customer, items from the products, money, delivery person. */
	private void completeOrder(JSONObject o, JSONObject customer) throws JSONException {
		o.remove("user");
		for (Iterator<String> it = customer.keys(); it.hasNext(); ) {
			String k = it.next();
			o.put(k, customer.get(k));
		}
		o.put("receiver_phone", phone(o.getString("receiver_phone")));
		JSONArray rows = o.getJSONArray("items");
		JSONArray items = new JSONArray();
		double goods = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			JSONObject pr = find(products, "product_id", r.getLong(0));
			double unit = r.length() > 2 ? r.getDouble(2) : price(pr);
			int qty = r.getInt(1);
			goods += unit * qty;
			items.put(new JSONObject().put("id", o.getLong("id") * 10 + i + 1).put("so_id", o.getLong("id"))
					.put("product_id", pr.getLong("product_id")).put("product_name", pr.getString("product_name"))
					.put("original_price", pr.getDouble("product_price")).put("unit_price", unit).put("quantity", qty)
					.put("note", "").put("type", 1).put("sn", "")
					.put("created_at", o.getString("create_at")).put("updated_at", o.getString("create_at")));
		}
		o.remove("items");
		o.put("soItems", items);
		JSONObject shop = find(shops, "id", o.getLong("shop_id"));
		def(o, "total_price", round(goods));
		def(o, "discount_amount", 0);
		def(o, "coupon_amount", 0);
		def(o, "freight", goods >= shop.getDouble("free_fee") ? 0 : shop.getDouble("freight"));
		def(o, "balance_price", round(o.getDouble("total_price") - o.getDouble("discount_amount")
				- o.getDouble("coupon_amount") + o.getDouble("freight")));
		def(o, "so_number", "SO" + o.getString("create_at").substring(0, 10).replace("-", "") + o.getLong("id"));
		def(o, "so_note", "");
		def(o, "refuse_reason", "");
		if (o.has("express_id")) setExpress(o, find(express, "id", o.getLong("express_id")));
	}

	byte[] download() {
		JSONObject r = newestRelease();
		return ("店铺管理 " + r.optString("version_name") + " (stand-in package, version_code "
				+ r.optInt("version_code") + ")\n").getBytes(StandardCharsets.UTF_8);
	}

	// ---- dispatch ----

	/** Answers one API call; null for a path that is not part of the API. */
	JSONObject call(String path, Map<String, String> p) {
		if (!PATHS.contains(path)) return null;
		try {
			switch (path) {
				case "user/login": return login(p);
				case "user/bind": return bind(p);
				case "app/release":
					if (!APP_ANYCODE.equals(p.get("anycode"))) auth(p);
					return ok(newestRelease(), null);
				default: break;
			}
			JSONObject shop = auth(p);
			long sid = shop.getLong("id");
			switch (path) {
				case "user/opt": return opt(shop, p);
				case "app/error": return complain(shop, p);
				case "so/list": return soList(sid, p);
				case "so/express": return soExpress(sid, p);
				case "so/refuse": return soRefuse(sid, p);
				case "so/finish": return soFinish(sid, p);
				case "express/list": return expressList(sid);
				case "express/add": return expressSave(sid, null, p);
				case "express/edit": return expressSave(sid, person(sid, p), p);
				case "express/del": {
					JSONObject e = person(sid, p);
					express.remove(e);
					return ok(e, null);
				}
				case "cate/list1": return cateList1(sid);
				case "cate/list2": return cateList2(sid, p);
				case "prod/list": return prodList(sid, p);
				case "prod/search": {
					String kw = text(p, "keyword").toLowerCase();
					List<JSONObject> l = new ArrayList<>();
					for (JSONObject pr : shopProducts(sid))
						if (pr.getString("product_name").toLowerCase().contains(kw)) l.add(pr);
					return ok(new JSONArray(l), null);
				}
				case "prod/code": {
					String code = text(p, "code");
					if (code.isEmpty()) throw fail("条码不能为空");
					List<JSONObject> l = new ArrayList<>();
					for (JSONObject pr : shopProducts(sid)) if (pr.getString("barcode").equals(code)) l.add(pr);
					return ok(new JSONArray(l), null);
				}
				case "prod/update": return prodUpdate(sid, p);
				case "prod/update_bat": return prodUpdateBat(sid, p);
				case "balance/pay_list": return payList(sid);
				case "balance/pay_item": return payItem(sid, p);
				case "balance/day": return balanceDay(sid);
				default: return null;
			}
		} catch (Fail f) {
			return envelope(f.code, f.getMessage(), null, null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- who is asking ----

	private JSONObject login(Map<String, String> p) throws JSONException {
		if (!APP_ANYCODE.equals(p.get("anycode"))) throw new Fail(AUTH, "应用验证失败");
		JSONObject s = find(shops, "login_name", text(p, "login_name"));
		if (s == null || !s.getString("login_password").equals(p.get("login_password")))
			throw fail("用户名或密码错误");
		return ok(shopOut(s), null);
	}

	/** user/bind comes with the app's anycode (UserReg), so either anycode is taken with a matching login_name. */
	private JSONObject bind(Map<String, String> p) throws JSONException {
		JSONObject s = find(shops, "id", num(p, "shop_id", AUTH));
		String any = p.get("anycode");
		if (s == null || !s.getString("login_name").equals(p.get("login_name"))
				|| !(APP_ANYCODE.equals(any) || s.getString("anycode").equals(any)))
			throw new Fail(AUTH, "身份验证失败，请重新登录");
		String push = text(p, "push_id");
		if (push.isEmpty()) throw fail("推送标识不能为空");
		s.put("push_id", push).put("device_type", text(p, "device_type")).put("updated_at", now());
		return ok(new JSONObject().put("push_id", push).put("shop_id", s.getLong("id")), null);
	}

	private JSONObject auth(Map<String, String> p) throws JSONException {
		JSONObject s = find(shops, "id", num(p, "shop_id", AUTH));
		if (s == null || !s.getString("anycode").equals(p.get("anycode")))
			throw new Fail(AUTH, "身份验证失败，请重新登录");
		return s;
	}

	private static JSONObject shopOut(JSONObject s) throws JSONException {
		JSONObject o = new JSONObject(s.toString());
		o.remove("login_password");
		o.remove("complaints");
		return o;
	}

	private JSONObject opt(JSONObject shop, Map<String, String> p) throws JSONException {
		String flag = text(p, "opt_flag");
		if (!flag.equals("1") && !flag.equals("-1")) throw fail("参数错误：opt_flag");
		shop.put("status", Integer.parseInt(flag)).put("updated_at", now());
		return ok(shopOut(shop), null);
	}

	private JSONObject complain(JSONObject shop, Map<String, String> p) throws JSONException {
		String t = text(p, "error_content");
		if (t.isEmpty()) throw fail("反馈内容不能为空");
		JSONArray list = shop.optJSONArray("complaints");
		if (list == null) shop.put("complaints", list = new JSONArray());
		JSONObject c = new JSONObject().put("id", list.length() + 1).put("content", t).put("created_at", now());
		list.put(c);
		return ok(c, null);
	}

	private JSONObject newestRelease() {
		JSONObject best = null;
		for (JSONObject r : releases)
			if (best == null || r.optInt("version_code") > best.optInt("version_code")) best = r;
		return best;
	}

	// ---- orders ----

	private JSONObject soList(long sid, Map<String, String> p) throws JSONException {
		int st = (int) num(p, "so_status", FAIL);
		if (st != 3 && st != 4 && st != 5 && st != -1) throw fail("订单状态不正确");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : orders) if (o.getLong("shop_id") == sid && o.getInt("status") == st) l.add(o);
		l.sort(Comparator.comparing((JSONObject o) -> o.optString("create_at"))
				.thenComparingLong(o -> o.optLong("id")).reversed());
		String page = text(p, "page");
		if (!page.isEmpty()) {
			int n = (int) num(p, "page", FAIL);
			if (n < 1) throw fail("页码不正确");
			int from = Math.min(l.size(), (n - 1) * PAGE_SIZE);
			l = l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
		}
		return ok(new JSONArray(l), null);
	}

	private JSONObject soExpress(long sid, Map<String, String> p) throws JSONException {
		JSONObject o = order(sid, p);
		need(o, 3, "只有新订单才能配送");
		JSONObject e = person(sid, p);
		setExpress(o, e);
		o.put("status", 4).put("update_at", now());
		return ok(o, null);
	}

	private JSONObject soRefuse(long sid, Map<String, String> p) throws JSONException {
		JSONObject o = order(sid, p);
		need(o, 3, "只有新订单才能拒绝");
		String reason = text(p, "refuse_reason");
		if (reason.isEmpty()) throw fail("请选择拒绝原因");
		o.put("status", -1).put("refuse_reason", reason).put("update_at", now());
		return ok(o, null);
	}

	private JSONObject soFinish(long sid, Map<String, String> p) throws JSONException {
		JSONObject o = order(sid, p);
		need(o, 4, "只有配送中的订单才能完成");
		if (!o.getString("code").equals(text(p, "v_code"))) throw fail("收货码错误");
		o.put("status", 5).put("update_at", now());
		return ok(o, null);
	}

	private JSONObject order(long sid, Map<String, String> p) {
		JSONObject o = find(orders, "id", num(p, "so_id", FAIL));
		if (o == null || o.optLong("shop_id") != sid) throw fail("订单不存在");
		return o;
	}

	private static void need(JSONObject o, int status, String text) {
		int st = o.optInt("status");
		if (st != status) {
			String now = st == 3 ? "新订单" : st == 4 ? "配送中" : st == 5 ? "已完成" : st == -1 ? "已拒绝" : String.valueOf(st);
			throw fail(text + "（当前：" + now + "）");
		}
	}

	private static void setExpress(JSONObject o, JSONObject e) throws JSONException {
		o.put("express_id", e.getLong("id")).put("express_name", e.getString("name"))
				.put("express_mobile", phone(e.getString("mobile")));
	}

	// ---- delivery people ----

	private JSONObject expressList(long sid) {
		JSONArray others = new JSONArray();
		JSONObject dflt = null;
		for (JSONObject e : express) {
			if (e.optLong("shop_id") != sid) continue;
			if (e.optInt("is_default") == 1) dflt = e;
			else others.put(e);
		}
		return ok(others, dflt);
	}

	private JSONObject person(long sid, Map<String, String> p) {
		JSONObject e = find(express, "id", num(p, "express_id", FAIL));
		if (e == null || e.optLong("shop_id") != sid) throw fail("配送员不存在");
		return e;
	}

	/** Adds (e == null) or edits a delivery person; a new default replaces the old one. */
	private JSONObject expressSave(long sid, JSONObject e, Map<String, String> p) throws JSONException {
		String name = text(p, "name"), mobile = text(p, "mobile"), d = text(p, "is_default");
		if (name.isEmpty()) throw fail("请填写配送员姓名");
		if (!mobile.matches("\\d{5,20}")) throw fail("手机号码不正确");
		boolean dflt;
		if (d.equals("true") || d.equals("1")) dflt = true;
		else if (d.isEmpty() || d.equals("false") || d.equals("0")) dflt = false;
		else throw fail("参数错误：is_default");
		String now = now();
		if (e == null) {
			e = new JSONObject().put("id", nextId(express, "id")).put("shop_id", sid).put("status", 1).put("create_at", now);
			express.add(e);
		}
		e.put("name", name).put("mobile", mobile).put("is_default", dflt ? 1 : 0).put("update_at", now);
		if (dflt)
			for (JSONObject o : express)
				if (o != e && o.optLong("shop_id") == sid && o.optInt("is_default") == 1)
					o.put("is_default", 0).put("update_at", now);
		return ok(e, null);
	}

	// ---- categories and products ----

	private List<JSONObject> shopProducts(long sid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject pr : products) if (pr.optLong("shop_id") == sid) l.add(pr);
		l.sort(Comparator.comparingLong(pr -> pr.optLong("product_id")));
		return l;
	}

	/** Puts all_count / online_count of the shop's products whose key equals id. */
	private JSONObject counted(JSONObject out, long sid, String key, long id) throws JSONException {
		int all = 0, on = 0;
		for (JSONObject pr : shopProducts(sid)) {
			if (pr.optLong(key) != id) continue;
			all++;
			if (pr.optInt("status") == 1) on++;
		}
		return out.put("all_count", all).put("online_count", on);
	}

	private JSONObject cate2Out(long sid, JSONObject c2) throws JSONException {
		JSONObject c1 = find(cate1, "category1_id", c2.getLong("category1_id"));
		JSONObject o = new JSONObject().put("category1_id", c1.getLong("category1_id"))
				.put("category1_name", c1.getString("category1_name")).put("category2_id", c2.getLong("category2_id"))
				.put("category2_name", c2.getString("category2_name")).put("sort", c2.getInt("sort"));
		return counted(o, sid, "category2_id", c2.getLong("category2_id"));
	}

	private JSONObject cateList1(long sid) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c1 : sorted(cate1)) {
			JSONObject o = counted(new JSONObject().put("category1_id", c1.getLong("category1_id"))
					.put("category1_name", c1.getString("category1_name")).put("sort", c1.getInt("sort")),
					sid, "category1_id", c1.getLong("category1_id"));
			if (o.getInt("all_count") > 0) a.put(o);
		}
		return ok(a, null);
	}

	private JSONObject cateList2(long sid, Map<String, String> p) throws JSONException {
		long id = num(p, "category1_id", FAIL);
		if (find(cate1, "category1_id", id) == null) throw fail("品类不存在");
		JSONArray a = new JSONArray();
		for (JSONObject c2 : sorted(cate2)) {
			if (c2.getLong("category1_id") != id) continue;
			// rows of the second level leave category1_name empty: Main_Category_Adapter shows it when set
			JSONObject o = cate2Out(sid, c2).put("category1_name", "");
			if (o.getInt("all_count") > 0) a.put(o);
		}
		return ok(a, null);
	}

	private JSONObject prodList(long sid, Map<String, String> p) throws JSONException {
		JSONObject c2 = find(cate2, "category2_id", num(p, "cate_id", FAIL));
		if (c2 == null) throw fail("品类不存在");
		String show = text(p, "show_type");
		if (show.isEmpty()) show = "0";
		if (!show.equals("0") && !show.equals("1") && !show.equals("2")) throw fail("参数错误：show_type");
		JSONArray a = new JSONArray();
		for (JSONObject pr : shopProducts(sid)) {
			if (pr.getLong("category2_id") != c2.getLong("category2_id")) continue;
			int st = pr.getInt("status");
			if (show.equals("0") || (show.equals("1") && st == 1) || (show.equals("2") && st != 1)) a.put(pr);
		}
		return ok(a, cate2Out(sid, c2));
	}

	private JSONObject product(long sid, long id) {
		JSONObject pr = find(products, "product_id", id);
		if (pr == null || pr.optLong("shop_id") != sid) throw fail("商品不存在：" + id);
		return pr;
	}

	private static int shelf(String v) {
		if (!v.equals("0") && !v.equals("1")) throw fail("商品状态不正确");
		return Integer.parseInt(v);
	}

	private JSONObject prodUpdate(long sid, Map<String, String> p) throws JSONException {
		JSONObject pr = product(sid, num(p, "product_id", FAIL));
		int status = shelf(text(p, "status"));
		String price = text(p, "product_price"), add = text(p, "add_inventory_qty");
		double shopPrice = pr.getDouble("shop_price");
		if (!price.isEmpty()) {
			try {
				shopPrice = Double.parseDouble(price);
			} catch (NumberFormatException e) {
				throw fail("价格不正确");
			}
			if (shopPrice < 0 && shopPrice != -1) throw fail("价格不正确");
			if (shopPrice != -1) shopPrice = round(shopPrice);
		}
		int qty;
		try {
			qty = pr.getInt("inventory_qty") + (add.isEmpty() ? 0 : Integer.parseInt(add));
		} catch (NumberFormatException e) {
			throw fail("库存数量不正确");
		}
		if (qty < 0) throw fail("库存不能小于0");
		pr.put("status", status).put("shop_price", shopPrice).put("inventory_qty", qty);
		return ok(pr, null);
	}

	private JSONObject prodUpdateBat(long sid, Map<String, String> p) throws JSONException {
		int status = shelf(text(p, "opt_flag"));
		List<JSONObject> l = new ArrayList<>();
		for (String s : text(p, "product_ids").split(",")) {
			if (s.trim().isEmpty()) continue;
			try {
				l.add(product(sid, Long.parseLong(s.trim())));
			} catch (NumberFormatException e) {
				throw fail("商品不存在：" + s.trim());
			}
		}
		if (l.isEmpty()) throw fail("请选择商品");
		for (JSONObject pr : l) pr.put("status", status);
		return ok(new JSONArray(l), null);
	}

	// ---- settlement ----

	/** The shop's finished orders whose finish day (update_at) lies in [from, to]; to null = open. */
	private List<JSONObject> finished(long sid, String from, String to) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : orders) {
			if (o.optLong("shop_id") != sid || o.optInt("status") != 5) continue;
			String day = o.optString("update_at").substring(0, 10);
			if (day.compareTo(from) >= 0 && (to == null || day.compareTo(to) <= 0)) l.add(o);
		}
		l.sort(Comparator.comparing((JSONObject o) -> o.optString("update_at")).reversed());
		return l;
	}

	private JSONObject payList(long sid) throws JSONException {
		List<JSONObject> ps = new ArrayList<>();
		for (JSONObject pe : periods) if (pe.optLong("shop_id") == sid) ps.add(pe);
		ps.sort(Comparator.comparing((JSONObject pe) -> pe.optString("start_at")).reversed());
		JSONArray a = new JSONArray();
		for (JSONObject pe : ps) {
			String end = pe.isNull("end_at") ? null : pe.getString("end_at");
			double total = 0;
			List<JSONObject> l = finished(sid, pe.getString("start_at"), end);
			for (JSONObject o : l) total += o.getDouble("total_price");
			// an open period (no end_at in the seed) is the running one: it ends today
			a.put(new JSONObject().put("id", pe.getLong("id")).put("shop_id", sid).put("start_at", pe.getString("start_at"))
					.put("end_at", end == null ? LocalDate.now().toString() : end)
					.put("so_count", l.size()).put("total_price", round(total)));
		}
		return ok(a, null);
	}

	private JSONObject payItem(long sid, Map<String, String> p) throws JSONException {
		JSONObject pe = find(periods, "id", num(p, "balance_id", FAIL));
		if (pe == null || pe.optLong("shop_id") != sid) throw fail("结算单不存在");
		JSONArray a = new JSONArray();
		for (JSONObject o : finished(sid, pe.getString("start_at"), pe.isNull("end_at") ? null : pe.getString("end_at")))
			a.put(new JSONObject().put("id", o.getLong("id")).put("so_id", o.getLong("id"))
					.put("so_number", o.getString("so_number")).put("total_price", o.getDouble("total_price"))
					.put("freight", o.getDouble("freight")).put("finish_at", o.getString("update_at")));
		return ok(a, null);
	}

	private JSONObject balanceDay(long sid) throws JSONException {
		TreeMap<String, double[]> days = new TreeMap<>(Comparator.reverseOrder());
		for (JSONObject o : finished(sid, "", null)) {
			double[] d = days.computeIfAbsent(o.getString("update_at").substring(0, 10), k -> new double[3]);
			d[0]++;
			JSONArray items = o.getJSONArray("soItems");
			for (int i = 0; i < items.length(); i++) d[1] += items.getJSONObject(i).getInt("quantity");
			d[2] += o.getDouble("total_price");
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, double[]> e : days.entrySet())
			a.put(new JSONObject().put("id", Long.parseLong(e.getKey().replace("-", ""))).put("today", e.getKey())
					.put("so_quantity", (int) e.getValue()[0]).put("product_quantity", (int) e.getValue()[1])
					.put("total_price", round(e.getValue()[2])));
		return ok(a, null);
	}

	// ---- helpers ----

	static JSONObject envelope(int code, String error, Object data, Object reserve1) {
		try {
			return new JSONObject().put("resultCode", code).put("error", error == null ? "" : error)
					.put("message", code == OK ? "操作成功" : error)
					.put("data", data == null ? JSONObject.NULL : data)
					.put("dataReserve1", reserve1 == null ? JSONObject.NULL : reserve1)
					.put("dataReserve2", JSONObject.NULL);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(Object data, Object reserve1) {
		return envelope(OK, null, data, reserve1);
	}

	private static Fail fail(String text) {
		return new Fail(FAIL, text);
	}

	/** The trimmed parameter, "" when absent. */
	private static String text(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	/** A whole-number parameter; absent or not a number is a failure with the given code. */
	private static long num(Map<String, String> p, String k, int code) {
		try {
			return Long.parseLong(text(p, k));
		} catch (NumberFormatException e) {
			throw new Fail(code, code == AUTH ? "身份验证失败，请重新登录" : "参数错误：" + k);
		}
	}

	private static void fill(List<JSONObject> list, JSONObject seed, String key) throws JSONException {
		list.clear();
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
	}

	private static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject o : list) {
			Object v = o.opt(key);
			if (v instanceof Number && value instanceof Number ? ((Number) v).longValue() == ((Number) value).longValue()
					: value.equals(v)) return o;
		}
		return null;
	}

	private static List<JSONObject> sorted(List<JSONObject> list) {
		List<JSONObject> l = new ArrayList<>(list);
		l.sort(Comparator.comparingInt(o -> o.optInt("sort")));
		return l;
	}

	private static void def(JSONObject o, String key, Object value) throws JSONException {
		if (!o.has(key)) o.put(key, value);
	}

	private static long nextId(List<JSONObject> list, String key) {
		long max = 0;
		for (JSONObject o : list) max = Math.max(max, o.optLong(key));
		return max + 1;
	}

	/** The price a customer pays: the shop's own price when set, else the platform price. */
	private static double price(JSONObject pr) {
		double sp = pr.optDouble("shop_price", -1);
		return sp >= 0 ? sp : pr.optDouble("product_price");
	}

	/** Digits as a number (the app reads phones with getLong), anything else as it is. */
	private static Object phone(String s) {
		return s.matches("\\d{1,18}") ? (Object) Long.parseLong(s) : s;
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String now() {
		return LocalDateTime.now().format(TS);
	}
}
