/*
 * Shows a "connection lost" toast on the application context, but only while the handler's
 * activity reports itself resumed.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.tougu.Apps
import com.garvetix.tougu.utils.ToastUtils

class DisconnectedToastRunnable(val handler: WebSocketStateHandler) : Runnable {
    override fun run() {
        if (handler.activity.isActResume) {
            ToastUtils.toast(Apps.instance(), "连接断开")
        }

    }
}
