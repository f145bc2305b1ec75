/*
 * Immutable value pairing jump_url and url with an integer status.
 */
package com.garvetix.appmodule.data

data class DictAdGoldStack(val jump_url: String, val url: String, val status: Int)
