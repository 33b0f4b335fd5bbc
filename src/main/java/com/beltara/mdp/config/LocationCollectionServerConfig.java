package com.beltara.mdp.config;

import android.content.Context;
import android.util.Log;

import com.beltara.mdp.Interface.IUpdateConfigInterface;
import com.beltara.mdp.handler.BaseAsyncHttpResponseHandler;
import com.beltara.mdp.proxy.ConfigurationProxy;
import com.beltara.mdp.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于更新配置
 */
public class LocationCollectionServerConfig {
    private static final String UPLOAD_LOCAlTION_INTERVAL = "sdkUploadInterval";
    private static final String COLLECT_LOCATION_INTERVAL = "sdkCollectLocationPeriod";
    /**
     * Both minimums are in milliseconds and replace any value that is zero or below.
     */
    private static final int minUploadLocationsInterval = 10 * 1000;
    private static final int minCollectLocationInterval = 10 * 1000;
    /**
     * The timer and task are static, so a second instance overwrites the first instance's handles.
     */
    private static Timer mUpdateConfigTimer;
    private static TimerTask mUpdateConfigTimerTask;
    /**
     * Both intervals stay 0 until a response succeeds, so the getters return 0 before then.
     */
    private int uploadLocationsInterval;

    private int collectLocationInterval;

    private Context mContext;

    private IUpdateConfigInterface mUpdateConfigInterface;

    public LocationCollectionServerConfig(Context context) {
        mContext = context;
        ConfigurationProxy configurationProxy = new ConfigurationProxy();
        // The configuration loads once here. Timer reloads begin ten minutes later.
        configurationProxy.loadConfigurationSync(mContext, new ConfigurationHandler(mContext));
        startUpdateConfigTimer();
    }

    public int getUploadLocationsInterval() {
        return uploadLocationsInterval;
    }

    public void setUploadLocationsInterval(int uploadLocationsInterval) {
        if (uploadLocationsInterval <= 0) {
            uploadLocationsInterval = minUploadLocationsInterval;
        }
        this.uploadLocationsInterval = uploadLocationsInterval;
    }

    public int getCollectLocationInterval() {
        return collectLocationInterval;
    }

    public void setCollectLocationInterval(int collectLocationInterval) {
        if (collectLocationInterval <= 0) {
            collectLocationInterval = minCollectLocationInterval;
        }
        Log.d("LocTracker", "collectLocationInterval :" + collectLocationInterval);
        this.collectLocationInterval = collectLocationInterval;
    }

    public void setUpdateConfigInterface(IUpdateConfigInterface mUpdateConfigInterface) {
        this.mUpdateConfigInterface = mUpdateConfigInterface;
    }

    private void startUpdateConfigTimer() {
        mUpdateConfigTimer = new Timer();
        mUpdateConfigTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("LocTracker", "startUpdateConfigTimer:");
                ConfigurationProxy configurationProxy = new ConfigurationProxy();
                configurationProxy.loadConfigurationSync(mContext, new ConfigurationHandler(mContext));
            }
        };

        int updateConfigInterval = 10 * 60 * 1000;
        // The fetch repeats every 10 * 60 * 1000 = 600000 ms on the Timer's background thread.
        mUpdateConfigTimer.schedule(mUpdateConfigTimerTask, updateConfigInterval, updateConfigInterval);
    }

    public void clearUpdateConfigTimer() {
        if (mUpdateConfigTimerTask != null) {
            mUpdateConfigTimerTask.cancel();
            mUpdateConfigTimerTask = null;
        }
        if (mUpdateConfigTimer != null) {
            mUpdateConfigTimer.cancel();
            mUpdateConfigTimer.purge();
            mUpdateConfigTimer = null;
        }
    }

    private class ConfigurationHandler extends BaseAsyncHttpResponseHandler {
        public ConfigurationHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String content) {
            try {
                JSONObject responseJSONObject = new JSONObject(content);
                // The server sends seconds. optInt yields 0 for a missing or non-numeric key,
                // which the setter turns into the 10000 ms minimum. For example, 30 becomes 30000
                // ms. Products that wrap to zero or below also fall back to the minimum.
                int collectLocationInterval = responseJSONObject.optInt(COLLECT_LOCATION_INTERVAL) * 1000;
                setCollectLocationInterval(collectLocationInterval);
                setUploadLocationsInterval(responseJSONObject.optInt(UPLOAD_LOCAlTION_INTERVAL) * 1000);
                // Listeners are told only after both intervals are stored, so they read the new
                // values.
                if (mUpdateConfigInterface != null) {
                    mUpdateConfigInterface.ConfigurationUpdated();
                }
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, String content) {
            super.onFailure(statusCode, content);
        }
    }
}
