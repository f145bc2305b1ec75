/*
 * Callbacks for an action taken on a search result and for recording a search.
 */
package com.garvetix.tougu.adapter

interface SearchActListener {
    fun onAct(type: Int, stockCode: String, stockName: String, position: Int)

    /**
     * 添加搜索历史
     */
    fun addSearch(stockCode: String, stockName: String)
}
