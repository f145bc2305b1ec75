package com.garvetix.appmodule.chart.bean

/**
 * 公告资料
 * @property annPublishTime String 更新时间
 * @property annTitle String 公告标题
 * @property imgUrl String 封面图
 * @property jumpUrl String 跳转的公告详细页
 * @property pdfLocalPath String pdf文件的下载路径
 */
data class StockAnnouncement(
    val pdfLocalPath:String,
    val annPublishTime: String,
    val imgUrl: String,
    val jumpUrl: String,
    val annTitle: String
)
