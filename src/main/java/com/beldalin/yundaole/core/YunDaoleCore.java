/*
 * Keeps the app's shared runtime state: one HTTP client, a SharedHelper for stored settings, the
 * logged-in user, a Baidu location client with its latest fix, and lists of media and images set
 * by callers. The user is held in memory and mirrored in SharedHelper under the keys token,
 * secret, phone and password. setModelUser, getModelUser and clearUserStorage must therefore all
 * use the same key strings. Push, the map SDK and location start only when their init methods are
 * called; the constructor does not start them.
 */
package com.beldalin.yundaole.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageItem;
import com.beldalin.yundaole.data.local.SharedHelper;
import com.beldalin.yundaole.data.model.DynamicMediaModel;
import com.beldalin.yundaole.data.model.UserModel;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.G7BuryPointUtils;

import java.util.List;

public class YunDaoleCore{

    private final String TAG = "YunDaoleCore";

    private Context mContext;

    private EHttpClient mHttpClient;

    private UserModel mModelUser;

    private SharedHelper mShareHelper;

    private List<DynamicMediaModel> mListMedia;

    private List<ImageItem> mListImage;

    private boolean mHasInvaliDailogShow;

    private LocationClient mLocationClient;

    private BDLocation mBDLocation;

    public YunDaoleCore(Context context) {
        this.mContext = context;
        initData();
    }

    private void initData() {
        Log.i(TAG, "initData");
        mHttpClient = new EHttpClient();
        mShareHelper = new SharedHelper(mContext);
        // Must follow the SharedHelper creation above, because getModelUser reads from
        // mShareHelper when no user is in memory.
        G7BuryPointUtils.INSTANCE.initG7buryPoint(getModelUser());
    }

    public void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(mContext);
    }

    public void initLocation() {
        SDKInitializer.setAgreePrivacy(mContext, true);
        SDKInitializer.initialize(mContext);
    }

    public boolean isInitLocation() {
        // True once initLocationOption has created the client, whether or not a fix has arrived.
        return mLocationClient != null;
    }

    /**
     * 持续定位，每次定位结果保存在 mBDLocation
     */
    public void initLocationOption() {
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        // A scan span of 10000 ms asks for a fix about every 10 seconds; bd09ll selects Baidu
        // lat/lon coordinates, and 'all' asks for address details.
        option.setScanSpan(10000);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Each callback replaces the last fix; getmBDLocation returns null until the first
                // one arrives.
                mBDLocation = bdLocation;
            }
        });
        mLocationClient.start();
    }

    public BDLocation getmBDLocation() {
        return mBDLocation;
    }

    public void clear() {
        // Only drops the in-memory user; the next getModelUser reloads it from SharedHelper, so
        // stored credentials survive.
        mModelUser = null;
    }

    public void clearUserStorage() {
        mModelUser = null;
        // Writes empty strings rather than removing the keys. getModelUser then rebuilds a user
        // with an empty token, and because that token is empty it rebuilds again on every call.
        mShareHelper.setSetting("token", "");
        mShareHelper.setSetting("secret", "");
        mShareHelper.setSetting("phone", "");
        mShareHelper.setSetting("password", "");
    }

    public void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public SharedHelper getShareHelper() {
        return mShareHelper;
    }

    public void setModelUser(UserModel userModel) {
        this.mModelUser = userModel;
        // A null userModel fails here with a NullPointerException after the field has already been
        // set.
        mShareHelper.setSetting("token", mModelUser.getToken());
        mShareHelper.setSetting("secret", mModelUser.getSecret());
        mShareHelper.setSetting("phone", mModelUser.getPhone());
        mShareHelper.setSetting("password", mModelUser.getPassword());
        // 同时将用户信息写入 UserSharedPreferences
        new UserSharedPreferences(mContext).setPhoneNum(mModelUser.getPhone());
        LogonBean bean = new LogonBean();
        bean.setToken(mModelUser.getToken());
        bean.setSecret(mModelUser.getSecret());
        // Also stores token and secret in a LogonBean in the UserSharedPreferences opened with the
        // phone, then re-initialises bury-point tracking with the new user.
        new UserSharedPreferences(mContext, mModelUser.getPhone()).setLogonBean(bean);
        G7BuryPointUtils.INSTANCE.initG7buryPoint(mModelUser);
    }

    public UserModel getModelUser() {
        // Reload example: an in-memory user with token '' is replaced by a new UserModel filled
        // from the four stored settings, each defaulting to ''.
        if(mModelUser == null || TextUtils.isEmpty(mModelUser.getToken())) {
            E6Log.i(TAG,"getUserModel in sharedPreference");
            mModelUser = new UserModel();
            mModelUser.setToken(mShareHelper.getSetting("token", ""));
            mModelUser.setSecret(mShareHelper.getSetting("secret", ""));
            mModelUser.setPhone(mShareHelper.getSetting("phone", ""));
            mModelUser.setPassword(mShareHelper.getSetting("password", ""));
        }
        return this.mModelUser;
    }

    public EHttpClient getHttpClient() {
        return mHttpClient;
    }

    public List<DynamicMediaModel> getmListMedia() {
        return mListMedia;
    }

    public void setmListMedia(List<DynamicMediaModel> mListMedia) {
        this.mListMedia = mListMedia;
    }

    public boolean isHasInvaliDailogShow() {
        return mHasInvaliDailogShow;
    }

    public void setHasInvaliDailogShow(boolean boo) {
        mHasInvaliDailogShow = boo;
    }

    public List<ImageItem> getListImage() {
        return mListImage;
    }

    public void setListImage(List<ImageItem> list) {
        mListImage = list;
    }
}
