/*
 * Drives the settlement tab, the order statistics, the my shop tab with its open/closed switch and
 * service call, the delivery-people screens, and the message screens, under Robolectric. Every
 * test opens a fresh main activity with openMain and moves on by clicking. start builds the
 * activity just launched after checking its class. Rows are read by calling the adapter's getView
 * with no recycled view and joining the texts, so no layout pass is needed and rows beyond the
 * screen are reachable. Lists fill after asynchronous replies, so waitFor polls until some row
 * shows the expected text before the test asserts on it.
 */
package com.elsazo.shop.andr;

import static com.elsazo.shop.andr.AppTestSupport.idleUntil;
import static com.elsazo.shop.andr.AppTestSupport.openMain;
import static com.elsazo.shop.andr.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.model.Deliver_Info;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settlement, my shop with its delivery people, and the message box. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void settlementPeriodsOpenTheirOrders() throws Exception {
		Index_Activity main = openMain();
		main.findViewById(R.id.layout_main_balance).performClick();
		ListView periods = (ListView) main.findViewById(R.id.lv_balance);
		// A period row reads start, 至, end, order count, then total.
		waitFor(periods, "06-08\n至\n06-14\n5\n￥147.9\n");
		// newest period first; the seed's first week is the last row
		int last = periods.getAdapter().getCount() - 1;
		assertEquals("06-01\n至\n06-07\n5\n￥142.9\n", row(periods, last));

		// The shadow clicks by adapter position; last is the oldest period.
		shadowOf(periods).performItemClick(last);
		Balance_PayItems_Activity items = start(main, Balance_PayItems_Activity.class);
		// The oldest period is balance 1.
		assertEquals(1L, items.getIntent().getLongExtra("balance_id", 0));
		ListView orders = (ListView) items.findViewById(R.id.lv_balance);
		// An order row starts with the order id and ends with its time.
		waitFor(orders, "1005\n￥24.8\n￥5.0\n06-06 10:31:00\n");
		// Five orders, matching the 5 in the period row.
		assertEquals(5, orders.getAdapter().getCount());
		// The last row is order 1001.
		assertEquals("1001", row(orders, 4).split("\n")[0]);
	}

	@Test
	public void orderStatisticsFromTheSettlementTitleBar() throws Exception {
		Index_Activity main = openMain();
		main.findViewById(R.id.layout_main_balance).performClick();
		TextView other = (TextView) main.findViewById(R.id.txt_other);
		// On the settlement tab, the title bar's right-hand text opens the statistics.
		assertEquals("订单统计", other.getText().toString());
		other.performClick();
		Balance_List_Activity stats = start(main, Balance_List_Activity.class);
		ListView days = (ListView) stats.findViewById(R.id.lv_balance);
		// one row per day, newest first: month-day, order count, total
		waitFor(days, "06-16\n2\n¥39.9\n");
		// The newest day is the first row.
		assertEquals("06-16\n2\n¥39.9\n", row(days, 0));
		stats.findViewById(R.id.imgbtn_return).performClick();
		assertTrue(stats.isFinishing());
	}

	@Test
	public void unlinkedScreensOpenAndReturn() throws Exception {
		openMain();
		// Built straight, with no intent, since no screen of the app starts it.
		Balance_Detail_Activity detail = Robolectric.buildActivity(Balance_Detail_Activity.class).setup().get();
		detail.findViewById(R.id.imgbtn_return).performClick();
		assertTrue(detail.isFinishing());

		My_MessageActivity box = Robolectric.buildActivity(My_MessageActivity.class).setup().get();
		ListView messages = (ListView) box.findViewById(R.id.lv_message);
		// The message box lists six messages.
		assertEquals(6, messages.getAdapter().getCount());
		shadowOf(messages).performItemClick(2);
		My_Message_DetailActivity message = start(box, My_Message_DetailActivity.class);
		message.findViewById(R.id.imgbtn_return).performClick();
		assertTrue(message.isFinishing());
		box.findViewById(R.id.imgbtn_return).performClick();
		assertTrue(box.isFinishing());
	}

	@Test
	public void myShopShowsTheLoginAndSwitchesOpenClosed() throws Exception {
		final Index_Activity main = openMain();
		main.findViewById(R.id.layout_main_my).performClick();
		assertEquals("我的店铺", ((TextView) main.findViewById(R.id.textview_title)).getText().toString());
		// The tab shows the shop data from the logged-in user.
		assertEquals("和平路便利店", text(main, R.id.txt_myhome_name));
		assertEquals("1", text(main, R.id.txt_myhome_id));
		assertEquals("王店长", text(main, R.id.txt_myname));
		assertEquals("13900000001", text(main, R.id.txt_myservicemobile));
		assertEquals("20.0 元", text(main, R.id.txt_mystartso));
		assertEquals("上海市黄浦区和平路88号", text(main, R.id.txt_myaddress));
		CheckBox open = (CheckBox) main.findViewById(R.id.product_online);
		assertTrue(open.isChecked());

		// closed: sent, kept in the stored login, shown on the order tab's title bar
		main.findViewById(R.id.layout_online).performClick();
		// The checkbox flips at once, before the server answers.
		assertFalse(open.isChecked());
		idleUntil(toast("操作成功"));
		assertEquals(Integer.valueOf(-1), KApplication.loginInfo.getStatus());
		// The change also reaches the stored login copy kept through ShopDataManager, not only the
		// in-memory one.
		assertEquals(Integer.valueOf(-1), ShopDataManager.getInstanct().getListFromAppDB().get(0).getStatus());
		main.findViewById(R.id.layout_main_so).performClick();
		// The order tab's title bar shows the closed state.
		assertEquals("歇业", text(main, R.id.txt_other));

		// and open again
		ShadowToast.reset();
		main.findViewById(R.id.layout_main_my).performClick();
		main.findViewById(R.id.layout_online).performClick();
		assertTrue(open.isChecked());
		idleUntil(toast("操作成功"));
		assertEquals(Integer.valueOf(1), ShopDataManager.getInstanct().getListFromAppDB().get(0).getStatus());
		main.findViewById(R.id.layout_main_so).performClick();
		assertEquals("营业中", text(main, R.id.txt_other));
	}

	@Test
	public void callServiceRowDials() throws Exception {
		Index_Activity main = openMain();
		main.findViewById(R.id.layout_main_my).performClick();
		main.findViewById(R.id.call_service).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// The service row dials directly with ACTION_CALL, not just opening the dialer.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void deliveryPeopleAreListedAddedAndEdited() throws Exception {
		My_DriverActivity drivers = openDrivers();
		// The default person sits in their own layout with an edit link but no delete link; the
		// others below have both.
		assertEquals("张师傅\n13811110001\n编辑\n", texts(drivers.findViewById(R.id.layout_default)));
		ListView others = (ListView) drivers.findViewById(R.id.lv_deliver);
		assertEquals("李小龙\n13811110002\n编辑\n删除\n", row(others, 0));
		assertEquals("赵磊\n13811110003\n编辑\n删除\n", row(others, 1));

		// add
		drivers.findViewById(R.id.txt_add).performClick();
		My_Driver_EditActivity add = start(drivers, My_Driver_EditActivity.class);
		assertEquals("配送员新增", text(add, R.id.textview_title));
		// The name is padded with spaces, yet the row is expected to show it followed directly by
		// a newline.
		submit(add, " 钱多多 ", "13811110009", false);
		waitFor(others, "钱多多\n13811110009\n");
		// A successful add closes the edit screen.
		assertTrue(add.isFinishing());

		// edit from the row
		shadowOf(others).performItemClick(0);
		My_Driver_EditActivity edit = start(drivers, My_Driver_EditActivity.class);
		assertEquals("配送员管理", text(edit, R.id.textview_title));
		assertEquals("李小龙", text(edit, R.id.etxt_name));
		assertFalse(((CheckBox) edit.findViewById(R.id.chk_default)).isChecked());
		submit(edit, "李小龙", "13811112222", false);
		waitFor(others, "李小龙\n13811112222\n");

		// edit from the default row, keeping it the default
		drivers.findViewById(R.id.layout_default).performClick();
		edit = start(drivers, My_Driver_EditActivity.class);
		// The editor receives the person as the serialized express extra; the default is person 1.
		Deliver_Info dflt = (Deliver_Info) edit.getIntent().getSerializableExtra("express");
		assertEquals(Long.valueOf(1), dflt.getDeliver_id());
		assertTrue(((CheckBox) edit.findViewById(R.id.chk_default)).isChecked());
		// Ticking the box again keeps person 1 as the default while renaming them.
		submit(edit, "张大师傅", "13811110001", true);
		final TextView name = (TextView) drivers.findViewById(R.id.txt_name);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().equals("张大师傅");
			}
		});
		// The other list still holds three people: the two seeded and the one added.
		assertEquals(3, others.getAdapter().getCount());
	}

	@Test
	public void deliveryPersonIsDeletedOnlyAfterConfirming() throws Exception {
		My_DriverActivity drivers = openDrivers();
		final ListView others = (ListView) drivers.findViewById(R.id.lv_deliver);
		// The row view is built from the adapter, not taken from the screen; its delete link still
		// opens the confirm dialog.
		View first = others.getAdapter().getView(0, null, others);

		first.findViewById(R.id.txt_del).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定删除该配送员吗？"));
		confirm.findViewById(R.id.txt_alertdialog_cancel).performClick();
		// Cancel only closes the dialog.
		assertFalse(confirm.isShowing());

		first.findViewById(R.id.txt_del).performClick();
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.findViewById(R.id.txt_alertdialog_sure).performClick();
		// Only after confirming does the list drop to one row.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return others.getAdapter().getCount() == 1;
			}
		});
		assertFalse(confirm.isShowing());
		assertEquals("赵磊\n13811110003\n编辑\n删除\n", row(others, 0));
	}

	@Test
	public void editRejectsEmptyNameOrPhoneAndABadPhone() throws Exception {
		My_DriverActivity drivers = openDrivers();
		drivers.findViewById(R.id.txt_add).performClick();
		My_Driver_EditActivity add = start(drivers, My_Driver_EditActivity.class);
		// Empty name, blank phone (spaces count as empty), ten digits, and a number starting with
		// 2.
		String[][] cases = { { "", "13811110009", "请输入姓名和电话" }, { "钱多多", "  ", "请输入姓名和电话" },
				{ "钱多多", "1381111000", "错误的手机号" }, { "钱多多", "23811110009", "错误的手机号" } };
		// Cleared so that any dialog shown during the loop would be caught by the null check.
		ShadowAlertDialog.reset();
		for (String[] c : cases) {
			submit(add, c[0], c[1], false);
			// The failing name/phone pair goes into the assertion message.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			// nothing sent: no progress spinner
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	/** The my shop tab's delivery people screen, with its list loaded. */
	private static My_DriverActivity openDrivers() throws Exception {
		Index_Activity main = openMain();
		main.findViewById(R.id.layout_main_my).performClick();
		main.findViewById(R.id.layout_driver_update).performClick();
		My_DriverActivity drivers = start(main, My_DriverActivity.class);
		// 赵磊 is the last seeded row, so seeing it means the list has loaded.
		waitFor((ListView) drivers.findViewById(R.id.lv_deliver), "赵磊");
		return drivers;
	}

	/** Starts the activity the given one asked for last, after checking it is of that class. */
	private static <T extends Activity> T start(Activity from, Class<T> cls) {
		// Consumes the intent, so each started activity is built once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void submit(My_Driver_EditActivity edit, String name, String tel, boolean dflt) throws Exception {
		((EditText) edit.findViewById(R.id.etxt_name)).setText(name);
		((EditText) edit.findViewById(R.id.etxt_tel)).setText(tel);
		((CheckBox) edit.findViewById(R.id.chk_default)).setChecked(dflt);
		// The submit view's id is txt_summit.
		edit.findViewById(R.id.txt_summit).performClick();
	}

	/** Idles until some row of the list shows the given texts. */
	private static void waitFor(final ListView list, final String shown) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (list.getAdapter() == null)
					return false;
				// Every row is checked, not only the ones on screen, since row builds each view
				// from the adapter.
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					if (row(list, i).contains(shown))
						return true;
				return false;
			}
		});
	}

	private static String row(ListView list, int position) {
		// Passes no recycled view, so each call builds a new row view.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares only the latest toast, which is why one test resets toasts between
				// steps.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
