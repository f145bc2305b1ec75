package com.garvetix.appmodule.data

/**
 * 收益申请记录
 */
 @Deprecated(message = "H5实现")
data class ProfitRecord(
    val reason: String, // 驳回原因
    val storageImg: String, //存证图片
    val auditBy: Int, // 审核人id
    val goodsId: String, // 售后入库id
    val goodsNewExpireTime: String, // 新商品的有效期

    val profitImg: String, // 授权书或者结构协议

    val stockCode: String, // 股票代码
    val acId: Int, // 资金账户id
    val goodsExpireTime: String, // 老商品的有效期

    val acName: String, // 资金账户名称

    val stockName: String, // 股票名称
    val auditTime: String, // 审核时间
    val createTime: String, // 创建时间
    val days: Int, // 服务期限
    val id: Long, // 主键
    val state: String, // 状态

    val icImg: String, // 下投顾对应的截图
    val goodsName: String // 售后方案名称
)
