/*
 * Immutable record tying an advisory's stock and increase value to its title and jump URL.
 */
package com.garvetix.appmodule.data

data class AdvisoryTop(
    val advisoryId: Int,
    val increase: Double,
    val stock: String,
    val title: String,
    val jumpUrl: String
)
