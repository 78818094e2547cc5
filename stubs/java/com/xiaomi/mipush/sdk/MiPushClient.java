// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (the push SDK is served by no registry).
// A plain stand-in written for this project: registration gives this install a random id kept in
// the app's SharedPreferences and reports it to the app's PushMessageReceiver by broadcast.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";

	private static final String PREFS = "mipush_stand_in";
	private static final String KEY_REG_ID = "reg_id";

	private MiPushClient() {
	}

	/**
	 * Registers this install (keeping an id it already has) and broadcasts the register result
	 * (code 0 and the id, or code 1 and no id when appId or appKey is empty) to the app's package.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		ArrayList<String> args = new ArrayList<String>();
		long resultCode = 1L;
		if (appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0) {
			SharedPreferences prefs = prefs(context);
			String regId = prefs.getString(KEY_REG_ID, null);
			// This stub makes the id on the device from two random UUIDs and keeps it in
			// SharedPreferences, while the real SDK obtains its id from Xiaomi's push service.
			if (regId == null) {
				regId = UUID.randomUUID().toString().replace("-", "")
						+ UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(KEY_REG_ID, regId).commit();
			}
			args.add(regId);
			resultCode = 0L;
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT)
				.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
		intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, resultCode);
		intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, args);
		context.sendBroadcast(intent);
	}

	/** The registration id, or null before registering (or after unregistering). */
	public static String getRegId(Context context) {
		return prefs(context).getString(KEY_REG_ID, null);
	}

	/** Forgets the registration id. */
	public static void unregisterPush(Context context) {
		prefs(context).edit().remove(KEY_REG_ID).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
