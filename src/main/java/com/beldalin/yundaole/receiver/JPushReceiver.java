/*
 * Turns JPush custom messages into local notifications. The JSON payload carries a type code "stp"
 * and a "da" object with the text and ids. The code chooses the target activity and its extras,
 * and MyNotificationManager shows the content with that intent. Arrived and opened notification
 * events are only logged.
 */
package com.beldalin.yundaole.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.CreateQRCodeActivity;
import com.beldalin.e6yundriver.etms.NewJiaohuoActivity;
import com.beldalin.e6yundriver.etms.NewOrderActivity;
import com.beldalin.e6yundriver.etms.OrderDetailActivity;
import com.beldalin.e6yundriver.etms.RefuseDetailActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.MyNotificationManager;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.yundaole.ui.login.StartActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends JPushMessageReceiver {

	private static final String TAG = "JPushReceiver";
	private UserSharedPreferences uspf;

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.d(TAG, "[onMessage] " + customMessage);
		// Only the custom message body is handled; it must be a JSON string.
		this.dealReciveMsg(context, customMessage.message);
	}

	@Override
	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		Log.d(TAG, "[onNotifyMessageArrived] " + message);
	}

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		Log.d(TAG, "[onNotifyMessageOpened] " + message);
	}

	public void dealReciveMsg(Context context, String source) {

		uspf = new UserSharedPreferences(context);
		HdcUtil.getName(uspf.getAppType());
		Intent activeIntent = new Intent();
		try {

			uspf.getAppType();
			// Any JSONException, from bad JSON or a required key missing where getJSONObject or
			// getString is used, is caught at the end, so no notification is shown for that
			// message.
			JSONObject json = new JSONObject(source);

			String stp = HdcUtil.getJsonVal(json, "stp");
			String title = "";
			String content = "";
			if (ActivityManager.getScreenManager().currentActivity() != null) {
				TextUtils.isEmpty(uspf.getPassword());
			}

			JSONObject jo = json.getJSONObject("da");

			String ttl = HdcUtil.getJsonVal(jo, "ttl");

			// 默认标题只用于其他类型的通知
			String defaultTtl = StringUtils.isNull(ttl)
					? HdcUtil.getName(uspf.getAppType()) + "提醒" : ttl;

			NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Code 17 opens the new order screen with haveneworder set to 1.
			if ("17".equals(stp)) {// 明令订单派发
                content = jo.getString("cnt");
                activeIntent.putExtra("haveneworder", 1);
				activeIntent.setClass(context, NewOrderActivity.class);

			} else if ("18".equals(stp)) {
				content = jo.getString("cnt");
				activeIntent.setClass(context, StartActivity.class);
				activeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				activeIntent.setAction(Intent.ACTION_MAIN);

			} else if ("19".equals(stp)) {
				content = jo.getString("cnt");
				activeIntent.setClass(context, StartActivity.class);
				activeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				activeIntent.setAction(Intent.ACTION_MAIN);

			} else if ("20".equals(stp)) {
				content = jo.getString("cnt");
                String planno = jo.getString("oid");
                activeIntent.putExtra("planNo", planno);
                activeIntent.putExtra("issign", 1);
				activeIntent.setClass(context, CreateQRCodeActivity.class);
			} else if ("21".equals(stp)) {
				content = jo.getString("cnt");
                String planno = jo.getString("oid");
                activeIntent.putExtra("planNo", planno);
                activeIntent.setClass(context, OrderDetailActivity.class);
			} else if ("22".equals(stp)) {
				content = jo.getString("cnt");
				String toplanno = jo.getString("oid");
				String planno = jo.getString("pno");
				activeIntent.putExtra("planNo", planno);
				activeIntent.putExtra("waybillno", toplanno);
				activeIntent.setClass(context, RefuseDetailActivity.class);
			} else if ("23".equals(stp)) {
                jo.getString("oid");
                content = jo.getString("cnt");

                String lineId = jo.getString("lineId");
                activeIntent.putExtra("planno", jo.getString("pno"));
                activeIntent.putExtra("lineId", lineId);
                activeIntent.setClass(context, NewJiaohuoActivity.class);
            } else {

				title = HdcUtil.getJsonVal(jo, "cnt");
				if (StringUtils.isNull(title))
					title = "您收到新通知";

                content = title;
				activeIntent.setClass(context, StartActivity.class);
				activeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				activeIntent.setAction(Intent.ACTION_MAIN);
				ttl = defaultTtl;
            }
            MyNotificationManager.showNotice(context, ttl, content, R.mipmap.ic_app_logo, activeIntent, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
