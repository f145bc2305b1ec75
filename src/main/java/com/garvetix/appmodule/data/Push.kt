/*
 * Pairs a fixed string key with an integer value that can be changed in place.
 */
package com.garvetix.appmodule.data

data class Push(
    val key: String,
    var value: Int
)
