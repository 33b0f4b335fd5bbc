/*
 * Handles broadcasts from the JPush SDK and routes each one by the integer exDType field in its
 * JSON extras. Custom messages become a local notification built by showNotification. Tapping that
 * notification opens NewOrderActivity for types 14 and 15, or MyCenterActivity for type 16.
 * Notifications that the SDK displays only post the unread-new-order event, and only for type 14.
 * A tap on one of those reports the open to JPush and starts the matching activity directly. Each
 * handler parses the extras on its own: empty extras, an empty JSON object or an unknown type do
 * nothing, and malformed JSON is logged as a warning.
 */
package com.beldalin.e6yundriver.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.NewOrderActivity;
import com.beldalin.e6yundriver.activity.mycenter.MyCenterActivity;
import com.beldalin.e6yundriver.util.DynamicUtiils;
import com.beldalin.e6yundriver.util.E6Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Actions other than the four matched here fall through and are ignored, and the
		// registration branch does nothing with the id.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册成功之后，得到注册id
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 透传消息 自定义消息
			E6Log.printd(TAG, "[JPushReceiver]自定义消息->"
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// This is the only branch that builds a status-bar notification of its own through
			// showNotification.
			processNotificationMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 推送下来的通知
			E6Log.printd(
					TAG,
					"[JPushReceiver] 接收到推送下来的通知"
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			// No notification or activity is created here; for type 14 this only posts an event to
			// the UI.
			eventBusMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// user click open
			E6Log.printd(TAG, "[JPushReceiver] 用户点击打开了通知");
			processNotificationOpenedMessage(context, bundle);
		}
	}

	/**
	 * For exDType 14, 15 or 16, shows the message text as a local notification whose tap target
	 * depends on the type, and type 14 also fires the unread-new-order event first. Example:
	 * extras {"exDType":16} with message "hi" shows "hi" under the app name and opens
	 * MyCenterActivity on tap.
	 */
	private void processNotificationMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Null or empty extras skip all parsing, so a custom message without extras is only
		// logged.
		boolean hasExtra = !TextUtils.isEmpty(extra);
		try {
			if (hasExtra) {
				JSONObject jsonExtra = new JSONObject(extra);
				if (jsonExtra == null || jsonExtra.length() <= 0) {
					return;
				}
				// getInt throws JSONException when the key is missing or can't be converted to an
				// int, which lands in the catch below.
				int exDType = jsonExtra.getInt("exDType");// 类型
				if (exDType == 14) {// 新的抢单列表
					DynamicUtiils.sendMessageToShowUnreadNewOrder();
					Intent it = new Intent(context, NewOrderActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
					// receiver context rather than from an activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showNotification(context, message, it);
				} else if (exDType == 15) {
					Intent it = new Intent(context, NewOrderActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showNotification(context, message, it);
				} else if (exDType == 16) {
					Intent it = new Intent(context, MyCenterActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showNotification(context, message, it);
				}
			}
		} catch (JSONException e) {
			E6Log.printw(TAG, e.toString());
		}
	}

	private void eventBusMessage(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		boolean hasExtra = !TextUtils.isEmpty(extra);
		try {
			if (hasExtra) {
				JSONObject jsonExtra = new JSONObject(extra);
				if (jsonExtra == null || jsonExtra.length() <= 0) {
					return;
				}
				int exDType = jsonExtra.getInt("exDType");// 类型
				if (exDType == 14) {// 新的抢单列表
					DynamicUtiils.sendMessageToShowUnreadNewOrder();
				}
			}
		} catch (JSONException e) {
			E6Log.printw(TAG, e.toString());
		}
	}

	/**
	 * Runs when the user taps a notification the SDK displayed. For types 14 to 16 it reports the
	 * open with the message id, then starts the target activity with every push extra copied in.
	 */
	private void processNotificationOpenedMessage(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		boolean hasExtra = !TextUtils.isEmpty(extra);
		try {
			if (hasExtra) {
				JSONObject jsonExtra = new JSONObject(extra);
				if (jsonExtra == null || jsonExtra.length() <= 0) {
					return;
				}
				int exDType = jsonExtra.getInt("exDType");// 类型
				if (exDType == 14) {
					JPushInterface.reportNotificationOpened(context,
							bundle.getString(JPushInterface.EXTRA_MSG_ID));
					Intent i = new Intent(context, NewOrderActivity.class);
					// Only the type-14 launch carries haveneworder=1; type 15 opens the same
					// activity without it.
					i.putExtra("haveneworder", 1);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				
				} else if (exDType == 15) {
					JPushInterface.reportNotificationOpened(context,
							bundle.getString(JPushInterface.EXTRA_MSG_ID));
					Intent i = new Intent(context, NewOrderActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else if (exDType == 16) {
					JPushInterface.reportNotificationOpened(context,
							bundle.getString(JPushInterface.EXTRA_MSG_ID));
					Intent i = new Intent(context, MyCenterActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		} catch (JSONException e) {
			E6Log.printw(TAG, e.toString());
		}

	}

	private void enterMainActivity(Context context, Bundle bundle) {

	}

	/**
	 * Posts a notification with sound and vibration, titled with the app name and using content as
	 * its text. Tapping it fires intent, and FLAG_AUTO_CANCEL removes the notification once it is
	 * tapped.
	 */
	public void showNotification(Context context, String content, Intent intent) {
		E6Log.printi(TAG, "showNotification");
		int icon = R.drawable.etms_logo_96;
		long when = System.currentTimeMillis();
		// Vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
		long[] pattern = { 0, 100, 200, 300 };
		Notification notificationt = new Notification();
		notificationt.defaults = Notification.DEFAULT_SOUND;// 声音提醒
		notificationt.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationt.icon = icon;
		notificationt.when = when;
		notificationt.vibrate = pattern;

		// 这个地方让用户进入到你想呈现的activity
		CharSequence contentTitle = context.getString(R.string.app_name); // 通知栏标题
		// For the same target activity, request code 0 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and replaces its extras with this intent's.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationt.setLatestEventInfo(context, contentTitle, content,
				contentItent);
		NotificationManager notiManger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		notiManger.notify(0, notificationt);
	}

}
