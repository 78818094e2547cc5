/*
 * Reads and writes one boolean bind flag in the private "push" preferences file; hasBind returns
 * false until setBind has stored a value.
 */
package com.elsazo.shop.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送绑定标记，保存在 SharedPreferences 中
 */
public class Utils {

	private static final String PREFS = "push";
	private static final String KEY_BIND = "bind_flag";

	public static boolean hasBind(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_BIND, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_BIND, flag);
		editor.commit();
	}
}
