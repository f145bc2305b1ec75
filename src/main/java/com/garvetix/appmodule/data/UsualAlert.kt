/*
 * Has the same fourteen properties as Usual but is a separate type, so neither equals the other.
 */
package com.garvetix.appmodule.data

data class UsualAlert(
    val code: String,
    val date: String,
    val desc: String,
    val name: String,
    val t1: String,
    val t10: String,
    val t15: String,
    val t20: String,
    val t25: String,
    val t3: String,
    val t30: String,
    val t5: String,
    val time: String,
    var userStock: Int
)
