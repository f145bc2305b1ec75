/*
 * Holds three text fields and two Double fields, and is never mutated after construction.
 */
package com.garvetix.appmodule.data

data class T4(
    val code: String,
    val date: String,
    val name: String,
    val netMain: Double,
    val pctChg: Double,
)
