/*
 * Holds one dictionary entry as an immutable data class; every property is a val, so a changed
 * entry needs copy().
 */
package com.garvetix.appmodule.data

/**
 * The generated equals and hashCode compare all fifteen properties.
 */
data class ImgUrl (
    val createBy:String ,
    val createTime:String,
    val cssClass:String,
    val default:Boolean,
    val dictCode:Int,       // 字典编码
    val dictLabel:String,    // 字典标签
    val dictSort:Int,         // 字典排序
    val dictType:String,      // 字典类型
    val dictValue:String,     // 字典键值
    val isDefault:String,     // 是否默认
    val listClass:String ,    // 表格回显样式
    val remark:String ,       // 备注
    val status:String  ,      // 状态
    val updateBy:String,
    val updateTime:String
)
