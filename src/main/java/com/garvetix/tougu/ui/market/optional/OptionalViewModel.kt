/*
 * Sends market subscription and board-ranking requests over the socket layer and turns the typed
 * replies into LiveData values. Requests go out through sendElemMsg with a message type: 5 for
 * subscribe and unsubscribe, and 7, 8 and 9 for ranking, category and category-detail lists.
 * onReceived switches on the reply's message type and hands its descriptor string (pszDesc) to a
 * parser. That parser splits the descriptor into the LiveData key and sort options, so each
 * request and its parser must agree on the descriptor format. Sorting runs on the PoolThread
 * executor and publishes with postValue. Push data is set on the main thread through MainHandler.
 */
package com.garvetix.tougu.ui.market.optional

import android.app.Application
import com.garvetix.applibs.until.MainHandler
import com.garvetix.appmodule.base.ModuleChartViewModel
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.appmodule.netty.data.BinaryNettyData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.CategoryItemRankElem
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildElem
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildItemElem
import com.garvetix.appmodule.netty.data.elem.CategoryRankElem
import com.garvetix.appmodule.netty.data.elem.GenRankInfoElem
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.SubReqElem
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem
import com.garvetix.appmodule.netty.data.elem.UpDownElem
import com.garvetix.tougu.data.MarketRankResData

class OptionalViewModel(context: Application) : ModuleChartViewModel(context = context) {

    /**
     * 开启 订阅
     */
    fun insertMarketSub(list: List<StockData>) {
        insertMarketTop(list)
    }

    /**
     * 订阅
     */
    private fun insertMarketTop(list: List<StockData>) {
        list.forEach {
            // Sends one request per stock. The only difference from removeMarketTop is the first
            // SubReqElem field, 0 here and 1 there.
            sendElemMsg(5, SubReqElem(0, 0, 1, it.stockCode))
        }
    }

    /**
     * 关闭 订阅
     */
    fun removeMarketSub(list: List<StockData>) {
        removeMarketTop(list)
    }

    /**
     * 取消订阅
     */
    private fun removeMarketTop(list: List<StockData>) {
        list.forEach {
            sendElemMsg(5, SubReqElem(1, 0, 1, it.stockCode))
        }
    }

    /**
     * 获取板块数据 type 涨跌排行
     */
    fun getPlateRankList(rankResData: MarketRankResData) {
        // Type 7 replies are parsed by dealPlateMarketData, which uses the reply descriptor as the
        // suffix of its LiveData keys.
        sendElemMsg(7, rankResData.getAmountParam(), rankResData.getTaskId())
    }

    /**
     * 获取板块数据 type 板块分类
     */
    fun getPlateCateList(rankResData: MarketRankResData) {
        sendElemMsg(8, rankResData.getPlateCateParam(), rankResData.getCateTaskId())
    }

    /**
     * 获取板块分类数据 type 板块分类 二级页面
     */
    fun getPlateCateInfoList(elem: CategoryRankChildElem?, reverse: Int, clickPosition: Int, isSort: Int) {
        // For example, reverse 1, clickPosition 3 and isSort 1 give "1_3_1".
        // dealCateInfoMarketData splits this back into reverse, index and isClick.
        val mSortDesc = "${reverse}_${clickPosition}_${isSort}"
        // A null elem returns here and sends nothing.
        sendElemMsg(9, elem ?: return, mSortDesc)
    }

    /**
     * 解析 涨跌家数 通用
     * @param elem UpDownElem
     */
    private fun dealUpDownData(elem: UpDownElem) {
        get<Any?>("upDownCount")?.postValue(elem)
    }

    /**
     * 解析 板块 领涨|领跌 数据
     */
    private fun dealPlateMarketData(elem: GenRankInfoElem, posiKey: String) {
        // The total count is posted even when the list is empty. The list is only posted when it
        // has items, so observers keep their previous list.
        get<Any?>("marketPlate_rank_count_${posiKey}").postValue(elem.allCount)
        elem.list?.let {
            if (it.isNotEmpty()) {
                get<Any?>("marketPlate_rank_${posiKey}").postValue(it)
            }
        }
    }

    /**
     * 解析 板块分类 数据
     * @param elem CategoryRankElem
     * @param posiKey String
     */
    private fun dealCateMarketData(elem: CategoryRankElem, posiKey: String) {
        elem.list?.let {
            if (it.isNotEmpty()) {
                // A first part of 9 posts the list unsorted. Any other first part needs at least
                // four parts. For example, "3_2_0_k" gives page 3, type 2, reverse 0 and sort key
                // "k", and is posted to marketPlate_cate_3_2. A part that is not numeric throws
                // NumberFormatException, and too few parts throws IndexOutOfBoundsException.
                val posiKeyS = posiKey.split("_")
                val mClickFirstTabPag = posiKeyS[0].toInt()
                val mClickFirstTabPos = posiKeyS[1].toInt()
                if (mClickFirstTabPag == 9) {
                    get<Any?>("marketPlate_cate_${mClickFirstTabPag}_${mClickFirstTabPos}").postValue(elem.list)
                } else {
                    val pageType = posiKeyS[0].toInt()
                    val type = posiKeyS[1].toInt()
                    val reverse = posiKeyS[2].toInt()
                    val posiKeyS3 = posiKeyS[3]
                    sortCateList(pageType, type, reverse, posiKeyS3, elem.list)
                }

            }
        }
    }

