package com.garvetix.appmodule.data

/**
 * Mutable fields like hasSelect and stockChange count in equals and hashCode, so changing one
 * changes equality. Defaulted isHistory and hasOpen come before required fields, so skipping them
 * needs named arguments.
 */
data class Stock(
    var dataTime: String, //数据日期
    var hasSelect: Boolean,  //是否是选中
    var isHistory: Boolean = false, //个股历史
    var hasOpen: Boolean = false, //风格标签标签是否展开
    val addReason: String, //入选理由
    val addTag: List<String>, //入选理由标签
    val createTime: String,  //入选时间
    val createTimeStr: String, //入选时间标识字符串 如 Y21、Q22、H22
    val currentPrice: Double, //基准价格
    val icName: String, //主题名称
    val icNumber: String, //主题编码
    val id: Int, //编码
    val labelName: String, //风格名称
    var optionalFlag: Boolean, //是否是自选股
    val position: String, //仓位
    val removePrice: Double, //剔除时参考价格
    val removeReason: String, //剔除理由
    val removeTag: List<String>, //剔除理由标签
    val removeTime: String, //剔除时间
    val stock: String, //股票编码
    val stockName: String, //股票名称
    val reportUrl: String, //详情地址
    val stopDeficitPrice: Double, //预计最大亏损
    val stopSurplusPrice: Double, //最大预期收益
    var stockChange: Int = -1,//-1：未加载  0：正常
    var stockClose: Int = -1//-1：未加载  0：正常
)
