/*
 * Holds one teacher profile as a mutable data class, so callers can reassign any property in
 * place.
 */
package com.garvetix.appmodule.data

/**
 * lives and curriculum are typed Any, and labelVO is the only nullable property.
 */
data class IcTeacher (
    var role: Int,
    var serialNum: String,
    var icId: Int,
    var lives: Any,
    var liveType: Int,
    var avatar: String,
    var curriculum: Any,
    var label: String,
    var followed: Int,
    var liveId: Int,
    var fans: String,
    var labelId: Int,
    var name: String,
    var hasCurriculum: Boolean,
    var introduction: String,
    var desc: String,
    var labelVO: QuestionIcLabel?
)
