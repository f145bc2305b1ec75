/*
 * Mutable value holder pairing a position with an integer type code.
 */
package com.garvetix.appmodule.data

data class Type(
    var position: Int,
    var type: Int,
)
