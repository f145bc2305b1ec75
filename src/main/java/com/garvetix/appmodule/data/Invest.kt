/*
 * Holds the string and integer fields of one entry as a data class; only followed is a var, so it
 * can change without copying the object.
 */
package com.garvetix.appmodule.data

data class Invest(
    val avatar: String,
    val coverImg: String,
    val description: String,
    val desc: String,
    val fans: String,
    var followed: Int,
    val icId: Int,
    val liveType: Int,
    val liveId: Int,
    val introduction: String,
    val label: String,
    val name: String,
    val roomId: String,
    val serialNum: String,
    val serialNumber: String,
    val title: String
)
