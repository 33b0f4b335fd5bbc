/*
 * Posts a notification whose tap opens the given intent, with sound and vibration following the
 * user's stored preferences. Each call reads and then advances two counters kept in
 * UserSharedPreferences, one for the PendingIntent request code and one for the notification id,
 * so successive notices get distinct ids and do not replace each other. The NotificationManager
 * fetched inside showNotice is kept in a static field that removeNotification uses, so
 * removeNotification does nothing until showNotice has run at least once.
 */
package com.beldalin.e6yundriver.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.beldalin.e6yundriver.application.UserSharedPreferences;

/**
 * <p>
 * FileName  :  MyNotificationManager<br>
 * Description : 消息推送管理器
 */

public class MyNotificationManager {
    private static NotificationManager mNotificationManager;

    public static void showNotice(Context cxt, String title, String content, int icon, Intent intent, int soundId) {
        Notification.Builder builder = new Notification.Builder(cxt);
        // Lights are always on; the sound and vibration flags are ORed in below only when their
        // preferences allow them.
        int defaults = Notification.DEFAULT_LIGHTS;// 闪光灯开启，声音、震动按设置
        builder.setAutoCancel(true);
        builder.setSmallIcon(icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);

        UserSharedPreferences usp = new UserSharedPreferences(cxt);
        String hasSound = usp.getHasSound();
        String hasVibrate = usp.getHasVibrate();
        // 静音状态或正在响铃时不响铃
        AudioManager audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
        // Setting hasSound to "0" turns off only the sound branch; vibration still follows its own
        // preference.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getMode() == AudioManager.MODE_RINGTONE) {
            hasSound = "0";
        }
        // 响铃处理
        if ("1".equals(hasSound)) {
            // soundId 1 selects the system default sound. Any other value is used as a raw
            // resource id in this package. The light default is kept and vibration follows its
            // own preference.
            if (soundId == 1) {
                defaults |= Notification.DEFAULT_SOUND;
            } else {
                Uri alarmSound = Uri.parse("android.resource://" + cxt.getPackageName() + "/" + soundId);
                builder.setSound(alarmSound);
            }
        }
        if ("1".equals(hasVibrate)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);

        int requestId = usp.getRequestId();
        // A new request code on each call keeps this PendingIntent separate from earlier ones, so
        // FLAG_UPDATE_CURRENT does not replace the extras of a notice that is already shown.
        builder.setContentIntent(PendingIntent.getActivity(cxt, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        usp.setRequestId(requestId + 1);
        Notification notification = builder.build();
        mNotificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
        // The stored id is used for this notice, then saved as id + 1 for the next one.
        int id = usp.getNotifyId();
        mNotificationManager.notify(id, notification);
        usp.setNotifyId(id + 1);
    }

    /**
     * The caller must pass the same id that showNotice used when it posted the notice.
     */
    public static void removeNotification(int notifyId) {
        if (mNotificationManager == null) {
            return;
        }
        mNotificationManager.cancel(notifyId);
    }

}
