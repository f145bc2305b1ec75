/*
 * Immutable value record of three strings and two doubles, compared by field values.
 */
package com.garvetix.appmodule.data

data class T1(
    val code: String,
    val date: String,
    val name: String,
    val netMain: Double,
    val pctChg: Double,
)
