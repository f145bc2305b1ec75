/*
 * Carries a teacher-authored record with stock details, theme image, and state and type codes;
 * createTimeStr holds createTime already formatted, and nothing here converts between them.
 */
package com.garvetix.appmodule.data

data class KingMessageData(
    //创建时间
    val createTime: String,
    val day: String,
    //老师头像路径
    val icAvatar: String,
    //老师称号
    val icLabel: String,
    //createTime格式化时间
    val createTimeStr: String,
    //老师姓名
    val icName: String,
    //老师编号
    val icNumber: String,
    //主题图片
    val img: String,
    //老师称号数字
    val labelId: Int,
    //老师称号
    val labelName: String,
    //状态
    val state: Int,
    val stock: String,
    val stockId: Int,
    val stockName: String,
    val type: Int,
    val word: String
)
