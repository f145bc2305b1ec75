package com.garvetix.appmodule.data

/**
 * All fields are non-null; fans is a String, so parse it before numeric comparison.
 */
data class AdvisoryDetailIc(
		var serialNum: String, //搜索别人用的ID
		var icId: Long,//用户唯一 ID
        var liveType: Int, // 直播分类
        var name: String, // 顾问名称
        var avatar: String, // 顾问头像
        var label: String, // 标签
        var followed: Int, // 是否关注 关注 1  否则 0
        var liveId: Long, //关注房间id
        var simulationId: Long,
        var introduction: String,
        var desc: String, // 自我介绍
        var fans: String // 粉丝数量
)
