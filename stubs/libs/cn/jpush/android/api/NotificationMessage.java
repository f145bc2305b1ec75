// Stand-in for JPush's NotificationMessage (cn.jpush.android.api): a notification push, with its extras as JSON text.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
