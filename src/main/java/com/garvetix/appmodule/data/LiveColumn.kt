/*
 * Immutable column record holding every field Live has, plus columnInfo, columnThumbnail, flag,
 * lecturer name and id, and videoCnt.
 */
package com.garvetix.appmodule.data

data class LiveColumn(
    val columnInfo: String,
    val columnThumbnail: String,
    val columnCover: String,
    val flag: Int,
    val columnNum: String,
    val columnId: Int,
    val colunmType: Int,
    val columnLecturer: String,
    val sort: Int,
    val columnLecturerId: Int,
    val liveStatus: Int,
    val videoCnt: Int,
    val columnName: String
)
