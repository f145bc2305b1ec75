/*
 * Holds one time point of flow figures as text: in, out, net and net ratio for each of the super,
 * large, middle and small groups, plus main net and ratio, net and total amount.
 */
package com.garvetix.appmodule.chart.bean

/**
 * All twenty-one fields are non-null Strings, so callers must parse any numbers themselves.
 */
data class Cy(
    val largeIn: String,
    val largeNet: String,
    val largeNetRatio: String,
    val largeOut: String,
    val mainNet: String,
    val mainNetRatio: String,
    val middleIn: String,
    val middleNet: String,
    val middleNetRatio: String,
    val middleOut: String,
    val smallIn: String,
    val smallNet: String,
    val smallNetRatio: String,
    val smallOut: String,
    val superIn: String,
    val superNet: String,
    val superNetRatio: String,
    val superOut: String,
    val time: String,
    val net: String,
    val totalAmount: String,
)
