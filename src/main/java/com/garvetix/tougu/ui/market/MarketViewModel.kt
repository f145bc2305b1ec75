/*
 * Sends market requests through sendElemMsg and turns the replies into values published under
 * string keys. The subscription methods send one SubReqElem per stock with message type 5, and the
 * rank methods send types 7, 8 and 9 with a task id. onReceived dispatches incoming data by
 * message type to the deal methods. These parse pszDesc for sort settings, sort copies on the
 * PoolThread executor when asked, and post the result to the holder that get returns for the key.
 */
package com.garvetix.tougu.ui.market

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

@Deprecated("未彻底删除")
class MarketViewModel(context: Application) : ModuleChartViewModel(context) {

    //订阅大盘数据
    fun insertMarketSub(list: List<StockData>) {
        insertMarketTop(list)
    }

    private fun insertMarketTop(list: List<StockData>) {
        list.forEach {
            // Subscribing and the matching removal differ only in the first SubReqElem argument, 0
            // here and 1 in removeMarketTop; one message goes out per stock code.
            sendElemMsg(5, SubReqElem(0, 0, 1, it.stockCode))
        }
    }

    //取消订阅大盘数据
    fun removeMarketSub(list: List<StockData>) {
        removeMarketTop(list)
    }

    private fun removeMarketTop(list: List<StockData>) {
        list.forEach {
            sendElemMsg(5, SubReqElem(1, 0, 1, it.stockCode))
        }
    }

    fun getPlateRankList(rankResData: MarketRankResData){
        val param = rankResData.getAmountParam()
        val taskId = rankResData.getTaskId()
        sendElemMsg(7,param,taskId)
    }
    fun getPlateCateList(rankResData: MarketRankResData) {
        val param = rankResData.getPlateCateParam()
        val taskId = rankResData.getCateTaskId()
        sendElemMsg(8,param,taskId)
    }

    fun getPlateCateInfoList(
            elem: CategoryRankChildElem?,
            reverse: Int,
            clickPosition: Int,
            isSort: Int
    ) {
        // A null element sends nothing.
        elem?:return
        // Built in the same reverse_index_flag order that dealCateInfoMarketData reads back from
        // pszDesc; for example, reverse 1, column 3 and sort flag 1 give "1_3_1".
        val taskId = "${reverse}_${clickPosition}_${isSort}"
        sendElemMsg(9,elem,taskId)
    }

    private fun dealUpDownData(elem: UpDownElem) {
        get<Any?>("upDownCount")?.postValue(elem)
    }

    private fun dealPlateMarketData(elem: GenRankInfoElem, pszDesc: String) {
        // The count is posted for every reply, but the list only when it is non-empty, so an empty
        // reply leaves the last list in place for observers of that key.
        get<Any?>("marketPlate_rank_count_$pszDesc").postValue(elem?.allCount)
        if (!elem.list.isNullOrEmpty()) {
            get<Any?>("marketPlate_rank_$pszDesc").postValue(elem.list)
        }
    }
    private fun dealCateMarketData(elem:CategoryRankElem,pszDesc: String) {
        if (!elem.list.isNullOrEmpty()) {
            // pszDesc holds pageType_type and, outside page type 9, also reverse_key. For example,
            // "3_2_1_5" sorts by key "5" with reverse 1 and posts to marketPlate_cate_3_2. Fewer
            // than four parts on a page type other than 9 makes split[3] throw.
            val split = pszDesc.split("_")
            val mPageType = split[0].toInt()
            val mType = split[1].toInt()
            if (mPageType == 9) {
                get<Any?>("marketPlate_cate_${mPageType}_${mType}").postValue(elem.list)
            } else {
                val reverse = split[2].toInt()
                val posiKey = split[3]//标识
                sortCateList(mPageType,mType,reverse,posiKey,elem.list)
            }

        }
    }
    fun sortCateList(mPageType: Int,mType:Int,reverse: Int,posiKey:String,mList:List<CategoryItemRankElem>?) {
        if (mList.isNullOrEmpty()) return
        PoolThread.getInstance().executor.execute(object : Runnable{
            override fun run() {
                // A reverse of 1 gives sort 1 and invert -1; any other value gives sort -1 and
                // invert 1. Both go to the element's compare.
                val sort = if (reverse == 1) 1 else -1
                val invert = if (reverse == 1) -1 else 1
                // 在副本上排序后发布
                val sortList = ArrayList(mList)
                // Sorting a copy leaves the caller's list unchanged; a null left element compares
                // equal to anything.
                sortList.sortWith { o1, o2 ->
                    if (o1 != null) o1.compare(o2, posiKey, sort, invert) else 0
                }
                get<Any?>("marketPlate_cate_${mPageType}_${mType}").postValue(sortList)
            }
        })
    }
    private fun dealCateInfoMarketData(elem: CategoryRankChildElem,pszDesc: String) {
        if (!elem.list.isNullOrEmpty()) {
            val split = pszDesc.split("_")

            val reverse = split[0].toInt()
            val index = split[1].toInt()
            val isClick = split[2].toInt()
            // Only a flag of 1 sorts, and the sorted result goes to a different key,
            // marketPlate_cate_info_sort, than the unsorted one.
            if (isClick == 1) {
                sortCateInfoList(elem.list, reverse, index)
            } else {
                get<Any?>("marketPlate_cate_info").postValue(elem.list)
            }
        }
    }
    fun sortCateInfoList(allList: MutableList<CategoryRankChildItemElem>, reverse: Int, index: Int) {
        PoolThread.getInstance().executor.execute {
            val sort = if (reverse == 1) 1 else -1
            val invert = if (reverse == 1) -1 else 1
            val sortList = ArrayList(allList)
            sortList.sortWith { o1, o2 ->
                if (o1 != null) o1.compare(o2, index, sort, invert) else 0
            }
            get<Any?>("marketPlate_cate_info_sort").postValue(sortList)
        }
    }


    private fun dealTopHis(subReqElem: SubRespInsertElem) {
    // dealTopHis and dealTopPush set the value on the main thread through MainHandler instead of
    // calling postValue like the other handlers.
    MainHandler.getInstance().post {
        get<Any?>("dealTopHis").value = subReqElem
    }

    }

    private fun dealTopPush(publicityElem: PublicityElem) {
        MainHandler.getInstance().post {
            get<Any?>("dealTopPush").value = publicityElem
        }
    }

    override fun onReceived(msgType: Int, taskId: Long, pszDesc: String, binaryData: BinaryNettyData) {
        // Unavailable data is dropped, and message types other than the six listed are ignored.
        // Each listed type assumes msgData has the matching class, otherwise the cast throws.
        if (!binaryData.isAvailable) {
            return
        }
        when (msgType) {
            2 -> dealUpDownData(binaryData.msgData as UpDownElem)
            7 -> dealPlateMarketData(binaryData.msgData as GenRankInfoElem,pszDesc)
            8 -> dealCateMarketData(binaryData.msgData as CategoryRankElem,pszDesc)
            9 -> dealCateInfoMarketData(binaryData.msgData as CategoryRankChildElem,pszDesc)
            0 -> dealTopPush(binaryData.msgData as PublicityElem)
            10 -> dealTopHis(binaryData.msgData as SubRespInsertElem)
        }
    }
}
