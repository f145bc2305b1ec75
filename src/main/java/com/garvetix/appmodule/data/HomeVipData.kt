/*
 * Read-only record whose only changeable field is select, which defaults to false.
 */
package com.garvetix.appmodule.data

import com.garvetix.tougu.data.StockPoolLabel

/**
 * Select is a constructor property, so flipping it changes equals and hashCode results.
 */
data class HomeVipData(
    val back: String,
    val createBy: String,
    val createTime: String,
    val goods: List<String>,
    val id: Int,
    val img: String,
    val name: String,
    val remark: String,
    val serialNumber: String,
    val introduce: String,
    val state: Int,
    var select:Boolean=false,
    val stockPoolLabels: List<StockPoolLabel>,
    val type: Int,
    val updateTime: String,
    val userGroupCount: Int,
)
