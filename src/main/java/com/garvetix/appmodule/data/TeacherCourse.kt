/*
 * Holds one course record as immutable, non-null values: ids, names, image strings, status codes,
 * price, sort position and video counts.
 */
package com.garvetix.appmodule.data

/**
 * As a data class, equality, hashing and copy use all nineteen constructor properties.
 */
data class TeacherCourse(
    val chatId: Long,
    val columnCover: String,
    val columnId: Int,
    val columnInfo: String,
    val columnLecturer: String,
    val columnLecturerId: Int,
    val columnName: String,
    val columnNum: String,
    val columnStatus: Int,
    val columnThumbnail: String,
    val colunmType: Int,
    val introImg: String,
    val liveStatus: Int,
    val liveStream: String,
    val note: String,
    val price: Int,
    val sort: Int,
    val videoCnt: Int,
    val videoGrpId: Int
)
