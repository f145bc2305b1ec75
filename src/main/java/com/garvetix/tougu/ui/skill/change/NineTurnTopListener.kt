/*
 * Callbacks for switching level type and index, changing the sort, and toggling follow state.
 */
package com.garvetix.tougu.ui.skill.change

interface NineTurnTopListener {
    fun onShowTypeChange(showType: Int, itemIndex: Int)
    fun onSortChange(sortIndex: Int, reverse: Int)
    fun onFollowChange(position: Int, stockCode: String, stockName: String, isFollow: Boolean)
}
