/*
 * Holds statistics as an immutable data class, pairing several counts and ratios with
 * Yesterday-suffixed counterparts, plus a history list and a Shot.
 */
package com.garvetix.appmodule.data

/**
 * Every property is required, with none nullable or defaulted.
 */
data class DailyLimitData(
    val acc: Double,
    val authority: Int,
    val avg: Double,
    val contShotCount: Int,
    val contShotCountYesterday: Int,
    val contShotRatio: Double,
    val contShotRatioYesterday: Double,
    val count: Int,
    val days: Int,
    val downCount: Int,
    val downCountYesterday: Int,
    val history: List<History>,
    val max: Double,
    val min: Double,
    val ratio: Double,
    val shot: Shot
)
