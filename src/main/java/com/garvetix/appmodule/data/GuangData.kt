/*
 * Immutable content record with counts, text, images, links, and optional hot-line, imitate-list
 * and invest sections that may be null.
 */
package com.garvetix.appmodule.data

import java.util.ArrayList

data class GuangData(
    val comment: Int,
    val content: String,
    val contentId: Int,
    val hasAuth: Int,
    val createdTime: String,
    val id: Int,
    val images: MutableList<String>,
    val hotLine: ArrayList<HotLine>?,
    val imitateListData: MutableList<ImitateListData>?,
    val invest: Invest?,
    val like: Int,
    val readNormal: String,
    val url: String,
    val jumpIcId: String,
    val jumpUrl: String,
    val serialNumber: String,
    val share: Int,
    val type: Int,
    var liked: Int,
)
