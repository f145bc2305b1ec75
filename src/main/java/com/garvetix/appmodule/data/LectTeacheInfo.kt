package com.garvetix.appmodule.data

/**
 * 投顾（讲师或团队）信息
 * followed is 1 when the user follows the advisor and is flipped in place on follow and unfollow;
 * flag bit 1 means the advisor answers questions; liveId 0 means no live room.
 */
data class LectTeacheInfo(
    val icId: Int,
    val name: String?,
    val title: String?,
    val desc: String?,
    val description: String?,
    val label: String?,
    val avatar: String?,
    val background: String?,
    val url: String?,
    val fans: String?,
    val serialNum: String?,
    var followed: Int,
    val flag: Int,
    val liveId: Int,
    val roomId: String?,
    val team: MutableList<Team>?,
    val teamName: String?,
    val teamImg: List<String>?,
    val simulationUrl: String?,
    val simulationTotalProfitRate: Double
)
