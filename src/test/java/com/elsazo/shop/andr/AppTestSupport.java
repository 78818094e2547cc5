package com.elsazo.shop.andr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.stub.ShopServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for the app's Robolectric tests: the shared server stand-in, and idling the paused main
 * looper until the app's HTTP callbacks have arrived.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Starts (once) and reseeds the server stand-in that json_root points at, and forgets what
	 * earlier tests left in static state: the stored login and the subscribers of the default
	 * EventBus.
	 */
	public static void freshServer() throws Exception {
		ShopServer.startDefault().reload();
		ShopDataManager.getInstanct().cleanToAppDB();
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Logs the seed shop in through the login screen and opens the main screen it starts. */
	public static Index_Activity openMain() throws Exception {
		freshServer();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user)).setText("shop01");
		((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(login).getNextStartedActivity();
		return (Index_Activity) Robolectric.buildActivity(Index_Activity.class, next).setup().get();
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}

	/** Does the action with a wrong anycode, so that the server refuses its request, and waits for the refusal. */
	public static void refused(Runnable action) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		KApplication.loginInfo.setAnycode("wrong");
		action.run();
		idleUntil(() -> ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast().startsWith("操作失败"));
		KApplication.loginInfo.setAnycode("ac-shop01");
	}

	/** The visible texts under a view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}
}
