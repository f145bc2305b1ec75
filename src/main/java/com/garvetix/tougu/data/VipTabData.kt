/*
 * Immutable value holding a tab's numeric id, display name and image string.
 */
package com.garvetix.tougu.data

data class VipTabData(
    val id: Int,
    val name: String,
    val img: String
)
