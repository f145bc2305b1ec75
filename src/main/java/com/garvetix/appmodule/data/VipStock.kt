/*
 * Holds one stock record as a plain value, with prices as Double, some increases and times as
 * String, and nullable lists of tags, PoolMoments and PoolAdvisorys.
 */
package com.garvetix.appmodule.data

/**
 * Since isExpand is a constructor property, equals, hashCode and copy include it, so toggling it
 * makes otherwise identical records unequal.
 */
data class VipStock(
    var icName: String,
    var stopDeficitPrice: Double,
    var flag: Int,
    var actualIncrease: String,
    var columnId: Int,
    var styleName: String,
    val addTag: List<String>?,
    var riskPrice: Double,
    var hasReport: Boolean,
    var stockName: String,
    var targetPrice: Double,
    var maxIncrease: Double,
    var addImg: String,
    var id: Int,
    var stock: String,
    val poolMoments: List<PoolMoments>?,
    var createTimeStr: String,
    var icNumber: String,
    var inPrice: Double,
    var stopSurplusPrice: Double,
    var currentPrice: Double,
    var reportUrl: String,
    var technology: String,
    var follow: String,
    var url: String,
    var createTime: String,
    val poolAdvisorys: List<PoolAdvisorys>?,
    var addReason: String,
    var attentionPrice: Double,
    var targetIncrease: String,
    var optionalFlag: Boolean,
    var position: String,
    var base: String,
    var isExpand: Boolean = false,
)
