package com.garvetix.appmodule.data

/**
 * A plain class, so equality compares identity rather than field values.
 */
class AppVersionData (
    val content: String,//升级内容
    val createTime: String,
    val id: Int,
    val linkUrl: String,//下载链接
    val mandatoryUpdate: Int,//是否强制更新
    val systemType: Int,//版本类型
    val updateTime: String,//升级时间
    val version: String,//版本
    val size: Long//App包大小
)
