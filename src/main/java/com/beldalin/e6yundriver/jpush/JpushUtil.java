/*
 * Wraps JPush calls against one Context: resuming push, registering notification builder 1 with
 * the app icon, auto-cancel and the default sound, and binding an alias that retries every second
 * until JPush reports success.
 */
package com.beldalin.e6yundriver.jpush;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.beldalin.e6yundriver.R;

import java.util.Set;

/**
 * 极光推送
 */

public class JpushUtil {

    private Context context;

    public JpushUtil(Context context) {
        this.context = context;
    }

    //唤醒极光推送
    public void resumePush() {
        JPushInterface.resumePush(context.getApplicationContext());
    }

    public void setNoticeStyle() {
        //创建自定义样式
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                context);
        builder.statusBarDrawable = R.mipmap.notice;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  // 设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  // 设置为铃声
        // Builder id 1 is the style number a push must name to get this look.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    //设置别名，失败时1秒后重试
    public void setAlia(final String alia) {
        JPushInterface.setAlias(context, alia, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // Any non-zero result code schedules another attempt one second later, with no
                // retry limit.
                if (i != 0) {
                    // new Handler() binds to the looper of the thread running this callback, so
                    // that thread must have one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlia(alia);
                        }
                    }, 1000);
                }
            }
        });
    }

}
