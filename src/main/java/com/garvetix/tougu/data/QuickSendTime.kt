package com.garvetix.tougu.data

/**
 * Pairs a mutable count with a Long; equality compares both fields.
 */
data class QuickSendTime(
    var num: Int, var times: Long
)
