/*
 * Shows one stock's intraday one-minute trend chart (time_chart) together with a scrolling trade
 * list (time_speed). Data reaches it from view-model observers, from socket pushes registered on a
 * StockViewModel and from HTTP calls made through MainViewModel. The flags isKLineReq and isEtReq
 * tie these together: the first push of each kind starts a full HTTP load, pushes that arrive
 * while that load is running are dropped, and later pushes are merged into the loaded list.
 * subscribe() clears both flags, so the next push of each kind reloads the list. stockItem must
 * carry a stock code before initData runs, because the socket setup asserts it is non-null.
 */
package com.garvetix.tougu.ui.market.stock

import com.garvetix.tougu.weiget.StockLineSpeedLayout
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.StockViewModel
import com.garvetix.appmodule.chart.KTimeChart
import com.garvetix.appmodule.data.Et
import com.garvetix.appmodule.data.KLine
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.CollItemElem
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.kLineElem
import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.req.SubscribeReq
import com.garvetix.appmodule.netty.stock.res.PublicityRes
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.StockHelper
import kotlinx.android.synthetic.main.fragment_stock_time.*

class StockKTimeFragment : ModuleFragment() {

    override fun getContentId(): Int = R.layout.fragment_stock_time

    private var viewModel: StockLineViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var stockViewModel: StockViewModel? = null

    private var stockItem: StockData? = null
    private var position = 0
    // Stays null until the "dealOneList" observer fires; after that it is a list, empty when that
    // observer got nothing.
    private var oneList:MutableList<kLineElem>? = null

    // The minute series drawn by time_chart; httpGetKLine replaces it wholesale and KLine pushes
    // extend it.
    private var kLineList = mutableListOf<kLineElem>()

    private var subscribeReq = SubscribeReq()
    private var params = mutableMapOf<String, Any>()
    // Reused across calls: tsCode is set once in initWebSocket, and each httpGetKLine overwrites
    // beginTime, endTime and klType.
    private var lineParams = mutableMapOf<String, Any>()

    // null means nothing is loaded or the last load failed, so the next push triggers HTTP; true
    // means a request is in flight and pushes are dropped; false means pushes are merged.
    private var isKLineReq:Boolean? = null
    // Same three states as isKLineReq, applied to the trade list.
    private var isEtReq:Boolean? = null
    private var isFund = false      //是否基金
    private var isIndex = false

