package com.garvetix.appmodule.data

/**
 * 建议的状态的对象
 */
data class Record(
    val content: String, //建议内容
    val createTime: String, //创建时间
    val state: Int, // 处理状态
    val suggestId: Int, // 主键
    val suggestTitle: String // 建议标题
)
