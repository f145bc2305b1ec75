/*
 * Gives the floating window its permission check and screen size: the overlay permission comes
 * from Settings.canDrawOverlays on Android 6 and later and is taken as granted before that. Screen
 * width and height come from the context's display metrics, in pixels.
 */
package com.garvetix.tougu.weiget.vedio.floatVp.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Helpers of the floating player window: the overlay permission and the screen size.
 */
public class Util {

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
