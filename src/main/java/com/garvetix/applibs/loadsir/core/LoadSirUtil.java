package com.garvetix.applibs.loadsir.core;

import com.garvetix.applibs.loadsir.callback.CallBackType;
import com.garvetix.applibs.loadsir.callback.Callback;

public class LoadSirUtil {

    /**
     * Shows the given state page after delay ms (0: on the next frame of the UI thread).
     */
    public static void postCallbackDelayed(final LoadService loadService, final Class<? extends Callback> callback,
                                           final CallBackType type, long delay) {
        loadService.getLoadLayout().postDelayed(() -> loadService.showCallback(callback, type), delay);
    }
}
