/*
 * Immutable column summary: cover, identifiers, name, type, live status and sort.
 */
package com.garvetix.appmodule.data

data class Live(
    val columnCover: String,
    val columnId: Int,
    val columnName: String,
    val columnNum: String,
    val colunmType: Int,
    val liveStatus: Int,
    val sort: Int
)
