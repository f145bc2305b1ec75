/*
 * Holds one immutable record of a column's cover, lecturer, price, live status and chat
 * identifiers as read-only properties.
 */
package com.garvetix.appmodule.data

/**
 * Properties typed Any carry untyped values that callers must cast; every property joins the
 * generated equals, hashCode and copy.
 */
data class LiveStock(
    val authType: Int,
    val chatId: Long,
    val columnCover: String,
    val columnId: Int,
    val columnInfo: String,
    val columnLecturer: String,
    val columnLecturerId: Int,
    val columnLecturerInfo: ColumnLecturerInfo,
    val columnName: String,
    val columnNum: String,
    val columnTheme: Any,
    val columnThumbnail: Any,
    val columnTopMsg: Any,
    val columnTopMsgId: Int,
    val colunmType: Int,
    val disclaimers: Any,
    val flag: Int,
    val hasAuth: Boolean,
    val hasHideChat: Int,
    val hasSub: Boolean,
    val introImg: Any,
    val introPrompt: Any,
    val liveStatus: Int,
    val liveStream: Any,
    val nextLiveInfoVo: Any,
    val price: Double,
    val serviceChatId: Int,
    val starCnt: Int,
    val videoCnt: Int,
    val videoGrpId: Int
)
