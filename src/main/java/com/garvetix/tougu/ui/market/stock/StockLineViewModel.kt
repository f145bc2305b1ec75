/*
 * Holds the chart data for one stock, taking socket pushes for live quotes, K-line bars and lists
 * and sending them on as LiveData values looked up by string keys. It also runs HTTP requests for
 * the auth flag, nine-turn info, money flow, announcements and the follow list. Socket messages
 * arrive in onReceived, which dispatches on the message type and passes on only data whose code
 * matches stockCode. Call setStockCode before any pushes arrive, since it starts empty and
 * matching pushes are filtered against it. Registration with NettyManager starts in init and ends
 * in onCleared.
 */
package com.garvetix.tougu.ui.market.stock

import android.app.Application
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.MainHandler
import com.garvetix.appmodule.base.ModuleNetChartViewModel
import com.garvetix.appmodule.chart.bean.HKMoney
import com.garvetix.appmodule.chart.bean.MarketMoney
import com.garvetix.appmodule.chart.bean.MarketMoneyPicture
import com.garvetix.appmodule.chart.bean.StockAnnouncement
import com.garvetix.appmodule.chart.bean.StockMoneyData
import com.garvetix.appmodule.chart.bean.TwoNineData
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.NineTurnItemInfoData
import com.garvetix.appmodule.netty.data.BinaryNettyData
import com.garvetix.appmodule.netty.data.elem.CollItemElem
import com.garvetix.appmodule.netty.data.elem.CollListElem
import com.garvetix.appmodule.netty.data.elem.HistoryKlineReqElem
import com.garvetix.appmodule.netty.data.elem.HistoryKlineRespElem
import com.garvetix.appmodule.netty.data.elem.KLineCommitT
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.SubReqElem
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem
import com.garvetix.appmodule.netty.data.elem.kLineElem
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.tougu.data.StockHistoryData

