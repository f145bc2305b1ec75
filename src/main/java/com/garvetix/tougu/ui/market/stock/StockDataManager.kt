/*
 * Keeps per-period K-line bar lists and the latest real-time tick, merges ticks and pushed bars
 * into the newest bar of each period, and hands the results to a StockManagerListener. Requests
 * leave through sendElemMsg, which also registers the manager with NettyManager, and replies
 * return through onReceived, which picks a handler by message type. All handlers share lineData
 * (bars keyed by walk), oneList (walk-1 bars), nowRealData and preRealData, and nowIndex decides
 * which list is pushed. After onDestroy, lineData is null, so any later handler or load call that
 * reaches lineData!! throws.
 */
package com.garvetix.tougu.ui.market.stock

import com.garvetix.appmodule.netty.data.BinaryNettyData
import com.garvetix.appmodule.netty.data.NettyElem
import com.garvetix.appmodule.netty.data.elem.HistoryKlineReqElem
import com.garvetix.appmodule.netty.data.elem.HistoryKlineRespElem
import com.garvetix.appmodule.netty.data.elem.KLineCommitT
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.SubReqElem
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem
import com.garvetix.appmodule.netty.data.elem.kLineElem
import com.garvetix.appmodule.netty.listener.NettyRespDataListener
import com.garvetix.appmodule.netty.manager.NettyHelper
import com.garvetix.appmodule.netty.manager.NettyManager

/**
 * @describe 股票数据处理管理
 */
@Deprecated("未使用")
class StockDataManager : NettyRespDataListener {
    /**
     * Every push goes through a safe call, so with no listener the results are computed and cached
     * but dropped.
     */
    private var listener: StockManagerListener? = null
    /**
     * Index 0 selects the oneList view and 1 to 9 map to walks through getWalkByIndex; at -1 the
     * lookup walk is -1, so the list pushed is whatever lineData holds under key -1.
     */
    var nowIndex = -1 //当前

    constructor()
    constructor(listener : StockManagerListener?) {
        this.listener = listener
    }

    fun setListener(listener : StockManagerListener?) {
        this.listener = listener
    }

    /**
     * Only records the index; nothing is pushed until the next incoming message or load call uses
     * it.
     */
    fun setNowIndexed(index : Int) {
        this.nowIndex = index
    }
    //K线数据
    private var lineData : MutableMap<Int, MutableList<kLineElem>>? = mutableMapOf()
    //实时推送数据
    private var nowRealData : PublicityElem? = null
    //上一条实时推送数据（其当日累计量已含在各周期最后一条K线中）
    private var preRealData : PublicityElem? = null
    /**
     * Bars with walk 1, kept apart from lineData and pushed when nowIndex is 0.
     */
    private var oneList : MutableList<kLineElem>? = null

    /**
     * Handles message type 10: replaces oneList with the reply's list, appends tick-built last
     * bars through dealFirstLast, then pushes the tick and the list for the current view.
     */
    private fun dealAllHis(it : SubRespInsertElem?) {
        if (it == null) {
            return
        }
        nowRealData = it.pub
        //分钟线
        oneList = if (it.list == null) mutableListOf() else it.list
        // Ordering comes from kLineElem's own comparison, since sort() is called without a
        // comparator.
        oneList?.sort()
        //处理每条线的数据
        dealFirstLast(it)
        //推送当前实时数据
        listener?.dealRealPush(nowIndex, nowRealData)
        //推送K线列表
        if (nowIndex == 0) {
            listener?.dealPushList(nowIndex, oneList)
        } else {
            // For example nowIndex 6 gives walk 1440, and that cached list is pushed, possibly
            // null.
            val walk : Int = getWalkByIndex(nowIndex)
            listener?.dealPushList(nowIndex, lineData!![walk])
        }
    }

    private fun dealOtherHis(it : HistoryKlineRespElem?) {
        if (it == null || it.list == null || it.list.size <= 0) {
            dealFirstHistory()
            return
        }
        val info = it.list[0]
        val walk = info.walk
        // A walk outside the table gives -1, so the page is still cached but never pushed.
        val index = getIndexByWalk(walk) //线序号
        //缓存（集合走势图K线）
        var nowData : MutableList<kLineElem>? = lineData!![walk]
        if (nowData == null) {
            nowData = mutableListOf()
        }
        // Pages are merged and re-sorted as a whole, so an older page lands before the cached
        // bars; bars with an already cached stockTime are kept alongside.
        nowData.addAll(it.list)
        nowData.sort()
        lineData!![walk] = nowData
        //推送处理
        if (nowIndex == index && index > 0) {
            listener?.dealPushList(nowIndex, nowData)
        }
    }

