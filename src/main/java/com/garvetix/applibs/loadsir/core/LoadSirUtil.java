package com.garvetix.applibs.loadsir.core;

import android.os.Handler;
import android.os.Looper;

import com.garvetix.applibs.loadsir.callback.CallBackType;
import com.garvetix.applibs.loadsir.callback.Callback;

public class LoadSirUtil {

    /**
     * Shows the given state page after delay ms, on the UI thread (0: as soon as it is free).
     */
    public static void postCallbackDelayed(final LoadService loadService, final Class<? extends Callback> callback,
                                           final CallBackType type, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadService.showCallback(callback, type), delay);
    }
}
