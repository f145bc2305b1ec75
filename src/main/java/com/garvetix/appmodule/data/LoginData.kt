/*
 * Immutable login result pairing a token string with a numeric user level.
 */
package com.garvetix.appmodule.data

data class LoginData(
    val token: String,
    val userLevel: Int
)
