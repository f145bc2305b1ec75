/*
 * Holds one stock entry as a flat record of mutable properties: prices are kept as Double values,
 * while increases, times, reasons and links stay as String values. The two nested lists,
 * poolMoments and poolAdvisorys, are read-only references, and pubElem ties each entry to a
 * PublicityElem.
 */
package com.garvetix.appmodule.data

import com.garvetix.appmodule.netty.data.elem.PublicityElem

/**
 * Being a plain class rather than a data class, it gets no generated equals, hashCode or copy, so
 * two instances holding the same values compare unequal.
 */
class Stock2P5(
    var icName: String,
    var stopDeficitPrice: Double,
    var flag: Int,
    var actualIncrease: String,
    var columnId: Int,
    var styleName: String,
    var addTag: List<String>,
    var riskPrice: Double,
    var hasReport: Boolean,
    var stockName: String,
    var targetPrice: Double,
    var maxIncrease: Double,
    var addImg: String,
    var id: Int,
    var stock: String,
    val poolMoments: List<PoolMoments>,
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
    val poolAdvisorys: List<PoolAdvisorys>,
    var addReason: String,
    var attentionPrice: Double,
    var targetIncrease: String,
    var optionalFlag: Boolean,
    var position: String,
    var base: String,
    var type: Int,
    var day: String,
    var comment: String,
    var state: Int,
    var removeReason: String,
    var style: Int,
    var pubElem: PublicityElem,
    var isExpand: Boolean,
    var trendsPos: Int,
    var suggestPeriod: String,
    var removeTime: String,
    var stockPoolName: String
)
