// Stand-in for the push service's custom message (see JPushMessageReceiver).
package cn.jpush.android.api;

public class CustomMessage {
	public String messageId;
	public String title;
	public String message;
	public String extra;

	@Override
	public String toString() {
		return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message + "', extra='" + extra + "'}";
	}
}
