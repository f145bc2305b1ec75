/*
 * Tab label record; select is its only mutable field, so toggling it changes equals and hashCode.
 */
package com.garvetix.appmodule.data

data class SubTab(
    val labelId: Int,
    var select:Boolean,
    val labelName: String
)
