package com.garvetix.applibs;

import android.app.Application;

/**
 * Base application: keeps the running instance in {@link #appliction} for code that has no
 * context at hand, then runs {@link #initData()}, where subclasses set up their libraries.
 */
public class AppAppliction extends Application {

    public static AppAppliction appliction;

    @Override
    public void onCreate() {
        super.onCreate();
        appliction = this;
        initData();
    }

    /**
     * Called once from onCreate, after {@link #appliction} is set.
     */
    public void initData() {
    }
}
