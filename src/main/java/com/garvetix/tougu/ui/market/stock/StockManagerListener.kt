package com.garvetix.tougu.ui.market.stock

import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.kLineElem

/**
 * 数据回调
 */
interface StockManagerListener {

// 拿到全部数据
    fun dealFirstPushList(nowIndex:Int,mutableList: MutableList<kLineElem>)


//拿到每条数据
    fun dealPushList(nowIndex:Int,oneList: List<kLineElem>?)

//处理实时的返回数据
    fun dealRealPush(nowIndex:Int,nowRealData: PublicityElem?)
}
