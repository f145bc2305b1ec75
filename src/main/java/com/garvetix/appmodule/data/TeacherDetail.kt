/*
 * Holds one teacher's detailed fields as a mutable record with generated equals, hashCode, copy
 * and toString.
 */
package com.garvetix.appmodule.data

/**
 * No property has a default, so callers must pass all 24 values; team and teamImg are typed Any
 * and need casting before use.
 */
data class TeacherDetail(
        var teamName: String,
        var simulationUrl: String,
        var serialNum: String,
        var serialNumber: String,
        var coverImg: String,
        var icId: Int,
        var liveType: Int,
        var description: String,
        var avatar: String,
        var label: String,
        var team: Any,
        var title: String,
        var followed: Int,
        var liveId: Int,
        var simulationId: Int,
        var roomId: String,
        var url:String,
        var fans: String,
        var teamImg: Any,
        var background: String,
        var name: String,
        var introduction: String,
        var simulationTotalProfitRate: Double,
        var desc: String
)
