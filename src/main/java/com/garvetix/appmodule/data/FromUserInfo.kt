/*
 * User info: avatar and tags are required, while nick may be null.
 */
package com.garvetix.appmodule.data

data class FromUserInfo(
    val avatar: String,
    val nick: String?,
    val tags: List<String>
)
