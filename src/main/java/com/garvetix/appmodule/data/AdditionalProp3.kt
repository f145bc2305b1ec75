/*
 * Same fields as AdditionalProp2, yet a separate type, so instances of the two never compare
 * equal.
 */
package com.garvetix.appmodule.data

data class AdditionalProp3(
    val createTime: String,
    val level: Int,
    val optionalFlag: Boolean,
    val showIndex: Int,
    val stock: String,
    val stock1: String,
    val stockName: String
)
