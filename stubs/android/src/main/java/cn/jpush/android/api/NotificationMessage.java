// Stand-in for the push service's notification message (see JPushMessageReceiver).
package cn.jpush.android.api;

public class NotificationMessage {
	public String msgId;
	public String notificationTitle;
	public String notificationContent;
	public String notificationExtras;

	@Override
	public String toString() {
		return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
				+ "', notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
	}
}
