package com.garvetix.appmodule.data

/**
 * Every field is a mutable String, so times and weekday stay unparsed text.
 */
data class LivePlan (
    var LiveName:String,//直播名称
    var Lecturer:String, //讲师名称
    var StatTime:String, //开始时间
    var EndTime:String, //结束时间
    var WeekDay:String //周几
)
