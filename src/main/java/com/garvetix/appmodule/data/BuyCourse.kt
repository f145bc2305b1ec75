/*
 * Value holder for course fields; only startTime and lessTime accept null, and equality compares
 * every constructor property.
 */
package com.garvetix.appmodule.data

data class BuyCourse(
    val courseNum: Int,
    val img: String,
    val overTime: String,
    val title: String,
    val startTime: String?,
    val lessTime: String?,
    val curriculumId: Int,  // 课程id
    val curriculumNum: Int, // 课程课时数
    val videoRoom: Int

)
