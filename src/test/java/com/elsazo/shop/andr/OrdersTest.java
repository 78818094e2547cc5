/*
 * Robolectric tests for the order tab: four pager pages of new, delivering, finished and refused
 * orders, the detail screens they open, and the send-out, refuse, receive-code and paging flows.
 * openOrders opens the main screen and uses reflection on Index_Activity to reach the tab's
 * ViewPager; it sets the fields main and pager, which the other helpers use, so each test calls it
 * first. Each page's list sits in a HeaderViewListAdapter whose position 0 is the pull header and
 * whose last position is the load-more footer. server() changes orders behind the app, and
 * awaitRows waits until a list shows the expected order ids.
 */
package com.elsazo.shop.andr;

import static com.elsazo.shop.andr.AppTestSupport.idleUntil;
import static com.elsazo.shop.andr.AppTestSupport.refused;
import static com.elsazo.shop.andr.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.FragmentAdapter;
import com.elsazo.shop.andr.adapter.So_Original_Deliver_Adapter;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.view.HorizontalListView;
import com.elsazo.shop.andr.view.RTPullListView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The order tab: four lists, details, sending out, refusing and finishing orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Page indices in the FragmentAdapter's order, which the first test asserts.
	 */
	private static final int NEW = 0, DELIVER = 1, FINISH = 2, ERROR = 3;

	/**
	 * Set by openOrders, the two fields are shared by every helper below.
	 */
	private Index_Activity main;
	private ViewPager pager;

	@Test
	public void tabHeadsAndSwipesSelectThePagesAndMoveTheLine() throws Exception {
		View tab = openOrders();
		FragmentAdapter pages = (FragmentAdapter) pager.getAdapter();
		assertEquals(4, pages.getCount());
		assertTrue(pages.getItem(NEW) instanceof So_OriginalFragment);
		assertTrue(pages.getItem(DELIVER) instanceof So_DeliverFragment);
		assertTrue(pages.getItem(FINISH) instanceof So_FinishFragment);
		assertTrue(pages.getItem(ERROR) instanceof So_ErrorFragment);
		assertTrue(texts(tab).startsWith("新订单\n配送中\n已完成\n拒单\n"));
		awaitRows(NEW, 3);

		int black = main.getResources().getColor(R.color.text_black), gray = main.getResources().getColor(R.color.text_gray);
		// half a swipe to the left from the first page: the line is half way to the second tab
		View line = tab.findViewById(R.id.txt_tab_line);
		// One tab's width, e.g. 1080 / 4 = 270; the line is 20 narrower, 250.
		int quarter = pager.getWidth() / 4;
		assertEquals(quarter - 20, line.getLayoutParams().width);
		pager.beginFakeDrag();
		// A negative x drags to the left, toward the next page.
		pager.fakeDragBy(-pager.getWidth() / 2f);
		// The line moves with the drag: half a page is half a tab, plus a margin of 10, e.g. 270 /
		// 2 + 10 = 145.
		assertEquals(quarter / 2 + 10, ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin);
		// Dragging another quarter gives three quarters of a page, past the middle, so the pager
		// settles on DELIVER.
		pager.fakeDragBy(-pager.getWidth() / 4f);
		pager.endFakeDrag();
		assertEquals(DELIVER, pager.getCurrentItem());
		assertEquals(black, ((TextView) tab.findViewById(R.id.txt_so_deliver)).getCurrentTextColor());
		assertEquals(gray, ((TextView) tab.findViewById(R.id.txt_so_original)).getCurrentTextColor());

		// A tap on a tab head selects its page directly, and the head colours follow.
		tab.findViewById(R.id.tab_so_finish).performClick();
		assertEquals(FINISH, pager.getCurrentItem());
		assertEquals(black, ((TextView) tab.findViewById(R.id.txt_so_finish)).getCurrentTextColor());
		assertEquals(gray, ((TextView) tab.findViewById(R.id.txt_so_deliver)).getCurrentTextColor());
	}

	@Test
	public void newOrdersShowNewestFirstARowOpensThatOrderAndPullingReloads() throws Exception {
		openOrders();
		// Newest first: the highest order id leads.
		assertEquals(Arrays.asList(1020L, 1019L, 1018L), awaitRows(NEW, 3));
		// Position 2 is the second order, 1019, since position 0 is the pull header.
		String row = texts(row(NEW, 2));
		assertTrue(row, row.startsWith("上海市黄浦区和平路100弄3号502\n不要辣\n"));
		assertTrue(row, row.contains("x2\n") && row.contains("货到付款\n共4件\n¥"));

		// a real tap where the row shows on screen, as a finger gives it
		list(NEW).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The shown child's index is the adapter position minus the first visible position.
		View shownRow = list(NEW).getChildAt(2 - list(NEW).getFirstVisiblePosition());
		int[] at = new int[2];
		shownRow.getLocationInWindow(at);
		// The centre of the row in window coordinates; sent to the activity, the touch goes
		// through the same path as a finger's.
		float x = at[0] + shownRow.getWidth() / 2f, y = at[1] + shownRow.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 500 ms is enough for the tap to turn into a click and start the detail screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		So_Original_DetailActivity detail = (So_Original_DetailActivity) follow(main);
		assertEquals(1019L, ((So_Info) detail.getIntent().getSerializableExtra("So_Info")).getSo_id().longValue());
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("陈晨\n13700000001\n"));
		assertTrue(shown, shown.contains("备注：不要辣\n"));
		assertTrue(shown, shown.contains("货到付款\n"));

		// pull-to-refresh reloads; with no new orders left the empty view shows
		for (long id = 1018; id <= 1020; id++)
			server("so/refuse?so_id=" + id + "&refuse_reason=x");
		list(NEW).setSelection(0); // back at the top, where a pull reloads
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The pull is what makes the page ask the server again.
		pull(list(NEW));
		final View empty = page(NEW).findViewById(R.id.empty);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		// With no orders the list is hidden and the empty view takes its place.
		assertEquals(View.GONE, list(NEW).getVisibility());
	}

	@Test
	public void sendingAnOrderOutWithAnotherPersonAddedOnTheWay() throws Exception {
		openOrders();
		awaitRows(NEW, 3);
		awaitRows(DELIVER, 2);
		So_Original_DetailActivity detail = (So_Original_DetailActivity) open(NEW, 1);
		detail.findViewById(R.id.txt_so_go).performClick();
		final So_Original_DeliverActivity choose = (So_Original_DeliverActivity) follow(detail);
		// Position 1 is the newest order, 1020, which is the one handed on to the choosing screen.
		assertEquals(1020L, choose.getIntent().getLongExtra("toDeliver", -1));
		final ListView people = (ListView) choose.findViewById(R.id.lv_deliver);
		// The two other people are in the list; the default person has a checkbox of its own,
		// ticked at first.
		awaitCount(people, 2);
		CheckBox byDefault = (CheckBox) choose.findViewById(R.id.chk_choose);
		assertTrue(byDefault.isChecked());
		String shown = texts(choose.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张师傅\n13811110001\n其他配送员\n李小龙\n13811110002\n"));

		// "新增" adds a person, who appears in the list when saved
		choose.findViewById(R.id.txt_other).performClick();
		My_Driver_EditActivity add = (My_Driver_EditActivity) follow(choose);
		((EditText) add.findViewById(R.id.etxt_name)).setText("钱多多");
		((EditText) add.findViewById(R.id.etxt_tel)).setText("13811110009");
		// Saving returns to the choosing screen, whose list grows to three without being opened
		// again.
		add.findViewById(R.id.txt_summit).performClick();
		awaitCount(people, 3);
		idle();
		assertTrue(texts(people).contains("钱多多"));

		// the second of the others is chosen instead of the default
		shadowOf(people).performItemClick(1);
		idle();
		assertFalse(byDefault.isChecked());
		choose.findViewById(R.id.txt_so_delver).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return choose.isFinishing();
			}
		});
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The sent order leaves the new list and leads the delivering list.
		assertEquals(Arrays.asList(1019L, 1018L), awaitRows(NEW, 2));
		assertEquals(Arrays.asList(1020L, 1017L, 1016L), awaitRows(DELIVER, 3));
		// The delivering row shows the person chosen from the list, with the phone, not the
		// default one.
		assertTrue(texts(row(DELIVER, 1)).contains("赵磊(13811110003)"));
	}

	@Test
	public void sendingOutWithNobodyChosenIsRefused() throws Exception {
		So_Original_Deliver_Adapter.selected_Info = 0L; // static: another test may have chosen someone
		openOrders();
		awaitRows(NEW, 3);
		// Deletes the default person's record, so the choosing screen has nobody in its default
		// slot.
		server("express/del?express_id=1"); // the shop has no default delivery person now
		So_Original_DetailActivity detail = (So_Original_DetailActivity) open(NEW, 1);
		detail.findViewById(R.id.txt_so_go).performClick();
		So_Original_DeliverActivity choose = (So_Original_DeliverActivity) follow(detail);
		awaitCount((ListView) choose.findViewById(R.id.lv_deliver), 2);
		// The default slot shows its placeholder text when nobody is set.
		assertEquals("尚未设置", ((TextView) choose.findViewById(R.id.txt_name)).getText().toString());
		choose.findViewById(R.id.txt_so_delver).performClick();
		idle();
		assertEquals("没有配送员", ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());
		choose.findViewById(R.id.layout_default).performClick(); // ticks the default row, though nobody is there
		choose.findViewById(R.id.txt_so_delver).performClick();
		assertEquals("没有配送员", ShadowToast.getTextOfLatestToast());

		// a refused list closes the progress dialog
		refused(() -> Robolectric.buildActivity(So_Original_DeliverActivity.class, choose.getIntent()).setup());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusingAnOrderMovesItToTheRefusedListWithTheReason() throws Exception {
		openOrders();
		awaitRows(NEW, 3);
		awaitRows(ERROR, 2);
		final So_Original_DetailActivity detail = (So_Original_DetailActivity) open(NEW, 1);
		detail.findViewById(R.id.txt_so_refuse).performClick();
		// The refuse button opens a dialog of reasons.
		Dialog reasons = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		reasons.dismiss(); // closed without a reason: nothing is sent
		idle();
		assertFalse(detail.isFinishing());
		assertEquals(toasts, ShadowToast.shownToastCount());

		detail.findViewById(R.id.txt_so_refuse).performClick();
		reasons = ShadowDialog.getLatestDialog();
		assertTrue(reasons.isShowing());
		// This button sends the refusal with a reason, which the refused order's detail then
		// shows.
		reasons.findViewById(R.id.btn_user_info_setting_pic).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(1019L, 1018L), awaitRows(NEW, 2));
		// The refused order leads the refused list.
		assertEquals(Arrays.asList(1020L, 1015L, 1014L), awaitRows(ERROR, 3));

		Activity refused = open(ERROR, 1);
		assertTrue(refused instanceof So_Error_DetailActivity);
		String shown = texts(refused.getWindow().getDecorView());
		assertTrue(shown, shown.contains("【商户】\n拒单原因：\n不在配送范围\n"));
	}

	@Test
	public void theReceiveCodeFinishesADeliveryAndAWrongCodeIsRefused() throws Exception {
		openOrders();
		assertEquals(Arrays.asList(1017L, 1016L), awaitRows(DELIVER, 2));
		awaitRows(FINISH, 10);
		// The item strip of the first delivering order, 1017, which holds a single item.
		HorizontalListView items = (HorizontalListView) row(DELIVER, 1).findViewById(R.id.lv_so_item);
		assertEquals("x1\n", texts(items));
		final So_Deliver_DetailActivity detail = (So_Deliver_DetailActivity) open(DELIVER, 1);
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张师傅(13811110001)"));
		EditText code = (EditText) detail.findViewById(R.id.editText1);

		code.setText("736400");
		// The toast count before sending, so the wait ends on a new toast and not on an old one.
		final int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.txt_so_send).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("操作失败：收货码错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		idle();
		// After a wrong code the delivering list is unchanged.
		assertEquals(Arrays.asList(1017L, 1016L), rows(DELIVER));

		code.setText("736402");
		detail.findViewById(R.id.txt_so_send).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("配送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(1016L), awaitRows(DELIVER, 1));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The finished list still shows a first page of 10, with 1017 now at the top.
				return rows(FINISH).size() == 10 && rows(FINISH).get(0) == 1017L;
			}
		});

		// getItem(1) of the wrapped adapter is the first order, read the same way rows() reads
		// them.
		So_Info order = (So_Info) ((HeaderViewListAdapter) list(DELIVER).getAdapter()).getWrappedAdapter().getItem(1);
		order.setSoItems(null); // an order that came without its item list
		// With no item list the row counts 0 items.
		assertTrue(texts(row(DELIVER, 1)).contains("共0件"));
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// Opening the finished page first lays out its list.
		openOrders().findViewById(R.id.tab_so_finish).performClick();
		awaitRows(FINISH, 10);
		awaitRows(ERROR, 2);
		View more = footer(FINISH);
		// The first footer tap, for page 2, gets no answer; the second asks again and adds 3 rows
		// to the 10.
		refused(() -> more.performClick()); // page 2
		more.performClick();
		awaitRows(FINISH, 13);

		// the refused list: a refused pull, then the footer asks for page 1 again
		main.findViewById(R.id.tab_so_error).performClick();
		idle();
		// After the refused pull the footer asks for page 1 again; the wait ends when its spinner
		// is gone.
		refused(() -> pull(list(ERROR)));
		final View loading = footer(ERROR).findViewById(R.id.footer_progress);
		footer(ERROR).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		assertEquals(2, rows(ERROR).size());
	}

	@Test
	public void finishedOrdersArePagedByTheFooterAndARowOpensItsDetail() throws Exception {
		openOrders().findViewById(R.id.tab_so_finish).performClick();
		RTPullListView finished = list(FINISH);
		awaitRows(FINISH, 10);
		final View footer = footer(FINISH);
		footer.performClick();
		// 13 orders newest first across both pages, from 1013 down to 1001.
		List<Long> all = awaitRows(FINISH, 13);
		assertEquals(1013L, all.get(0).longValue());
		assertEquals(1001L, all.get(12).longValue());
		footer.performClick(); // page 3 is empty: the footer goes
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return footer.getVisibility() == View.GONE;
			}
		});
		assertEquals(13, rows(FINISH).size());
		finished.setSelection(0); // back to the top, then pull: starts again from page 1
		idle();
		pull(finished);
		awaitRows(FINISH, 10);
		// Starting again from page 1 brings the footer back.
		assertEquals(View.VISIBLE, footer.getVisibility());

		// Position 2 is the second finished order.
		Activity detail = open(FINISH, 2);
		assertTrue(detail instanceof So_Finish_DetailActivity);
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("周女士\n13700000003\n"));
		assertTrue(shown, shown.contains("张师傅(13811110001)"));
		assertTrue(shown, shown.contains("下单时间\n2025-06-16 20:10\n送达时间\n2025-06-16 20:44\n"));
	}

	// ---- helpers ----

	/** Opens the main screen (on the order tab) and returns the order tab's view. */
	private View openOrders() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, as on a phone
		main = AppTestSupport.openMain();
		// tab01 is a private field of Index_Activity, so reflection is needed to reach the order
		// tab.
		Field f = Index_Activity.class.getDeclaredField("tab01");
		f.setAccessible(true);
		View tab = ((MainTab_So) f.get(main)).getView();
		// The order tab's view holds the pager that all the page helpers use.
		pager = (ViewPager) tab.findViewById(R.id.id_page_vp);
		return tab;
	}

	private View page(int page) {
		return ((FragmentAdapter) pager.getAdapter()).getItem(page).getView();
	}

	private RTPullListView list(int page) {
		return (RTPullListView) page(page).findViewById(R.id.listview);
	}

	/** The row a list shows at a position (0 is the pull header), bound afresh. */
	private View row(int page, int position) {
		RTPullListView list = list(page);
		// A null convert view makes the adapter bind a new row. Measuring at the list's width with
		// an unspecified height, then laying it out, gives the row real sizes before its texts are
		// read.
		View row = list.getAdapter().getView(position, null, list);
		row.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row;
	}

	/** The ids of the orders a list shows, read as the fragment reads a clicked row. */
	private List<Long> rows(int page) {
		List<Long> ids = new ArrayList<Long>();
		ListAdapter a = list(page).getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			ListAdapter orders = ((HeaderViewListAdapter) a).getWrappedAdapter();
			// Items are read from 1 up to the count, inclusive.
			for (int i = 1; i <= orders.getCount(); i++)
				ids.add(((So_Info) orders.getItem(i)).getSo_id());
		}
		return ids;
	}

	private List<Long> awaitRows(final int page, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// More than one child means rows are laid out beyond the header, not just loaded.
				return rows(page).size() == n && list(page).getChildCount() > 1;
			}
		});
		return rows(page);
	}

	private void awaitCount(final ListView list, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A null adapter means the list has not loaded yet.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** Taps a list row (position 0 is the pull header) and opens the screen it starts. */
	private Activity open(int page, int position) throws Exception {
		// performItemClick goes through the list's item click listener with this position.
		shadowOf(list(page)).performItemClick(position);
		return follow(main);
	}

	private Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Pulls the list down well past its header and lets go. */
	private void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// A press near the top, moves to y 150 and y 400, then a release: a drag of 395 px.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** The list's load-more footer. */
	private View footer(int page) {
		RTPullListView list = list(page);
		// The footer is the adapter's last position; the header-view adapter hands back the list's
		// own footer view, so a click on it reaches its listener.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A call of the shop's own to the server stand-in, to change data behind the app's back. */
	private static void server(String call) throws Exception {
		// The shop's keys are joined with "&" when the call has a query already, otherwise with
		// "?", e.g. "express/del?express_id=1&anycode=…".
		InputStream in = new URL("http://127.0.0.1:8686/shop/" + call + (call.contains("?") ? "&" : "?")
				+ "anycode=ac-shop01&shop_id=1").openStream();
		String answer = new String(in.readAllBytes(), "UTF-8");
		in.close();
		// The call must succeed; otherwise the answer is the failure message.
		assertTrue(answer, answer.contains("\"resultCode\":1000"));
	}

	private static void idle() {
		// Runs everything queued on the main looper at this moment.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
