/*
 * Holds one column's fields as an immutable data class whose equality, hashing and copy cover
 * every constructor property, including the videos list.
 */
package com.garvetix.appmodule.data

/**
 * Only nextLive is nullable and defaulted to null; every other field must be supplied.
 */
data class DaKaData(
    val chatId: Long,
    val columnCover: String,
    val columnId: Int,
    val columnInfo: String,
    val columnLecturer: String,
    val columnLecturerId: Int,
    val columnIntro: String,
    val columnName: String,
    val columnNum: String,
    val columnStatus: Int,
    val columnThumbnail: String,
    val colunmType: Int,
    val hasFree: Int,
    val introImg: String,
    val liveStatus: Int,
    val liveStream: String,
    val note: String,
    val price: Int,
    val nextLive: NextLiveInfo? = null,
    val sort: Int,
    val videoCnt: Int,
    val videoGrpId: Int,
    val videos: List<Video2>
)
