/*
 * Immutable record of seven strings plus the Int demonScr, with generated equality and copy.
 */
package com.garvetix.appmodule.data

data class History(
    val code: String,
    val demonScr: Int,
    val name: String,
    val selDate: String,
    val selId: String,
    val t1: String,
    val t2: String,
    val t3: String
)
