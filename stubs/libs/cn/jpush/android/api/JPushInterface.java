// Stand-in for JPush's JPushInterface (cn.jpush.android.api): there is no push server here; init makes up a registration id once (with consent) and keeps it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

import cn.jiguang.api.utils.JCollectionAuth;

public class JPushInterface {
    private static final String PREFS = "jpush_registration";
    private static final String KEY_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this device unless the user withheld consent through JCollectionAuth. */
    public static void init(Context context) {
        if (!JCollectionAuth.getAuth(context)) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_ID)) {
            byte[] bytes = new byte[10];
            new SecureRandom().nextBytes(bytes);
            StringBuilder id = new StringBuilder();
            for (byte b : bytes) id.append(String.format("%02x", b));
            prefs.edit().putString(KEY_ID, id.substring(0, 19)).apply();
        }
    }

    /** Empty until init has registered this device. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}
