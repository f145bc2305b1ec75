package com.garvetix.appmodule.data

/**
 * 视频直播栏目信息
 * colunmType 10 is a video live and 20 an interactive (picture and text) room; liveStatus 1 means
 * live now. columnTopMsg, columnTopMsgId, hasSub and serviceChatId change in place.
 */
data class VideoLiveMsg(
    val chatId: Long?,
    val columnId: Int?,
    val columnName: String?,
    val columnIntro: String?,
    val columnThumbnail: String?,
    val coverImg: String?,
    var columnTopMsg: String?,
    var columnTopMsgId: Int?,
    val colunmType: Int?,
    val columnLecturerInfo: ColumnLecturerInfo?,
    val liveStatus: Int?,
    val liveStream: String?,
    val liveTime: String?,
    val liveProgress: Int,
    val hasTimingLive: Int?,
    val hasHideChat: Int?,
    val hasAuth: Boolean?,
    var hasSub: Boolean,
    val canSub: Boolean,
    val avatars: List<String>?,
    val messages: MutableList<String>?,
    val nextLiveInfoVo: NextLiveInfo?,
    val disclaimers: String?,
    val activityRecordId: String?,
    val coursewareName: String?,
    val coursewareUrl: String?,
    var serviceChatId: Long?,
    val videoId: Long,
    val webUrl: String?,
    val columnIcon: String? = null,
    val courseDesc: String? = null,
    val icId: Int? = null
)