    // Trade rows shown by time_speed; a head load clears it first, a scroll-end page is appended.
    private var etList = mutableListOf<CollItemElem>()

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(requireActivity(), StockLineViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)
        initParam()
        super.initView()
    }

    private fun initParam() {
        // Falls back to 0 when arguments or the key are missing.
        this.position = this.arguments?.getInt("position", 0)?:0
        this.stockItem = this.arguments?.getParcelable("stockItem")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        initHttp()
        initWebSocket()
        loadFsList()
        // Reaching the end of the trade list requests the page at that index and appends it
        // (isHead = false).
        time_speed.setOnScrollEnd(object : StockLineSpeedLayout.OnScrollEnd {
            override fun onScrollEnd(index: Long) = httpGetEt(index, false)
        })
    }

    //loading
    private fun loadFsList() {
        // TextUtils.isEmpty is true for null too, so a missing code skips the load without
        // reaching the !! below.
        if (TextUtils.isEmpty(stockItem?.stockCode))
            return
        viewModel?.loadFsList(stockItem?.stockCode!!)
    }

    //http初始化
    private fun initHttp() {
        setBaseUpdata(viewModel)
        viewModel?.get<PublicityElem?>("realPushItem")?.observe(this, Observer {
            dealRealPush(it)
        })
        viewModel?.get<PublicityElem?>("realFirstPushItem")?.observe(this, Observer {
            dealRealPush(it)
        })
        // A non-empty list is kept and drawn; null or empty becomes a fresh empty list, so
        // setLastPort can append to it.
        viewModel?.get<MutableList<kLineElem>?>("dealOneList")?.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                oneList = it
                setDataList(it)
            }else
                oneList = mutableListOf()
        })
        viewModel?.get<kLineElem?>("realPushLineItem")?.observe(this, Observer {
            setLastPort(it)
        })
        viewModel?.get<Any?>("dealFsList")?.observe(this, Observer {
        })
        viewModel?.get<Any?>("bideOneLine")?.observe(this, Observer {
            time_chart?.hideLine()
        })
    }

    //webSocket初始化
    private fun initWebSocket() {
        ZfLog.i(getTAG(), "initWebSocket()")
        // The !! throws if stockItem or its code is null, so a stock must be supplied in the
        // arguments.
        params["tsCode"] = stockItem?.stockCode!!
        lineParams["tsCode"] = stockItem?.stockCode!!
        stockViewModel = AppUntil.obtainViewModel(this, StockViewModel::class.java)
        ZfLog.d("ModelView", "hash=" + (stockViewModel?.hashCode() ?: 0))
        stockViewModel?.let {
            it.regConnectedChange { isConnected, isChange, reConnectTime ->
            }
        }
        stockViewModel?.regPublicity {
            //推送
            dealNewRealPush(it)
        }
        // Example: with isEtReq null, a push with index 41 loads from current 42; with false the
        // single row is appended; with true it is dropped.
        stockViewModel?.regEt {
            if(isEtReq == null){
                httpGetEt(it.index.toLong() + 1)
            }else if(!isEtReq!!) {
                time_speed.addPushList(CollItemElem(it))
            }
        }
        stockViewModel?.regKLine {
            if(isKLineReq == null){
                httpGetKLine(it.time.toString())
            }else if(!isKLineReq!!) {
                // A push for the same minute as the last bar updates that bar in place; a new
                // minute appends a bar. In both cases the whole list is redrawn.
                if (kLineList.size > 0) {
                    val last = kLineList[kLineList.size - 1]
                    if (last.stockTime == it.time)
                        last.updateData(it, true)
                    else
                        kLineList.add(kLineElem(it))
                } else
                    kLineList.add(kLineElem(it))
                time_chart.setTrendData(kLineList)
            }
        }
        // Subscribes the code to basic info, up/down change and one-minute bars; the last of these
        // feeds regKLine.
        subscribeReq.add(stockItem?.stockCode!!, mutableListOf(
                StockMsgType.SUB_CODE_INFO,         //基本信息
                StockMsgType.SUB_CODE_UP_DOWN,      //涨跌
                StockMsgType.SUB_CODE_K_1M
        ))
        stockViewModel?.sendSubscribe(subscribeReq)
    }

    // "current" is sent only when positive, so the default call asks without it. A null or empty
    // result leaves etList untouched and only clears the in-flight flag.
    private fun httpGetEt(current: Long = 0, isHead:Boolean = true) {
        isEtReq = true
        mainViewModel?.request( {
            val params = mutableMapOf<String, Any>()
            params["tsCode"] = stockItem?.stockCode!!
            if(current > 0)
                params["current"] = current
            it.getEt(params)
        }, { it: List<Et>? ->
            if(it != null && it.isNotEmpty()) {
                val list = mutableListOf<CollItemElem>()
                it.forEach {
                    list.add(CollItemElem(it))
                }
                if(isHead)
                    etList.clear()
                etList.addAll(list)
                time_speed?.setBottomList(etList)
                time_speed.isEnabledScrollEnd = true
            }
            isEtReq = false
        }, {
            // Failure resets the state to null, so the next Et push retries the full load.
            isEtReq = null
            time_speed.isEnabledScrollEnd = true
        })
    }

    private fun httpGetKLine(endTime: String) {
        isKLineReq = true
        // beginTime keeps the first eight characters of endTime and appends "0930"; an endTime
        // shorter than eight characters makes subSequence throw.
        lineParams["beginTime"] = endTime.subSequence(0, 8).toString() + "0930"
        lineParams["endTime"] = endTime
        lineParams["klType"] = "1min"
        mainViewModel?.request( {
            //k线图
            it.getKLine(lineParams)
        }, { it: List<KLine>? ->
            if(it != null) {
                kLineList.clear()
                val list = mutableListOf<kLineElem>()
                it.forEach {
                    list.add(kLineElem(it))
                }
                kLineList.addAll(list)
                time_chart.setTrendData(kLineList)
            }
            isKLineReq = false
        }, {
            // Failure resets the state to null, so the next KLine push tries again.
            isKLineReq = null
        })
    }

    override fun subscribe() {
        super.subscribe()
        // Clearing both flags makes the next push of each kind reload its list over HTTP instead
        // of merging into the old one.
        isKLineReq = null
        isEtReq = null
        stockViewModel?.subscribe()
    }

    override fun unSubscribe() {
        super.unSubscribe()
        stockViewModel?.unSubscribe()
    }

    fun setDataList(oneList: List<kLineElem>?) {
    }

    // Only items with walk == 1 are used. An item with the same stockTime as the last entry
    // replaces it, any other is appended. Exceptions, including the one from !! while oneList is
    // still null, are caught and ignored.
    private fun setLastPort(it: kLineElem?) {
        try {
            if (it != null && it.walk == 1) {
                if (oneList!!.size <= 0) {
                    oneList!!.add(it)
                } else if (oneList!![oneList!!.size - 1].stockTime == it.stockTime) {
                    oneList?.removeLast()
                    oneList?.add(it)
                } else
                    oneList?.add(it)
                setDataList(oneList)
            }
        }catch (e:Exception){
        }
    }


    private fun initPageView() {
        time_chart.setSubViewAtViewPager(this.view as ViewGroup?)
        time_chart.setRightLine(true)
        hideSpeed()
        time_chart.setIndex(isIndex)
        // Both callbacks cast the host to StockLineActivity, so any other host throws
        // ClassCastException.
        time_chart.setOnSlideListener(object : KTimeChart.OnSlideListener {
            override fun onSlide(
                type: Int,
                lineIndex: Int,
                trendData: KTimeChart.KTimeData?,
                hideTouchLine: Boolean
            ) {
                setTouchData(trendData, hideTouchLine)
            }

            override fun onLineHide(isShow: Boolean) {
                (activity as StockLineActivity).onLineHide(isShow)
            }

        })

        time_chart.setOnLoadComplete {
        }
    }

    private fun hideSpeed() {
        // StockHelper decides from the code alone whether the trade list is shown.
        if (StockHelper.isHideSpeed(stockItem?.stockCode)) {
            time_speed?.visibility = View.GONE
        }else
            time_speed?.visibility = View.VISIBLE
    }

    fun getAllCount():Int{
        return time_chart.dataCount
    }

    // Writing the item back into arguments lets a recreated fragment read it again in initParam.
    fun refreshStock(item: StockData){
        stockItem = item
        hideSpeed()
        arguments?.putParcelable("stockItem", item)
        time_speed?.reset()
    }

    private fun setTouchData(trendData: KTimeChart.KTimeData?, hideTouchLine: Boolean) {
        if(trendData != null) {
            (activity as StockLineActivity).setOneTouchData(trendData, hideTouchLine)
        }
    }

    override fun onDestroy() {
        // Looks the chart up through mView with safe calls, so recycle is skipped when there is no
        // view.
        mView?.findViewById<KTimeChart>(R.id.time_chart)?.let {
            it.recycle()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        time_chart.clearBitmapCache()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private fun setProClose(preClosePrice: Float) {
        // Applies only while the chart still holds -1, so the first push sets the decimal places
        // (3 for funds, 2 otherwise) and the previous close, and later pushes leave them as they
        // are.
        if (time_chart.preClosePrice == -1f) {
            if (isFund)
                time_chart?.setDecimalPlace(3)
            else
                time_chart?.setDecimalPlace(2)
            time_chart?.setPreClosePrice(preClosePrice.toDouble())
        }
    }

    // Each socket push refreshes the trade-list data and, on first arrival, the chart's previous
    // close.
    fun dealNewRealPush(it: PublicityRes){
        val info = PublicityElem(it)
        time_speed.setListData(info)
        setProClose(info.showPreClosePrice.toFloat())
    }

    fun dealRealPush(nowRealData: PublicityElem?) {
    }
}
