/*
 * Immutable value pairing an integer id with its reason text.
 */
package com.garvetix.appmodule.data

data class RefundReason(
    val id: Int,
    val reason: String
)
