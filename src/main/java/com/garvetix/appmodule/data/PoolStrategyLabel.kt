/*
 * Pairs a code and a name with a numeric id, as a mutable data class.
 */
package com.garvetix.appmodule.data

data class PoolStrategyLabel(
    var code: String,
    var name: String,
    var id: Long
)
