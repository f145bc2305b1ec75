package com.garvetix.appmodule.chart.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UiUtil {

    /**
     * dp to px with the screen density: 10 dp at density 3 gives 30 px.
     */
    public static float dipTopx(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
