package com.garvetix.applibs;

import android.app.Application;

import com.garvetix.applibs.until.NetworkUtils;
import com.garvetix.applibs.until.SpUtils;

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
     * Called once from onCreate, after {@link #appliction} is set. The base part opens the key-value
     * stores ({@link SpUtils}) that the subclasses' set-up already reads and writes, and listens
     * for the network state that the quote polls and the sockets check ({@link NetworkUtils}).
     */
    public void initData() {
        SpUtils.init();
        NetworkUtils.Companion.registerReceiver(this);
    }
}
