package com.garvetix.tougu.weiget.vedio.floatVp.utils;

/**
 * The answer to FloatActivity.request: the overlay permission was given or not.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
