/*
 * Callback asking for more search results of a message type after the last message id.
 */
package com.garvetix.tougu.adapter

interface OnLiveSearchListener {
    fun onLoadMoreSearch(msgType: Int, lastMsgId: Int)

}
