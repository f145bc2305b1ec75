// Stand-in for Huawei HMS's HmsInstanceId (com.huawei.hms.aaid): the app's handle on HMS push; no HMS core exists here.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private static HmsInstanceId instance;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) instance = new HmsInstanceId(context);
        return instance;
    }
}
