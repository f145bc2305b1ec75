/*
 * Holds one column record parsed from JSON by Gson. Several fields accept either their own name or
 * an alternate key such as columnId or videoGrpId, so one class reads both payload shapes.
 */
package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

/**
 * If a JSON object carries both a field's primary key and its alternate, Gson keeps whichever one
 * it reads last.
 */
data class CourseData(

    //专栏讲师Id
    @SerializedName(
        value = "icId",
        alternate = ["columnLecturerId"]
    )
    val icId: Int,
    //专栏Id
    val id: Int,
    //专栏封面
    @SerializedName(
        value = "img",
        alternate = ["columnCover"]
    )
    val img: String,
    //专栏名称
    @SerializedName(
        value = "title",
        alternate = ["columnName"]
    )
    val title: String,
    //视频所使用的grpId
    @SerializedName(
        value = "videoRoom",
        alternate = ["videoGrpId"]
    )
    val videoRoom: Int,

    //专栏价格
    val price: String?,
    //专栏中课程列表的Id
    @SerializedName(
        value = "curriculumId",
        alternate = ["columnId"]
    )
    val curriculumId: Int,

    //视频数量
    @SerializedName(
        value = "videoNum",
        alternate = ["videoCnt"]
    )
    val videoNum: Int,

    val categoryId: Int,

    val colunmType: Int,
    val hasFree: Int,
    val liveStatus: Int,
    //分类标签
    var categoryName: String,
    //主讲人
    val columnLecturer: String,
    //主讲人头像
    val columnLecturerAvatar: String,

    val playCnt: Int
) {
    /**
     * Without this annotation, Java callers would see the setter as setFirstInCategory; the
     * annotation exposes it as setIsFirstInCategory instead.
     */
    @set:JvmName("setIsFirstInCategory")
    var isFirstInCategory: Boolean = false
}
