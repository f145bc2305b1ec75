/*
 * Mutable user profile holding avatar, nickname, tags, and nullable type and level that default to
 * 5.
 */
package com.garvetix.appmodule.data

data class FromUserInfoData(

    var avatar: String,
    var nick: String,

    var userType: Int ?=5,  // 5
    var userLevel: Int?=5,   // 5
    var tags: MutableList<String>
)
