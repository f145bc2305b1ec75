/*
 * Draws one stock's candlestick chart for the single period chosen by the position argument,
 * building its bars from HTTP K-line requests, view-model history loads and socket pushes. All
 * sources end in twoList. setDataList rebuilds it from kLineList, setLastPort merges whole pushed
 * bars, and dealRealLastPort folds quote snapshots into the latest bar; each then hands the list
 * to setHistoryList, which redraws the chart. The isKLineReq state gates the HTTP loads. The first
 * load is started by the first socket bar that arrives while isKLineReq is null, and later loads
 * come from the chart asking for older data. Chart callbacks drive the top and centre info views
 * and the indicator picker; the nine-turn overlay applies only when walkPosition is 6.
 */
package com.garvetix.tougu.ui.market.stock

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.StockViewModel
import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.data.NineTurnItemInfoData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.kLineElem
import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.req.SubscribeReq
import com.garvetix.appmodule.netty.stock.res.PublicityRes
import com.garvetix.tougu.R
import com.garvetix.tougu.data.StockHistoryData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.StockCenterInfoListener
import kotlinx.android.synthetic.main.fragment_stock_kline.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements StockCenterInfoListener so the centre info view's buttons reach onCenterAction; the
 * host activity must be a StockLineActivity because settingText casts to it.
 */
class StockKLineFragment : ModuleFragment(), StockCenterInfoListener {
    /**
     * Set true when the chart asks for older bars, and cleared by setDataList or the reset
     * observer; while true, addAndRemoveSameItem does not drop the last bar before appending.
     */
    private var isLoadData = false
    private var viewModel: StockLineViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var stockItem: StockData? = null//股票实体对象
    private var position = 0//K线图周期类型
    private var isTouch = false//是否已显示选中K线信息
    private val changeList = arrayListOf("成交量", "MACD", "WR", "KDJ", "PSY")//副图指标选择器内容
    private var pvOptions: OptionsPickerView<String>? = null //副图指标选择器对象

    override fun getContentId(): Int {
        return R.layout.fragment_stock_kline
    }

    //是否是基金,保留三位小数
    private var isFund = false

    //K线图数据类型：1代表日线。2代表周线。3代表月线.4代表60分钟。5代表1分钟。6代表5分钟。7代表15分钟。8代表30分钟
    private var walkPositions = arrayOf(6, 7, 8, 5, 1, 2, 3, 4)
    /**
     * Derived in initParam from walkPositions, and it decides the push path: values below 6 take
     * whole bars in setLastPort, 6 to 8 take snapshots in dealRealLastPort, and only 6 enables the
     * nine-turn overlay.
     */
    private var walkPosition = -1
    private val dataCount: Int = 240 //查询数量
    /**
     * null means no first load has been made, true means a request is in flight, and false means
     * the last one ended; subscribe and a failed first load set it back to null.
     */
    private var isKLineReq: Boolean? = null//初始化K线行情,是否请求过
    /**
     * Bars from the HTTP K-line requests plus the socket bars merged into them by regKLine; this
     * is the input of setDataList, not the list the chart draws.
     */
    private var kLineList: MutableList<kLineElem> = mutableListOf()
    private var twoList: MutableList<kLineElem>? = null//合并实时数据的K线数据
    private var preRealData: PublicityElem? = null//上一条实时推送数据（其当日累计量已含在最后一条K线中）
    var startTime = System.currentTimeMillis()
    /**
     * Set by a load-more and cleared only by refreshStock; it picks which way setHistoryList
     * clears the chart.
     */
    private var isAddQuery: Boolean = false//是否需要加面补充数据
    private var isLand = false//是否横屏
    private var isGetAllData = false
    /**
     * Latest publicity snapshot from the socket; on a first load for position 1 it may be appended
     * as an extra bar.
     */
    private var publicityRes: PublicityRes? = null

    private var turnList: Map<String, NineTurnItemInfoData>? = null//九转序列的数据


    override fun initView() {

        // Both view models are obtained with the activity as owner, so they are shared with it;
        // stockViewModel in initWebSocket is scoped to this fragment instead.
        viewModel = AppUntil.obtainViewModel(requireActivity(), StockLineViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)

        initParam()
        super.initView()
    }

