/*
 * Holds one strategy record as a mutable data class, with a list of PoolMoments entries and a list
 * of tag strings; only isExpand has a default value.
 */
package com.garvetix.appmodule.data

/**
 * Since isExpand is in the primary constructor, it counts in equals, hashCode and copy, so two
 * records that differ only in isExpand compare unequal.
 */
data class PoolStrategy(
    var icName: String,
    var icNumber: String,
    var fileName: String,
    var inPrice: Double,
    var removeTime: String,
    var technology: String,
    var addTag: List<String>,
    var follow: Int,
    var riskPrice: Double,
    var inTime: String,
    var moments: List<PoolMoments>,
    var stockName: String,
    var targetPrice: Double,
    var createTime: String,
    var removeReason: String,
    var style: Int,
    var id: Long,
    var position: String,
    var state: Int,
    var stock: String,
    var base: String,
    var hasCancel: Boolean,
    var isExpand: Boolean = false
)
