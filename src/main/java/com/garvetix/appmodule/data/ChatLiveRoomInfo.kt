/*
 * Holds one chat live room's column details, lecturer, live stream and status, price,
 * authorization and subscription flags. Most fields are fixed at construction, but the var fields
 * (columnId, the top message text and id, serviceChatId, hasTimingLive, liveProgress, hasSub,
 * stockPools) can be changed in place. As a data class, equality and copy cover every constructor
 * field.
 */
package com.garvetix.appmodule.data

/**
 * Only columnLecturerInfo and stockPools may be null; every other field needs a non-null value at
 * construction.
 */
data class ChatLiveRoomInfo(
    val chatId: Long,
    val columnCover: String,
    var columnId: Int,
    val columnInfo: String,
    val columnIcon: String,
    val columnLecturer: String,
    val columnLecturerId: Int,
    val columnName: String,
    val columnIntro: String,
    val columnNum: String,
    val columnTheme: String,
    val columnThumbnail: String,
    var columnTopMsg: String,
    var columnTopMsgId: Int,
    val colunmType: Int,
    val introImg: String,
    val liveStatus: Int,
    val liveStream: String,
    val disclaimers: String,
    val columnLecturerInfo: TeacherInfo?,
    val price: Int,
    var serviceChatId: Long,
    val starCnt: Int,
    val videoCnt: Int,
    val flag: Int,
    val hasAuth: Boolean,
    val videoGrpId: Int,
    val coursewareName: String,
    val coursewareUrl: String,
    var hasTimingLive: Int,
    var liveProgress: Int,
    var hasSub: Boolean,
    var stockPools: List<String>?
)
