/*
 * Shows a candlestick chart for one stock at one period and keeps it in step with history pages,
 * pushed bars and live quotes. initParam runs from initView and sets walkPosition and stockItem.
 * The observers and loads that follow depend on both. Every data path writes into one sorted list,
 * twoList, and then redraws the whole chart from it through setHistoryList. Chart callbacks ask
 * for older pages and feed touch and slide state into the top and center info layouts. A reset
 * clears twoList and preRealData together, so quote totals are never taken off a different series.
 */
package com.garvetix.tougu.ui.stock

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.data.NineTurnItemInfoData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.kLineElem
import com.garvetix.tougu.R
import com.garvetix.tougu.data.StockHistoryData
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.StockCenterInfoListener
import com.garvetix.tougu.weiget.StockLineCenterInfoLayout
import com.garvetix.tougu.weiget.StockLineTopInfoLayout
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements StockCenterInfoListener so the center info layout's zoom, move and indicator buttons
 * reach onCenterAction.
 */
class StockKlineFragment : ModuleFragment(), StockCenterInfoListener {

    /**
     * Detaches the touch listener before calling recycle, so recycle cannot trigger a callback
     * into this fragment; the view lookup happens separately for each call.
     */
    override fun onDestroy() {
        // the fragment's view is already gone here, so it may be null
        view?.findViewById<KLineChart>(R.id.kline_chart)?.setOnTouchIdChaneListener(null)
        view?.findViewById<KLineChart>(R.id.kline_chart)?.recycle()
        super.onDestroy()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    fun setCenterHeight() {
    }

    private var isLand = false
    override fun getContentId(): Int {
        return R.layout.fragment_stock_kline
    }

    private var viewModel: StockLineViewModel? = null
    /**
     * Indicator labels for the sub chart. setTouchId reads them at touchId + 1, so index 0
     * (volume) stands for touch id -1; showDialog also uses them as its picker options.
     */
    private var changeList: ArrayList<String> = arrayListOf("成交量", "MACD", "WR", "KDJ", "PSY")
    override fun initView() {
        // The view model is requested with the hosting activity, and each observer below filters
        // by walkPosition or position before using what it gets.
        viewModel = AppUntil.obtainViewModel(requireActivity(), StockLineViewModel::class.java)
        initParam()
        super.initView()
    }

    private var preClosePrice = 0f
    private fun initParam() {
        // position is 1-based: position 1 selects walkPositions[0], which is walk 6, and position
        // 5 selects walk 1.
        position = arguments?.getInt("position", 0) ?: 0
        walkPosition = walkPositions[position - 1]
        stockItem = arguments?.getParcelable("stockItem")
    }

    override fun initData(paramBundle: Bundle?) {
        requireView().findViewById<KLineChart>(R.id.kline_chart).setDrawKSH(true)
        initPageView()
        upDataUi()
    }

    private var twoList: MutableList<kLineElem>? = null
    private var preRealData: PublicityElem? = null//上一条实时推送数据（其当日累计量已含在最后一条K线中）
    /**
     * Maps the page position to a walk code. Walks below 6 match bars by exact stockTime, and
     * walks 6 and up match them by calendar day.
     */
    private var walkPositions: Array<Int> = arrayOf(6, 7, 8, 5, 1, 2, 3, 4)

    private var position = 0
    private var walkPosition = -1
    /**
     * Page size sent to loadHistory; a page shorter than this marks isGetAllData.
     */
    private val dataCount = 240

    /**
     * Nine-turn marks, used only on walk 6; getInfoNineTurns fetches them only while this is null
     * or empty.
     */
    private var turnList: Map<String, NineTurnItemInfoData>? = null
    private fun upDataUi() {
        setBaseUpdata(viewModel)
        // Pages for other walks are ignored. isAddQuery is cleared only after setHistoryList has
        // read it, so only the redraw for an older page takes the append path.
        viewModel?.get<StockHistoryData>("dealTwoList")?.observe(this, Observer {
            if (it.position == walkPosition) {
                setDataList(it.list)
                isAddQuery = false
            }
        })
        // Pushed bars for intraday walks; setLastPort drops items whose indexByWalk differs from
        // this page.
        viewModel?.get<kLineElem>("realPushLineItem")?.observe(this, Observer {
            setLastPort(it)
        })
        // Live quotes; dealRealLastPort only applies them on walks 6 to 9.
        viewModel?.get<PublicityElem>("realPushItem")?.observe(this, Observer {
            dealRealLastPort(it)
        })
        // Clearing preRealData here stops the next quote from subtracting totals that belong to
        // the cleared series, and clearing isLoadData makes the next page a fresh merge.
        viewModel?.get<Boolean>("dealTwoListRest")?.observe(this, Observer {
            reset()
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.clearAllData()
            twoList?.clear()
            preRealData = null
            isLoadData = false
        })
        viewModel?.get<Boolean>("isShowTurn")?.observe(this, Observer {
            if (walkPosition == 6) {
                requireView().findViewById<KLineChart>(R.id.kline_chart)?.setShowTurn(it)
            }
        })
        // Redraws from the current twoList so the new marks are drawn against the bars already
        // shown.
        viewModel?.get<Map<String, NineTurnItemInfoData>>("nineTurnInfo")?.observe(this, Observer {
            if (walkPosition == 6) {
                this.turnList = it
                requireView().findViewById<KLineChart>(R.id.kline_chart)?.setTurnList(it)
                setHistoryList(twoList)
            }
        })
        viewModel?.get<Boolean>("hasAuth")?.observe(this, Observer {
            if (walkPosition == 6) {
                requireView().findViewById<KLineChart>(R.id.kline_chart)?.setShowTurn(it)
            }
        })
    }

    /**
     * The new page becomes the base list, and each bar held before is replayed on top of it, so
     * bars already updated by pushes survive the merge. A null or empty page changes nothing.
     */
    private fun setDataList(list: List<kLineElem>?) {
        if (list != null && list.size > 0) {
            if (twoList == null) {
                twoList = ArrayList()
            }
            val arrList = ArrayList(twoList!!)
            twoList?.clear()
            twoList?.addAll(list)
            for (item in arrList) {
                addAndRemoveSameItem(item)
            }
            // isLoadData is still set during the replay above, so on day-level walks an older-page
            // merge appends unmatched bars without dropping the last one.
            if (this.isLoadData) {
                isLoadData = false
            }
            // sort() needs kLineElem to be Comparable; loadSecondList later compares against
            // first(), so the order matters there.
            twoList?.sort()
            setHistoryList(twoList)
        }
    }

    private var isLoadData = false
    /**
     * Merges one bar into twoList, scanning from the end without stopping at the first match.
     * Below walk 6 a same-time match is replaced by the item. From walk 6 a same-day match keeps
     * the list's bar. An unmatched item is appended; on day-level walks outside a page load the
     * last bar is removed first. Any exception is swallowed, leaving the list as far as the merge
     * got.
     */
    private fun addAndRemoveSameItem(item: kLineElem) {
        try {
            if (twoList?.size ?: 0 <= 0) {
                twoList?.add(item)
            } else {
                var temp = false
                for (i in twoList?.indices?.reversed()!!) {
                    val elem = twoList?.get(i)
                    if (walkPosition < 6) {
                        if (elem?.stockTime == item.stockTime) {
                            twoList?.set(i, item)
                            temp = true
                        }
                    } else {
                        if (elem?.isTimeDaySame(item.stockTime) == true) {
                            twoList?.set(i, elem)
                            temp = true
                        }
                    }
                }
                if (!temp) {
                    if (!isLoadData && walkPosition >= 6) {
                        twoList?.removeLast()
                    }
                    twoList?.add(item)
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Folds a live quote into the list on walks 6 to 9. The bar it produces replaces the latest
     * bar of the same day. If there is none, it replaces the last bar, so the count stays the
     * same.
     */
    private fun dealRealLastPort(item: PublicityElem?) {
        item?.let {
            if (walkPosition in 6..9) {
                var lastItem: kLineElem? = null
                if (twoList == null) {
                    twoList = ArrayList()
                } else {
                    if (twoList?.size ?: 0 > 0) {
                        lastItem = twoList?.last()
                    }
                }
                val elem = dealLastPort(walkPosition, lastItem, item)
                // Must follow dealLastPort, which still needs the previous quote to take its
                // totals out of the last bar.
                preRealData = item
                if (twoList?.size ?: 0 <= 0) {
                    twoList?.add(elem)
                } else {
                    try {
                        var temp = false
                        for (i in twoList?.indices?.reversed()!!) {
                            val sekem = twoList?.get(i) ?: continue
                            if (sekem.isTimeDaySame(item.stockTime)) {
                                twoList?.set(i, elem)
                                temp = true
                                break
                            }
                        }
                        if (!temp) {
                            twoList?.removeLast()
                            twoList?.add(elem)
                        }
                    } catch (e: Exception) {

                    }
                }
                twoList?.sort()
                // While the user scrolls, the list is updated but the chart is not redrawn; the
                // next redraw picks the change up.
                if (requireView().findViewById<KLineChart>(R.id.kline_chart).isScroll) {
                    return
                }
                setHistoryList(twoList)
            }
        }
    }

    private fun dealLastPort(walkPosition: Int, lastItem: kLineElem?, nowRealData: PublicityElem): kLineElem {
        // Walk 6, or a list with no bars, takes the quote's own bar. Other walks fold the quote
        // into the last bar: open and low keep the last bar's values unless they are 0, high is
        // the larger of the two, and totals add up. Example: a last high of 1050 and a quote high
        // of 1070 give 1070. The quote's totals are the day's running totals, and the last bar
        // already holds those of the previous quote of the same day, so they are taken out first.
        return if (walkPosition == 6 || lastItem == null) {
            nowRealData.kLineElem
        } else {
            val elem = kLineElem()
            elem.stockTime = nowRealData.stockTime
            if (lastItem.stockOpen == 0) {
                elem.stockOpen = nowRealData.stockOpen
            } else {
                elem.stockOpen = lastItem.stockOpen
            }
            elem.stockClose = nowRealData.stockClose
            elem.stockHigh = if (lastItem.stockHigh > nowRealData.stockHigh) {
                lastItem.stockHigh
            } else {
                nowRealData.stockHigh
            }
            if (lastItem.stockLow == 0) {
                elem.stockLow = nowRealData.stockLow
            } else {
                elem.stockLow = if (lastItem.stockLow < nowRealData.stockLow) {
                    lastItem.stockLow
                } else {
                    nowRealData.stockLow
                }
            }
            // walk is kept from the last bar, while the walk totals take the quote's running day
            // totals directly.
            elem.walk = lastItem.walk
            elem.stockChange = nowRealData.stockChange
            elem.stockAmplitude = nowRealData.stockAmplitude
            elem.stockWalkTotalVol = nowRealData.stockTotalVol
            elem.stockWalkTotalVal = nowRealData.stockTotalVal
            // Compared with the new bar's time, so the first quote of a new day subtracts nothing.
            val sameDay = preRealData != null && elem.isTimeDaySame(preRealData!!.stockTime)
            // Example: the last bar holds 5000, of which 1200 came from the previous quote of that
            // day; a new quote of 1500 gives 5000 - 1200 + 1500 = 5300.
            elem.stockTotalVol = lastItem.stockTotalVol - (if (sameDay) preRealData!!.stockTotalVol else 0L) + nowRealData.stockTotalVol
            elem.stockTotalVal = lastItem.stockTotalVal - (if (sameDay) preRealData!!.stockTotalVal else 0L) + nowRealData.stockTotalVal
            return elem
        }
    }

    /**
     * Applies a pushed bar on intraday walks. A bar with the same stockTime, searched from the
     * end, is replaced; otherwise the bar is appended, so each new period adds one bar.
     */
    private fun setLastPort(item: kLineElem?) {
        if (item == null) return
        val walkP = item.indexByWalk
        if (walkP < 6 && walkP == walkPosition) {
            if (twoList == null) {
                twoList = ArrayList()
            }
            if (twoList?.size ?: 0 > 0) {
                var temp = false
                for (i in twoList?.indices?.reversed()!!) {
                    if (twoList?.get(i)?.stockTime != item.stockTime) continue
                    twoList?.set(i, item)
                    temp = true
                    break
                }
                if (!temp) {
                    twoList?.add(item)
                }
            } else {
                twoList?.add(item)
            }
            twoList?.sort()
            if (requireView().findViewById<KLineChart>(R.id.kline_chart).isScroll) {
                return
            }
            setHistoryList(twoList)
        }
    }

    /**
     * 设置K线图数据
     * @param list K线数据列表
     */
    private fun setHistoryList(list: List<kLineElem>?) {
        // A null list is ignored; an empty list still clears the chart.
        if (list == null) return
        // A normal redraw resets the chart's state and refreshes it. An older-page redraw takes
        // the other clearing path and skips reset and setRefresh.
        if (!isAddQuery) {
            requireView().findViewById<KLineChart>(R.id.kline_chart).reset(true)
            requireView().findViewById<KLineChart>(R.id.kline_chart).setRefresh(true)
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.clearAllData()
        } else {
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.isClearData = true
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.clearAllsData()
        }
        requireView().findViewById<KLineChart>(R.id.kline_chart).addKlineData(list)
        // Sends the dates of the first and last visible bars to the center layout.
        if (requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData != null && requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData.size > 0) {
            val start = disposeLongDate(requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData.get(0).date)
            val end = disposeLongDate(requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData.get(requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData.size - 1).date)
            requireView().findViewById<StockLineCenterInfoLayout>(R.id.kline_chart_center).setOldTime(start, end)
        }
        if (list.size < dataCount) {
            isGetAllData = true
        }
    }

    private var isGetAllData = false
    private var isAddQuery = false
    /**
     * Splits the first eight digits as 4/2/2 with slashes and drops the rest, so 1234567890 gives
     * 1234/56/78. A value under eight digits comes back as plain digits.
     */
    private fun disposeLongDate(paramLong: Long): String {
        val str = paramLong.toString()
        if (str.length < 8) {
            return str
        }
        val str1 = str.substring(0, 4)
        var str2 = str1 + "/" + str.substring(4, 6)
        str2 += "/" + str.substring(6, 8)
        return str2
    }

    private var isFund: Boolean = false
    private fun initPageView() {
        requireView().findViewById<StockLineTopInfoLayout>(R.id.kline_chart_top).setIsFund(isFund, requireView().findViewById<KLineChart>(R.id.kline_chart))
        requireView().findViewById<StockLineCenterInfoLayout>(R.id.kline_chart_center).setListener(this@StockKlineFragment)
        requireView().findViewById<KLineChart>(R.id.kline_chart).setCanSlide(true)
        requireView().findViewById<KLineChart>(R.id.kline_chart).setSubViewAtViewPager(requireView().findViewById<ConstraintLayout>(R.id.kline_chart_content))
        // The chart asks for data older than the given time, and both flags mark the page that
        // comes back as an older-page append.
        requireView().findViewById<KLineChart>(R.id.kline_chart).setOnGetNewData { paramLong, paramInt ->
            isLoadData = true
            isAddQuery = true
            loadSecondList(paramLong)
        }
        // The slide's boolean is passed as both hideTouchLine and isShow.
        requireView().findViewById<KLineChart>(R.id.kline_chart).setOnSlideListener { paramInt1, paramInt2, paramKLineData, paramBoolean, paramInt3 ->
            settingText(paramInt3, paramBoolean, paramKLineData, paramBoolean)
        }
        requireView().findViewById<KLineChart>(R.id.kline_chart).setOnLoadComplete { paramKLineData, paramInt ->
            settingText(paramInt, true, paramKLineData)
        }
        requireView().findViewById<KLineChart>(R.id.kline_chart).setOnTouchIdChaneListener(object : KLineChart.OnTouchIdChaneListener {
            override fun changeId(touchId: Int, lineData: KLineChart.KLineData?) {
                lineData?.let {
                    setTouchId(touchId, it)
                }
            }
        })
        requireView().findViewById<KLineChart>(R.id.kline_chart).setCenterView(requireView().findViewById<ConstraintLayout>(R.id.stock_line_center_info_data))
    }

    /**
     * Touch ids above 3 become -1, which shows the volume label; ids 0 to 3 show labels 1 to 4.
     * For example, touchId 2 gives KDJ.
     */
    private fun setTouchId(touchid: Int, lineData: KLineChart.KLineData) {
        val id = if (touchid > 3) {
            -1
        } else {
            touchid
        }
        val text = changeList[id + 1]
        requireView().findViewById<StockLineCenterInfoLayout>(R.id.kline_chart_center).setTouchMane(text)
        requireView().findViewById<StockLineCenterInfoLayout>(R.id.kline_chart_center).setCenterData(id, lineData)
    }

    private var isTouch = false
    /**
     * Fills the center and top info for the given bar and passes it to the hosting
     * StockLineActivity. The cast requires that host. isTouch stops setRealtime from putting the
     * top info back to setOldData. The posted text update reads the first and last visible bars.
     */
    private fun settingText(type: Int, hideTouchLine: Boolean, kLineData: KLineChart.KLineData, isShow: Boolean = false) {
        requireView().findViewById<StockLineCenterInfoLayout>(R.id.kline_chart_center).setCenterData(type, kLineData)
        isTouch = true
        val Date = disposeLongDate(kLineData.date)
        requireView().findViewById<StockLineTopInfoLayout>(R.id.kline_chart_top).setTopData(kLineData, Date)
        (activity as StockLineActivity).setLineTabLayout(hideTouchLine, kLineData)
        activity!!.runOnUiThread {
            requireView().findViewById<TextView>(R.id.stock_line_center_start).setText(disposeLongDate(requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData.get(0).date))
            requireView().findViewById<TextView>(R.id.stock_line_center_end).setText(disposeLongDate(requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData.get(requireView().findViewById<KLineChart>(R.id.kline_chart).currentShowKLineData.size - 1).date))
            if (!hideTouchLine) {
                requireView().findViewById<TextView>(R.id.stock_line_center).setText(disposeLongDate(kLineData.date))
            }
        }
    }

    /**
     * Clears only the two info layouts; callers clear the chart and list themselves.
     */
    fun reset() {
        requireView().findViewById<StockLineTopInfoLayout>(R.id.kline_chart_top).reset()
        requireView().findViewById<StockLineCenterInfoLayout>(R.id.kline_chart_center).reset()
    }

    /**
     * Types 1 and 2 zoom by +0.11 and -0.11, types 3 and 4 move the chart, type 5 opens the
     * indicator picker, and any other type does nothing.
     */
    override fun onCenterAction(type: Int) {
        if (type == 1) {
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.setPreScaleValue(0.11F)
        } else if (type == 2) {
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.setPreScaleValue(-0.11F)
        } else if (type == 3) {
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.moveLeft()
        } else if (type == 4) {
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.moveRight()
        } else if (type == 5) {
            showDialog()
        }
    }

    private var stockItem: StockData? = null
    /**
     * Writes the stock back into arguments, so a recreated fragment reads it in initParam. It then
     * clears the state and requests the newest page.
     */
    fun refreshStock(item: StockData) {
        stockItem = item
        arguments?.let {
            it.putParcelable("stockItem", item)
        }
        isAddQuery = false
        reset()
        requireView().findViewById<KLineChart>(R.id.kline_chart)?.clearAllData()
        twoList?.clear()
        preRealData = null
        loadSecondList(-1L)
    }

    /**
     * A time of 0 or less means now, formatted as yyyyMMddHHmm. With more than one bar held, it
     * loads only if the requested time is not after the first bar's stockTime. An older-page
     * request also needs at least 240 bars held. For example, 100 held bars stop the chart's
     * request, and a filled list is not reloaded with the current time. stockItem must be set by
     * then.
     */
    private fun loadSecondList(time: Long) {
        var timeStr = ""
        timeStr = if (time > 0) {
            "$time"
        } else {
            SimpleDateFormat("yyyyMMddHHmm").format(Date())
        }
        var loadData = true
        if (twoList != null && twoList?.size ?: 0 > 1) {
            loadData = timeStr.toLong() <= twoList?.first()?.stockTime ?: 0
            if (time > 0) {
                loadData = loadData && twoList?.size ?: 0 >= 240
            }
        }
        if (loadData) {
            viewModel?.loadHistory(stockItem!!.stockCode, walkPosition, timeStr, dataCount)
        }
    }

    fun setLand(isLand: Boolean) {
        this.isLand = isLand
    }

    /**
     * Decimal places are 3 for a fund and 2 otherwise. The top info goes back to setOldData only
     * until the first touch or slide.
     */
    fun setRealtime(preClosePrice: Float) {
        if (isFund) {
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.setDecimalPlace(3)
        } else {
            requireView().findViewById<KLineChart>(R.id.kline_chart)?.setDecimalPlace(2)
        }
        this.preClosePrice = preClosePrice
        if (!isTouch) {
            requireView().findViewById<StockLineTopInfoLayout>(R.id.kline_chart_top).setOldData()
        }
    }

    /**
     * Runs each time the page becomes visible; loadSecondList skips the request when the list
     * already holds more than one bar.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        Log.e("zlz", "11111111111111")
        loadSecondList(-1L)
        toHasAuthAction()
        getInfoNineTurns()
    }

    /**
     * On walk 6 the nine-turn marks show only when logged in and both the stored auth flag and
     * hasOpenTurn (default true) are set.
     */
    private fun toHasAuthAction() {
        if (walkPosition == 6) {
            if (AppHelper.isAppLogin()) {
                val hasApply = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth") ?: false
                val hasOpen = SpUtils.decodeBoolean("hasOpenTurn", true)
                requireView().findViewById<KLineChart>(R.id.kline_chart)?.setShowTurn(hasApply && hasOpen)
            } else {
                requireView().findViewById<KLineChart>(R.id.kline_chart)?.setShowTurn(false)
            }
        }
    }

    private fun getInfoNineTurns() {
        if (AppHelper.isAppLogin() && walkPosition == 6) {
            if (this.turnList.isNullOrEmpty()) {
                viewModel?.getInfoNineTurns(stockItem!!.stockCode)
            }
        }
    }

    fun getAllCount(): Int {
        return requireView().findViewById<KLineChart>(R.id.kline_chart).getTotalCount()
    }

    /**
     * Built lazily and set back to null when an option is chosen, so the next showDialog builds a
     * new picker.
     */
    private var pvOptions: OptionsPickerView<String>? = null
    private fun showDialog() {
        if (pvOptions == null) {
            pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
                pvOptions = null
                // Option index minus one becomes the chart's touch id, so the first option
                // (volume) maps to -1, matching setTouchId.
                requireView().findViewById<KLineChart>(R.id.kline_chart).setTouchId(options1 - 1)
            }).setTitleText("").setTitleSize(20).setContentTextSize(24).setDividerColor(Color.parseColor("#D9D9D9")).setSelectOptions(0)
                    .setBgColor(Color.WHITE).setTitleBgColor(Color.parseColor("#F7F7F7")).setCancelColor(Color.parseColor("#007AFF"))
                    .setSubmitColor(Color.parseColor("#007AFF")).setTextColorCenter(Color.parseColor("#cc000000")).isCenterLabel(false).setOutSideColor(0x66000000)
                    .build()
        }
        pvOptions?.setPicker(changeList)
        pvOptions?.show()
    }
}