@Deprecated("v2.7.5废弃,关联未删除")
class StockLineViewModel(context: Application)
    : ModuleNetChartViewModel(context) {

    /**
     * The code that push handlers compare against. Until setStockCode runs it is empty, so pushes
     * carrying a non-empty code are dropped.
     */
    private var stockCode = ""

    /**
     * Maps a walk position to the task id of the last type-6 message seen for it. A later message
     * for the same position overwrites the earlier id.
     */
    private val hisTagMap: MutableMap<Int, Long> = HashMap()

    init {
        // Without this registration onReceived gets no messages. onCleared removes it.
        NettyManager.instance().addOptionCall(this)
    }

    fun setStockCode(stockCode: String?) {
        // A null code is stored as an empty string.
        this.stockCode = stockCode ?: ""
    }

    fun subRealTime(stockCode: String) {
        // Differs from unSubRealTime only in the first argument of SubReqElem.
        sendElemMsg(5, SubReqElem(0, 1, 1, stockCode))
    }

    fun unSubRealTime(stockCode: String) {
        sendElemMsg(5, SubReqElem(1, 1, 1, stockCode))
    }

    fun loadHistory(stockCode: String, walkPosition: Int, endTime: String, maxCount: Int) {
        // toLong throws NumberFormatException when endTime is empty or not a whole number.
        sendElemMsg(6, HistoryKlineReqElem(stockCode, walkPosition, endTime.toLong(), maxCount))
    }

    fun loadFsList(stockCode: String) {
        sendElemMsg(13, CollListElem(stockCode))
    }

    fun hasMagicAuth() {
        request(mainManager().hasMagicAuth()).onSuccess {
            // A success with null data counts as no auth.
            postAuthInfo(it.data ?: false)
        }.onFail {
            postAuthInfo(false)
        }
    }

    fun getInfoNineTurns(stockCode: String) {
        val map = hashMapOf("stock" to stockCode)
        request(mainManager().getInfoNineTurns(map)).onSuccess {
            val list = it.data ?: ArrayList()
            val infoMap = HashMap<String, NineTurnItemInfoData>()
            list.forEach {
                // Keyed by start time, so of two items with the same start the later one wins. The
                // !! throws if any item has no start time.
                infoMap[it.startTime!!] = it
            }
            postInfoList(infoMap)
        }.onFail {
            // On failure an empty map is posted, so observers still get a value.
            postInfoList(HashMap())
        }
    }

    private fun postInfoList(values: Map<String, NineTurnItemInfoData>) {
        get<Map<String, NineTurnItemInfoData>>("nineTurnInfo").postValue(values)
    }

    private fun postAuthInfo(hasAuth: Boolean) {
        get<Boolean>("hasAuth").postValue(hasAuth)
    }

    private fun postFirstRealPush(nowRealData: PublicityElem) {
        get<PublicityElem>("realFirstPushItem").postValue(nowRealData)
    }

    private fun postRealPush(nowRealData: PublicityElem) {
        get<PublicityElem>("realPushItem").postValue(nowRealData)
    }

    private fun postLineLastPush(lineData: kLineElem) {
        get<kLineElem>("realPushLineItem").postValue(lineData)
    }

    private fun postOneList(oneList: List<kLineElem>?) {
        get<List<kLineElem>>("dealOneList")?.postValue(oneList)
    }

    private fun postTwoList(position: Int, list: List<kLineElem>?) {
        //异步调用,会有顺序问题
        MainHandler.getInstance().post {
            // Uses setValue through the main handler rather than postValue. postValue keeps only
            // the latest pending value, which would drop all but one of the back-to-back calls
            // from dealFirstLast. This way each call is delivered.
            get<StockHistoryData>("dealTwoList")?.value = StockHistoryData(position, list)
        }
    }

    private fun postFsList(list: MutableList<CollItemElem>?) {
        // Sorts in place with CollItemElem's natural order before posting.
        list?.sort()
        get<MutableList<CollItemElem>>("dealFsList")?.postValue(list)
    }

    override fun onReceived(msgType: Int, taskId: Long, pszDesc: String, binaryData: BinaryNettyData) {
        // Unavailable messages return here before the dispatch, so recycled is not called for
        // them.
        if (!binaryData.isAvailable) {
            return
        }
        // Only types with no case below reach recycled. Each handled type casts msgData to the
        // class expected for that type, and a mismatch throws ClassCastException.
        when (msgType) {
            3 -> dealOtherPush(binaryData.msgData as KLineCommitT)
            10 -> dealAllHis(binaryData.msgData as SubRespInsertElem)
            0 -> dealRealPush(binaryData.msgData as PublicityElem)
            12 -> dealOtherHis(taskId, binaryData.msgData as HistoryKlineRespElem)
            13 -> dealFsListHis(binaryData.msgData as CollListElem)
            6 -> dealHashtag(taskId, binaryData.msgData as HistoryKlineReqElem)
            else -> binaryData.recycled()
        }
    }

    private fun dealFsListHis(it: CollListElem?) {
        if (it?.list == null) {
            return
        }
        // Lists for any other stock are ignored.
        if (it.target_id.equals(stockCode)) {
            postFsList(it.list)
        }
    }

    private fun dealAllHis(it: SubRespInsertElem?) {
        if (it == null) {
            return
        }
        if (it.target_id.equals(stockCode)) {
            val nowRealData = it.pub
            // A null list is replaced by an empty one, so observers of dealOneList get an empty
            // list rather than null.
            val list: MutableList<kLineElem> = it.list ?: ArrayList()
            list?.sort()
            // Tells observers to clear the positional bars before the fresh first quote and bars
            // are posted.
            dealResetData()
            //处理第一个实时和后3个历史
            dealFirstLast(it, nowRealData)
            postFirstRealPush(nowRealData)
            postOneList(list)
        }
    }

    private fun dealResetData() {
        get<Boolean>("dealTwoListRest")?.postValue(true)
    }

    private fun dealOtherHis(taskId: Long, it: HistoryKlineRespElem?) {
        // The position comes from the first bar's indexByWalk. A null or empty list gives -1, and
        // the list is still passed on as it is.
        val position = if (it?.list != null && it.list.size > 0) {
            it.list[0].indexByWalk
        } else {
            -1
        }
        postTwoList(position, it?.list)
    }

    private fun dealRealPush(it: PublicityElem?) {
        if (it == null) {
            return
        }
        // Quotes for other stocks are ignored.
        if (it.stockCode.equals(stockCode)) {
            postRealPush(it)
        }
    }

    private fun dealOtherPush(it: KLineCommitT?) {
        // Returns when there is no message or no bar. Bars for another stock are ignored.
        if (it?.getkLineElem() == null) {
            return
        }
        if (it.stockCode.equals(stockCode)) {
            postLineLastPush(it.getkLineElem())
        }
    }

    private fun dealHashtag(taskId: Long, it: HistoryKlineReqElem?) {
        if (it == null) {
            return
        }
        val position = it.indexByWalk
        hisTagMap[position] = taskId
    }

    /**
     * Builds the bar shown for the live period from a history bar and the live quote. The time
     * and the close come from the quote, while walk, the open and the per-walk totals come from
     * the bar. Low takes the smaller value and every other price or total takes the larger. For
     * example, a bar with high 10.2 and low 9.8 against a quote with high 10.5 and low 9.9 gives
     * high 10.5 and low 9.8.
     */
    private fun getNewLast(lineData: kLineElem, pub: PublicityElem): kLineElem {
        val item = kLineElem()
        item.stockTime = pub.stockTime
        item.walk = lineData.walk
        // An open of 0 in the bar falls back to the quote's open.
        item.stockOpen = if (lineData.stockOpen == 0) pub.stockOpen else lineData.stockOpen
        item.stockHigh = lineData.stockHigh.coerceAtLeast(pub.stockHigh)
        item.stockLow = lineData.stockLow.coerceAtMost(pub.stockLow)
        item.stockClose = pub.stockClose
        item.stockChange = lineData.stockChange.coerceAtLeast(pub.stockChange)
        item.stockAmplitude = lineData.stockAmplitude.coerceAtLeast(pub.stockAmplitude)
        item.stockWalkTotalVol = lineData.stockWalkTotalVol
        item.stockWalkTotalVal = lineData.stockWalkTotalVal
        item.stockTotalVol = lineData.stockTotalVol.coerceAtLeast(pub.stockTotalVol)
        item.stockTotalVal = lineData.stockTotalVal.coerceAtLeast(pub.stockTotalVal)
        return item
    }

    private fun dealFirstLast(it: SubRespInsertElem, nowRealData: PublicityElem) {
        // Needs at least three history bars, or it throws IndexOutOfBoundsException. Each bar at
        // positions 7, 8 and 9 is merged with the live quote, and the quote's own bar, if present,
        // goes to position 6. For example, with three bars and a quote bar, four values are posted
        // in the order 6, 7, 8, 9.
        val sevenItem = it.histroyK[0]
        val newSevenItem = getNewLast(sevenItem, nowRealData)
        val eightItem = it.histroyK[1]
        val newEightItem = getNewLast(eightItem, nowRealData)
        val nineItem = it.histroyK[2]
        val newNineItem = getNewLast(nineItem, nowRealData)
        if (nowRealData.kLineElem != null) {
            postTwoList(6, arrayListOf(nowRealData.kLineElem))
        }
        postTwoList(7, arrayListOf(newSevenItem))
        postTwoList(8, arrayListOf(newEightItem))
        postTwoList(9, arrayListOf(newNineItem))
    }

    override fun onCleared() {
        // Unregisters before the parent clears, so no message reaches this view model after it is
        // cleared.
        NettyManager.instance().removeOptionCall(this)
        super.onCleared()
    }

    /*
    * 自选股
    * */

    fun removeItem(stockId: String, position: Int) {
        // The dialog is shown when the request starts and hidden when it ends, whether it succeeds
        // or fails.
        request(mainManager().removeStockData(stockId)).onStart {
            showDialog()
        }.onEnd {
            dissDialog()
        }.onSuccess {
            get<String>("removeFollow").postValue(stockId)
        }.onFail {
            // On failure an empty string is posted where the stock id would be.
            get<String>("removeFollow").postValue("")
        }
    }

    fun addItem(stockId: String, stockName: String, model: String) {
        val map = HashMap<String, Any>()
        map["stock"] = stockId
        map["stockName"] = stockName
        map["model"] = model
        request(mainManager().insertStockData(map)).onStart {
            showDialog()
        }.onEnd {
            dissDialog()
        }.onSuccess {
            val item = FollowItem(stockId)
            get<FollowItem>("addFollow").postValue(item)
        }.onFail {
            // For this one status code the server's description is shown as a toast and nothing is
            // posted to addFollow. Any other failure posts null.
            if (it?.statusCode == 10017001) {
                showToast(it.statusDesc)
            } else {
                get<FollowItem>("addFollow").postValue(null)
            }
        }
    }

    fun getStockMoney(stockCode: String) {
        val map = hashMapOf("stock" to stockCode)
        request(mainManager().getStockMoney(map)).onFail {
            get<ApiException>("error").postValue(it)
        }.onSuccess {
            get<StockMoneyData>("StockMoneyData").postValue(it.data)
        }
    }

    fun getHKMoney() {
        // Uses the stored stockCode, not a parameter like getStockMoney does.
        val map = hashMapOf("stock" to stockCode)
        request(mainManager().getHKMoney(map)).onFail {
            get<ApiException>("error").postValue(it)
        }.onSuccess {
            get<HKMoney>("StockHKMoneyData").postValue(it.data)
        }
    }

    fun getMarketMoney() {
        // Failures from this request and the other money and announcement requests share the one
        // "error" key.
        val map = hashMapOf("stock" to "stockCode")
        request(mainManager().getMarketMoney(map)).onFail {
            get<ApiException>("error").postValue(it)
        }.onSuccess {
            get<MarketMoney>("StockMarketMoneyData").postValue(it.data)
        }
    }

    fun getStockAnnouncement(param: Map<String, Any>) {
        request(mainManager().getStockAnnouncement(param)).onFail {
            get<ApiException>("error").postValue(it)
        }.onSuccess {
            get<List<StockAnnouncement>>("StockAnnouncement").postValue(it.data)
        }
    }

    /**
     * 获取大盘资金流向图片
     */
    fun getMarketMoneyPicture() {
        val map = hashMapOf("stock" to "stockCode")
        request(mainManager().getMarketMoneyPicture(map)).onFail {
            // Errors go to their own key here rather than the shared "error" key.
            get<ApiException>("getMarketMoneyPictureError").postValue(it)
        }.onSuccess {
            get<MarketMoneyPicture>("getMarketMoneyPicture").postValue(it.data)
        }
    }

    /**
     * 获取推送的二次九转数据
     */
    fun getTwoNine() {
        val map = hashMapOf("stock" to "stockCode")
        // Failures are posted to the shared "error" key, and a successful result goes to
        // "TwoNineData".
        request(mainManager().getTwoNine(map)).onFail {
            get<ApiException>("error").postValue(it)
        }.onSuccess {
            get<List<TwoNineData>>("TwoNineData").postValue(it.data)
        }
    }

    fun getIsStockFollow(stockCode: String?) {
        request(mainManager().getStockListData()).onSuccess {
            val data = it.data
            // A null or empty follow list posts false.
            if (data != null && data!!.size > 0) {
                var is_follow = false
                data.forEach {
                    // The match is case-sensitive and the loop checks every item even after a
                    // match. A null stockCode matches no item whose stock is non-null.
                    if (it.stock.equals(stockCode, ignoreCase = false)) {
                        is_follow = true
                    }
                }
                get<Boolean>("stockFollow").postValue(is_follow)
            } else {
                get<Boolean>("stockFollow").postValue(false)
            }
        }.onFail {
            // A failed request also posts false, so observers cannot tell it apart from a stock
            // that is not followed.
            get<Boolean>("stockFollow").postValue(false)
        }
    }
}
