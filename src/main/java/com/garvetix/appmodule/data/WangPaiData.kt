/*
 * Kotlin data class with twenty read-only properties: ids, display strings, Int flags beside the
 * Boolean hasAuth, a nested LecturerInfo and a Msg list, all included in equals and copy.
 */
package com.garvetix.appmodule.data

data class WangPaiData(
    val chatId: Long,
    val columnCover: String,
    val columnId: Int,
    val columnInfo: String,
    val columnLecturer: String,
    val columnLecturerId: Int,
    val columnName: String,
    val columnIntro: String,
    val columnNum: String,
    val columnThumbnail: String,
    val colunmType: Int,
    val hasAuth: Boolean,
    val hasFree: Int,
    val introImg: String,
    val lecturerInfo: LecturerInfo,
    val liveStatus: Int,
    val msgs: List<Msg>,
    val note: String,
    val price: Int,
    val sort: Int
)
