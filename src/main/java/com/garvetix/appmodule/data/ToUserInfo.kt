/*
 * Data record of a user's avatar, name, nickname, tag list and numeric type.
 */
package com.garvetix.appmodule.data

data class ToUserInfo(
    val avatar: String,
    val name: String,
    val nick: String,
    val tags: List<String>, //用户标签列表
    val userType: Int
)
