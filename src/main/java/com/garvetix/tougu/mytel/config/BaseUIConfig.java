package com.garvetix.tougu.mytel.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.garvetix.tougu.mytel.AppUtils;
import com.garvetix.tougu.weiget.LoginStatusListener;

/**
 * Base of the one-click login page styles: holds the activity and the auth helper, and the screen
 * size in dp that a style lays its page out by.
 */
public abstract class BaseUIConfig {

    protected Activity mActivity;
    protected Context mContext;
    protected PhoneNumberAuthHelper mAuthHelper;
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /** Type 1 is the bottom dialog style, the only style the app has. */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper,
                                    LoginStatusListener listener) {
        return new DialogBottomConfig(activity, authHelper, listener);
    }

    /** Sets the auth page's views and style on the helper. */
    public abstract void configAuthPage();

    /** Reads the screen size in dp, width and height taken as the orientation lays them out. */
    protected void updateScreenSize(int authPageScreenOrientation) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int widthDp = AppUtils.px2dp(mContext, metrics.widthPixels);
        int heightDp = AppUtils.px2dp(mContext, metrics.heightPixels);
        boolean landscape = authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean shortSideFirst = widthDp <= heightDp;
        mScreenWidthDp = landscape == shortSideFirst ? heightDp : widthDp;
        mScreenHeightDp = landscape == shortSideFirst ? widthDp : heightDp;
    }
}
