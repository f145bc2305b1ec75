/*
 * Immutable value pairing a product name with an integer service id.
 */
package com.garvetix.appmodule.data

data class RefundName(
    val productName: String,
    val serviceId: Int
)
