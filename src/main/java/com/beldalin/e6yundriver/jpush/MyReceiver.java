/*
 * Handles JPush broadcasts. Of the four actions checked, only custom messages are processed, and
 * only while push is not stopped. Each message is JSON whose "stp" field picks the screen the
 * notification opens and whose "da" object gives the title, text and order ids. The result is
 * shown through MyNotificationManager with notification id 1. User preferences are read again on
 * each broadcast, first the default set and then the set keyed by the stored phone number.
 */
package com.beldalin.e6yundriver.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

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
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.ui.login.StartActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	// 用户信息
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the message branch reads the extras, and it expects them to be present.
		Bundle bundle = intent.getExtras();
		uspf = new UserSharedPreferences(context);
		uspf_telphone = new UserSharedPreferences(context, uspf.getPhoneNum());
		
		// Registration, notification-received and notification-opened actions are accepted but
		// ignored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			//收到消息
			if (JPushInterface.isPushStopped(context.getApplicationContext())) {
				//推送已停止时不处理消息
				ToastUtils.show("接收到新消息但极光已关闭");
				// A toast is shown instead, so the user still learns that a message arrived while
				// push was off.
				return;
			}
			String msgStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// EXTRA_MESSAGE carries the custom payload, which is the JSON parsed by dealReciveMsg.
			dealReciveMsg(context, msgStr);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {

		}
	}

	/**
	 * Builds the notification for one JSON message. For example,
	 * {"stp":"21","da":{"ttl":"T","cnt":"C","oid":"X"}} opens OrderDetailActivity with planNo=X,
	 * title T and text C. Known types read fields with da.getString, so a missing cnt, oid, pno or
	 * lineId throws JSONException and no notification is shown. The fallback branch reads cnt
	 * through HdcUtil.getJsonVal and substitutes default text.
	 */
	public void dealReciveMsg(Context context, String msgStr) {
		int appType = uspf.getAppType();
		String appName = HdcUtil.getName(appType);

		Intent intent = new Intent();
		try {
			int apptype = uspf.getAppType();
			JSONObject object = new JSONObject(msgStr);
			// stp is compared as a string, so the type codes below are text such as "17".
			String stp = HdcUtil.getJsonVal(object, "stp");
			String address = "";
			// 判断程序是否在前台
			if (ActivityManager.getScreenManager().currentActivity() != null
					&& !TextUtils.isEmpty(uspf.getPassword())) {
				// 程序正在前台
			}

			// getJSONObject throws if "da" is missing, which ends processing through the catch
			// below.
			JSONObject da = object.getJSONObject("da");

			// Known types use ttl as the title even when it is empty; defaultTtl (the app name
			// plus 提醒) replaces it only in the fallback branch.
			String ttl = HdcUtil.getJsonVal(da, "ttl");
			// 标题为空时的默认标题，仅用于未知类型的消息
			String defaultTtl = StringUtils.isNull(ttl).booleanValue() ? appName + "提醒" : ttl;
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The same icon is used for every message type.
			int icon = R.mipmap.ic_app_logo;
			if("17".equals(stp)){
				//新运单自动打开派车界面
				address = da.getString("cnt");
				// Type 17 (new order) opens NewOrderActivity with haveneworder=1.
				intent.putExtra("haveneworder", 1);
				intent.setClass(context, NewOrderActivity.class);
			}else if("18".equals(stp)){
				// Types 18 and 19 both relaunch the app through StartActivity as a launcher MAIN
				// intent.
				address = da.getString("cnt");
				intent.setClass(context, StartActivity.class);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
			}else if("19".equals(stp)){
				address = da.getString("cnt");
				intent.setClass(context, StartActivity.class);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
			}else if("20".equals(stp)){
				String waybillno = "";
				address = da.getString("cnt");
				// Type 20 opens CreateQRCodeActivity for order oid with issign=1.
				waybillno = da.getString("oid");
				intent.putExtra("planNo", waybillno);
				intent.putExtra("issign", 1);
				intent.setClass(context, CreateQRCodeActivity.class);
			}else if("21".equals(stp)){
				address = da.getString("cnt");
				// Type 21 passes oid as planNo to OrderDetailActivity.
				intent.putExtra("planNo", da.getString("oid"));
				intent.setClass(context, OrderDetailActivity.class);
			}else if("22".equals(stp)){
				String waybillno = "";
				String planNo = "";
				address = da.getString("cnt");
				// Type 22 passes oid as waybillno and pno as planNo.
				waybillno = da.getString("oid");
				planNo = da.getString("pno");
				intent.putExtra("planNo", planNo);
				intent.putExtra("waybillno", waybillno);
				intent.setClass(context, RefuseDetailActivity.class);
			}else if("23".equals(stp)){
				String waybillno = da.getString("oid");
				address = da.getString("cnt");
				String lineId = da.getString("lineId");
				String planNo = da.getString("pno");
				// Type 23 uses the lowercase key planno, not the planNo key used by types 20 to
				// 22, so NewJiaohuoActivity must read that spelling.
				intent.putExtra("planno", planNo);
				intent.putExtra("lineId", lineId);
				intent.setClass(context, NewJiaohuoActivity.class);
			}else {
				//其他类型打开启动页
				address = HdcUtil.getJsonVal(da, "cnt");
				// When cnt is null per StringUtils.isNull, a generic text is used so the
				// notification is never blank.
				if(StringUtils.isNull(address).booleanValue()){
					address = "您收到新通知";
				}
				intent.setClass(context, StartActivity.class);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
				// Only this branch swaps in defaultTtl.
				ttl = defaultTtl;
			}
			// 显示通知
			MyNotificationManager.showNotice(context, ttl, address, icon, intent, 1);
		} catch (JSONException e) {
			// Parse or missing-field errors are only printed, and no notification is shown.
			e.printStackTrace();
		}
	}

}
