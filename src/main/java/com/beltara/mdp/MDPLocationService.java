package com.beltara.mdp;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.beltara.mdp.Interface.IUpdateConfigInterface;
import com.beltara.mdp.config.LocationCollectionServerConfig;
import com.beltara.mdp.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.PermissionUtils;

/**
 * 开启地理位置更新的前台服务，当系统打杀此服务后会自动启动改服务
 */
public class MDPLocationService extends Service {


    private LocationManager mLocationManager;
    private long mMinTime;
    public static final String INTENT_EXTRA_IS_MANUAL_STOP_SERVICE = "is_manual_stop_service";
    /**
     * Decides whether onDestroy starts the service again. Only the permission check sets it to
     * true, or a stop broadcast whose extra is true.
     */
    private boolean isManualStopService = false;

    /**
     * Each GPS fix is only written to the local database. Sending happens separately on the upload
     * timer.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d("LocTracker", "j: " + locationCount++);
            MDPLocationUploadManager.cacheToDB(MDPLocationService.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


    /**
     * These are static, so they are shared by every instance. startUploadTimer cancels the old
     * pair before scheduling, which keeps only one upload task alive.
     */
    private static Timer mUploadTimer;
    private static TimerTask mUploadTimerTask;
    private LocationCollectionServerConfig mLocationCollectionServerConfig;
    private int locationCount, configUpdateCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("LocTracker", "onCreate: " + "onCreate");
        // Without both permissions the service marks itself manually stopped, so onDestroy will
        // not restart it. It returns before the config, timer, listener and receiver exist.
        if (!PermissionUtils.hasSelfPermissions(this,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION
        )) {
            isManualStopService = true;
            Log.d("LocTracker", "onCreate: " + "no permission");
            this.stopService(new Intent(this, MDPLocationService.class));
            return;
        }
        // Disk and network access on this thread is only logged. A leaked SQLite or closeable
        // object kills the process because of penaltyDeath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());

        }
        Log.d("LocTracker", "onCreate: " + "has permission");
        // The config must exist before startUploadTimer and setLocationListener, because both read
        // their intervals from it.
        mLocationCollectionServerConfig = new LocationCollectionServerConfig(this);
        mLocationCollectionServerConfig.setUpdateConfigInterface(new UpdateConfig());
        Log.d("LocTracker", "onCreate: " + "has permission 1");
        startUploadTimer();
        setLocationListener();
        // The receiver is registered last. onDestroy unregisters it whenever the config is
        // non-null, which holds on every path past the permission check.
        registerReceiver();
        super.onCreate();
    }

    private static final int UPDATE_CONFIG_WHAT = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("execute onStartCommand");
        Log.d("LocTracker", "onStartCommand: " + "onStartCommand");
        Intent notificationIntent = new Intent();
        // FLAG_ONE_SHOT makes this PendingIntent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 123456, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = new Notification.Builder(this)
                .setContentTitle("双定位")
                .setContentText("双定位系统正在收集您的位置信息")
                .setContentIntent(pendingIntent)
                .build();

        // The id must be non-zero. Each start command reuses 123456, so it replaces the same
        // notification instead of adding another.
        startForeground(123456, notification);


        // The system recreates the service after killing it and may pass a null intent. That is
        // harmless here because the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("LocTracker", "onDestroy: ");
        clearUploadTimer();
        clearLocationListener();
        // Not set up when onCreate stopped early for missing permissions
        if (mLocationCollectionServerConfig != null) {
            mLocationCollectionServerConfig.clearUpdateConfigTimer();
            unregisterReceiver(stopServiceReceiver);
        }
        this.stopForeground(true);
        super.onDestroy();
        // Any destroy that was not flagged as manual starts the service again, including a plain
        // stopService call from elsewhere.
        if (!isManualStopService) {
            Log.d("LocTracker", "onDestroy: " + "111");
            LogUtil.d("restart MDPLocationService killed by system");
            this.startService(new Intent(MDPLocationService.this, MDPLocationService.class));
        }
    }

    private void setLocationListener() {
        // The LocationManager is fetched once and reused across re-registrations.
        if (mLocationManager == null)
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            mMinTime = mLocationCollectionServerConfig.getCollectLocationInterval();
            mMinTime = 1000;
            Log.d("LocTracker", "mMinTime: " + mMinTime);
            // A minimum distance of 0 means updates are driven by time alone.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mMinTime, 0, locationListener);
        } catch (SecurityException e) {
            // On a SecurityException no updates are registered until the next successful call.
            LogUtil.e(e.getMessage());
        }
    }

    private void clearLocationListener() {
        try {
            // This is null when setLocationListener never ran, for example when permissions were
            // missing.
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(locationListener);
            }
        } catch (SecurityException e) {
            LogUtil.e(e.getMessage());
        }

    }

    private void startUploadTimer() {
        // Clearing first means a repeated call does not leave an earlier timer still firing.
        clearUploadTimer();
        mUploadTimer = new Timer();
        mUploadTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs this on its own background thread, not the main thread.
                new MDPLocationUploadManager(MDPLocationService.this).uploadingLocations();
            }
        };
        int UploadLocationsInterval = mLocationCollectionServerConfig.getUploadLocationsInterval();
        UploadLocationsInterval = 180000;
        // The first upload fires one period after start, then repeats at that period.
        mUploadTimer.schedule(mUploadTimerTask, UploadLocationsInterval, UploadLocationsInterval);
    }

    private void clearUploadTimer() {
        if (mUploadTimerTask != null) {
            mUploadTimerTask.cancel();
            mUploadTimerTask = null;
        }
        if (mUploadTimer != null) {
            mUploadTimer.cancel();
            mUploadTimer.purge();
            // A cancelled Timer cannot schedule again, so nulling it forces a fresh one on the
            // next start.
            mUploadTimer = null;
        }
    }

    /**
     * requestLocationUpdates without a Looper argument delivers on the calling thread's looper.
     * Re-registration is therefore posted to the main looper rather than run on the config
     * callback's thread.
     */
    private class UpdateConfigHandler extends Handler {
        public UpdateConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_CONFIG_WHAT) {
                clearLocationListener();
                setLocationListener();
            }
        }
    }

    UpdateConfigHandler mUpdateConfigHandler = new UpdateConfigHandler(Looper.getMainLooper());

    private class UpdateConfig implements IUpdateConfigInterface {
        @Override
        public void ConfigurationUpdated() {
            Log.d("LocTracker", "i: " + configUpdateCount++);
            // Listeners are re-registered only when the collection interval differs from the
            // current minimum time.
            if (mMinTime != mLocationCollectionServerConfig.getCollectLocationInterval()) {
                Message message = mUpdateConfigHandler.obtainMessage(UPDATE_CONFIG_WHAT);
                mUpdateConfigHandler.sendMessage(message);
            }
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltara.mdp.stopLocationService");
        registerReceiver(stopServiceReceiver, intentFilter);
    }

    private BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so this stop is followed by a restart from
            // onDestroy.
            isManualStopService = intent.getBooleanExtra(INTENT_EXTRA_IS_MANUAL_STOP_SERVICE, false);
            MDPLocationService.this.stopService(new Intent(MDPLocationService.this, MDPLocationService.class));
        }
    };

}
