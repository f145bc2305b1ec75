package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is a mutable String, so times and weekday stay unparsed text.
 */
data class LivePlan (
    @SerializedName("LiveName") var liveName:String,//直播名称
    @SerializedName("Lecturer") var lecturer:String, //讲师名称
    @SerializedName("StatTime") var statTime:String, //开始时间
    @SerializedName("EndTime") var endTime:String, //结束时间
    @SerializedName("WeekDay") var weekDay:String //周几
)
