/*
 * Holds one entry as an immutable data class, so the generated equals, hashCode, copy and toString
 * cover all eleven constructor properties.
 */
package com.garvetix.tougu.data

/**
 * The four properties typed Any take any non-null value, so whether two entries are equal depends
 * on those values' own equals.
 */
data class HomeQuickEnterData(val actionType: Int,
                              val advisoryColumnId: Int,
                              val advisoryId: Int,
                              val contentType: Int,
                              val curriculumCategoryId: Any,
                              val curriculumId: Any,
                              val graphicLiveId: Any,
                              val imgUrl: String,
                              val jumpUrl: String,
                              val name: String,
                              val videoLiveId: Any)
