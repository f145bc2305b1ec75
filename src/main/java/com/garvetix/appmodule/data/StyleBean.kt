/*
 * Named style option that is tracked as selected or not, unselected by default.
 */
package com.garvetix.appmodule.data

data class StyleBean (
    val id: String,
    val name: String,
    var select: Boolean = false
)
