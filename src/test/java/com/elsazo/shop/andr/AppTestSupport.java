package com.elsazo.shop.andr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsazo.shop.stub.ShopServer;

import java.util.concurrent.Callable;

/**
 * Helpers for the app's Robolectric tests: the shared server stand-in, and idling the paused main
 * looper until the app's HTTP callbacks have arrived.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts (once) and reseeds the server stand-in that json_root points at. */
	public static void freshServer() {
		ShopServer.startDefault().reload();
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
