/*
 * Carries seven read-only values; being a data class, equality, hashing and copy() use all of
 * them.
 */
package com.garvetix.appmodule.data

data class AdditionalProp2(
    val createTime: String,
    val level: Int,
    val optionalFlag: Boolean,
    val showIndex: Int,
    val stock: String,
    val stock1: String,
    val stockName: String
)
