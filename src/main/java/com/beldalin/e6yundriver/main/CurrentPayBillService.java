/*
 * Foreground service that keeps one bill's payment countdown in the status bar. Each
 * onStartCommand cancels any running BillTimeCounter. If time is left, it posts a custom
 * notification under id 8888 and starts a new counter. Every tick rebuilds the tap target and
 * re-posts the notification. When the counter finishes, the service clears the Jiehuo status in
 * ConfigInfoSP, broadcasts a refresh action and stops itself. onDestroy then cancels the counter
 * and removes the notification.
 */
package com.beldalin.e6yundriver.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.widget.RemoteViews;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.jpush.BillTimeCounter;
import com.beldalin.e6yundriver.jpush.CountDownIF;
import com.beldalin.e6yundriver.person.pay.CurrentBillActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.yundaole.ui.login.StartActivity;

/**
 * 支付倒计时的service
 */
public class CurrentPayBillService extends Service {

    private Context mContext;
    private String billNo;
    /**
     * Remaining time in milliseconds. It is -1 when the intent carries no value, and that case
     * stops the service.
     */
    private int leftMS;
    private String title;
    private BillTimeCounter timeCounter;
    private NotificationManager notificationManager; // 状态栏通知管理类
    private Notification notification;   // 状态栏通知实体类
    private static UserSharedPreferences uspf;

    /**
     * Starts or restarts the countdown for one bill; leftMS is the remaining time in milliseconds.
     * onCreate sets the static prefs read in onStartCommand as well, for a start by the host.
     */
    public static void startMe(Context context, String billNo, String title, int leftMS) {
        uspf = new UserSharedPreferences(context);
        Intent intent = new Intent(context, CurrentPayBillService.class);
        intent.putExtra("billNo", billNo);
        intent.putExtra("title", title);
        intent.putExtra("leftMS", leftMS);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        uspf = new UserSharedPreferences(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, carries no bill to count down,
        // so the service stops at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        billNo = intent.getStringExtra("billNo");
        title = intent.getStringExtra("title");
        leftMS = intent.getIntExtra("leftMS", -1);

        // A new start replaces the old countdown, so two counters never update the same
        // notification.
        if (timeCounter != null)
            timeCounter.cancel();

        if (leftMS > 0) {
            int defaultImg = R.mipmap.icon_hdc;
            if (uspf.getAppType() == 1) {
                defaultImg = R.mipmap.etms_logo_96;
            }

            long when = System.currentTimeMillis();
            notification = new Notification(defaultImg, "支付倒计时", when);  // 为创建的notification赋值
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_bill_pay_notification);
            contentView.setImageViewResource(R.id.iv_image, defaultImg); //设置图标
            contentView.setTextViewText(R.id.tv_title, title); //设置标题
            contentView.setTextViewText(R.id.tv_button, "支付");
            // The initial text rounds up to whole minutes. For example, 150000 ms gives
            // 150000/1000/60 = 2, plus 1 makes 3 minutes.
            contentView.setTextViewText(R.id.tv_content, "剩余" + HdcUtil.formartTen(leftMS / 1000 / 60 + 1) + "分钟");
            notification.contentView = contentView;
            // FLAG_NO_CLEAR keeps the notification from being cleared by the user while the
            // countdown runs.
            notification.flags = Notification.FLAG_NO_CLEAR;
            //启动前台服务，相当于任务栏的提示框
            startForeground(8888, notification);
            // 循环推送消息到任务栏的提示框，
            timeCounter = new BillTimeCounter(leftMS, 1000);
            timeCounter.setIF(new CountDownIF() {
                @Override
                public void onTick(int millisUntilFinished) {
                    //点击的事件处理
                    Intent intent = new Intent();
                    // While any activity is on ActivityManager's stack, a tap opens
                    // CurrentBillActivity for this bill. Otherwise a tap opens StartActivity.
                    if(ActivityManager.getScreenManager().currentActivity()!= null){
                        intent.setClass(mContext, CurrentBillActivity.class);
                        intent.putExtra("billNo", billNo);
                    }else{
                        intent.setClass(mContext, StartActivity.class);
                    }
                    // The remaining milliseconds serve as the request code, so each tick gets its
                    // own PendingIntent, and FLAG_UPDATE_CURRENT applies the latest extras.
                    PendingIntent pIntent = PendingIntent.getActivity(mContext, millisUntilFinished, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = pIntent;
                    // 每满一分钟刷新剩余时间
                    int secondsTotal = millisUntilFinished / 1000;
                    // The minute text changes only on ticks whose whole seconds divide evenly by
                    // 60. For example, 120000 ms gives 120 seconds and shows 2 minutes, and other
                    // ticks keep the earlier text.
                    if (secondsTotal % 60 == 0) {
                        contentView.setTextViewText(R.id.tv_content, "剩余" + HdcUtil.formartTen(secondsTotal / 60) + "分钟");
                    }
                    // Posting under the same id 8888 used by startForeground updates the
                    // foreground notification in place.
                    notificationManager.notify(8888, notification);
                }

                @Override
                public void onFinish() {
                    ConfigInfoSP.getInstance().setJiehuoStatus(0);
                    CurrentPayBillService.this.sendBroadcast(new Intent("com.beldalin.e6yundriver.refreshJiehuoStatus"));
                    CurrentPayBillService.this.stopSelf();
                }
            });
            timeCounter.start();
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCounter != null)
            timeCounter.cancel();

        // Removes the foreground notification. Cancelling id 8888 afterwards also clears the copy
        // posted through notify.
        stopForeground(true);

        notificationManager.cancel(8888);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
