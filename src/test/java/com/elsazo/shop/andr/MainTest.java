/*
 * Robolectric tests that drive the real login, main, settings and notification code end to end,
 * and check toasts, started intents, dialogs, notifications and the app's stored shop row. Each
 * test logs in through LoginActivity or opens the main screen with AppTestSupport.openMain. It
 * then clicks views, idles the main looper and waits on background replies with idleUntil
 * conditions rather than fixed sleeps. State shared across steps is the static
 * KApplication.loginInfo and the single Shop_Info row in the app database. getNextStartedActivity
 * removes the intent it returns, so assertStarted and open must follow the click that started the
 * screen, in the same order.
 */
package com.elsazo.shop.andr;

import static com.elsazo.shop.andr.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.model.Shop_Info;
import com.elsazo.shop.andr.view.MipcaActivityCapture;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, the main screen with its footer tabs, update check, push and system settings. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Four parallel tables indexed by tab number 0 to 3, in footer order: orders, products,
	 * balance, my shop. assertTab reads entry i of each, so all four must keep the same length and
	 * order.
	 */
	private static final int[] ICONS = { R.id.image_foot_so, R.id.image_foot_product, R.id.image_foot_balance, R.id.image_foot_my };
	private static final int[] TEXTS = { R.id.text_foot_so, R.id.text_foot_product, R.id.text_foot_balance, R.id.text_foot_my };
	private static final int[] ON = { R.drawable.ico_foot_so_on, R.drawable.ico_foot_product_on, R.drawable.ico_foot_balance_on, R.drawable.ico_foot_my_on };
	private static final int[] OUT = { R.drawable.ico_foot_so_out, R.drawable.ico_foot_product_out, R.drawable.ico_foot_balance_out, R.drawable.ico_foot_my_out };

	/**
	 * Expected both as the order tab's title and as the stored shop name once shop01 has logged
	 * in.
	 */
	private static final String SHOP = "和平路便利店"; // the seed's shop01

	/**
	 * The application context, which the first test casts to KApplication to run its onCreate a
	 * second time.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void loginStoresTheShopOpensTheMainScreenAndSurvivesARestart() throws Exception {
		// Resets the server's data so that this test's login and stored row do not depend on
		// earlier tests.
		AppTestSupport.freshServer();
		final LoginActivity login = login("shop01", "123456"); // the stand-in reads the password from the POST body only
		// peek leaves the intent queued, so the assertion below can still take it with
		// getNextStartedActivity.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Index_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The login screen finishes itself after starting the main screen, so back does not return
		// to it.
		assertTrue(login.isFinishing());
		// stored() also asserts that exactly one shop row was saved.
		assertEquals(SHOP, stored().getName());

		KApplication.loginInfo = null; // the process is gone; the next start reads the database
		((KApplication) app).onCreate();
		// This is true only because onCreate reloaded the login from the stored row; the anycode
		// shows that it is shop01's.
		assertTrue(KApplication.hasLoginInfo());
		assertEquals("ac-shop01", KApplication.loginInfo.getAnycode());
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndNoNetwork() throws Exception {
		AppTestSupport.freshServer();
		// An empty password is refused before any request, so the toast is there at once, without
		// idling.
		final LoginActivity login = login("shop01", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.edit_pwd)).setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password does reach the server, so the test waits for a toast with the failure
		// prefix before it checks the full text.
		idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());

		// With no active network info the app answers synchronously with its network toast and
		// starts nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		// Null because no attempt in this test ever got far enough to start the main screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void footerTabsSwitchFragmentIconColourAndTitleBar() throws Exception {
		Index_Activity main = AppTestSupport.openMain();
		// A fresh main screen shows tab 0, the orders.
		assertTab(main, 0);
		// On the order tab the title bar shows the logo on the left and a text on the right.
		assertHead(main, SHOP, R.id.imgbtn_logo, R.id.txt_other);
		assertEquals("营业中", text(main, R.id.txt_other));

		tap(main, R.id.layout_main_product);
		assertTab(main, 1);
		assertHead(main, "商品管理", R.id.imgbtn_code, R.id.imgbtn_search);
		// Each title-bar button starts its own screen; assertStarted takes the intent, so the next
		// check sees only the next start.
		main.findViewById(R.id.imgbtn_code).performClick();
		assertStarted(main, MipcaActivityCapture.class);
		main.findViewById(R.id.imgbtn_search).performClick();
		assertStarted(main, ProductSearchActivity.class);

		tap(main, R.id.layout_main_balance);
		assertTab(main, 2);
		// A left slot of 0 means that none of the three left-hand views is visible.
		assertHead(main, "订单结算", 0, R.id.txt_other);
		assertEquals("订单统计", text(main, R.id.txt_other));
		main.findViewById(R.id.txt_other).performClick();
		assertStarted(main, Balance_List_Activity.class);

		tap(main, R.id.layout_main_my);
		assertTab(main, 3);
		assertHead(main, "我的店铺", 0, 0);

		tap(main, R.id.layout_main_so);
		assertTab(main, 0);
		assertHead(main, SHOP, R.id.imgbtn_logo, R.id.txt_other);

		// the first back only warns; the second would leave the process (System.exit)
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// a restart from saved state (a rotation) keeps the four tabs, the first one showing
		ActivityController<Index_Activity> again = Robolectric.buildActivity(Index_Activity.class, main.getIntent()).setup();
		tap(again.get(), R.id.layout_main_my);
		// recreate saves the state and builds a new instance from it. The idle runs the fragment
		// transactions, so the child count can show that the restored fragments were not added a
		// second time, which would give more than four.
		again.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((ViewGroup) again.get().findViewById(R.id.fragment_container)).getChildCount());
		// The rebuilt screen is on tab 0 again, though tab 3 was selected before the recreate.
		assertTab(again.get(), 0);
	}

	@Test
	public void postWithAMissingFileFailsThroughTheErrorCallback() {
		// A one-element array lets the lambda hand the callback's value back to the test.
		final String[] error = new String[1];
		NetUtil net = new NetUtil();
		net.setCallBack_Error(e -> error[0] = e);
		// The map's file does not exist, so the upload fails before any reply comes back.
		net.TransferData_Post(app, Collections.singletonMap("img", new File("/no/such.png")), app.getString(R.string.json_root) + "app/error");
		// Checked without idling, so the error callback has run by the time TransferData_Post
		// returns; it receives the exception's simple class name.
		assertEquals("FileNotFoundException", error[0]);
	}

	@Test
	public void updateCheckOffersTheNewerReleaseAndDownloadsIt() throws Exception {
		final Index_Activity main = AppTestSupport.openMain();
		// A null "before" accepts any shown dialog with a positive button; here that is the update
		// offer the main screen shows on its own.
		AlertDialog offer = awaitDialogAfter(null);
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		assertEquals("1.修复订单列表刷新问题\n2.新增条码扫描上架", shadowOf(offer).getMessage().toString());

		// Accepting starts the download; the wait ends once the install intent has been started.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The progress dialog stays the latest dialog; it must show 100 and be closed once the
		// install starts.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载", shadowOf(progress).getTitle().toString());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertFalse(progress.isShowing());

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a local file path, so the downloaded file is read back to
		// check that it names the new version.
		String apk = new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8);
		assertTrue(apk, apk.contains(" 1.1 "));
	}

	@Test
	public void pushBindsTheDeviceAndAMessageNotifiesAndRefreshesNewOrders() throws Exception {
		Index_Activity main = AppTestSupport.openMain();
		// A registration id exists once openMain has registered the device with the push client.
		final String regId = MiPushClient.getRegId(app);
		assertNotNull(regId);
		// The id reaches loginInfo through a background call, so the test waits for it and then
		// checks the stored row too.
		idleUntil(() -> regId.equals(KApplication.loginInfo.getPush_user_id()));
		assertEquals(regId, stored().getPush_user_id());

		final ListView newOrders = newOrderList(main);
		idleUntil(() -> rows(newOrders) == 3);
		// the new orders change on the server (one refused elsewhere); the push makes the list reload
		serverCall("so/refuse?anycode=ac-shop01&shop_id=1&so_id=1020&refuse_reason=busy");
		push("{\"type\":\"so\",\"so_id\":1020}");
		// The list shrinks from 3 to 2 only if the "so" push made the app fetch the orders again.
		idleUntil(() -> rows(newOrders) == 2);
		Notification n = notification();
		assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
		// With the ring on, the sound is the app's own ring resource, addressed by its raw
		// resource id.
		assertEquals(Uri.parse("android.resource://com.elsazo.shop.andr/raw/" + R.raw.ring), n.sound);

		// The ring flag is read from loginInfo when a push arrives, so changing it in memory is
		// enough here.
		KApplication.loginInfo.setRing(0); // ring off: no own sound
		push("{\"type\":\"so\"}");
		assertNull(notification().sound);
	}

	@Test
	public void logoutPushReturnsToTheLoginScreenAndClearsTheLogin() throws Exception {
		final Index_Activity main = AppTestSupport.openMain();
		push("{\"type\":\"logout\"}");
		assertTrue(main.isFinishing());
		assertNull(KApplication.loginInfo);
		// Logging out empties the stored shop list as well as clearing the in-memory login.
		assertTrue(ShopDataManager.getInstanct().getListFromAppDB().isEmpty());
		// Any notification posted before is cancelled on logout.
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The message is shown only when the login screen is started with the intent the main
		// screen sent.
		Robolectric.buildActivity(LoginActivity.class, next).setup();
		assertEquals("你的账号在别的机器登陆了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemSettingsRingAboutUpdateComplaintAndLogout() throws Exception {
		Index_Activity main = AppTestSupport.openMain();
		// The update offer shown at startup; it is passed as "before" below so that the manual
		// check must bring up a new dialog.
		AlertDialog mainOffer = awaitDialogAfter(null);
		tap(main, R.id.layout_main_my);
		main.findViewById(R.id.layout_system_set).performClick();
		// open takes the started intent and builds that screen.
		My_SystemActivity sys = (My_SystemActivity) open(main, My_SystemActivity.class);
		assertEquals("当前版本v1", text(sys, R.id.txt_version_code));

		CheckBox ring = (CheckBox) sys.findViewById(R.id.chk_ring);
		assertTrue(ring.isChecked());
		// One click saves at once: a toast, and the stored row's ring becomes 0.
		ring.performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(0), stored().getRing());
		// The count before the screen is opened again; an equal count afterwards shows that
		// setting the checkbox from the stored value did not save again.
		int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.layout_system_set).performClick();
		assertFalse(((CheckBox) open(main, My_SystemActivity.class).findViewById(R.id.chk_ring)).isChecked());
		assertEquals(toasts, ShadowToast.shownToastCount()); // opening saves nothing

		sys.findViewById(R.id.layout_about).performClick();
		assertEquals("关于本来便利", text(open(sys, My_System_AboutActivity.class), R.id.textview_title));

		sys.findViewById(R.id.check_updata).performClick();
		assertEquals("发现新版本 1.1", shadowOf(awaitDialogAfter(mainOffer)).getTitle().toString());

		sys.findViewById(R.id.layout_error).performClick();
		final My_System_ErrorActivity error = (My_System_ErrorActivity) open(sys, My_System_ErrorActivity.class);
		// Empty content is refused on the device with a toast, and the screen stays open.
		error.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) error.findViewById(R.id.etxt_content)).setText("配送 太慢了");
		error.findViewById(R.id.submit).performClick();
		// The screen finishes only after the server has accepted the complaint.
		idleUntil(() -> error.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// Logging out from settings finishes both the settings and the main screen and starts the
		// login screen.
		sys.findViewById(R.id.txt_login).performClick();
		assertTrue(main.isFinishing());
		assertTrue(sys.isFinishing());
		assertNull(KApplication.loginInfo);
		assertTrue(ShopDataManager.getInstanct().getListFromAppDB().isEmpty());
		assertStarted(sys, LoginActivity.class);
	}

	// ---- helpers ----

	private LoginActivity login(String user, String pwd) {
		// setup runs create, start and resume, so the views can be filled in straight away.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user)).setText(user);
		((EditText) login.findViewById(R.id.edit_pwd)).setText(pwd);
		// Only starts the login; callers wait for the reply themselves when it goes to the server.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static Shop_Info stored() {
		List<Shop_Info> shops = ShopDataManager.getInstanct().getListFromAppDB();
		assertEquals(1, shops.size());
		return shops.get(0);
	}

	/**
	 * Idling after the click runs the fragment switch and anything else posted, so the asserts see
	 * the new tab.
	 */
	private static void tap(BaseActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(BaseActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Only the tab's fragment shows, and only its footer icon and text are "on". */
	private static void assertTab(Index_Activity main, int tab) {
		ViewGroup container = (ViewGroup) main.findViewById(R.id.fragment_container);
		// A footer text counts as on when its colour equals text_main.
		int on = main.getResources().getColor(R.color.text_main);
		for (int i = 0; i < 4; i++) {
			assertEquals("fragment " + i, i == tab, container.getChildAt(i).getVisibility() == View.VISIBLE);
			ImageButton icon = (ImageButton) main.findViewById(ICONS[i]);
			// getCreatedFromResId tells which drawable resource the icon was loaded from, on or
			// out.
			assertEquals("icon " + i, (i == tab ? ON : OUT)[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals("text " + i, i == tab, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor() == on);
		}
	}

	/** Title, and which one view shows in the left and in the right slot of the title bar (0: none). */
	private static void assertHead(Index_Activity main, String title, int left, int right) {
		// Only the listed views are checked; each must be visible exactly when its id is the one
		// named for its slot.
		assertEquals(title, text(main, R.id.textview_title));
		for (int id : new int[] { R.id.imgbtn_return, R.id.imgbtn_code, R.id.imgbtn_logo })
			assertEquals(id == left, main.findViewById(id).getVisibility() == View.VISIBLE);
		for (int id : new int[] { R.id.txt_other, R.id.imgbtn_search })
			assertEquals(id == right, main.findViewById(id).getVisibility() == View.VISIBLE);
	}

	private static void assertStarted(BaseActivity from, Class<?> cls) {
		// Takes the intent off the queue, so a second call sees the start after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	private static BaseActivity open(BaseActivity from, Class<? extends BaseActivity> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started class must match before that screen is built from the same intent and
		// returned.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Waits for a shown alert dialog other than the given one. */
	private static AlertDialog awaitDialogAfter(final AlertDialog before) throws Exception {
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog must be showing and have its positive button, so a dialog that is still
			// being built or has been closed is passed over.
			return d != null && d != before && d.isShowing() && d.getButton(AlertDialog.BUTTON_POSITIVE) != null;
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The list of the order tab's first page (new orders). */
	private static ListView newOrderList(Index_Activity main) {
		MainTab_So so = null;
		// The order tab is a fragment of the activity; its new-order page is a child fragment of
		// that tab.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MainTab_So)
				so = (MainTab_So) f;
		for (Fragment f : so.getChildFragmentManager().getFragments())
			if (f instanceof So_OriginalFragment)
				return (ListView) f.getView().findViewById(R.id.listview);
		throw new AssertionError("no new-order page");
	}

	private static int rows(ListView list) {
		// A hidden list counts as 0 rows, since the empty view shows instead. Otherwise header and
		// footer rows are taken away, e.g. 5 adapter items with 1 header and 1 footer give 3
		// orders.
		return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A pushed message, delivered by the push SDK stand-in to the app's receiver. */
	private void push(String json) {
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_CONTENT, json));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification notification() {
		// The app posts its message notification under id 10000; null fails the test with "no
		// notification".
		Notification n = shadowOf(notificationManager()).getNotification(10000);
		assertNotNull("no notification", n);
		return n;
	}

	/** A change on the server made outside this app. */
	private void serverCall(String pathAndQuery) throws Exception {
		// The request goes straight to the server, not through the app. It passes only if the
		// answer contains 1000, and the whole answer is the failure message otherwise.
		try (InputStream in = new URL(app.getString(R.string.json_root) + pathAndQuery).openStream()) {
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(answer, answer.contains("1000"));
		}
	}
}
