package com.elsazo.shop.andr;

import static com.elsazo.shop.andr.AppTestSupport.idleUntil;
import static com.elsazo.shop.andr.AppTestSupport.refused;
import static com.elsazo.shop.andr.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.model.Product_Info;
import com.elsazo.shop.andr.view.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product tab, its lists, the editor, batch, search and the barcode scan. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/**
	 * The main activity for the current test; each test gets a fresh one from openProductTab.
	 */
	private Index_Activity main;
	/**
	 * The product tab's top-level category pull list; later assertions read its counts after
	 * screens return.
	 */
	private ListView tab;

	@Before
	public void openProductTab() throws Exception {
		main = AppTestSupport.openMain();
		// Clicking the bottom bar entry switches the main activity to the product tab.
		main.findViewById(R.id.layout_main_product).performClick();
		tab = (ListView) main.findViewById(R.id.lv_category);
		// The tab fills after the server replies, so wait for its four category rows (header not
		// counted) before any test touches them.
		rows(tab, 4);
		assertEquals("商品管理", text(main, R.id.textview_title));
	}

	@Test
	public void categoriesShowCountsRefreshOnPullAndOpenTheirSecondLevel() throws Exception {
		// Each count reads on-shelf over total, joined with the row's other texts by newlines. The
		// first number is the one that rises when a product goes on shelf.
		assertTrue(rowText(tab, "饮料酒水").contains("4\n / \n5"));
		assertTrue(rowText(tab, "休闲零食").contains("4\n / \n6"));
		// a change made elsewhere shows after a pull
		new URL("http://127.0.0.1:8686/shop/prod/update?anycode=ac-shop01&shop_id=1&product_id=109&status=1")
				.openStream().close();
		// The product was changed straight on the server, so only a refresh can show it.
		pull(tab);
		// The pull reloads asynchronously; 4 on shelf becomes 5 once the reply lands.
		idleUntil(() -> rowText(tab, "休闲零食").contains("5\n / \n6"));

		click(tab, "休闲零食");
		// The second-level screen receives the clicked category's id (25) as the category1_id
		// extra.
		ChildCategoryActivity child = next(main);
		assertEquals(25L, child.getIntent().getLongExtra("category1_id", 0));
		assertEquals("休闲零食", text(child, R.id.textview_title));
		ListView lv = (ListView) child.findViewById(R.id.lv_category);
		rows(lv, 2);
		assertTrue(rowText(lv, "饼干糕点").contains("1\n / \n1"));
		assertTrue(rowText(lv, "膨化食品").contains("4\n / \n5"));

		// a refused pull, then an answer with no categories: each closes the header, the latter empties the list
		for (ListView pulled : new ListView[] { tab, lv }) {
			// The header's spinner must hide even when the request fails, or the list would stay
			// stuck refreshing.
			refused(() -> pull(pulled));
			idleUntil(() -> pulled.findViewById(R.id.head_progressBar).getVisibility() == View.GONE);
			// Switching the login to shop 3 makes the next pull answer with no categories, so the
			// list must empty rather than keep shop 1's rows.
			KApplication.loginInfo.setAnycode("ac-shop03"); // a shop with no products yet
			KApplication.loginInfo.setShop_id(3L);
			pull(pulled);
			rows(pulled, 0);
			idleUntil(() -> pulled.findViewById(R.id.head_progressBar).getVisibility() == View.GONE);
			// Back to shop 1 so the second pass of the loop and any later steps use the seeded
			// shop again.
			KApplication.loginInfo.setAnycode("ac-shop01");
			KApplication.loginInfo.setShop_id(1L);
		}
	}

	@Test
	public void listTogglesShelfOfCategory25AndBackReloadsTheCounts() throws Exception {
		ChildCategoryActivity child = child("休闲零食");
		ProductListActivity list = list(child, "膨化食品");
		// Category 25's second-level list starts with 3 of its 5 products on shelf.
		assertEquals("已上架3件", text(list, R.id.txt_online_count));
		assertEquals("共5件", text(list, R.id.txt_product_count));
		ListView lv = (ListView) list.findViewById(R.id.lv_product);
		assertTrue(rowText(lv, "上好佳鲜虾片").contains("¥4.0")); // the shop's price
		// 可比克薯片 starts off shelf, so clicking its shelf area puts it on.
		assertFalse(((CheckBox) row(lv, "可比克薯片").findViewById(R.id.product_online)).isChecked());

		// The click goes to the row's shelf area, not the row, so it toggles without opening the
		// editor.
		row(lv, "可比克薯片").findViewById(R.id.ll_product_online).performClick();
		toast("操作成功");
		assertEquals("已上架4件", text(list, R.id.txt_online_count));
		// The checkbox is redrawn from the reply, so poll instead of asserting right away.
		idleUntil(() -> ((CheckBox) row(lv, "可比克薯片").findViewById(R.id.product_online)).isChecked());

		// a refused change puts the box and the count back
		refused(() -> row(lv, "可比克薯片").findViewById(R.id.ll_product_online).performClick());
		// After the refused toggle, the box stays checked and the count stays at 4.
		assertTrue(((CheckBox) row(lv, "可比克薯片").findViewById(R.id.product_online)).isChecked());
		assertEquals("已上架4件", text(list, R.id.txt_online_count));

		// Robolectric does not pass results back on its own. Finishing the list and handing its
		// result code and intent to the child by hand is what makes the child reload its counts.
		list.finish();
		shadowOf(child).receiveResult(list.getIntent(), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		ListView cates = (ListView) child.findViewById(R.id.lv_category);
		idleUntil(() -> rowText(cates, "膨化食品").contains("4\n / \n5"));
		// The main tab's count also picks up the change, 4 to 5 on shelf.
		idleUntil(() -> rowText(tab, "休闲零食").contains("5\n / \n6"));
	}

	@Test
	public void otherProductsCannotBeToggledAndHidePriceAndShelf() throws Exception {
		ProductListActivity list = list(child("饮料酒水"), "碳酸饮料");
		ListView lv = (ListView) list.findViewById(R.id.lv_product);
		// 雪碧 is a product the shop may not toggle; the click is refused with a toast and changes
		// nothing.
		row(lv, "雪碧").findViewById(R.id.ll_product_online).performClick();
		assertEquals("本来商品不能进行上下架操作", ShadowToast.getTextOfLatestToast());
		assertTrue(((CheckBox) row(lv, "雪碧").findViewById(R.id.product_online)).isChecked());
		assertEquals("已上架2件", text(list, R.id.txt_online_count));

		click(lv, "雪碧");
		ProductEditActivity edit = next(list);
		// For such a product the editor hides both the price change and the shelf switch.
		assertEquals(View.GONE, edit.findViewById(R.id.change_price).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.layout_on_off).getVisibility());
	}

	@Test
	public void editorSavesPriceStockAndShelf() throws Exception {
		ProductListActivity list = list(child("休闲零食"), "膨化食品");
		ListView lv = (ListView) list.findViewById(R.id.lv_product);
		click(lv, "可比克薯片");
		ProductEditActivity edit = next(list);
		// The editor shows the price as "¥ 6.0" with a space, unlike the list's "¥6.0".
		assertEquals("¥ 6.0", text(edit, R.id.product_current_price));
		assertEquals("0", text(edit, R.id.product_current_num));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.change_price).getVisibility());
		// Sets the price to 6.5, adds 12 to the stock of 0, and puts the product on shelf.
		save(edit, "6.5", "12", true);
		toast("操作成功");
		// A saved edit closes the editor.
		assertTrue(edit.isFinishing());

		idleUntil(() -> rowText(lv, "可比克薯片").contains("¥6.5"));
		// Saving with the box checked put the product on shelf, so the count went from 3 to 4.
		assertEquals("已上架4件", text(list, R.id.txt_online_count));
		click(lv, "可比克薯片");
		edit = next(list);
		assertEquals("¥ 6.5", text(edit, R.id.product_current_price));
		// The stock is now 0 plus the 12 added.
		assertEquals("12", text(edit, R.id.product_current_num));
		assertTrue(((CheckBox) edit.findViewById(R.id.product_online)).isChecked());
	}

	@Test
	public void editorRefusesBadPriceAndStock() throws Exception {
		ProductListActivity list = list(child("休闲零食"), "膨化食品");
		click((ListView) list.findViewById(R.id.lv_product), "可比克薯片");
		ProductEditActivity edit = next(list);
		// 6.55 is refused before any range check.
		save(edit, "6.55", "", false);
		assertEquals("非法价格", ShadowToast.getTextOfLatestToast());
		save(edit, "7.3", "", false); // 6.0 +- 1.2
		assertEquals("价格浮动不得超过20%", ShadowToast.getTextOfLatestToast());
		// 7.2 sits exactly at 6.0 + 1.2 and passes the price checks, so the toast now comes from
		// the stock check, which refuses "05".
		save(edit, "7.2", "05", false);
		assertEquals("新增库存数不合法!", ShadowToast.getTextOfLatestToast());
		// No refusal closes the editor.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void batchFiltersSelectsAndPutsOnOrOffShelf() throws Exception {
		ProductListActivity list = list(child("休闲零食"), "膨化食品");
		list.findViewById(R.id.txt_other).performClick(); // 批量
		ProductEdit_VActivity bat = next(list);
		ListView lv = (ListView) bat.findViewById(R.id.lv_product);
		// The batch screen lists all five products of the category with both filters on.
		rows(lv, 5);
		assertEquals("已上架(3)", text(bat, R.id.chk_online));
		assertEquals("未上架(2)", text(bat, R.id.chk_offline));
		bat.findViewById(R.id.txt_up).performClick();
		// With nothing selected, the put-on-shelf button only shows a toast.
		assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());

		((CheckBox) bat.findViewById(R.id.chk_online)).setChecked(false); // only the off-shelf ones
		rows(lv, 2);
		((CheckBox) bat.findViewById(R.id.chk_select_all)).setChecked(true);
		// Select-all picks just the two rows the filter leaves.
		assertEquals("已选2件商品", text(bat, R.id.chk_num));
		bat.findViewById(R.id.txt_up).performClick();
		toast("操作成功");
		// Both off-shelf products went on shelf, so the off-shelf-only view empties.
		rows(lv, 0);
		assertEquals("未上架(0)", text(bat, R.id.chk_offline));
		// The product list behind the batch screen is refreshed too, 3 + 2 = 5 on shelf.
		idleUntil(() -> "已上架5件".equals(text(list, R.id.txt_online_count)));

		((CheckBox) bat.findViewById(R.id.chk_online)).setChecked(true);
		// With both filters on again, all five products show.
		rows(lv, 5);
		// Clicking a row in the batch screen selects it rather than opening the editor.
		click(lv, "乐事薯片原味");
		assertEquals("已选1件商品", text(bat, R.id.chk_num));
		bat.findViewById(R.id.txt_down).performClick();
		// Taking one product off shelf turns 5/0 into 4/1.
		idleUntil(() -> "已上架(4)".equals(text(bat, R.id.chk_online)));
		assertEquals("未上架(1)", text(bat, R.id.chk_offline));

		// a refused change closes the progress dialog
		click(lv, "乐事薯片原味");
		refused(() -> bat.findViewById(R.id.txt_down).performClick());
		// The latest dialog is the progress dialog that the failed request opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchListsMatchesOpensTheEditorAndBackReloadsTheTab() throws Exception {
		main.findViewById(R.id.imgbtn_search).performClick();
		// Peek leaves the intent in place for next to consume, and keeps it so the search result
		// can be handed back to main later.
		Intent started = shadowOf(main).peekNextStartedActivity();
		ProductSearchActivity search = next(main);
		((EditText) search.findViewById(R.id.etxt_content)).setText("薯片");
		search.findViewById(R.id.submit).performClick();
		ListView lv = (ListView) search.findViewById(R.id.lv_product);
		// Three products match the keyword.
		rows(lv, 3);
		click(lv, "乐事薯片黄瓜味");
		ProductEditActivity edit = next(search);
		assertEquals("乐事薯片黄瓜味", text(edit, R.id.product_name));

		// The search list's rows carry their own shelf toggle, as in the product list.
		row(lv, "可比克薯片").findViewById(R.id.ll_product_online).performClick();
		toast("操作成功");
		search.finish();
		// Only the result code goes back to main; that alone makes the tab reload to 5/6.
		shadowOf(main).receiveResult(started, shadowOf(search).getResultCode(), null);
		idleUntil(() -> rowText(tab, "休闲零食").contains("5\n / \n6"));
	}

	@Test
	public void scanReadsTheBarcodeAndOpensTheEditorOrSaysNotFound() throws Exception {
		// The product tab shows the scan icon.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgbtn_code).getVisibility());
		Intent code = scan("6924743915763");
		// The scanner's result intent carries the decoded digits under "result".
		assertEquals("6924743915763", code.getStringExtra("result"));
		toast("操作成功");
		ProductEditActivity edit = next(main);
		// The product found for the code reaches the editor as the serialized pInfo extra, here
		// product 107.
		assertEquals(107L, (long) ((Product_Info) edit.getIntent().getSerializableExtra("pInfo"))
				.getProduct_id());
		assertEquals("乐事薯片原味", text(edit, R.id.product_name));

		// The 12 digits become a 13-digit EAN-13 once the writer appends the check digit.
		scan("690000000000"); // the writer adds the check digit
		toast("未找到此商品");
		// A code with no product starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	// ---- helpers ----

	/** Opens the scanner from the tab's scan icon, shows it the code and hands its result back. */
	private Intent scan(String code) throws Exception {
		// Each call opens a new scanner, so the helper can run more than once in a test.
		main.findViewById(R.id.imgbtn_code).performClick();
		// Kept for receiveResult, which needs the intent main started the scanner with.
		Intent started = shadowOf(main).peekNextStartedActivity();
		final MipcaActivityCapture capture = next(main);
		Method get = MipcaActivityCapture.class.getDeclaredMethod("getCamera"); // package-private
		get.setAccessible(true);
		// The scanner opens its camera during setup; this fetches that same Camera so the frame
		// goes to its registered callback.
		Camera camera = (Camera) get.invoke(capture);
		// The frame must match the preview size the scanner set up, or the decoder would read the
		// bytes with the wrong stride.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// One preview frame is enough for the decoder to run.
		shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
		// The scanner finishes itself once it decodes a code.
		idleUntil(() -> capture.isFinishing());
		Intent data = shadowOf(capture).getResultIntent();
		// Hands the scan result back the way the system would, so main looks up the product.
		shadowOf(main).receiveResult(started, shadowOf(capture).getResultCode(), data);
		return data;
	}

	/** An NV21 frame with the EAN-13 code drawn black on white in the middle. */
	private static byte[] frame(String code, int w, int h) throws Exception {
		// The code takes three quarters of the width and half the height. For a 640x480 preview,
		// the writer is asked for 480x240.
		BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, w * 3 / 4, h / 2);
		// NV21 holds a w*h luma plane followed by interleaved chroma of w*h/2 bytes. For 640x480
		// that is 307200 + 153600 = 460800 bytes.
		byte[] f = new byte[w * h * 3 / 2];
		// 128 is neutral chroma, giving a colourless grey-scale image.
		Arrays.fill(f, (byte) 128);
		// The luma plane starts at 235, video-range white; bar modules are set to 16, video-range
		// black.
		Arrays.fill(f, 0, w * h, (byte) 235);
		// The writer may return a wider matrix than requested, so centring uses its actual size. A
		// 480-wide code in a 640 frame starts at x = 80.
		int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y))
					f[(oy + y) * w + ox + x] = 16;
		return f;
	}

	/**
	 * Opens a first-level category from the tab and waits until its second-level list has an
	 * adapter.
	 */
	private ChildCategoryActivity child(String name) throws Exception {
		click(tab, name);
		ChildCategoryActivity child = next(main);
		final ListView lv = (ListView) child.findViewById(R.id.lv_category);
		idleUntil(() -> lv.getAdapter() != null);
		return child;
	}

	/**
	 * Opens a second-level category and waits until its product list has rows.
	 */
	private static ProductListActivity list(ChildCategoryActivity child, String name) throws Exception {
		ListView lv = (ListView) child.findViewById(R.id.lv_category);
		// The row exists only once the categories have loaded and been laid out.
		idleUntil(() -> row(lv, name) != null);
		click(lv, name);
		ProductListActivity list = next(child);
		idleUntil(() -> ((ListView) list.findViewById(R.id.lv_product)).getCount() > 0);
		return list;
	}

	/** Drags the pull list down far enough to refresh it. */
	private static void pull(ListView lv) {
		// All three events share one timestamp; only the 1500-pixel vertical travel from y 0
		// matters.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
	}

	/**
	 * An empty add string leaves the added-stock field empty.
	 */
	private static void save(ProductEditActivity edit, String price, String add, boolean online) {
		((EditText) edit.findViewById(R.id.product_update_price)).setText(price);
		((EditText) edit.findViewById(R.id.product_update_num)).setText(add);
		((CheckBox) edit.findViewById(R.id.product_online)).setChecked(online);
		edit.findViewById(R.id.product_update).performClick();
	}

	/** Builds the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started activity can be built only
		// once. The class comes from the intent's component.
		Intent i = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
		// setup runs the activity through create, start and resume with the given intent, as a
		// real launch would.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Waits until the list holds n data rows (a pull list's header row not counted). */
	private static void rows(final ListView lv, final int n) throws Exception {
		// The header view is subtracted, so a pull list with no data counts as 0 rows.
		idleUntil(() -> lv.getAdapter() != null && lv.getCount() - lv.getHeaderViewsCount() == n);
	}

	/** The shown row whose texts contain the text, after a layout pass; null when none. */
	private static View row(ListView lv, String text) {
		// Measuring and laying out the whole window at 480x2400 makes the ListView create child
		// views for its rows. Rows beyond that height are not found.
		View root = lv.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
		// Requiring the text to end a line keeps a name from matching a longer one that starts
		// with it.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(text + "\n"))
				return lv.getChildAt(i);
		return null;
	}

	private static String rowText(ListView lv, String text) {
		View row = row(lv, text);
		// An empty string when no row matches lets callers poll with contains without a null
		// check.
		return row == null ? "" : texts(row);
	}

	private static void click(ListView lv, String text) {
		View row = row(lv, text);
		// getPositionForView counts header rows, matching the position the item click listener
		// expects.
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
	}

	private static void toast(final String text) throws Exception {
		// Only the latest toast is compared; an older toast with the same text would satisfy the
		// wait.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
