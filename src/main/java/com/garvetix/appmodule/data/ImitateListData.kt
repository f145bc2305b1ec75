/*
 * Holds one list entry's figures, texts and nested lists as a read-only record, except for the
 * subscript flag. Equality, hashCode and copy come from the data class and cover every constructor
 * property.
 */
package com.garvetix.appmodule.data

/**
 * Subscript is a var, so changing it also changes equals and hashCode; mutating an instance held
 * in a hash-based set or map key breaks lookups.
 */
data class ImitateListData(
    val id: Int,
    val initAssets: String,
    val monthYieldRate: Float,
    val monthProfit: Float,
    val totalYieldRate: Float,
    val totalSuccessRate: Float,
    val accumulativeProfit: Float,
    val fifteenProfitRate: Float,
    val fifteenSuccessRate: Float,
    val fifteenProfit: Float,
    val sevenProfitRate: Float,
    val sevenSuccessRate: Float,
    val sevenProfit: Float,
    val profit: Float,
    val totalAssets: Float,
    val name: String,
    val ownAssets: String,
    val subTitle: String,
    var subscript: Boolean,
    val title: String,
    val url: String,

    val hasAuth: Int?,
    val top: List<Top>,

    val icAvatar: String,
    val icStyle: String?,
    val icLogic: String?,
    val icIntroduce: String?,
    val style: List<StyleBean>?,
    val storage: List<Storage>?
)
