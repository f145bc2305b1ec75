/*
 * Asks for the overlay permission through a short-lived activity: request() answers at once when
 * the permission is already there, otherwise it keeps the listener in a static field and starts
 * this activity. The activity opens the system overlay settings screen for this package and, when
 * that returns, reads the permission again, calls the listener and finishes. The field is cleared
 * before the call, so each stored listener is answered only once.
 */
package com.garvetix.tougu.weiget.vedio.floatVp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * An invisible page that asks the system for the overlay permission (needed by FloatWindow) and
 * tells the listener whether it was given.
 */
public class FloatActivity extends Activity {

    private static final int REQUEST_OVERLAY = 756;
    private static PermissionListener sListener;

    /**
     * A second request made before the first is answered replaces the stored listener, so only the
     * later one hears back.
     */
    public static synchronized void request(Context context, PermissionListener listener) {
        if (Util.hasPermission(context)) {
            listener.onSuccess();
            return;
        }
        sListener = listener;
        Intent intent = new Intent(context, FloatActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY);
        } else {
            // Below Android 6 there is no settings screen to open, and Util.hasPermission also
            // reports granted there.
            answer(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            // The result code is not used; the permission is read again after the settings screen
            // closes.
            answer(Util.hasPermission(this));
        }
    }

    private void answer(boolean granted) {
        PermissionListener listener = sListener;
        sListener = null;
        if (listener != null) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
        finish();
    }
}
