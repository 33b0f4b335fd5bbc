/*
 * Acts as the process-wide Application. The constructor publishes the instance to a static field.
 * onCreate then starts, in order, the X5 web kernel, the saved skin, push, the map SDK, location,
 * the patch manager, activity lifecycle tracking and the YunDaoleCore component. Other code
 * reaches this object through getInstance or getAppContext, then reads or writes the in-memory
 * login fields and feature flags, or the asset-backed map that is parsed on first use. Location
 * upload is switched on and off through startServiceLocation, which pairs an AlarmManager alarm
 * with LocationService.
 */
package com.beldalin.e6yundriver.application;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.euler.andfix.patch.PatchManager;
import com.baidu.mapapi.SDKInitializer;
import com.beldalin.e6yundriver.bean.ActiveShareBean;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageItem;
import com.beldalin.e6yundriver.location.LocationInitializer;
import com.beldalin.e6yundriver.location.LocationUtil;
import com.beldalin.e6yundriver.service.LocationService;
import com.beldalin.e6yundriver.util.AppUtil;
import com.beldalin.e6yundriver.util.skin.SkinConfig;
import com.beldalin.e6yundriver.util.skin.SkinManager;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubParamsApplication extends Application {


    /**
     * Returns the object stored by the constructor, so the result is non-null as soon as the
     * framework has built the application, even while onCreate is still running.
     */
    public static PubParamsApplication getInstance() {
        return instance;
    }

    /**
     * 图片选择器
     */
    public static List<ImageItem> chooseImageItems;
    /**
     * Cache behind getActiveShareMap, keyed by each asset entry's "mid". Null means not loaded
     * yet, and passing null to setActiveShareMap makes the next get parse the asset again.
     */
    private Map<Integer, List<ActiveShareBean>> activeShareMap;

    private static PatchManager patchManager;

    /**
     * Null until onCreate reaches the getApplicationContext assignment, so anything that calls
     * this during initTbs gets null.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private static Context appContext;

    private boolean dynamicEnabled;
    private boolean tipEnabled;
    // 登录用户信息的内存副本，UserMsgSharedPreference 先读这里再读文件
    private String userPassword = "";
    private String loginUserName = "";
    private String versionCode = "";
    private String versionName = "";
    private String userId = "";

    private static PubParamsApplication instance;
    /**
     * Static, so one component is shared by the whole process; createMainComponent builds it once
     * and getMainComponent reuses it.
     */
    private static YunDaoleCore mainComponent;

    /**
     * Sets the static instance here rather than in onCreate, so getInstance already works while
     * onCreate runs; createMainComponent and getActiveShareMap depend on this because they pass
     * instance.
     */
    public PubParamsApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*
        腾讯内核初始化
         */
        initTbs();
        // Must come before patchManager.init, which reads the version code through appContext.
        appContext = getApplicationContext();
        /**
         * 初始化皮肤，加载已保存的皮肤
         */
        String skinPackagePath = SkinConfig.getInstance(this).getSkinPath();
        // Loads a skin only when a path was saved; a null or empty path keeps the default
        // resources.
        if(!TextUtils.isEmpty(skinPackagePath))
            SkinManager.getInstance(PubParamsApplication.this).load(skinPackagePath, null);
        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        //百度地图
        SDKInitializer.initialize(this);

        //定位初始化
        LocationInitializer.init(this);
        patchManager = new PatchManager(this);
        // Keys the patch manager to the current version code as a string, e.g. version code 42 is
        // passed as "42"; loadPatch must run after init.
        patchManager.init(String.valueOf(AppUtil.getVersionCode(appContext)));//current version
        patchManager.loadPatch();
        //注册Activity生命周期回调
        registerActivityLifecycleCallbacks(com.lifecycle.activity.ActivityLifecycleTracker.getInstance());
        // Builds the core component eagerly, so later getMainComponent calls find it ready.
        createMainComponent();

    }

    /**
     * 腾讯WebView(TBS)初始化使用
     */
    public void initTbs() {
        // Lets the X5 kernel download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // Neither callback changes any state, so nothing in this class records whether the X5
            // kernel loaded.
            @Override
            public void onViewInitFinished(boolean success) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public boolean getDynamicEnabled() {
        return dynamicEnabled;
    }

    public void setDynamicEnabled(boolean dynamicEnabled) {
        this.dynamicEnabled = dynamicEnabled;
    }

    public boolean getTipEnabled() {
        return tipEnabled;
    }

    public void setTipEnabled(boolean tipEnabled) {
        this.tipEnabled = tipEnabled;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 开启(true)或关闭(false)定时上传位置
     */
    public void startServiceLocation(boolean start) {
        if (start) {
            LocationUtil.startUpdateLocationAlarm(this);
        } else {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(LocationUtil.getAlarmIntent(this));
            stopService(new Intent(this, LocationService.class));
        }
    }

    public Map<Integer, List<ActiveShareBean>> getActiveShareMap() {
        if (null == this.activeShareMap)
            try {
                // The map is assigned before parsing. If a later step throws, the caller gets
                // whatever entries were added so far, and later calls do not retry because the
                // field is no longer null.
                this.activeShareMap = new HashMap<>();
                String strText = AppUtil.getAssetText(instance, "hdc_dynamic_active.json");
                if (!TextUtils.isEmpty(strText)) {
                    com.alibaba.fastjson.JSONArray jra = JSON.parseArray(strText);
                    if (null != jra) {
                        for (int i = 0; i < jra.size(); i++) {
                            // An array element that is not a JSON object throws here and ends the
                            // loop through the catch, leaving the entries read so far.
                            com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) jra.get(i);
                            // getIntValue gives 0 when "mid" is missing. For duplicate mids, the
                            // later entry overwrites the earlier one.
                            int mid = object.getIntValue("mid");
                            String tplist = object.getString("tplist");

                            List<ActiveShareBean> shares = new ArrayList<>();
                            // An empty tplist maps the mid to an empty list rather than null.
                            if (!TextUtils.isEmpty(tplist))
                                shares = (JSONArray.parseArray(object.getString("tplist"), ActiveShareBean.class));
                            activeShareMap.put(mid, shares);
                        }
                    }
                }
            } catch (Exception e) {

            }
        return activeShareMap;
    }

    public void setActiveShareMap(Map<Integer, List<ActiveShareBean>> activeShareMap) {
        this.activeShareMap = activeShareMap;
    }

    public YunDaoleCore createMainComponent() {
        // Creates the component only on the first call and passes the static instance, so the
        // constructor must have run already.
        if (mainComponent == null)
            mainComponent = new YunDaoleCore(instance);
        return mainComponent;
    }

    public YunDaoleCore getMainComponent() {
        // The null check repeats the one inside createMainComponent; either path returns the same
        // shared object.
        if (mainComponent == null)
            mainComponent = createMainComponent();
        return mainComponent;
    }
}
