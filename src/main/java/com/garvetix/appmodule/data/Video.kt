package com.garvetix.appmodule.data

/**
 * Every field is non-null, and equality compares all eight of them.
 */
data class Video (
    val VideoType : Int ,
    val VideoDate: String ,
    val VideoId : String ,
    val VideoNm : String,
    val VideoImg : String,
    val VideoUrl : String,
    val VideoIntro : String,
    val VideoTimes : Int
)
