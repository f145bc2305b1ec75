/*
 * Contract for receiving kLineElem lists (a first list and later ones) and single PublicityElem
 * updates, each given with an index.
 */
package com.garvetix.tougu.ui.stock

import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.kLineElem

interface StockManagerListener {
    fun dealFirstPushList(nowIndex: Int, mutableList: MutableList<kLineElem>)

    fun dealPushList(nowIndex: Int, oneList: MutableList<kLineElem>)

    fun dealRealPush(nowIndex: Int, nowRealData: PublicityElem?)
}
