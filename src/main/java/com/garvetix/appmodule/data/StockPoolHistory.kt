package com.garvetix.appmodule.data

/**
 * Description: 股票池、历史股票池
 */
data class StockPoolHistory(

    var dataTime: String,
    val addImg: String,// 加入股票池截图
    val addReason: String,// 加入理由
    val addTag: List<String>,// 加入标签
    val poolAdvisorys: List<PoolAdvisorys>,// 买入建议
    val poolMoments: List<PoolMoments>,// 动态
    val createTime: String,
    val createTimeStr: String,// 进池时间(往后延顺)
    val currentPrice: Double,// 现价
    val icName: String,// Ic名称
    val icNumber: String,// Ic编号
    val id: Int,
    val labelName: Any,// 分类
    var optionalFlag: Boolean,// true表示加入自选股列表
    var isExpand: Boolean = false,// true表示展开
    val position: String,// 股票池仓位
    val removePrice: Any,// 移除股票池时的股票价格
    val follow: String,// 跟踪
    val removeReason: String,// 移除原因
    val removeTag: List<String>,// 移除标签
    val removeTime: String,// 移除时间
    val base: String,// 基本面
    val technology: String,// 技术面
    val attentionPrice: Float,// 关注价
    val targetPrice: Float,// 目标价
    val riskPrice: Float,// 风险价
    val maxIncrease: Double,// 最高涨幅
    val removeTimeStr: String,// 移除股票池时间
    val stock: String,// 股票代码
    val stockName: String,// 股票名称
    val stopDeficitPrice: Any,// 止损
    val stopSurplusPrice: Any,// 止盈
    val targetIncrease: String,// 目标涨幅
    val columnName: String,// 栏目名称
    val columnId: Int,// 栏目ID
    val flag: Int,
    val actualIncrease: String,// 实际涨幅
    val styleName: String,// 股票池名称
    var url: String// 横幅广告链接
)
