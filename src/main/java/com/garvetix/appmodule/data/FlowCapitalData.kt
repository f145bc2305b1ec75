/*
 * Aggregates Double statistics, count and successCount, a six-list DailyList, and UsualAlert and
 * Usual lists; updateTime stays an unparsed string.
 */
package com.garvetix.appmodule.data

data class FlowCapitalData(
    val acc: Double,
    val authority: Int,
    val avg: Double,
    val count: Int,
    val dailyList: DailyList,
    val days: Double,
    val id: String,
    val max: Double,
    val min: Double,
    val ratio: Double,
    val successCount: Int,
    val updateTime: String,
    val usualAlert: List<UsualAlert>,
    val usualList: List<Usual>
)