    /**
     * Called on an empty history reply, so the view still receives its cached bars, through
     * dealFirstPushList rather than dealPushList.
     */
    private fun dealFirstHistory() {
        //无新历史数据时推送已缓存K线
        if (nowIndex > 0) {
            val walk = getWalkByIndex(nowIndex)
            if (lineData!![walk] != null && lineData!![walk]!!.size > 0) {
                listener?.dealFirstPushList(nowIndex, lineData!![walk]!!)
            }
        }
    }

    /**
     * Handles message type 0; the old tick moves to preRealData first so dealLastPort can remove
     * its day totals from the last bars.
     */
    private fun dealRealPush(it : PublicityElem?) {
        //真实实时数据
        if (it == null) {
            return
        }
        preRealData = nowRealData
        nowRealData = it
        //真实走势图推送
        if (nowIndex == 0) {
            listener?.dealRealPush(nowIndex, it)
        } else {
            // The last bar of each of these four walks is refreshed on every tick whatever the
            // view; only the push below depends on nowIndex.
            upDataLastPort(1440)
            upDataLastPort(71440)
            upDataLastPort(301440)
            upDataLastPort(3651440)
            // Views 1 to 5 are not pushed here; their bars change through dealOtherPush and
            // putKLineLast.
            if (nowIndex in 6..9) {
                val walk = getWalkByIndex(nowIndex)
                listener?.dealPushList(nowIndex, lineData!![walk])
            }
        }
    }

    /**
     * Swaps the last bar of the walk's list for the dealLastPort result, or adds it when no list
     * exists; a cached list must hold a bar, because last() throws on an empty list.
     */
    private fun upDataLastPort(walk: Int) {
        var nowList = lineData!![walk]
        var lastItem : kLineElem? = null
        if (nowList == null) {
            nowList = mutableListOf()
        } else {
            lastItem = nowList.last()
        }
        // For walk 1440 the index is 6, so dealLastPort returns the tick's own kLineElem.
        val newItem = dealLastPort(getIndexByWalk(walk), lastItem)
        if (nowList.size <= 0) {
            nowList.add(newItem)
        } else {
            nowList.removeLast()
            nowList.add(newItem)
        }
        lineData!![walk] = nowList
    }

    /**
     * Handles message type 3. A walk-1 bar with the same stockTime as the last minute bar replaces
     * it, otherwise it is appended; for example last 930 and incoming 930 replaces, incoming 931
     * appends.
     */
    private fun dealOtherPush(it : KLineCommitT?) {
        if (it == null || it.getkLineElem() == null) {
            return
        }
        //添加至缓存（与历史走势图整合，最后一条与走势图周期整合）
        val walk = it.getkLineElem().walk
        if (walk == 1) { //分钟线
            if (oneList == null) {
                oneList = mutableListOf()
            }
            if (oneList!!.size <= 0 ) {
                oneList?.add(it.getkLineElem())
            } else if (oneList!!.last().stockTime == it.getkLineElem().stockTime){
                oneList?.removeLast()
                oneList?.add(it.getkLineElem())
            } else {
                oneList?.add(it.getkLineElem())
            }
            //推送最后分钟K线
            if (nowIndex == 0) {
               listener?.dealPushList(nowIndex, oneList)
            }
        }
        // Runs for every walk, so walk-1 bars are also cached in lineData under key 1.
        putKLineLast(it)
    }

    //合并走势图、K线数据(找出整合数据当中第一条走势图数据)
    private fun dealFirstLast(it : SubRespInsertElem) {
        //以实时数据生成各周期最后一条K线
        val firstBar = getNewLast(it.histroyK[0], nowRealData!!)
        // Every field takes the larger of the two values except the low, which takes the smaller,
        // the open and the period volumes, which come from the history bar, and the close, which
        // comes from the tick. For example, history high 1010 with tick high 1025 gives 1025.
        val secondBar = getNewLast(it.histroyK[1], nowRealData!!)
        // Needs nowRealData set and histroyK holding at least three bars; the walks of those three
        // bars decide which cached lists get a tick-built last bar.
        val thirdBar = getNewLast(it.histroyK[2], nowRealData!!)
        val firstListWalk = it.histroyK[0].walk
        val secondListWalk = it.histroyK[1].walk
        val thirdListWalk = it.histroyK[2].walk
        //整合第一条盘中走图（拿出第一条，合并至倒数第一条日K）
        val leftFirst = nowRealData?.kLineElem
        // The tick's own bar is appended to lineData[1440], creating that list if needed, without
        // replacing its last bar.
        if (leftFirst != null) {
            var oneOrder = lineData!![1440]
            if (oneOrder == null) {
                oneOrder = ArrayList()
            }
            oneOrder.add(leftFirst)
            lineData!![1440] = oneOrder
        }
        //列表加入最后一条
        val firstBars = lineData!![firstListWalk]
        // Safe calls mean a walk with no cached list yet gets no last bar, unlike the 1440 list
        // above.
        firstBars?.add(firstBar)
        val secondBars = lineData!![secondListWalk]
        secondBars?.add(secondBar)
        val thirdBars = lineData!![thirdListWalk]
        thirdBars?.add(thirdBar)
    }

