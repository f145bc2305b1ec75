package com.garvetix.appmodule.data

//超短神视频
data class ShortKingVideo(
    var chatId: Long,
    var columnCover: String,
    var columnId: Long,
    var columnInfo: String,
    var columnIntro: String,
    var columnLecturer: String,
    var columnLecturerId: Long,
    var columnName: String,
    var columnNum: String,
    var columnStatus: Long,
    var columnThumbnail: String,
    var colunmType: Long,
    var hasFree: Int,
    var introImg: String,
    var liveStatus: Long,
    var liveStream: String,
    var note: String,
    var price: Double,
    var sort: Long,
    var videoCnt: Long,
    var videoGrpId: Long
)
