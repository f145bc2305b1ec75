/*
 * Shows an intraday time-sharing chart and a speed panel for one stock, fed by a
 * StockLineViewModel that is shared with the host activity. initView gets the view model and reads
 * the fragment arguments. initData then sets up the chart, subscribes to the view model's keyed
 * live data and asks for the day's list by stock code. Full lists replace oneList, while single
 * pushed points update or extend its tail, and each change is passed to time_chart. Touch and
 * line-hide events are cast and sent to StockLineActivity, so only that activity can host this
 * fragment.
 */
package com.garvetix.tougu.ui.stock

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.chart.KTimeChart
import com.garvetix.appmodule.chart.KTimeChart.KTimeData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.CollItemElem
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.kLineElem
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.StockHelper
import com.garvetix.tougu.weiget.StockLineSpeedLayout
import kotlinx.android.synthetic.main.fragment_stock_time.*

class StockTimeFragment : ModuleFragment() {

    private var position = 0
    private var stockItem: StockData? = null
    // The fragment's copy of the chart points. It stays null until dealOneList first emits, and
    // setLastPort needs it to be non-null.
    private var oneList: MutableList<kLineElem>? = null
    private var viewModel: StockLineViewModel?=null
    override fun getContentId(): Int {
        return R.layout.fragment_stock_time
    }

    override fun initView() {
        // Scoped to the activity, so pushes come from the same view model the activity and its
        // other fragments use.
        viewModel= AppUntil.obtainViewModel(requireActivity(),
            StockLineViewModel::class.java)
        initParam()
        super.initView()
    }

    private fun initParam() {
        arguments?.let {
            position = it.getInt("position", 0)
            stockItem = it.getParcelable("stockItem")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        upDataUi()
        loadFsList()

    }

    private fun loadFsList() {
        // Returning on a null or empty code keeps the !! below from throwing.
        if (TextUtils.isEmpty(stockItem?.stockCode)){
            return
        }
        viewModel?.loadFsList(stockItem?.stockCode!!)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    // isFund picks three decimal places instead of two in setProClose.
    private var isFund = false
    private var isIndex = false
    private fun upDataUi() {
        setBaseUpdata(viewModel)
        // Both the first snapshot and later pushes go through dealRealPush. The speed panel
        // updates every time, but the previous close is applied only once.
        viewModel?.get<PublicityElem>("realPushItem")?.observe(
            this,
            object : Observer<PublicityElem?> {
                override fun onChanged(it: PublicityElem?) {
                    dealRealPush(it)
                }
            })
        viewModel?.get<PublicityElem>("realFirstPushItem")?.observe(
            this,
            object : Observer<PublicityElem?> {
                override fun onChanged(it: PublicityElem?) {
                    dealRealPush(it)
                }
            })

        viewModel?.get<MutableList<kLineElem>>("dealOneList")?.observe(this, Observer {
            // An empty or null list does not clear the chart. It only resets oneList, so later
            // pushes build a fresh list.
            if (it!=null&&it.size>0){
                oneList=it
                setDataList(it)
            }else{
                oneList= mutableListOf()
            }

        })

        viewModel?.get<kLineElem>("realPushLineItem")?.observe(this, Observer {
            setLastPort(it)
        })

        viewModel?.get<MutableList<CollItemElem>>("dealFsList")?.observe(this, Observer {
            time_speed?.setBottomList(it)
        })
        // Any emitted value hides the chart line, whatever its Boolean value.
        viewModel?.get<Boolean>("bideOneLine")?.observe(this, Observer {
            time_chart?.hideLine()
        })

    }

    // Merges one pushed point. If the list ends at 10:31, a 10:31 push replaces that last point
    // and a 10:32 push is appended. If oneList is still null, the !! throws and the catch drops
    // the push.
    private fun setLastPort(it: kLineElem?) {

        try {
            if (it!=null&&it.walk==1){
                if (oneList!!.size<=0){
                    oneList!!.add(it)
                }else{
                    if (oneList!![oneList!!.size-1].stockTime==it.stockTime){
                        oneList?.removeLast()
                        oneList?.add(it)
                    }else{
                        oneList?.add(it)
                    }
                }


                setDataList(oneList)
            }
        }catch (ex:Exception){

        }



    }


    private fun initPageView() {
        time_chart!!.setSubViewAtViewPager(view as ViewGroup?)
        time_chart!!.setRightLine(true)
        hideSpeed()
        time_chart!!.setIndex(isIndex)
        time_chart!!.setOnSlideListener(object : KTimeChart.OnSlideListener {
            override fun onSlide(
                type: Int,
                lineIndex: Int,
                trendData: KTimeData?,
                hideTouchLine: Boolean
            ) {
                setTouchData(trendData,hideTouchLine)
            }

            override fun onLineHide(isShow: Boolean) {
                (activity as StockLineActivity).onLineHide(isShow)
            }
        })
        time_chart!!.setOnLoadComplete(object : KTimeChart.OnLoadCompleteListener {
            override fun onLoadComplete(data: KTimeData?) {
            }
        })
    }

    private fun hideSpeed() {
        // Called again from refreshStock, because the visibility depends on the current stock
        // code.
        if (StockHelper.isHideSpeed(stockItem?.stockCode)) {
            time_speed?.visibility = View.GONE
        } else {
            time_speed?.visibility = View.VISIBLE
        }
    }

    fun getAllCount():Int{
        return time_chart.dataCount
    }
    // Switches stock without recreating the fragment. The new item is written back to the
    // arguments so a recreated fragment reads it. The previous close is reset so the next push
    // sets it again. The list is not reloaded here.
    fun refreshStock(item: StockData) {
        stockItem = item
        hideSpeed()
        arguments?.putParcelable("stockItem", item)
        time_speed?.reset()
        time_chart?.resetPreClosePrice()
    }

    private fun setTouchData(trendData: KTimeData?,hideTouchLine: Boolean) {
        if (trendData!=null)
             (activity as StockLineActivity).setOneTouchData(trendData,hideTouchLine)
    }

    override fun onPause() {
        super.onPause()
        time_chart.clearBitmapCache()
    }

    /**
     * 处理分时，特殊处理跨天分时，昨收线位置
     *
     * @param preClosePrice
     */
    private fun setProClose(preClosePrice: Float) {
        // -1 marks an unset previous close, so only the first push after creation or refreshStock
        // sets the price and decimal places.
        if (time_chart.getPreClosePrice() == -1f) {
            if (isFund) {
                time_chart?.setDecimalPlace(3)
            } else {
                time_chart?.setDecimalPlace(2)
            }
            time_chart?.setPreClosePrice(preClosePrice)
        }

    }
    fun setDataList(oneList: MutableList<kLineElem>?){
        time_chart.trendData =oneList
    }

    fun dealRealPush(nowRealData: PublicityElem?) {
        time_speed.setListData(nowRealData)
        if (nowRealData!=null)  setProClose(nowRealData!!.showPreClosePrice.toFloat())
    }

    override fun onDestroyView() {
        // Recycled before super.onDestroyView, while the synthetic view reference still resolves.
        time_chart?.recycle()
        super.onDestroyView()
    }
}
