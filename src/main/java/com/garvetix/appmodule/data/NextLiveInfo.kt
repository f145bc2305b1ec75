/*
 * Describes a column's next live session and whether it is subscribed.
 */
package com.garvetix.appmodule.data

data class NextLiveInfo(
    val columnId: Int,
    val columnName: String,
    val dateFrom: String,
    var hasSub: Boolean  //预约状态

)
