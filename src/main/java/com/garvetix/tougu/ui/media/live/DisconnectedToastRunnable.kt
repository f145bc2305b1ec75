/*
 * Run on the UI thread when the socket disconnects; toasts only if the activity is resumed.
 */
package com.garvetix.tougu.ui.media.live

import com.garvetix.tougu.Apps
import com.garvetix.tougu.utils.ToastUtils

internal class DisconnectedToastRunnable(val callback: LiveVideoInitWebSocketCallback) : Runnable {
    override fun run() {
        if (callback.activity.isActResume()) {
            ToastUtils.toast(Apps.instance(), "连接断开")
        }
    }

}
