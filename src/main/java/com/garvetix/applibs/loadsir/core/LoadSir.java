package com.garvetix.applibs.loadsir.core;

import android.view.View;

import com.garvetix.applibs.loadsir.callback.CallBackType;
import com.garvetix.applibs.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state pages that every page can show, set up once with {@link #beginBuilder()}, and
 * wraps a page's view so that it can show them ({@link #register}).
 */
public class LoadSir {
    private static volatile LoadSir loadSir;
    private Builder builder = new Builder();

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir();
                }
            }
        }
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Puts target inside a new LoadLayout that holds every registered state page, shows the
     * default state, and returns the service that switches between them.
     */
    public LoadService register(View target, Callback.OnViewListener listener) {
        LoadLayout loadLayout = new LoadLayout(target, listener);
        for (Callback callback : builder.callbacks) {
            loadLayout.setupCallback(newInstance(callback));
        }
        LoadService service = new LoadService(loadLayout);
        if (builder.defaultCallback != null) {
            service.showCallback(builder.defaultCallback, builder.defaultCallType);
        }
        return service;
    }

    /** Each page gets its own copy of a state page, since a page holds its views. */
    private static Callback newInstance(Callback callback) {
        try {
            return callback.getClass().newInstance();
        } catch (Exception e) {
            return callback;
        }
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;
        private CallBackType defaultCallType = CallBackType.LOADING;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        public Builder setDefaultCallType(CallBackType defaultCallType) {
            this.defaultCallType = defaultCallType;
            return this;
        }

        public void commit() {
            getDefault().builder = this;
        }
    }
}
