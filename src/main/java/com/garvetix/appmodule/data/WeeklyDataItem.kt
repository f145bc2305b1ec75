/*
 * An immutable record holding one entry's ids, timestamps, a URL and its Weekly list.
 */
package com.garvetix.appmodule.data

data class WeeklyDataItem(
    val columnId: Int,
    val createBy: String,
    val createTime: String,
    val createTimeStr: String,
    val id: Int,
    val updateTime: String,
    val backUrl: String,
    val weekly: List<Weekly>
)
