/*
 * Tracks connectivity in the static CURRENT_STATE string. updateNetwork sets it to "mobile",
 * "wifi" or "none" from ConnectivityManager's active network, and isNetworkOk refreshes the state
 * before testing it. notifyNetStateChanged marks the state as changed and redoes the JPush setup
 * with the stored phone number. The static initializers read the application instance, so this
 * class must not be loaded before that instance exists.
 */
package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.jpush.JPushSetting;
import com.beldalin.yundaole.core.YunDaoleApplication;

/**
 * 类描述：网络工具类
 */

public class NetworkUtil {

    public static String MOBILE_CONNECT = "mobile";

    public static String WIFI_CONNECT = "wifi";

    public static String NO_NET_CONNECT = "none";

    /**
     * 当前手机网络状态
     */
    public static String CURRENT_STATE = NO_NET_CONNECT;

    private static ConnectivityManager manager = null;

    /**
     * Set to true by notifyNetStateChanged and back to false by each updateNetwork.
     */
    private static boolean isNetChanged = true;

    private static UserSharedPreferences uspf = new UserSharedPreferences(YunDaoleApplication.getInstance());

    public static void notifyNetStateChanged() {
        NetworkUtil.isNetChanged = true;
        JPushSetting.setJpushOn(YunDaoleApplication.getInstance(), uspf.getPhoneNum());
    }

    static {
        manager = (ConnectivityManager) YunDaoleApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 更新当前网络状态
     */
    public static void updateNetwork() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Any connected type other than mobile is reported as "wifi"; for example, an ethernet
            // connection gives WIFI_CONNECT.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                CURRENT_STATE = MOBILE_CONNECT;
            } else {
                CURRENT_STATE = WIFI_CONNECT;
            }
        } else {
            CURRENT_STATE = NO_NET_CONNECT;
        }
        isNetChanged = false;
    }

    /**
     * <b>功能：</b>判断当前网络是否可用<br>
     *
     * @return boolean true:网络正常情况
     */
    public static boolean isNetworkOk() {
        updateNetwork();
        if (!NetworkUtil.CURRENT_STATE.equals(NetworkUtil.NO_NET_CONNECT)) {
            return true;
        }
        return false;
    }

    /**
     * <b>功能：</b>判断图片下载队列是否可以从网络上下载<br>
     * 更新网络状态后始终返回false
     *
     * @return boolean true:可以
     */
    public static boolean isGetPicFromNet() {
        // The check runs only to refresh CURRENT_STATE; its result is ignored.
        isNetworkOk();
        return false;
    }

}
