// Stand-in for JPush's CustomMessage (cn.jpush.android.api): a custom (in-app) push message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
