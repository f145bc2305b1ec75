package com.garvetix.tougu.adapter

/**
 * The search result adapter calls onAct with type 2 when a row is tapped.
 */
interface KingSearchActListener {
    /**
     * 搜索回调
     * @param type 按钮类型
     */
    fun onAct(type: Int, stockCode: String, stockName: String, position: Int)
}
