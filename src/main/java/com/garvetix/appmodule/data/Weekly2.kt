package com.garvetix.appmodule.data

/**
 * Equality includes the weekly list, compared element by element in order.
 */
data class Weekly2(
    val backUrl: String,
    val columnId: Int,
    val createBy: String,
    val createTime: String,
    val createTimeStr: String,
    val id: Int,
    val updateTime: String,
    val weekly: List<WeeklyX>
)
