/*
 * Immutable value record for one exclusive-list entry, holding counts, audit strings, an image
 * reference, a list of goods strings and an integer state.
 */
package com.garvetix.appmodule.data

data class SubExclusiveList(
    val advisoryCount: Int,
    val createBy: String,
    val createTime: String,
    val description: String,
    val goods: List<String>,
    val id: Int,
    val img: String,
    val name: String,
    val remark: String,
    val serialNumber: String,
    val state: Int,
    val updateTime: String,
    val userGroupCount: Int
)
