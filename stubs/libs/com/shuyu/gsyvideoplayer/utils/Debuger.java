// Stand-in for GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer): switches the player's debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean sDebug;

    public static void enable() {
        sDebug = true;
    }

    public static void disable() {
        sDebug = false;
    }

    public static boolean getDebugMode() {
        return sDebug;
    }

    public static void printfLog(String log) {
        if (sDebug && log != null) Log.i("GSYVideoPlayer", log);
    }
}