    /**
     * Indexes below 6 are walks 1 to 60, but an unknown walk gives -1 and is cached and pushed as
     * well.
     */
    private fun putKLineLast(kLineCommitT: KLineCommitT) {
        if (kLineCommitT.getkLineElem() == null) {
            return
        }
        val walk = kLineCommitT.getkLineElem().walk
        val index = getIndexByWalk(walk)
        if (index < 6) { //日K及以上周期不做整合
            var thisWalk = lineData!![walk]
            if (thisWalk == null) {
                thisWalk = ArrayList()
                lineData!![walk] = thisWalk
            }
            if (thisWalk.size > 0) {
                if (thisWalk.last().stockTime != kLineCommitT.getkLineElem().stockTime) { //添加最后一条
                    thisWalk.add(kLineCommitT.getkLineElem())
                } else {
                    thisWalk.removeLast()
                    thisWalk.add(kLineCommitT.getkLineElem())
                }
            } else {
                thisWalk.add(kLineCommitT.getkLineElem())
            }
            // Pushed under the bar's own index rather than nowIndex, so views not on screen are
            // updated too.
            listener?.dealPushList(index, lineData!![walk])
        }
    }

    //处理最后一条K线
    private fun dealLastPort(position: Int, lastItem: kLineElem?): kLineElem {
       //当极端情况首条走图无信息，用指数的查询
        if (position == 6 || lastItem == null) {
            // The same object as the tick's bar is returned, not a new one, so it and the list
            // entry share state.
            return nowRealData?.kLineElem!!
        }
        val newItem = kLineElem()
        //当前时间
        newItem.stockTime = nowRealData!!.stockTime
        //开盘价
        if (lastItem.stockOpen == 0) {
            // An open of 0 is taken as not yet set and filled from the tick.
            newItem.stockOpen = nowRealData!!.stockOpen
        } else {
            newItem.stockOpen = lastItem.stockOpen
        }
        //收盘价
        newItem.stockClose = nowRealData!!.stockClose
        //最高价
        val highPort = if (lastItem.stockHigh > nowRealData!!.stockHigh)
            lastItem.stockHigh
        else nowRealData!!.stockHigh
        newItem.stockHigh = highPort
        //最低价
        val lowPort = if (lastItem.stockLow == 0) {
            nowRealData!!.stockLow
        } else {
            if (lastItem.stockLow < nowRealData!!.stockLow)
                lastItem.stockLow else nowRealData!!.stockLow
        }
        newItem.stockLow = lowPort
        //档次（1,5,15,30,60,1440,71440,301440,3651440）
        newItem.walk = lastItem.walk
        //价格变动
        newItem.stockChange = nowRealData!!.stockChange
        //振幅
        newItem.stockAmplitude = nowRealData!!.stockAmplitude
        //活动总成交股数（周期内）
        newItem.stockWalkTotalVol = nowRealData!!.stockTotalVol
        //活动总成交金额（周期内）
        newItem.stockWalkTotalVal = nowRealData!!.stockTotalVal
        // The tick's totals are the day's running totals, and the last bar already holds those of
        // the previous tick of the same day, so they are taken out before the new ones are added.
        val sameDay = preRealData != null && newItem.isTimeDaySame(preRealData!!.stockTime)
        //总成交股数
        newItem.stockTotalVol = lastItem.stockTotalVol - (if (sameDay) preRealData!!.stockTotalVol else 0L) + nowRealData!!.stockTotalVol
        //总成交额
        newItem.stockTotalVal = lastItem.stockTotalVal - (if (sameDay) preRealData!!.stockTotalVal else 0L) + nowRealData!!.stockTotalVal
        // For example, last bar total 5000, previous tick 1200 and new tick 1500 on the same day
        // give 5000 − 1200 + 1500 = 5300; on a different day 6500.
        return newItem
    }

