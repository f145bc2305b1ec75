package com.garvetix.appmodule.data

/**
 * 获取股票池分类数据(de)数据类
 */
data class VipData (
    val columnId : Int,
    val img : String,
    val columnName : String,
    val stockLabel : Any,
    val firstStockDay : String,
    val stocks : List<VipStock>
)
