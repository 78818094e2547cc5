/*
 * Receives messages from the Xiaomi push SDK. Pass-through and arrived-notification messages take
 * the same path through onMessage, and a successful register result sets the stored bind flag.
 */
package com.elsazo.shop.push;

import android.content.Context;

import com.elsazo.shop.andr.event.Event_Index_Logout;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

/**
 * 推送接收：消息交给 MessageAnalys，"logout" 让主页面退出登录；注册成功后记下绑定标记
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		onMessage(context, message.getContent());
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		onMessage(context, message.getContent());
	}

	private void onMessage(Context context, String content) {
		if (content == null)
			return;
		MessageAnalys.getInstance().analyseMessage(context.getApplicationContext(), content);
		// A substring match on the raw content, so any message containing "logout" anywhere
		// triggers it. A sticky post lets a subscriber that registers later still receive the
		// event.
		if (content.contains("logout"))
			EventBus.getDefault().postSticky(new Event_Index_Logout());
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Only a register command with result code 0 sets the flag; any other result leaves it
		// unchanged.
		if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0)
			Utils.setBind(context.getApplicationContext(), true);
	}
}