    /**
     * Unlike dealLastPort, a history low of 0 stays 0 here, since coerceAtMost keeps the smaller
     * value.
     */
    private fun getNewLast(lineData: kLineElem, pub: PublicityElem): kLineElem {
        var newItem = kLineElem()
        //当前时间
        newItem.stockTime = pub.stockTime
        //档次（1,5,15,30,60,1440,71440,301440,3651440）
        newItem.walk = lineData.walk
        //开盘价
        newItem.stockOpen = if (lineData.stockOpen == 0) pub.stockOpen else lineData.stockOpen
        //最高价
        newItem.stockHigh = lineData.stockHigh.coerceAtLeast(pub.stockHigh)
        //最低价
        newItem.stockLow = lineData.stockLow.coerceAtMost(pub.stockLow)
        //收盘价
        newItem.stockClose = pub.stockClose
        //价格变动
        newItem.stockChange = lineData.stockChange.coerceAtLeast(pub.stockChange)
        //振幅
        newItem.stockAmplitude = lineData.stockAmplitude.coerceAtLeast(pub.stockAmplitude)
        //活动总成交股数（周期内）
        newItem.stockWalkTotalVol = lineData.stockWalkTotalVol
        //活动总成交金额（周期内）
        newItem.stockWalkTotalVal = lineData.stockWalkTotalVal
        //总成交股数
        newItem.stockTotalVol = lineData.stockTotalVol.coerceAtLeast(pub.stockTotalVol)
        //总成交额
        newItem.stockTotalVal = lineData.stockTotalVal.coerceAtLeast(pub.stockTotalVal)
        return newItem
    }

    /**
     * Empties the caches but keeps the map, preRealData, nowIndex, listener and NettyManager
     * registration, so the manager can be reused.
     */
    fun reset() {
        lineData?.clear()
        nowRealData = null
        oneList?.clear()
    }

    //订阅指数实时报价
    fun subRealTime(stockCode: String) {
        // Both subscription calls send request type 5 and differ only in the first SubReqElem
        // argument.
        val subData = SubReqElem(0, 1, 1, stockCode)
        sendElemMsg(5, subData)
    }

    //取消指数实时
    fun unSubRealTime(stockCode: String) {
        val subData = SubReqElem(1, 1, 1, stockCode)
        sendElemMsg(5, subData)
    }

    //加载历史记录
    fun loadHistory(stockCode: String, position : Int, endTime: String) {
        // Position 0 maps to walk -1, so nothing is sent or pushed for the minute view.
        val walk = getWalkByIndex(position)
        if (walk > 0) {
            // Sends only when the cache is empty or endTime is at or before the oldest cached bar;
            // with an oldest stockTime of 1000, an endTime of "900" sends and "1200" pushes the
            // cache. A non-numeric endTime throws from toLong().
            val canSend = lineData!![walk] == null || lineData!![walk]!!.size <= 0 ||
                    endTime.toLong() <= lineData!![walk]!!.first().stockTime
            if (canSend) {
                val hisData = HistoryKlineReqElem(stockCode, position, endTime.toLong(), 240)
                sendElemMsg(6, hisData)
            } else {
                //直接推送缓存
                val temp2 = getWalkByIndex(position)
                listener?.dealPushList(position, lineData!![temp2])
            }
        }
    }

    /**
     * A null element sends nothing; registration happens only while a listener is set.
     */
    private fun sendElemMsg(requestType: Int, elem: NettyElem?, pszDesc: String = "") {
        if (elem == null) return
        if (listener != null) {
            NettyManager.instance().addOptionCall(this)
        }
        NettyHelper.sendElemMsg(requestType, pszDesc, elem)
    }

    override fun onReceived(
        msgType: Int,
        taskId: Long,
        pszDesc: String,
        binaryData: BinaryNettyData
    ) {
        // Unavailable data is ignored; the casts assume each message type carries the matching
        // element and throw otherwise.
        if (binaryData.isAvailable) {
            when (msgType) {
                3 -> dealOtherPush(binaryData.msgData as KLineCommitT)
                10 -> dealAllHis(binaryData.msgData as SubRespInsertElem)
                0 -> dealRealPush(binaryData.msgData as PublicityElem)
                12 -> dealOtherHis(binaryData.msgData as HistoryKlineRespElem)
                else -> binaryData.recycled()
            }
        }
    }

    /**
     * Must be the last call, since the handlers and loadHistory dereference lineData with !! after
     * it is nulled.
     */
    fun onDestroy() {
        //取消所有消息
        NettyManager.instance().removeOptionCall(this)
        listener = null
        lineData?.clear()
        lineData = null
        nowRealData = null
        oneList?.clear()
        oneList = null
    }

    /**
     * Inverse of getWalkByIndex; any other walk gives -1.
     */
    private fun getIndexByWalk(walk: Int): Int {
        return when (walk) {
            1 -> 1
            5 -> 2
            15 -> 3
            30 -> 4
            60 -> 5
            1440 -> 6
            71440 -> 7
            301440 -> 8
            3651440 -> 9
            else -> -1
        }
    }

    /**
     * Position 0 and anything outside 1 to 9 give -1, which callers treat as no walk.
     */
    private fun getWalkByIndex(position: Int): Int {
        return when (position) {
            1 -> 1
            2 -> 5
            3 -> 15
            4 -> 30
            5 -> 60
            6 -> 1440
            7 -> 71440
            8 -> 301440
            9 -> 3651440
            else -> -1
        }
    }
}
