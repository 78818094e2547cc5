// Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver (the push SDK is served by no registry).
// A plain stand-in written for this project: the app's receiver subclasses it, and it turns the
// broadcasts below into callbacks.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver. Declare the subclass in the manifest with an intent-filter for
 * the three actions. A pass-through message is a broadcast to the app's package with action
 * {@link #ACTION_RECEIVE_MESSAGE} and the payload in {@link #EXTRA_CONTENT}.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	/** A pass-through message: extra {@link #EXTRA_CONTENT}. */
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	/** A notification message that arrived: extra {@link #EXTRA_CONTENT}. */
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	/** A command result: extras {@link #EXTRA_COMMAND}, {@link #EXTRA_RESULT_CODE}, {@link #EXTRA_COMMAND_ARGUMENTS}. */
	public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";

	public static final String EXTRA_CONTENT = "mipush_content";
	public static final String EXTRA_COMMAND = "mipush_command";
	/** long; 0 is success */
	public static final String EXTRA_RESULT_CODE = "mipush_result_code";
	/** ArrayList of String */
	public static final String EXTRA_COMMAND_ARGUMENTS = "mipush_command_arguments";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_MESSAGE_ARRIVED.equals(action)) {
			MiPushMessage message = new MiPushMessage();
			message.setContent(intent.getStringExtra(EXTRA_CONTENT));
			if (ACTION_RECEIVE_MESSAGE.equals(action)) {
				onReceivePassThroughMessage(context, message);
			} else {
				onNotificationMessageArrived(context, message);
			}
		} else if (ACTION_COMMAND_RESULT.equals(action)) {
			ArrayList<String> args = intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS);
			MiPushCommandMessage message = new MiPushCommandMessage(
					intent.getStringExtra(EXTRA_COMMAND),
					intent.getLongExtra(EXTRA_RESULT_CODE, -1L), args);
			// Every command result goes to onCommandResult; a register result also to
			// onReceiveRegisterResult.
			onCommandResult(context, message);
			if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
				onReceiveRegisterResult(context, message);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
