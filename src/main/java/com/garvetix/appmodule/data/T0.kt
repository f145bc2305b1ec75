/*
 * Immutable record of a code, date and name plus two Double values.
 */
package com.garvetix.appmodule.data

data class T0(
    val code: String,
    val date: String,
    val name: String,
    val netMain: Double,
    val pctChg: Double
)
