package com.beldalin.yundaole.core;

import com.beldalin.e6yundriver.application.PubParamsApplication;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.G7BuryPointUtils;
import com.mic.etoast2.EToastUtils;

/** The one Application: the older screens read it as PubParamsApplication, whose set-up it keeps. */
public class YunDaoleApplication extends PubParamsApplication {

    public static final String TAG = "YunDaoleApplication";

    private static YunDaoleApplication mInstance;

    private static YunDaoleCore mCore;


    /**
     * Set in the constructor so getInstance() is non-null even before onCreate().
     */
    public YunDaoleApplication() {
        mInstance = this;
    }

    public static YunDaoleApplication getInstance() {
        return mInstance;
    }


    @Override
    public void onCreate() {
        // 第一次安装启动时不初始化
        UserSharedPreferences sp = new UserSharedPreferences(this);

        if (sp.getIsFirst() == 0) {
            return;
        }

        // Only the main process "com.beldalin.e6yundriver" initialises; the app's other processes
        // skip PubParamsApplication's set-up, EToastUtils and the core.
        if("com.beldalin.e6yundriver".equals(com.beldalin.yundaole.core.ProcessUtils.getProcessName(this) )){
            E6Log.w(TAG, "initSDK:" + com.beldalin.yundaole.core.ProcessUtils.getProcessName(this));
            // PubParamsApplication: X5 core, skin, push, map, location, patches, lifecycle tracking, the core
            super.onCreate();
            init();
        }

    }

    public void init(){
        EToastUtils.init(this);
        createCore();
    }

    /**
     * Relies on mInstance having been set in the constructor.
     */
    public YunDaoleCore createCore() {
        if (mCore == null) {
            mCore = new YunDaoleCore(mInstance);
        }
        return mCore;
    }

    /** PubParamsApplication's core is this one. */
    @Override
    public YunDaoleCore createMainComponent() {
        return createCore();
    }

    /**
     * Creates the core lazily, so it also exists when onCreate() returned early.
     */
    public YunDaoleCore getCore() {
        if (mCore == null) {
            mCore = createCore();
        }
        return mCore;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        G7BuryPointUtils.INSTANCE.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        G7BuryPointUtils.INSTANCE.onTrimMemory(level);
    }
}
