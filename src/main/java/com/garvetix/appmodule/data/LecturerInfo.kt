/*
 * Holds a lecturer's profile; only fans and followed can change after construction.
 */
package com.garvetix.appmodule.data

data class LecturerInfo(
    val avatar: String,
    val desc: String,
    var fans: String,
    var followed: Boolean,
    val icId: Int,
    val introduction: String,
    val label: String,
    val name: String,
    val serialNum: String
)
