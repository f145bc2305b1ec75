/*
 * Holds a course count and two mutable flags, both false by default.
 */
package com.garvetix.appmodule.data

data class KingItemData(
    val courseNum: Int,
    var hasSelect:Boolean = false,
    var showTime: Boolean = false
)
