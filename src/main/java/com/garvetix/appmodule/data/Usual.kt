/*
 * Holds one record of text fields plus userStock, an Int that stays changeable after construction.
 */
package com.garvetix.appmodule.data

/**
 * Generated equals and hashCode include userStock.
 */
data class Usual(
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
