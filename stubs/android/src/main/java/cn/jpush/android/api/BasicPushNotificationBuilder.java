// Stand-in for the push service's notification style (see JPushInterface): it keeps the icon,
// flags and defaults that the code sets; nothing builds notifications from it.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
