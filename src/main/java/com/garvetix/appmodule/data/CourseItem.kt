/*
 * A course category entry whose isSelect starts false and can be toggled.
 */
package com.garvetix.appmodule.data

data class CourseItem(
    val categoryId:Int,
    val courseName:String,
    var isSelect: Boolean = false
)
