/*
 * A thin handle that register returns over one LoadLayout; every call delegates to that layout.
 */
package com.garvetix.applibs.loadsir.core;

import com.garvetix.applibs.loadsir.callback.CallBackType;
import com.garvetix.applibs.loadsir.callback.Callback;
import com.garvetix.applibs.loadsir.callback.SuccessCallback;

/**
 * Switches the state of one registered view.
 */
public class LoadService {
    private final LoadLayout loadLayout;

    /**
     * Package-private, so only code in this package creates it.
     */
    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public void showSuccess() {
        // LoadLayout registers SuccessCallback in its constructor, so this call always finds a
        // page.
        loadLayout.showCallback(SuccessCallback.class, CallBackType.SUCCESS);
    }

    public void showCallback(Class<? extends Callback> callback, CallBackType type) {
        loadLayout.showCallback(callback, type);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }
}
