/*
 * Immutable record whose equality, hashCode and copy come from its five fields.
 */
package com.garvetix.appmodule.data

data class T3(
    val code: String,
    val date: String,
    val name: String,
    val netMain: Double,
    val pctChg: Double,
)
