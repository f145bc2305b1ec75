/*
 * Converts between dp and pixels by the display density, adding 0.5 before truncating to round,
 * e.g. 10 dp at density 2.75 gives 28 px.
 */
package com.garvetix.tougu.mytel;

import android.content.Context;

/** Size helpers for the one-click login page. */
public class AppUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
