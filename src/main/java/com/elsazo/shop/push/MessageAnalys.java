/*
 * Turns each incoming push payload into one tap-to-open notification, unless the payload text
 * contains "logout". getInstance lazily creates the one shared instance. newNotify first posts a
 * sticky list-refresh event, then builds the notification with either the app's own ring or the
 * default sound, points it at Index_Activity and posts it under a fixed id, so each new one
 * replaces the last.
 */
package com.elsazo.shop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.elsazo.shop.andr.Index_Activity;
import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.event.Event_Original_List;

import de.greenrobot.event.EventBus;

/**
 * 接收到的消息处理
 */
public class MessageAnalys {

	/**
	 * 单例模式
	 */
	private static MessageAnalys messageManager = null;

	private MessageAnalys() {
	}

	public static MessageAnalys getInstance() {
		if (messageManager == null) {
			messageManager = new MessageAnalys();
		}
		return messageManager;
	}

	public void analyseMessage(Context appContext, String jsonContent) {

		// This is a substring match over the raw text, so "logout" anywhere in the payload
		// suppresses the notification, and jsonContent must be non-null.
		if (!jsonContent.contains("logout")) {
			newNotify(appContext, jsonContent);
		}

	}

	Integer tempNotifyId = 10001;// 不同id的通知栏会一个一个附加显示只需要把id改一下就好了

	/**
	 * 创建新的消息 直接通过Nofify通知栏显示出文本消息
	 */
	void newNotify(Context appContext, String jsContent) {
		// The event is sticky, so a subscriber that registers after this call still receives the
		// latest one.
		EventBus.getDefault().postSticky(new Event_Original_List());
		Bitmap btm = BitmapFactory.decodeResource(appContext.getResources(),
				R.drawable.app_logo_100);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				appContext).setSmallIcon(R.drawable.app_logo_start)
				.setContentTitle("新消息");

		mBuilder.setTicker("本来便利发来新消息");
		String _msg = "新消息";
		if (_msg.length() > 30) {
			_msg = _msg.substring(0, 30);
		}
		mBuilder.setContentText(_msg);

		mBuilder.setLargeIcon(btm);

		// 点击后自动取消当前通知
		mBuilder.setAutoCancel(true);
		// 设置声音
		if (KApplication.hasLoginInfo()
				&& KApplication.loginInfo.getRing() == 1) {
			Uri uri = Uri
					.parse("android.resource://com.elsazo.shop.andr/raw/" + R.raw.ring);
			mBuilder.setSound(uri);
		} else {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);

		}
		// 当点击一个Notification项目时，要跳转的是Index_Activity
		Intent resultIntent = new Intent(appContext, Index_Activity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications
		// instead of creating a new one each time.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				appContext, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		/**
		 * 通知以id唯一标识，使用同一个id时后面的通知会覆盖前面的，
		 * 用户永远只会看到一个通知
		 **/
		mNotificationManager.notify(10000, mBuilder.build());
		tempNotifyId = tempNotifyId + 1;

	}
}
