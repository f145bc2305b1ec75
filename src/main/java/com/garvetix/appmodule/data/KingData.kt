/*
 * Pairs a course count with its list of KingItemData entries.
 */
package com.garvetix.appmodule.data

data class KingData(
    val courseNum: Int,
    val kingItemData: List<KingItemData>
)
