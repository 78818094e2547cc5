package com.elsazo.shop.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop server stand-in, called over HTTP the way the app calls it (GET, root + path + "?k=v&k=v";
 * login POSTs the password in a form body).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopServerTest {
	/**
	 * Every path is appended to this root.
	 */
	private static final String ROOT = "http://127.0.0.1:8686/shop/";
	/**
	 * Shop 1 paired with its own anycode, which every call after login needs.
	 */
	private static final String SHOP1 = "anycode=ac-shop01&shop_id=1";
	/** Login's URL, then (after the space) its POST body. */
	private static final String LOGIN = "user/login?anycode=YOUR_ANYCODE&login_name=shop01 login_password=";

	@Before
	public void setUp() {
		// reload puts the seed data back so each test starts from the same state whatever earlier
		// tests changed.
		ShopServer.startDefault().reload();
	}

	@Test
	public void credentialsAndShopAnycodePairing() throws Exception {
		JSONObject shop = ok(LOGIN + "123456").getJSONObject("data");
		// Login returns the shop's own record, id 1 and anycode ac-shop01, without the password.
		assertEquals(1, shop.getLong("id"));
		assertEquals("ac-shop01", shop.getString("anycode"));
		assertFalse(shop.has("login_password"));
		assertEquals("用户名或密码错误", fails(LOGIN + "654321"));
		assertEquals("用户名或密码错误", fails("user/login?anycode=YOUR_ANYCODE&login_name=nobody login_password=123456"));
		// An anycode other than YOUR_ANYCODE is refused at login; only failure is checked, not its
		// text.
		fails("user/login?anycode=other&login_name=shop01 login_password=123456");
		// a password in the URL is not read
		assertEquals("用户名或密码错误", fails(LOGIN.replace(" ", "&") + "123456"));

		// later calls need shop_id with that shop's own anycode
		ok("so/list?" + SHOP1 + "&so_status=3");
		// Shop 2 with its own anycode succeeds, so the pairing is checked per shop.
		ok("so/list?anycode=ac-shop02&shop_id=2&so_status=3");
		fails("so/list?anycode=ac-shop02&shop_id=1&so_status=3");
		// The anycode used at login is not accepted for later calls.
		fails("so/list?anycode=YOUR_ANYCODE&shop_id=1&so_status=3");
		fails("cate/list1?shop_id=1");

		// user/bind comes with the app's anycode, tied to the shop by login_name
		fails("user/bind?anycode=YOUR_ANYCODE&shop_id=1&login_name=shop02&push_id=p1&device_type=1");
		// Encoded so +, / and = survive the query string; the server must return the decoded
		// value.
		String push = URLEncoder.encode("reg+id/1=", "UTF-8");
		assertEquals("reg+id/1=", ok("user/bind?anycode=YOUR_ANYCODE&shop_id=1&login_name=shop01&push_id=" + push
				+ "&device_type=1").getJSONObject("data").getString("push_id"));
		// The bound push id is returned by later logins.
		assertEquals("reg+id/1=", ok(LOGIN + "123456")
				.getJSONObject("data").getString("push_id"));

		// shop state: open/closed flag and complaint text
		ok("user/opt?" + SHOP1 + "&opt_flag=-1");
		// The closed flag -1 is read back through login.
		assertEquals(-1, ok(LOGIN + "123456")
				.getJSONObject("data").getInt("status"));
		// opt_flag 0 is refused.
		fails("user/opt?" + SHOP1 + "&opt_flag=0");
		// A complaint of only a space is refused as empty.
		fails("app/error?" + SHOP1 + "&error_content=" + URLEncoder.encode(" ", "UTF-8"));
		ok("app/error?" + SHOP1 + "&error_content=" + URLEncoder.encode("配送太慢", "UTF-8"));
	}

	@Test
	public void orderStepsOnlyFromTheirStatus() throws Exception {
		// 1016 is in delivery, 1018/1019/1020 are new, 2001 belongs to shop 2
		assertTrue(fails("so/express?" + SHOP1 + "&so_id=1016&express_id=2").startsWith("只有新订单"));
		fails("so/express?" + SHOP1 + "&so_id=2001&express_id=1");
		// Shop 1's delivery people are ids 1 to 3, so id 4 is refused.
		fails("so/express?" + SHOP1 + "&so_id=1018&express_id=4");
		// Sending moves the order to status 4 and fills in the chosen person's name and mobile.
		JSONObject sent = ok("so/express?" + SHOP1 + "&so_id=1018&express_id=2").getJSONObject("data");
		assertEquals(4, sent.getInt("status"));
		assertEquals("李小龙", sent.getString("express_name"));
		assertEquals(13811110002L, sent.getLong("express_mobile"));
		// The order leaves the new list (3) and joins the delivering list (4).
		assertTrue(ids(list(3, null), "id").indexOf(1018L) < 0);
		assertTrue(ids(list(4, null), "id").contains(1018L));

		assertTrue(fails("so/refuse?" + SHOP1 + "&so_id=1016&refuse_reason=x").startsWith("只有新订单"));
		// An empty reason is refused.
		fails("so/refuse?" + SHOP1 + "&so_id=1019&refuse_reason=");
		ok("so/refuse?" + SHOP1 + "&so_id=1019&refuse_reason=" + URLEncoder.encode("商品缺货", "UTF-8"));
		// The refused order is first in list -1, with its reason kept.
		JSONObject refused = list(-1, null).getJSONObject(0);
		assertEquals(1019, refused.getLong("id"));
		assertEquals("商品缺货", refused.getString("refuse_reason"));

		// a new order cannot be finished, even with its own code
		assertTrue(fails("so/finish?" + SHOP1 + "&so_id=1020&v_code=1194").startsWith("只有配送中"));
		// An unknown order cannot be finished.
		fails("so/finish?" + SHOP1 + "&so_id=9999&v_code=1194");
		// With 1018 sent and 1019 refused, only 1020 is still new.
		assertEquals(List.of(1020L), ids(list(3, null), "id"));
	}

	@Test
	public void receiveCodeFinishesTheDelivery() throws Exception {
		// A wrong code leaves the order in delivery, with its update_at unchanged.
		assertEquals("收货码错误", fails("so/finish?" + SHOP1 + "&so_id=1017&v_code=736400"));
		JSONObject still = list(4, null).getJSONObject(0);
		assertEquals(1017, still.getLong("id"));
		assertEquals("2025-06-18 11:26:00", still.getString("update_at"));

		// The right code moves it to status 5.
		JSONObject done = ok("so/finish?" + SHOP1 + "&so_id=1017&v_code=736402").getJSONObject("data");
		assertEquals(5, done.getInt("status"));
		assertFalse(ids(list(4, null), "id").contains(1017L));
		// It is first on page 1 of the finished list.
		assertEquals(1017, list(5, "1").getJSONObject(0).getLong("id"));
		// A finished order cannot be finished again.
		fails("so/finish?" + SHOP1 + "&so_id=1017&v_code=736402");

		// settlement counts it: the open period and today's row
		JSONObject open = ok("balance/pay_list?" + SHOP1).getJSONArray("data").getJSONObject(0);
		// The open period is id 3, first in the list.
		assertEquals(3, open.getLong("id"));
		assertEquals(4, open.getInt("so_count"));
		assertTrue(ids(ok("balance/pay_item?" + SHOP1 + "&balance_id=3").getJSONArray("data"), "so_id").contains(1017L));
		JSONObject today = ok("balance/day?" + SHOP1).getJSONArray("data").getJSONObject(0);
		// today holds the first 10 characters of the finish time, the yyyy-MM-dd date.
		assertEquals(done.getString("update_at").substring(0, 10), today.getString("today"));
		assertEquals(1, today.getInt("so_quantity"));
		assertEquals(49.9, today.getDouble("total_price"), 0.001);
	}

	@Test
	public void oneDefaultDeliveryPerson() throws Exception {
		// The default person comes back separately under dataReserve1; data holds the rest, here 2
		// and 3.
		JSONObject l = ok("express/list?" + SHOP1);
		assertEquals(1, l.getJSONObject("dataReserve1").getLong("id"));
		assertEquals(List.of(2L, 3L), ids(l.getJSONArray("data"), "id"));

		String name = URLEncoder.encode("王五", "UTF-8");
		// A mobile with letters is refused, as is an empty name below.
		fails("express/add?" + SHOP1 + "&name=" + name + "&mobile=12ab&is_default=true");
		fails("express/add?" + SHOP1 + "&name=&mobile=13800000009&is_default=true");
		// Adding with is_default true makes the new person the default.
		long id = ok("express/add?" + SHOP1 + "&name=" + name + "&mobile=13800000009&is_default=true")
				.getJSONObject("data").getLong("id");
		l = ok("express/list?" + SHOP1);
		assertEquals(id, l.getJSONObject("dataReserve1").getLong("id"));
		assertEquals("王五", l.getJSONObject("dataReserve1").getString("name"));
		// The old default, 1, drops into data with is_default 0, so at most one default stays.
		assertEquals(List.of(1L, 2L, 3L), ids(l.getJSONArray("data"), "id"));
		assertEquals(0, l.getJSONArray("data").getJSONObject(0).getInt("is_default"));

		ok("express/edit?" + SHOP1 + "&express_id=2&name=" + name + "&mobile=13800000002&is_default=true");
		// Editing person 2 with is_default true moves the default to 2.
		assertEquals(2, ok("express/list?" + SHOP1).getJSONObject("dataReserve1").getLong("id"));
		// Shop 2 cannot edit shop 1's person.
		fails("express/edit?anycode=ac-shop02&shop_id=2&express_id=2&name=x&mobile=13800000002&is_default=false");

		ok("express/del?" + SHOP1 + "&express_id=2");
		l = ok("express/list?" + SHOP1);
		// Deleting the default leaves no default at all; none is promoted.
		assertTrue(l.isNull("dataReserve1"));
		assertEquals(List.of(1L, 3L, id), ids(l.getJSONArray("data"), "id"));
		// A deleted id cannot be deleted again.
		fails("express/del?" + SHOP1 + "&express_id=2");
	}

	@Test
	public void productFiltersAndCounts() throws Exception {
		// show_type 0 lists every product, 1 only on shelf, 2 only off shelf.
		String q = "prod/list?" + SHOP1 + "&cate_id=25&show_type=";
		assertEquals(List.of(107L, 108L, 109L, 110L, 111L), ids(ok(q + 0).getJSONArray("data"), "product_id"));
		assertEquals(List.of(107L, 108L, 110L), ids(ok(q + 1).getJSONArray("data"), "product_id"));
		assertEquals(List.of(109L, 111L), ids(ok(q + 2).getJSONArray("data"), "product_id"));
		// The category's counts come back under dataReserve1: 5 in all, 3 on shelf.
		JSONObject cate = ok(q + 0).getJSONObject("dataReserve1");
		assertEquals(5, cate.getInt("all_count"));
		assertEquals(3, cate.getInt("online_count"));
		assertEquals(List.of(201L), ids(ok("prod/list?anycode=ac-shop02&shop_id=2&cate_id=11&show_type=0")
				.getJSONArray("data"), "product_id"));
		// A keyword search matches three products across the shop.
		assertEquals(List.of(107L, 108L, 109L), ids(ok("prod/search?" + SHOP1 + "&keyword="
				+ URLEncoder.encode("薯片", "UTF-8")).getJSONArray("data"), "product_id"));
		assertEquals(List.of(101L), ids(ok("prod/code?" + SHOP1 + "&code=6901234567892").getJSONArray("data"), "product_id"));
		assertEquals(0, ok("prod/code?" + SHOP1 + "&code=0000000000000").getJSONArray("data").length());

		// a shelf change moves the counts of cate/list1 and cate/list2
		JSONObject p = ok("prod/update?" + SHOP1 + "&product_id=109&status=1&product_price=5.5&add_inventory_qty=")
				.getJSONObject("data");
		assertEquals(5.5, p.getDouble("shop_price"), 0.001);
		assertEquals(0, p.getInt("inventory_qty"));
		ok("prod/update?" + SHOP1 + "&product_id=109&status=1&add_inventory_qty=12");
		// 109 is third in the on-shelf list 107, 108, 109, 110, and its stock is now 0 + 12.
		assertEquals(12, ok(q + 1).getJSONArray("data").getJSONObject(2).getInt("inventory_qty"));
		// One shelf change raises the on-shelf count at both category levels.
		assertEquals(4, cate2(25).getInt("online_count"));
		assertEquals(5, cate1(25).getInt("online_count"));
		// Shop 2's product cannot be changed through shop 1.
		fails("prod/update?" + SHOP1 + "&product_id=201&status=1");
		// Removing 13 against a stock of 12 is refused.
		fails("prod/update?" + SHOP1 + "&product_id=109&status=1&add_inventory_qty=-13");

		// Taking two products off shelf drops the count from 4 to 2; the total stays 5.
		ok("prod/update_bat?" + SHOP1 + "&product_ids=107,108&opt_flag=0");
		assertEquals(2, cate2(25).getInt("online_count"));
		assertEquals(5, cate2(25).getInt("all_count"));
		// A batch with shop 2's product 201 is refused whole, so 110 stays on shelf and the count
		// stays 2.
		fails("prod/update_bat?" + SHOP1 + "&product_ids=110,201&opt_flag=0");
		assertEquals(2, cate2(25).getInt("online_count"));
	}

	@Test
	public void finishedOrdersComeInPagesOfTen() throws Exception {
		JSONArray all = list(5, null);
		// Unpaged, all 13 finished orders come back.
		assertEquals(13, all.length());
		List<Long> paged = new ArrayList<>(ids(list(5, "1"), "id"));
		assertEquals(10, paged.size());
		paged.addAll(ids(list(5, "2"), "id"));
		// Pages 1 and 2 (10 + 3) give the same ids in the same order as the unpaged list, with no
		// repeats.
		assertEquals(ids(all, "id"), paged);
		assertEquals(13, new HashSet<>(paged).size());
		assertEquals(0, list(5, "3").length());
		// Pages start at 1, and status 7 is unknown.
		fails("so/list?" + SHOP1 + "&so_status=5&page=0");
		fails("so/list?" + SHOP1 + "&so_status=7");
		// Orders run newest first; comparing the fixed-width create_at strings orders them by
		// time.
		for (int i = 1; i < all.length(); i++)
			assertTrue(all.getJSONObject(i - 1).getString("create_at").compareTo(all.getJSONObject(i).getString("create_at")) >= 0);
	}

	// ---- helpers ----

	/** A GET, or a POST of the form body that follows a space. */
	private static JSONObject get(String pathAndQuery) throws Exception {
		// Splits at the first space only, so the body keeps any later spaces.
		String[] urlAndBody = pathAndQuery.split(" ", 2);
		HttpURLConnection c = (HttpURLConnection) new URL(ROOT + urlAndBody[0]).openConnection();
		if (urlAndBody.length > 1) {
			// setDoOutput with a body turns the request into a POST; the body goes as raw bytes.
			c.setDoOutput(true);
			c.getOutputStream().write(urlAndBody[1].getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, so failures must come back as a normal
		// response with a JSON resultCode.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			c.disconnect();
		}
	}

	private static JSONObject ok(String pathAndQuery) throws Exception {
		JSONObject r = get(pathAndQuery);
		// The assertion message carries the server's error text, so a failing call shows why.
		assertEquals(pathAndQuery + " -> " + r.optString("error"), 1000, r.getInt("resultCode"));
		return r;
	}

	/** Asserts a failure with a text, and returns the text. */
	private static String fails(String pathAndQuery) throws Exception {
		JSONObject r = get(pathAndQuery);
		// Any code other than 1000 counts as a failure, but it must come with an error text.
		assertNotEquals(pathAndQuery, 1000, r.getInt("resultCode"));
		assertFalse(r.getString("error").isEmpty());
		return r.getString("error");
	}

	private static JSONArray list(int status, String page) throws Exception {
		// A null page leaves the parameter out, giving the unpaged list.
		return ok("so/list?" + SHOP1 + "&so_status=" + status + (page == null ? "" : "&page=" + page)).getJSONArray("data");
	}

	private static JSONObject cate1(long id) throws Exception {
		return find(ok("cate/list1?" + SHOP1).getJSONArray("data"), "category1_id", id);
	}

	private static JSONObject cate2(long id) throws Exception {
		// Always asks for the second level under category 25.
		return find(ok("cate/list2?" + SHOP1 + "&category1_id=25").getJSONArray("data"), "category2_id", id);
	}

	private static JSONObject find(JSONArray a, String key, long id) throws Exception {
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getLong(key) == id) return a.getJSONObject(i);
		// Shows the whole array when the id is missing, to help find what did come back.
		throw new AssertionError(key + " " + id + " not in " + a);
	}

	private static List<Long> ids(JSONArray a, String key) throws Exception {
		List<Long> l = new ArrayList<>();
		// Keeps the array's order, so callers can compare sequences.
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getLong(key));
		return l;
	}
}
