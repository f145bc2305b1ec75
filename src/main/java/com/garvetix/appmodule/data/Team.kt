/*
 * Plain data record of a team's profile text, fans figure, identifiers and follow flag.
 */
package com.garvetix.appmodule.data

/**
 * Only followed is var, so it can change in place; five fields are typed Any.
 */
data class Team(
    val avatar: String,
    val coverImg: Any,
    val desc: String,
    val description: Any,
    val fans: String,
    var followed: Int,
    val icId: Int,
    val introduction: String,
    val label: String,
    val name: String,
    val roomId: Any,
    val serialNum: String,
    val serialNumber: String,
    val team: Any,
    val title: Any
)
