/*
 * Data class pairing a course category's id and name with its CourseData list.
 */
package com.garvetix.appmodule.data

data class VipCourseTab (
    val categoryId : Int,
    val categoryName : String,
    val column : List<CourseData>
)
