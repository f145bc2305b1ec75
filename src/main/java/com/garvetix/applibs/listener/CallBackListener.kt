package com.garvetix.applibs.listener

/**
 * A general callback: code says what happened, stat its state, value1 and value2 carry data.
 */
interface CallBackListener {
    fun callBack(code: Long, stat: Long, value1: Any?, value2: Any?)
}
