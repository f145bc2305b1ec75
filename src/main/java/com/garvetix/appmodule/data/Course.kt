/*
 * Describes one course with its access flag and media; description and icId may be null.
 */
package com.garvetix.appmodule.data

data class Course(
    val authority: Boolean,
    val avatar: String,
    val courseDesc: String?,
    val curriculumId: Int,
    val icId: Int?,
    val img: String,
    val name: String,
    val serialNum: String
)