    ///初始化参数
    private fun initParam() {
        position = arguments?.getInt("position", 0) ?: 0
        // position must be 1 to 8 for this lookup; for example, position 1 gives walkPosition 6
        // and position 5 gives 1.
        walkPosition = walkPositions[position - 1]
        stockItem = arguments?.getParcelable("stockItem")

    }

    /**
     * Wires the chart and its views first, then the LiveData observers, then the socket
     * subscription, whose first K-line push starts the HTTP load.
     */
    override fun initData(paramBundle: Bundle?) {
        kline_chart.setDrawKSH(true)
        initPageView()
        initHttp()
        initWebSocket()

        ZfLog.d(getTAG() + position, "${System.currentTimeMillis() - startTime}ms")
    }

    private fun initHttp() {
        setBaseUpdata(viewModel)
        viewModel?.get<StockHistoryData>("dealTwoList")?.observe(this, object : Observer<StockHistoryData> { override fun onChanged(value: StockHistoryData) {} })
        // Whole bars pushed through the view model; setLastPort keeps only those whose indexByWalk
        // matches this fragment's walkPosition.
        viewModel?.get<kLineElem>("realPushLineItem")?.observe(this, Observer<kLineElem> {
            setLastPort(it)
        })
        // Quote snapshots are folded into the latest bar, but only for walkPosition 6 to 8.
        viewModel?.get<PublicityElem>("realPushItem")?.observe(this, Observer<PublicityElem> {
            dealRealLastPort(it)
        })
        // A reset signal empties the info views, the chart and twoList, and forgets the previous
        // snapshot so the next one is not offset against stale totals.
        viewModel?.get<Boolean>("dealTwoListRest")?.observe(this, Observer<Boolean> {
            reset()
            kline_chart?.clearAllData()
            twoList?.clear()
            preRealData = null
            isLoadData = false
        })
        viewModel?.get<Boolean>("isShowTurn")?.observe(this, Observer<Boolean> {
            if (walkPosition == 6) {
                kline_chart?.setShowTurn(it)
            }
        })
        // The turn data is kept so getInfoNineTurns skips further requests, and the current bars
        // are redrawn so the chart shows them again with the turn list it was just given.
        viewModel?.get<Map<String, NineTurnItemInfoData>>("nineTurnInfo")?.observe(this, Observer<Map<String, NineTurnItemInfoData>> { map ->
            if (walkPosition == 6) {
                kline_chart?.setTurnList(map)
                turnList = map
                setHistoryList(twoList)
            }
        })

        viewModel?.get<Boolean>("hasAuth")?.observe(this, Observer<Boolean> {
            if (walkPosition == 6) {
                kline_chart?.setShowTurn(it)
            }
        })
    }

    //初始化webSocket数据
    private var subscribeReq = SubscribeReq()
    private var stockViewModel: StockViewModel? = null
    private var params: MutableMap<String, Any> = mutableMapOf()
    private var lineParams: MutableMap<String, Any> = mutableMapOf()
    private fun initWebSocket() {
        ZfLog.i(getTAG(), "initWebSocket()")
        val stockCode = stockItem?.stockCode
        // stockItem and its stockCode must be set by this point; the code is written into both
        // request maps.
        params["tsCode"] = stockCode!!
        lineParams["tsCode"] = stockCode
        stockViewModel = AppUntil.obtainViewModel(this, StockViewModel::class.java)
        ZfLog.d(
            "ModelView",
            "hash=" + (stockViewModel?.hashCode() ?: 0)
        )
        stockViewModel?.regConnectedChange { _, _, _ ->
        }
        stockViewModel?.regPublicity {
            publicityRes = it
            if (position == 1) {
                if (isKLineReq == false || kLineList.size > 0) {
                    if (kLineList.size > 0) {
                    }
                }
            }
        }
        // The first bar pushed while isKLineReq is null only starts the first HTTP load, ending at
        // that bar's time; the bar itself is not stored. Later bars are merged only once a load
        // has ended or bars are already held.
        stockViewModel?.regKLine { item ->
            if (isKLineReq == null) {
                httpGetKLine(item.time.toString(), true)
            } else {
                if (isKLineReq == false || kLineList.size > 0) {
                    if (kLineList.size > 0) {
                        val last: kLineElem = kLineList[kLineList.size - 1]
                        // isSame checks whether the push falls inside the last bar's span for
                        // positions 4 to 8. For example, at position 7 with last.stockTime 1000, a
                        // push at 1010 updates that bar (1015 > 1010) and one at 1015 starts a new
                        // bar. Other positions give null and the push is ignored.
                        val isSame: Boolean? = if (position == 5) {
                            (last.stockTime + 1) > item.time
                        } else if (position == 6) {
                            (last.stockTime + 5) > item.time
                        } else if (position == 7) {
                            (last.stockTime + 15) > item.time
                        } else if (position == 8) {
                            (last.stockTime + 30) > item.time
                        } else if (position == 4) {
                            (last.stockTime + 60) > item.time
                        } else null
                        if (isSame == true) {
                            last.updateData(item, false)
                        } else if (isSame == false) {
                            kLineList.add(kLineElem(item))
                        } else {
                            return@regKLine
                        }
                    } else {
                        kLineList.add(kLineElem(item))
                    }
                    setDataList(kLineList)
                }
            }
        }
        // The K-line stream follows position; positions 1 to 3, and any other value outside 4 to
        // 8, subscribe to SUB_CODE_K_1M.
        subscribeReq.add(
            stockCode, mutableListOf(
                StockMsgType.SUB_CODE_INFO,
                StockMsgType.SUB_CODE_UP_DOWN, when (position) {
                    4 -> StockMsgType.SUB_CODE_K_60M
                    5 -> StockMsgType.SUB_CODE_K_1M
                    6 -> StockMsgType.SUB_CODE_K_5M
                    7 -> StockMsgType.SUB_CODE_K_15M
                    8 -> StockMsgType.SUB_CODE_K_30M
                    else -> StockMsgType.SUB_CODE_K_1M
                }
            )
        )
        stockViewModel?.sendSubscribe(subscribeReq)
    }

