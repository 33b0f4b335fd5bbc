/*
 * Runs a Bluetooth Low Energy lock screen. On creation it checks permissions and fetches the
 * user's lock list from the server. Once coarse location is granted and the adapter is on, a timer
 * restarts an LE scan every two seconds. A scan result is acted on only after the lock list has
 * loaded and while no device is chosen, and only if its reversed hex scan record contains a fixed
 * marker; it sets mDeviceAddress and binds BluetoothLeService. The service connection matches that
 * address against mListLock and either connects or shows a no-vehicle dialog. Connection and lock
 * results come back as broadcasts that update the loading text or add LockStatusFragment, while a
 * delayed handler message, timed by the "duration" extra, shows a dialog that leads to the
 * permission application screen.
 */
package com.beldalin.yundaole.ui.mine;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.beldalin.yundaole.data.model.BleLockModel;
import com.beldalin.yundaole.data.model.HttpResponseModel;
import com.beldalin.e6yundriver.blelock.service.BluetoothLeService;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.TsUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * Implements OnClickListener so the back area and the history button share one click handler,
 * dispatched by view id.
 */
public class ElectronicSealActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ElectronicSealActivity";

    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult finishes the activity
     * if the user declines it.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Request code for the runtime request made in checkPermission; its result decides whether
     * initBluetooth runs.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Posted by TimerScan on each tick; the handler stops any scan in progress and starts a new
     * one.
     */
    private static final int MSG_SCAN = 512;
    /**
     * Sent with the delay from the "duration" extra; when it arrives the permission-expired dialog
     * is shown.
     */
    private static final int MSG_PERMISSION_PAST = 513;
    /**
     * Interval between rescans, 2000 ms; the first tick comes 10 ms after startTimer.
     */
    private static final long PERIOD_SCAN = 2 * 1000L;

    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ImageButton mIbHistory;

    private ConstraintLayout mClLoading; //蓝牙锁信息加载视图
    private TextView mTvLoading;
    private ConstraintLayout mClLoaded;//蓝牙锁加载完成视图


    private UserSharedPreferences mSp;
    private Dialog mDialogProgress;
    /**
     * Set only by a successful server reply; until then onLeScan ignores every result.
     */
    private boolean mIsLoadVehicle = false;//用户车锁信息是否加载完成
    private CommonAlertDialog mDialog;
    /**
     * Replaced by the parsed server list in requestQueryEquip, then handed to the service to look
     * up the vehicle for the found address.
     */
    private ArrayList<BleLockModel> mListLock;

    /*----------------------------蓝牙相关-----------------------------------*/
    private Timer mTimer;
    /**
     * Replaced together with mTimer on each startTimer call.
     */
    private TimerScan mTimerScan;
    /**
     * Lets stopScanBluetooth skip the adapter call when no scan was started.
     */
    private boolean mScanning;//是否正在扫描设备
    private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器
    private BluetoothLeService mBluetoothLeService;//蓝牙服务
    private boolean mConnected = false;//是否连接
    /**
     * Non-null means a lock has been chosen: onLeScan stops picking devices and onDestroy unbinds
     * the service. It is cleared on disconnect or when no vehicle matches.
     */
    private String mDeviceAddress;// 锁地址
    private YunDaoleCore mCore;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_blelock_electronic_seal);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initUI();
        initData();
        // checkPermission may call initBluetooth at once if location is already granted, so the
        // views and mCore must already be set up.
        checkPermission();
        // Registered before any binding can happen, so no broadcast from the service is missed;
        // onDestroy unregisters it.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        E6Log.printd(TAG, getIntent().getLongExtra("duration", 0) + "");
        // The delay in milliseconds comes from the launching intent; with no extra it is 0 and the
        // dialog message is handled as soon as the main thread is free.
        mHandler.sendEmptyMessageDelayed(MSG_PERMISSION_PAST, getIntent().getLongExtra("duration", 0));
        // Location is set up here so a location can be ready to hand to the service when it
        // connects.
        if (!mCore.isInitLocation()) {
            mCore.initLocationOption();
        }
        // The lock-list request runs alongside permission and Bluetooth setup; scan results are
        // ignored until it succeeds.
        requestQueryEquip();
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Cancelling the timer stops further MSG_SCAN posts before the handler queue is cleared
        // below.
        if (mTimer != null) {
            mTimer.cancel();
        }

        stopScanBluetooth();

        // A non-empty address is taken to mean the service is still bound.
        if (!TextUtils.isEmpty(mDeviceAddress)) {
            unbindService(mServiceConnection);
        }
        mBluetoothLeService = null;
        unregisterReceiver(mGattUpdateReceiver);

        // Pending messages are dropped so no dialog or scan runs after the activity is gone.
        mHandler.removeMessages(MSG_PERMISSION_PAST);
        mHandler.removeMessages(MSG_SCAN);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult,code:" + resultCode);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Declining the enable prompt ends the screen; the scan cannot start with the
                // adapter off.
                if (resultCode != RESULT_OK) {
                    finish();
                    return;
                }

                //开启蓝牙成功
                initBluetooth();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar home button behaves like the back key.
            case android.R.id.home://导航栏返回按钮
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult,requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the location permission is rechecked, so other permissions in the same request
            // being denied do not stop Bluetooth from starting.
            case REQUEST_PERMISSIONS:
                // Bluetooth starts when the location permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    initBluetooth();
                } else {
                    // 如果拒绝
                    mClLoading.setVisibility(View.INVISIBLE);
                    // No scan is started; the loading text is replaced with a notice instead.
                    mTvLoading.setText(R.string.permissions_no_bluetooth_supported);
                }
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_blelock_back://返回
                onBackPressed();
                break;
            case R.id.ib_blelock_history://历史记录
                navigateToHistory();
                break;
        }
    }


    private void initUI() {
        // Views are looked up once here; clicks go through onClick.
        mTvTitle = (TextView) findViewById(R.id.tv_blelock_top);
        mLlBack = (LinearLayout) findViewById(R.id.ll_blelock_back);
        mIbHistory = (ImageButton) findViewById(R.id.ib_blelock_history);
        mClLoading = (ConstraintLayout) findViewById(R.id.cl_blelock_loading);
        mClLoaded = (ConstraintLayout) findViewById(R.id.cl_blelock_complete);
        mTvLoading = (TextView) findViewById(R.id.tv_blelock_loading);

        mTvTitle.setText(getString(R.string.bluetooth_lock));

        mLlBack.setOnClickListener(this);
        mIbHistory.setOnClickListener(this);
    }

    private void initData() {
        // The shared core object supplies location setup and the last known location used on
        // connect.
        mCore = YunDaoleApplication.getInstance().getCore();
        mSp = new UserSharedPreferences(this);
        mListLock = new ArrayList<>();
    }


    private void initBluetooth() {
        Log.i(TAG, "initBluetooth");
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter means the device has no Bluetooth, so the screen shows an error and stops
        // here.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            mClLoading.setVisibility(View.INVISIBLE);
            mTvLoading.setText(R.string.error_bluetooth_not_supported);
            return;
        }

        // When the adapter is off, the system prompt is shown and the timer is left to
        // onActivityResult, which calls this method again once the user agrees.
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                return;
            }
        }
        // Reached only with an enabled adapter; scanning is driven by the timer rather than
        // started directly.
        startTimer();
    }

    /**
     * 检查授权
     */
    private void checkPermission() {
        // Before API 23 permissions are granted at install time, so Bluetooth starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION//位置
            };

            // Collects the permissions still denied.
            ArrayList<String> permissionList = new ArrayList<>();

            // 逐个判断你要的权限是否已经通过
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                } else {
                    // Granted location is enough to start Bluetooth, even while other permissions
                    // are still requested below.
                    if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        initBluetooth();
                    }
                }
            }

            // The request is made only if at least one permission is missing; with none missing,
            // no result callback arrives and Bluetooth has already started above.
            String[] permissionArr = new String[permissionList.size()];
            if (!permissionList.isEmpty()) {
                ActivityCompat.requestPermissions(
                        this, permissionList.toArray(permissionArr), REQUEST_PERMISSIONS);
            }
        } else {
            initBluetooth();
        }

    }

    /**
     * Lists the five actions mGattUpdateReceiver handles; an action not added here is never
     * delivered to it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.e6yun.e6yunts.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.e6yun.e6yunts.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.e6yun.e6yunts.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.e6yun.e6yunts.ACTION_LOCK_SUCCEED");
        intentFilter.addAction("com.e6yun.e6yunts.ACTION_UNLOCK_SUCCEED");
        return intentFilter;
    }

    /**
     * 开启蓝牙扫描定时器
     */
    private void startTimer() {
        // Cancelling first keeps one timer running when initBluetooth is reached more than once,
        // for example from both checkPermission and the permission result.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerScan = new TimerScan();
        // Example: first tick at 10 ms, then at 2010 ms, 4010 ms and so on; each tick only posts
        // MSG_SCAN, so the scan itself runs on the main thread.
        mTimer.schedule(mTimerScan, 10, PERIOD_SCAN);
    }

    /**
     * 扫描周围蓝牙设备
     */
    private void scanBluetooth() {
        Log.i(TAG, "scanBluetooth");
        // The flag is set before the call so stopScanBluetooth knows a scan may be active.
        mScanning = true;
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * 停止蓝牙扫描设备
     */
    private void stopScanBluetooth() {
        Log.i(TAG, "stopScanBluetooth");
        // Skipping when no scan ran avoids touching mBluetoothAdapter, which stays null if
        // initBluetooth never got that far.
        if (mScanning) {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }


    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // The binder is cast to the service's local binder, so the service has to run in this
            // process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot set up Bluetooth, the screen closes.
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
                return;
            }

            // The service checks the found address against the loaded lock list; false means no
            // vehicle matched.
            if (mBluetoothLeService.getCurrentVehicle(mDeviceAddress, mListLock)) {
                // Connects to the device once the vehicle for this lock is known.
                mBluetoothLeService.connect(mDeviceAddress);
                // A location is passed only when the core already has one.
                if (mCore.getmBDLocation() != null) {
                    mBluetoothLeService.setmDLocation(mCore.getmBDLocation());
                }
            } else {
                //获取Vehicle失败,不许连接锁
                mDeviceAddress = null;
                // The address is cleared and the binding dropped before the scan stops; the dialog
                // shown next closes the activity when confirmed.
                unbindService(mServiceConnection);//解绑服务
                stopScanBluetooth();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored lock time is reset to 0 before the user is told that no
                        // vehicle matched.
                        mSp.setBleLockTime(0);
                        showVehidleTipDialog();
                    }
                });

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected");
            mBluetoothLeService = null;
        }
    };

    /**
     * Created on the main thread, so both messages are handled there, where the views and the
     * adapter are used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCAN) {
                // Each tick restarts the scan; the old one is stopped first so only one callback
                // registration is active.
                stopScanBluetooth();
                scanBluetooth();
            } else if (msg.what == MSG_PERMISSION_PAST) {
                showPermissionPastDialog();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 扫描方法回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {
                    // Scan results may arrive off the main thread, so all work is moved to the
                    // main thread, where the fields below are read and written.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //扫描到设备,取消timer执定时任务
                            mTimer.cancel();

                            // Once a device is chosen, further results are ignored until a
                            // disconnect clears the address.
                            if (mDeviceAddress != null) {
                                return;
                            }

                            if (!mIsLoadVehicle) {
                                //车锁列表未加载完成
                                return;
                            }

                            // The record bytes are written as two-digit hex in reverse order, last
                            // byte first, then searched for a fixed marker; for example bytes
                            // {0x01, 0xab} give "ab01".
                            if (scanRecord != null && scanRecord.length > 0) {
                                final StringBuilder stringBuilder =
                                        new StringBuilder(scanRecord.length);
                                for (int i = scanRecord.length - 1; i >= 0; i--) {
                                    stringBuilder.append(
                                            String.format("%02x", scanRecord[i]));
                                }
                                if (stringBuilder.toString().contains("6b228fce4f7f752866136d4175359501")) {
                                    Log.d(TAG, device.toString() + " rssi:" + rssi);
                                    Log.d(TAG, stringBuilder.toString());
                                    // Setting the address before binding makes later results
                                    // return early instead of binding again.
                                    mDeviceAddress = device.getAddress();
                                    //绑定服务，并注册回调
                                    bindService();
                                    // Below -75 dBm the signal counts as weak and a short notice
                                    // is shown; binding still goes ahead.
                                    if (rssi < -75) {
                                        Toast.makeText(ElectronicSealActivity.this, R.string.ble_rssi_weak_and_near, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                    });
                }
            };

    /**
     * 绑定后台服务
     */
    private void bindService() {
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected in mServiceConnection
        // continues the flow.
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 显示关锁结果页面
     */
    private void showLockStateDialog(Bundle extras) {
        // Maps broadcast extras to the fragment's argument keys: code becomes no and time becomes
        // date, while isLock, vehicle and location keep their names.
        LockStatusFragment fragment = new LockStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLock", extras.getBoolean("isLock"));
        bundle.putString("no", extras.getString("code"));
        bundle.putString("vehicle", extras.getString("vehicle"));
        bundle.putString("date", extras.getString("time"));
        bundle.putString("location", extras.getString("location"));
        fragment.setArguments(bundle);
        // The fragment is added only while this activity is in the foreground, otherwise the
        // result is not shown; commitAllowingStateLoss lets the commit go through even after state
        // has been saved.
        if (TsUtils.isForeground(this, this.getClass().getName())) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(fragment, "LockStatusFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 定时扫描，扫描锁信息
     */
    private class TimerScan extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts a message instead of touching the
            // adapter or views.
            Message message = new Message();
            message.what = MSG_SCAN;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 显示无车辆的提示弹框
     */
    private void showVehidleTipDialog() {
        // Confirming hides the dialog and closes the activity.
        mDialog = new CommonAlertDialog(this, getString(R.string.hint), getResources().getString(R.string.no_vehicle_ble));
        mDialog.setPartner();
        mDialog.show();
        mDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                mDialog.hidden();
                finish();
            }
        });
    }


    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.e6yun.e6yunts.ACTION_GATT_CONNECTED".equals(action)) {
                Log.i(TAG, "ACTION_GATT_CONNECTED");
                // The flag records the live link; the loading text changes to the communicating
                // message.
                mConnected = true;
                mTvLoading.setText(getString(R.string.finded_seal_and_communicatting_bluetooth));
            } else if ("com.e6yun.e6yunts.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.i(TAG, "ACTION_GATT_DISCONNECTED");
                // The address is cleared and the service unbound so a later scan tick can pick a
                // device and bind again.
                mConnected = false;
                mDeviceAddress = null;
                unbindService(mServiceConnection);
                mTvLoading.setText(getString(R.string.searching_bluetooth));
            } else if ("com.e6yun.e6yunts.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // 服务发现时无需处理
            } else if ("com.e6yun.e6yunts.ACTION_LOCK_SUCCEED".equals(action)) {
                // Lock and unlock results share one path; the isLock extra tells the fragment
                // which one happened.
                showLockStateDialog(intent.getExtras());
            } else if ("com.e6yun.e6yunts.ACTION_UNLOCK_SUCCEED".equals(action)) {
                showLockStateDialog(intent.getExtras());
            }
        }
    };

    private void showPermissionPastDialog() {
        E6Log.printi(TAG, "showPermissionPastDialog");
        // Passes an empty string for one of the button texts, and the dialog is made
        // non-cancelable just below.
        mDialog = new CommonAlertDialog(this, getString(R.string.hint), getResources().getString(R.string.permission_past_blelock), getString(R.string.apply_permission_again), "");
        mDialog.setPartner();
        mDialog.setCancleAble(false);
        mDialog.show();
        mDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                mDialog.hidden();
                // Submitting opens the apply-permission screen.
                navigateToApplyPermission();
            }
        });
    }

    /**
     * 跳转至历史界面
     */
    private void navigateToHistory() {
        startActivity(new Intent(this, HistoryActivity.class));
    }

    /**
     * 跳转至申请单界面
     * 跳转至电子锁申请单界面
     */
    private void navigateToApplyPermission() {
        startActivity(new Intent(this, ApplyPermissionActivity.class));
        // Finishing removes this screen from the back stack, so going back from the apply screen
        // does not return here.
        finish();
    }
    //展示相关dilog
    private void showDialogProgress(String text) {
        // Any earlier progress dialog is dismissed first, so at most one is held in
        // mDialogProgress.
        stopDialog();
        mDialogProgress = LoadingDialogUtil.createLoadingDialog(this, text, false);
        mDialogProgress.show();
    }

    //取消相关dilog
    private void stopDialog() {
        // The null check makes repeated calls harmless, since both request callbacks call this.
        if (mDialogProgress != null) {
            mDialogProgress.dismiss();
            mDialogProgress = null;
        }
    }

    /**
     * 获取蓝牙锁车辆信息
     */
    private void requestQueryEquip() {
        E6Log.printi(TAG, "requestQueryEquip");
        showDialogProgress(getString(R.string.loading));
        AjaxParams params = ReqParams.getParams(this);
        // The request sends the stored lock token as rightToken along with the shared request
        // parameters.
        params.put("rightToken", mSp.getBleLockToken());
        E6Log.printd(TAG, "params:" + params.toString());
        HttpUtils.getSSLFinalClinet().post(UrlBean.getBleLockListUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                E6Log.printd(TAG, "result:" + result);
                stopDialog();
                HttpResponseModel responseModel = new HttpResponseModel(result);
                if (responseModel.isSuccess()) {
                    // The lock list is read from data.result.equips in the reply.
                    JSONArray array = responseModel.getData().optJSONObject("result").optJSONArray("equips");
                    // The parsed list replaces mListLock before the flag lets scan results
                    // through.
                    mListLock = BleLockModel.createByJsonArray(array);
                    mIsLoadVehicle = true;
                } else {
                    // On a failed reply the flag stays false; this request is made only from
                    // onCreate, so no device is chosen on this screen.
                    Toast.makeText(ElectronicSealActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                E6Log.printw(TAG, "onFailure");
                stopDialog();
                // A network failure also leaves mIsLoadVehicle false, with only a notice shown.
                Toast.makeText(ElectronicSealActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
