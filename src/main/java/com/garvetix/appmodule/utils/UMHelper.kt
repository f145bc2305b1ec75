/*
 * Sends Umeng MobclickAgent events only while a process-wide switch is on. The switch starts off,
 * so events are dropped until setEnable(true) is called.
 */
package com.garvetix.appmodule.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UMHelper {

    private var isEnable = false

    fun setEnable(enable: Boolean) {
        isEnable = enable
    }

    fun onEvent(context: Context, eventId: String) {
        if (isEnable) {
            MobclickAgent.onEvent(context, eventId)
        }
    }

    fun onEvent(context: Context, eventId: String, content: String) {
        if (isEnable) {
            MobclickAgent.onEvent(context, eventId, content)
        }
    }

}
