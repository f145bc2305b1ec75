/*
 * Its fields match T1 to T4, but assigning between these types will not compile.
 */
package com.garvetix.appmodule.data

data class T5(
    val code: String,
    val date: String,
    val name: String,
    val netMain: Double,
    val pctChg: Double,
)
