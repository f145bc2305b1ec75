/*
 * Holds one stock pool entry as a mutable data class whose only behavior is what Kotlin generates
 * for data classes: equals, hashCode, toString, copy and componentN.
 */
package com.garvetix.appmodule.data

/**
 * Every property is non-nullable and has no default, so each constructor call must supply all of
 * them. Generated equality compares every field, including the Any-typed poolMoments and
 * poolAdvisorys through their own equals.
 */
data class StockPoolStockDetail(
    var icName: String,
    var stopDeficitPrice: Double,
    var questionIc: Long,
    var flag: Int,
    var actualIncrease: String,
    var columnId: Long,
    var removeTime: String,
    var styleName: String,
    var addTag: List<String>,
    var riskPrice: Double,
    var hasReport: Boolean,
    var stockName: String,
    var targetPrice: Double,
    var asked: Int,
    var maxIncrease: Double,
    var addImg: String,
    var id: Long,
    var state: Int,
    var stock: String,
    var poolMoments: Any,
    var createTimeStr: String,
    var icNumber: String,
    var inPrice: Double,
    var stopSurplusPrice: Double,
    var currentPrice: Double,
    var reportUrl: String,
    var technology: String,
    var follow: Int,
    var url: String,
    var createTime: String,
    var poolAdvisorys: Any,
    var addReason: String,
    var attentionPrice: Double,
    var removeReason: String,
    var targetIncrease: String,
    var optionalFlag: Boolean,
    var position: String,
    var base: String,
    var columnName: String
)
