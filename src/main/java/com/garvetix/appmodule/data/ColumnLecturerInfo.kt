/*
 * Holds a column lecturer's profile: avatar, description, id, name, serial number and tag.
 */
package com.garvetix.appmodule.data

data class ColumnLecturerInfo(
    val avatar: String,
    val desc: String,
    val id: Int,
    val name: String,
    val serialNum: String,
    val tag: String
)
