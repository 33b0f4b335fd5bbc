/*
 * A one-shot started service that asks the server whether the logged-in driver has new community
 * activity and announces the result with a broadcast. On creation it reads two preference stores:
 * the default one, and one named after the stored phone number that holds the login data and the
 * last check time. It posts the driver ID and that time, saves the new check time and version
 * info, and sends at most one DRIVER_HELP_NEWINTER broadcast. The broadcast's type is chosen by
 * priority: new interactions (1), interactions with others (2), new comments (3), then a missing
 * head image (4). The service stops itself in every outcome.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.util.TimeBean;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取新动态service（1-我的新互动 2-我的与他人互动 3-我的新评论  4-没有头像）
 */

public class DriverHelpService extends Service {
	private Context mContext;
	private String urlPrex = UrlBean.getUrlPrex() + "/GetDynamicCount";
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		uspf = new UserSharedPreferences(mContext);
		// Must come after uspf is built, because the name of this store is the phone number read
		// from uspf.
		uspf_telphone = new UserSharedPreferences(mContext, uspf.getPhoneNum());
		// When the stored token equals this fixed literal, the service stops at once and sends no
		// request.
		if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
			stopSelf();
		} else {
			String lastDynamicTime = uspf_telphone.getLastDynamicTime();
			// With no stored time, as on a first run, the current time is sent, so counting starts
			// from now.
			if (StringUtils.isNull(lastDynamicTime)) {
				lastDynamicTime = TimeBean.getCurrentTime();
			}
			AjaxParams params = ReqParams.getParams(DriverHelpService.this);
			params.put("drId", uspf_telphone.getLogonBean().getDriverID());
			params.put("bTm", lastDynamicTime);
			HttpUtils.getSSLFinalClinet().post(urlPrex, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// The time is saved before the reply is parsed, so any reply that
							// reaches onSuccess moves the window forward, even one that later
							// fails to parse.
							uspf_telphone.setLastDynamicTime(TimeBean
									.getCurrentTime());
							try {
								JSONObject object = new JSONObject(t);
								// Version fields and broadcasts are handled only when "s" is "1";
								// any other status just stops the service.
								if ("1".equals(object.getString("s"))) {
									uspf.setNewVersionCode(object.optInt("vc",
											-1));
									uspf.setNewVersionName(object.optString("vn",
											""));
									// Only the first positive count wins. For example, esct=0,
									// topct=3 and ict=5 gives one broadcast with type "2" and
									// newCount "3".
									if (object.optInt("esct", 0) > 0) {// 最新一条为我的新互动
										sendBroadcast(new Intent(
												"com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER")
												.putExtra("newCount", HdcUtil
														.getJsonVal(object,
																"esct")).putExtra("type",
														"1"));
									} else {
										if (object.optInt("topct", 0) > 0) {// 最新一条为我与他人的互动
											sendBroadcast(new Intent(
													"com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER")
													.putExtra(
															"newCount",
															HdcUtil.getJsonVal(
																	object,
																	"topct")).putExtra("type", "2"));
										} else {
											if (object.optInt("ict", 0) > 0) {// 最新一条为我的评论
												sendBroadcast(new Intent(
														"com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER")
														.putExtra(
																"newCount",
																HdcUtil.getJsonVal(
																		object,
																		"ict")).putExtra("type", "3"));
											} else {
												// The no-head-image reminder is sent only when all
												// three counts are zero or absent, and its count is
												// always "1".
												if (StringUtils
														.isNull(uspf_telphone
																.getLogonBean()
																.getHeadUrl())) {// 没头像
													sendBroadcast(new Intent(
															"com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER")
															.putExtra(
																	"newCount",
																	"1").putExtra("type", "4"));
												}
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// In finally, so the service stops after a JSON error as well.
								stopSelf();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							// The stored check time is left unchanged on failure, so the next run
							// sends the same bTm again.
							stopSelf();
						}
					});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