    /**
     * With isFirst, the bars ending at endTime replace kLineList; otherwise they are older bars
     * put in front of it. Either way the result goes to setDataList and isKLineReq ends false. On
     * error it ends null for a first load, so the next push retries.
     */
    private fun httpGetKLine(endTime: String, isFirst: Boolean) {
        isKLineReq = true
        lineParams["endTime"] = endTime
        val klType = when (position) {
            1 -> "daily"
            2 -> "weekly"
            3 -> "monthly"
            4 -> "60min"
            5 -> "1min"
            6 -> "5min"
            7 -> "15min"
            8 -> "30min"
            else -> ""
        }
        lineParams["klType"] = klType
        // Same count as dataCount, which loadSecondList and setHistoryList compare against.
        lineParams["limit"] = 240
        mainViewModel?.request(
            { api -> api.getKLine(lineParams) },
            data = { response ->
                if (response != null) {
                    // kLineList is cleared only on the first load; a load-more keeps the bars held.
                    if (isFirst) kLineList.clear()
                    val list = mutableListOf<kLineElem>()
                    for (item in response) {
                        list.add(kLineElem(item))
                    }
                    if (isFirst) {
                        kLineList.addAll(list)
                        if (position == 1 && kLineList.size > 0) {
                            if (publicityRes != null) {
                                val last = publicityRes!!
                                val firstLast = list[list.size - 1]
                                // For position 1, the snapshot becomes an extra bar when its otime
                                // divided by 100 is more than 10000 above the last fetched bar's
                                // stockTime.
                                if (last.otime / 100 - firstLast.stockTime > 10000) {
                                    kLineList.add(kLineElem(publicityRes!!))
                                }
                            }
                        }
                    } else {
                        // In a load-more, the last returned bar is dropped before the rest are
                        // prepended, so a response of one bar adds nothing.
                        if (list.size > 1) {
                            list.removeAt(list.size - 1)
                            kLineList.addAll(0, list)
                        }
                    }

                    setDataList(kLineList)
                }
                isKLineReq = false
            },
            error = {
                isKLineReq = if (isFirst) null else false
            }
        )
    }


