/*
 * Holds one chart point, which pairs a time string with a mainNet value.
 */
package com.garvetix.appmodule.data

data class SmMoneyChart constructor(
    var time: String,
    var mainNet: Double
)
