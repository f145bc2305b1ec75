package com.garvetix.applibs.until

/**
 * Debug log of the app's own messages, under the tag "AppLog" (through ZfLog, so it follows
 * ZfLog's on/off switch).
 */
object AppLog {
    private const val TAG = "AppLog"

    fun json(msg: String?) {
        ZfLog.d(TAG, msg)
    }

    fun log(msg: Any?) {
        ZfLog.v(TAG, msg?.toString())
    }
}
