/*
 * Immutable value holder for stock fields plus level, showIndex and optionalFlag.
 */
package com.garvetix.appmodule.data

data class AdditionalProp1(
    val createTime: String,
    val level: Int,
    val optionalFlag: Boolean,
    val showIndex: Int,
    val stock: String,
    val stock1: String,
    val stockName: String
)
