/*
 * Same fields as T1, but a separate type that cannot substitute for it.
 */
package com.garvetix.appmodule.data

data class T2(
    val code: String,
    val date: String,
    val name: String,
    val netMain: Double,
    val pctChg: Double,
)