    /**
     * 按 posiKey 排序
     * @param reverse Int
     * @param mList List<CategoryItemRankElem>?
     */
    fun sortCateList(
        mPageType: Int,
        mType: Int,
        reverse: Int,
        posiKey: String,
        mList: List<CategoryItemRankElem>?
    ) {
        // Null or empty input returns without posting, so observers keep their old list.
        if (mList.isNullOrEmpty()) return
        PoolThread.getInstance().executor.execute {
            // reverse 1 gives sort 1 and invert -1. Any other value gives sort -1 and invert 1.
            // Both are passed to CategoryItemRankElem.compare, which decides how they apply.
            val sort = if (reverse == 1) 1 else -1
            val invert = if (reverse == 1) -1 else 1
            // The reply's list is copied and the copy is sorted. Because this runs off the main
            // thread, the result is published with postValue.
            val newList = ArrayList(mList)
            newList.sortWith { o1, o2 ->
                o1?.let {
                    // A null o1 compares as equal to anything.
                    it.compare(o2, posiKey, sort, invert)
                } ?: 0
            }
            get<Any?>("marketPlate_cate_${mPageType}_${mType}").postValue(newList)
        }
    }

    /**
     * 解析 板块分类 二级页面
     * @param elem CategoryRankChildElem
     * @param posiKey String
     */
    private fun dealCateInfoMarketData(elem: CategoryRankChildElem, posiKey: String) {
        elem.list?.let {
            if (it.isNotEmpty()) {
                // The descriptor is the "reverse_clickPosition_isSort" string built in
                // getPlateCateInfoList. Sorted results go to marketPlate_cate_info_sort, and
                // unsorted results go to marketPlate_cate_info.
                val posiKeyS = posiKey.split("_")
                val reverse = posiKeyS[0].toInt()
                val index = posiKeyS[1].toInt()
                val isClick = posiKeyS[2].toInt()
                if (isClick == 1) {
                    sortCateInfoList(elem.list, reverse, index)
                } else {
                    get<Any?>("marketPlate_cate_info").postValue(elem.list)
                }
            }
        }
    }

    /**
     * 按 index 排序
     * @param reverse Int
     * @param allList List<CategoryRankChildItemElem>
     */
    fun sortCateInfoList(
        allList: List<CategoryRankChildItemElem>,
        reverse: Int,
        index: Int
    ) {
        PoolThread.getInstance().executor.execute {
            val sort = if (reverse == 1) 1 else -1
            val invert = if (reverse == 1) -1 else 1
            // Sorts a copy on the executor, the same way sortCateList does, but keyed by a column
            // index instead of a string.
            val newList = ArrayList(allList)
            newList.sortWith { o1, o2 ->
                o1?.let {
                    it.compare(o2, index, sort, invert)
                } ?: 0
            }
            get<Any?>("marketPlate_cate_info_sort").postValue(newList)
        }
    }


    /**
     * 解析 加载历史的推送
     * @param elem SubRespInsertElem
     */
    private fun dealTopHis(elem: SubRespInsertElem) {
        elem.pub?.let {
            // Posts to the main thread and calls setValue there instead of postValue, so each push
            // reaches the LiveData instead of being merged with later ones before the main thread
            // runs.
            MainHandler.getInstance().post {
                get<Any?>("dealTopPushFirst").value = elem.pub
            }
        }
    }

    /**
     * 解析 加载新的推送
     * @param elem PublicityElem
     */
    private fun dealTopPush(elem: PublicityElem) {
        MainHandler.getInstance().post {
            get<Any?>("dealTopPush").value = elem
        }
    }

    /**
     * 接收消息 处理
     * @param msgType Int
     * @param taskId Long
     * @param binaryData BinaryNettyData
     */
    override fun onReceived(msgType: Int, taskId: Long, pszDesc: String, binaryData: BinaryNettyData) {
        // Replies that are not available are ignored.
        if (!binaryData.isAvailable) return
        // Each message type is cast to one fixed element type. A reply whose payload has a
        // different type throws ClassCastException. Message types not handled below are ignored.
        if (msgType == 2) { //  行情异步推送 涨跌家数
            dealUpDownData(binaryData.msgData as UpDownElem)
        } else if (msgType == 7) { // 板块领涨|领跌
            dealPlateMarketData(binaryData.msgData as GenRankInfoElem, pszDesc)
        } else if (msgType == 8) { // 板块分类 列表数据
            dealCateMarketData(binaryData.msgData as CategoryRankElem, pszDesc)
        } else if (msgType == 9) { // 板块分类 二级页面列表数据
            dealCateInfoMarketData(binaryData.msgData as CategoryRankChildElem, pszDesc)
        } else if (msgType == 0) { // 订阅 反馈数据
            // 接收 最新推送
            dealTopPush(binaryData.msgData as PublicityElem)
        } else if (msgType == 10) { // 订阅 反馈数据
            // 接收 历史推送
            dealTopHis(binaryData.msgData as SubRespInsertElem)
        }
    }

}
