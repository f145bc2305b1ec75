/*
 * Models a video record that Gson fills from JSON.
 */
package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties are matched by their exact names, so renaming VideoUrl or VideoType
 * breaks parsing.
 */
data class Video (
    val VideoType : Int ,
    @SerializedName("VideoDate") val videoDate: String ,
    val VideoId : String ,
    @SerializedName("VideoNm") val videoNm : String,
    @SerializedName("VideoImg") val videoImg : String,
    val VideoUrl : String,
    val VideoIntro : String,
    val VideoTimes : Int
)
