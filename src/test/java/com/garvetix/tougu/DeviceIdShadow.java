package com.garvetix.tougu;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Test host: on a device, Settings.System answers ANDROID_ID (moved to Secure) with the device's id, which
 * Apps.initJPush stores; Robolectric's settings have none, so this gives the host one unless a test put its own.
 */
@Implements(Settings.System.class)
public class DeviceIdShadow extends ShadowSettings.ShadowSystem {

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        String value = ShadowSettings.ShadowSystem.getStringForUser(resolver, name, userHandle);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? "a1b2c3d4e5f60718" : value;
    }
}
