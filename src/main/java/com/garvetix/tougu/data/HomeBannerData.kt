/*
 * Carries one home banner's display fields (name, image URL, nullable tip) along with numeric and
 * string ids and type codes.
 */
package com.garvetix.tougu.data

/**
 * Only hasAuth is a var and can change after construction; sort and categoryName are typed Any, so
 * readers must check their type.
 */
data class HomeBannerData(
    val id: Int,
    val name: String,
    val imgUrl: String,
    val tip: String?,
    var hasAuth: Int,
    val sort: Any,
    val categoryId: Int,
    val categoryName: Any,
    val type: Int,
    val actionType: Int,
    val contentType: Int,
    val jumpUrl: String,
    val contentParentId: Int,
    val contentId: String,
    val advisoryId: Int,
    val advisoryColumnId: Int,
    val columnId: Int,
    val stockPoolId: Int,
    val technicalIndexId: Int,
    val goodsIds: List<String>,
    val curriculumId: Int,
    val curriculumCategoryId: Int,
    val curriculumRoomId: Int,
    val liveId: Int,
    val videoLiveId: Int,
    val graphicId: Int,
    val graphicLiveId: Int
)