    /**
     * Rebuilds twoList from list, then replays the bars it held before through
     * addAndRemoveSameItem so that bars from view-model history or pushes are kept. It then sorts
     * and redraws. A null or empty list leaves everything unchanged.
     */
    private fun setDataList(list: List<kLineElem>?) {
        if (list != null && list.size > 0) {
            if (twoList == null) {
                twoList = mutableListOf()
            }
            val oldList = ArrayList(twoList!!)
            twoList?.clear()
            twoList?.addAll(list)

            for (item in oldList) {
                addAndRemoveSameItem(item)
            }

            // Cleared only after the replay, so the load-more state still protects the last bar
            // while old bars are merged back.
            if (isLoadData)
                isLoadData = false
            twoList?.sort()
            setHistoryList(twoList)

        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    fun setCenterHeight() {

    }

    /**
     * Resetting isKLineReq makes the next K-line push start a fresh first load.
     */
    override fun subscribe() {
        super.subscribe()
        isKLineReq = null
        stockViewModel?.subscribe()
    }

    override fun unSubscribe() {
        super.unSubscribe()
        stockViewModel?.unSubscribe()
    }

    /**
     * For walkPosition below 6, every bar with the same stockTime is replaced by the incoming one.
     * From 6 up, a bar of the same day already in twoList is kept and the incoming one is dropped.
     * Only when nothing matches is it appended.
     */
    private fun addAndRemoveSameItem(it: kLineElem) {
        try {
            if (twoList!!.size > 0) {
                var lastIndex = -1
                for (index in (twoList!!.size - 1) downTo 0) {
                    val cache = twoList!![index]
                    if (walkPosition < 6) {
                        if (cache.stockTime == it.stockTime) {
                            twoList!![index] = it
                            lastIndex = index
                        }
                    } else {
                        if (cache.isTimeDaySame(it.stockTime)) {
                            twoList!![index] = cache
                            lastIndex = index
                        }
                    }
                }
                if (lastIndex < 0) {
                    // With no match, from walkPosition 6 up, outside a load-more and when the new
                    // bar is later than it, the current last bar is removed before the new one is appended.
                    if (!isLoadData && walkPosition >= 6 && it.stockTime > twoList!!.last().stockTime) {
                        twoList?.removeLast()
                    }
                    twoList?.add(it)
                }
            } else {
                twoList?.add(it)
            }
        } catch (e: Exception) {

        }
    }

    ///分时、分钟实时推送K线数据结果处理
    private fun dealRealLastPort(it: PublicityElem?) {
        // Runs only for walkPosition 6 to 9, which walkPositions limits to 6, 7 and 8; the
        // snapshot is merged with the current last bar, or used alone when twoList is empty.
        if (it != null) {
            if (walkPosition in 6..9) {
                var lastData: kLineElem? = null
                if (twoList == null) {
                    twoList = mutableListOf()
                } else if (twoList!!.size > 0) {
                    lastData = twoList!!.last()
                }
                val dealRes = dealLastPort(walkPosition, lastData, it)
                // Recorded only after dealLastPort has run, because that method subtracts the
                // previous snapshot's totals; setting it first would subtract the new snapshot
                // itself.
                preRealData = it
                if (twoList!!.size > 0) {
                    try {
                        var lastIndex = -1
                        for (index in (twoList!!.size - 1) downTo 0) {
                            val cache = twoList!![index]
                            // A bar of the same day already present is replaced by the merged one.
                            // Otherwise the last bar is replaced by the merged one.
                            if (cache.isTimeDaySame(it.stockTime)) {
                                lastIndex = index
                                twoList!![index] = dealRes
                            }
                            if (lastIndex >= 0) {
                                break
                            }
                        }
                        if (lastIndex < 0) {
                            twoList?.removeLast()
                            twoList?.add(dealRes)
                        }
                    } catch (e: Exception) {

                    }
                } else {
                    twoList?.add(dealRes)
                }
                twoList?.sort()
                // While the user scrolls the chart, the list is updated but not redrawn; the next
                // redraw shows the change.
                if (kline_chart.isScroll) {
                    return
                }
                setHistoryList(twoList)
            }
        }
    }

    /**
     * For walkPosition 6, or with no last bar, the snapshot's own bar is used. Otherwise the last
     * bar is extended: its open is kept unless zero, the high is the larger of both, and the low
     * is the smaller with a zero low replaced. Close, change and amplitude come from the snapshot.
     */
    private fun dealLastPort(
        walkPosition: Int,
        lastItem: kLineElem?,
        nowRealData: PublicityElem
    ): kLineElem {
        return if (walkPosition == 6 || lastItem == null) {
            nowRealData.kLineElem
        } else {
            val dealItem = kLineElem()
            dealItem.stockTime = nowRealData.stockTime
            if (lastItem.stockOpen == 0) {
                dealItem.stockOpen = nowRealData.stockOpen
            } else {
                dealItem.stockOpen = lastItem.stockOpen
            }
            dealItem.stockClose = nowRealData.stockClose
            dealItem.stockHigh =
                if (lastItem.stockHigh > nowRealData.stockHigh) lastItem.stockHigh else nowRealData.stockHigh
            if (lastItem.stockLow == 0) {
                dealItem.stockLow = nowRealData.stockLow
            } else {
                dealItem.stockLow =
                    if (lastItem.stockLow < nowRealData.stockLow) lastItem.stockLow else nowRealData.stockLow
            }
            dealItem.walk = lastItem.walk
            dealItem.stockChange = nowRealData.stockChange
            dealItem.stockAmplitude = nowRealData.stockAmplitude
            // The walk totals hold the snapshot's own volume and value. The snapshot's totals are
            // the day's running totals, and the last bar already holds those of the previous
            // snapshot of the same day, so they are taken out before the new ones are added.
            dealItem.stockWalkTotalVol = nowRealData.stockTotalVol
            dealItem.stockWalkTotalVal = nowRealData.stockTotalVal
            val sameDay = preRealData != null && dealItem.isTimeDaySame(preRealData!!.stockTime)
            // Example: the last bar's total is 5000, including 300 from the previous same-day
            // snapshot, and the new snapshot's running total is 450, giving 5000 - 300 + 450 =
            // 5150. If preRealData is null or from another day, the result is 5000 + 450 = 5450.
            dealItem.stockTotalVol = lastItem.stockTotalVol - (if (sameDay) preRealData!!.stockTotalVol else 0L) + nowRealData.stockTotalVol
            dealItem.stockTotalVal = lastItem.stockTotalVal - (if (sameDay) preRealData!!.stockTotalVal else 0L) + nowRealData.stockTotalVal
            dealItem
        }
    }

    //设置当前K线数据
    private fun setLastPort(it: kLineElem?) {
        // Accepts only bars whose indexByWalk is below 6 and equals walkPosition, so
        // snapshot-driven periods ignore this path. A bar with the same stockTime, searched from
        // the end, is replaced; otherwise the new bar is appended, and the list is then sorted.
        if (it == null) {
            return
        }
        val indexByWalk = it.indexByWalk
        if (indexByWalk >= 6 || indexByWalk != walkPosition) {
            return
        }
        if (twoList == null) {
            twoList = mutableListOf()
        }
        if (twoList!!.size > 0) {
            var lastIndex = -1
            for (index in (twoList!!.size - 1) downTo 0) {
                val cache = twoList!![index]
                if (cache.stockTime == it.stockTime) {
                    twoList!![index] = it
                    lastIndex = index
                }
                if (lastIndex >= 0) {
                    break
                }
            }
            if (lastIndex < 0) {
                twoList?.add(it)
            }
        } else {
            twoList?.add(it)
        }
        twoList?.sort()
        if (kline_chart.isScroll) {
            return
        }
        setHistoryList(twoList)
    }

    /**
     * Before any load-more, the chart is reset and refreshed; afterwards its data is cleared
     * through clearAllsData instead. All bars are then added, and the centre view gets the dates
     * of the first and last visible bars.
     */
    private fun setHistoryList(list: List<kLineElem>?) {
        if (list == null) {
            return
        }
        if (!isAddQuery) {
            kline_chart.reset(true)
            kline_chart.setRefresh(true)
            kline_chart?.clearAllData()
        } else {
            kline_chart?.isClearData = true
            kline_chart?.clearAllsData()
        }
        kline_chart.addKlineData(list)
        if (kline_chart.currentShowKLineData != null) {
            if (kline_chart.currentShowKLineData.size > 0) {
                val start = disposeLongDate(kline_chart.currentShowKLineData[0].date)
                val end =
                    disposeLongDate(
                        kline_chart.currentShowKLineData[kline_chart.currentShowKLineData.size - 1].date
                    )
                kline_chart_center.setOldTime(start, end)
            }
        }
        // A list shorter than dataCount (240) marks that all data has been loaded.
        if (list.size < dataCount) {
            isGetAllData = true
        }
    }

    /**
     * Formats the first eight digits as 4/2/2 with slashes, so 12345678 or any longer value
     * starting with those digits gives "1234/56/78"; values with fewer than eight digits are
     * returned unchanged.
     */
    private fun disposeLongDate(date: Long): String {
        val longDate = date.toString()
        return if (longDate.length >= 8) {
            longDate.substring(0, 4) + '/' + longDate.substring(4, 6) + '/' + longDate.substring(6, 8)
        } else {
            longDate
        }
    }

    //初始化页面UI信息
    private fun initPageView() {
        kline_chart_top.setIsFund(isFund, kline_chart)
        kline_chart_center.setListener(this)
        kline_chart.setCanSlide(true)
        kline_chart.setSubViewAtViewPager(kline_chart_content)
        //加载更多
        kline_chart.setOnGetNewData { start, end ->
            isLoadData = true
            // A load-more asks HTTP for older bars only when the first load has ended and no
            // request is in flight; it always asks the view model for history ending at start.
            isAddQuery = true
            if (isKLineReq == false) {
                httpGetKLine(start.toString(), false)
            }
            loadSecondList(start)
        }
        //滑动后显示信息
        kline_chart.setOnSlideListener { _, _, data, stopSlid, touchId ->
            settingText(touchId, stopSlid, data!!, stopSlid)
        }
        //加载完成后显示信息
        kline_chart.setOnLoadComplete { data, type ->
            settingText(type, true, data!!)
        }
        kline_chart.setOnTouchIdChaneListener { type, data ->
            if (data != null)
                setTouchId(type, data)
        }
        kline_chart.setCenterView(stock_line_center_info_data)
    }

    //长按滑动内容改变
    private fun setTouchId(touchId: Int, lineData: KLineChart.KLineData) {
        // touchId 0 to 3 picks changeList[touchId + 1], so 2 gives KDJ; any value above 3 becomes
        // -1 and picks the first entry.
        val index = if (touchId > 3) -1 else touchId
        kline_chart_center.setTouchMane(changeList[index + 1])
        kline_chart_center.setCenterData(index, lineData)
    }

    //设置TopInfo和TabBar显示K线信息
    private fun settingText(
        type: Int,
        hideTouchLine: Boolean,
        kLineData: KLineChart.KLineData,
        isShow: Boolean = false,
    ) {
        // Also marks the info as shown, so setRealtime stops resetting the top view. The range
        // labels are updated on the UI thread, and the centre date label only when the touch line
        // is not hidden.
        kline_chart_center.setCenterData(type, kLineData)
        isTouch = true
        val strTime: String = disposeLongDate(kLineData.date)
        kline_chart_top.setTopData(kLineData, strTime)
        (activity as StockLineActivity).setLineTabLayout(hideTouchLine, kLineData)
        requireActivity().runOnUiThread {
            stock_line_center_start.text = disposeLongDate(
                kline_chart.currentShowKLineData[0].date
            )
            stock_line_center_end.text = disposeLongDate(
                kline_chart.currentShowKLineData[kline_chart.currentShowKLineData.size - 1].date
            )
            if (!hideTouchLine) {
                stock_line_center.text = disposeLongDate(kLineData.date)
            }
        }
    }

    //重置UI
    fun reset() {
        kline_chart_top.reset()
        kline_chart_center.reset()
    }

    /**
     * Types 1 and 2 change the chart scale by +0.11 and -0.11, 3 and 4 move it, and 5 opens the
     * indicator picker; any other value does nothing.
     */
    override fun onCenterAction(type: Int) {
        if (type == 1) {
            kline_chart?.setPreScaleValue(0.11F)
        } else if (type == 2) {
            kline_chart?.setPreScaleValue(-0.11F)
        } else if (type == 3) {
            kline_chart?.moveLeft()
        } else if (type == 4) {
            kline_chart?.moveRight()
        } else if (type == 5) {
            showDialog()
        }
    }

    //刷新当前k线股票选项卡
    fun refreshStock(item: StockData) {
        // The new item is also written to the arguments so that initParam reads it if the fragment
        // is recreated. preRealData is dropped so the new stock's first snapshot is not offset by
        // the old stock's totals.
        stockItem = item
        arguments?.putParcelable("stockItem", item)
        isAddQuery = false
        reset()
        kline_chart?.clearAllData()
        twoList?.clear()
        preRealData = null
        loadSecondList(-1)
    }

    /**
     * A time above zero is the load-more end time; otherwise the current time as yyyyMMddHHmm is
     * used. With two or more bars held, history is requested only if the end time is not later
     * than the first bar, and a load-more also needs at least 240 bars. For example, with the
     * first bar at 1000 and an end of 900, history is requested with 240 bars and skipped with
     * 100.
     */
    private fun loadSecondList(time: Long) {
        val last = if (time > 0) {
            "$time"
        } else {
            SimpleDateFormat("yyyyMMddHHmm").format(Date())
        }
        var isNeed = true
        if (twoList != null) {
            if (twoList!!.size > 1) {
                val fist = twoList!!.first()
                // 结束时间不晚于已有最早数据时才需要查询
                val isEarlier = last.toLong() <= fist.stockTime
                isNeed = if (time > 0) {
                    twoList!!.size >= 240 && isEarlier
                } else {
                    isEarlier
                }
            }
        }
        if (isNeed) {
            viewModel?.loadHistory(stockItem!!.stockCode, walkPosition, last, dataCount)
        }
    }

    fun setLand(isLand: Boolean) {
        this.isLand = isLand
    }

    //初始化K线界面配置
    fun setRealtime(preClosePrice: Float) {
        // Uses three decimals for funds and two otherwise; the top view is reset to its stored
        // data only until the user has touched the chart.
        if (isFund) {
            kline_chart?.setDecimalPlace(3)
        } else {
            kline_chart?.setDecimalPlace(2)
        }
        this.preClosePrice = preClosePrice
        if (!isTouch) {
            kline_chart_top.setOldData()
        }
    }

    private var preClosePrice = 0f

    /**
     * Each time the page becomes visible, the history is reloaded up to now and the nine-turn
     * toggle and data are refreshed.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        ZfLog.d(getTAG(), "walkPosition=$walkPosition,position=$position")
        loadSecondList(-1)
        toHasAuthAction()
        getInfoNineTurns()
    }

    //判断用户处于登陆状态
    //判断有无权益
    //判断本地是否设置显示神奇九转
    //满足上面三个再设置toggle状态
    private fun toHasAuthAction() {
        // The overlay is shown only when the user is logged in, the stored nine_turn_auth flag is
        // true, and hasOpenTurn, which defaults to true, is set.
        if (walkPosition == 6) {
            if (AppHelper.isAppLogin()) {
                val hasAuth =
                    PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth") ?: false
                val hasOpen = SpUtils.decodeBoolean("hasOpenTurn", true)
                kline_chart?.setShowTurn(hasAuth && hasOpen)
            } else {
                kline_chart?.setShowTurn(false)
            }
        }
    }

    private fun getInfoNineTurns() {
        if (AppHelper.isAppLogin() && walkPosition == 6) {
            // Turn data already held is not requested again; an empty map is requested anew.
            if (turnList != null) {
                if (turnList!!.isNotEmpty()) {
                    return
                }
            }
            viewModel?.getInfoNineTurns(stockItem!!.stockCode)
        }
    }

    fun getAllCount(): Int {
        return kline_chart.totalCount
    }

    private fun showDialog() {
        // The picker is built once and cleared on selection, so a cancelled picker is reused while
        // a confirmed one is rebuilt next time.
        if (pvOptions == null) {
            pvOptions =
                OptionsPickerBuilder(getContext(), OnOptionsSelectListener { options1, _, _, _ ->
                    pvOptions = null
                    // Option index minus one matches setTouchId: the first entry gives -1 and MACD
                    // gives 0.
                    kline_chart.setTouchId(options1 - 1)
                })
                    .setTitleText("")
                    .setTitleSize(20)
                    .setContentTextSize(24)
                    .setDividerColor(Color.parseColor("#D9D9D9"))
                    .setSelectOptions(0)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.parseColor("#F7F7F7"))
                    .setCancelColor(Color.parseColor("#007AFF"))
                    .setSubmitColor(Color.parseColor("#007AFF"))
                    .setTextColorCenter(Color.parseColor("#cc000000"))
                    .isCenterLabel(false)
                    .setOutSideColor(0x66000000)
                    .build()
        }
        pvOptions?.setPicker(changeList)//添加数据源
        pvOptions?.show()
    }

    override fun onDestroy() {
        // The chart's touch listener is detached before the chart is recycled and the base class
        // is destroyed.
        val kline_chart = mView?.findViewById<KLineChart>(R.id.kline_chart)
        kline_chart?.setOnTouchIdChaneListener(null)
        kline_chart?.recycle()
        super.onDestroy()
    }
}
