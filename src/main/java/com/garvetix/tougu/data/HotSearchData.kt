/*
 * Holds one hot-search entry with its name, code and colours, and derives a display code from the
 * stored code.
 */
package com.garvetix.tougu.data

import java.io.Serializable

/**
 * 首页 搜索 热门搜索数据
 */
class HotSearchData(

    //名称
    var name:String="",
    //代码
    var code:String="",
    //背景色
    var bgColor:String="",
    //文字色
    var tvColor:String=""
) : Serializable {

    /**
     * Cuts the code at its last dot, so "600000.SH" shows as "600000"; a code without a dot is
     * returned unchanged.
     */
    val showStockCode: String
        get() = if (code.contains(".")) {
            code.substring(0, code.lastIndexOf("."))
        } else {
            code
        }
}
