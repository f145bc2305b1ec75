/*
 * Shows the member stocks of one plate, given by the StockData in the fragment arguments, and
 * keeps them current by polling. initParam turns the arguments into a CategoryRankChildElem.
 * queryInfo then asks MarketViewModel for that plate's list every 3 seconds, and results from
 * either of the two observed LiveData keys replace the adapter's whole list. Tapping one of the
 * two sort headers updates the arrow icons, records the column and direction, and asks the view
 * model to re-sort a copy of the shown list, and later polls carry the same sort settings. The
 * NettyConnectListener hook restarts polling when the connection comes back.
 */
package com.garvetix.tougu.ui.market

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildElem
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildItemElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.OptionalDataNameAdapter
import com.garvetix.tougu.adapter.OptionalDataRvAdapter
import com.garvetix.tougu.adapter.PagePlateRedientAdapter

import kotlinx.android.synthetic.main.fragment_plate_redient.*

/**
 * 行业板块 股票分类
 */
class PagePlateRedientFragment : ModuleListFragment<CategoryRankChildItemElem>(), NettyConnectListener {

    private var viewModel: MarketViewModel? = null
    private var adapter: OptionalDataRvAdapter? = null
    private var optionalDataNameAdapter: OptionalDataNameAdapter? = null
    override fun getLayoutId(): Int = R.layout.fragment_plate_redient

    // Pull-to-refresh and load-more are both turned off, so data arrives only through the timed
    // poll.
    override fun setCustomset() {
        getRefreshLoad()?.setEnableRefresh(false)
        getRefreshLoad()?.setEnableLoadMore(false)
    }

    // initParam runs before super.initView(), so elem is built before the base list setup runs.
    override fun initView() {
        setResumeoad(true)
        viewModel = AppUntil.obtainViewModel(activity!!, MarketViewModel::class.java)
        initParam()
        super.initView()
    }

    // A missing StockData falls back to type 0 and an empty code and name, so elem is always
    // non-null after this.
    private fun initParam(){
        val stockData = arguments?.getParcelable<StockData>("stockData")
        pStockType = stockData?.stockType ?: 0
        pStockCode = stockData?.stockCode ?: ""
        pStockName = stockData?.stockName ?: ""
        elem = CategoryRankChildElem(pStockType, pStockCode, pStockName)
    }

    // The connection state is read before registering the listener, so the first onConnectedStat
    // call can tell whether it is a change.
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPageView()
        initAction()
        isConnect = NettyManager.instance().isConnect()
        NettyManager.instance().addConnectCall(this)
        upDataUi()
    }

    private fun initPageView(){
        // The order of imgs matches the click positions: index 0 is predient_newprice_icon and
        // index 1 is predient_tobottom_icon.
        imgs = arrayOf(predient_newprice_icon, predient_tobottom_icon)
        getRefreshLoad()?.isEnableLoadMore = false
        defaultImg =
            ContextCompat.getDrawable(context!!, R.mipmap.ic_launcher)
        // The bounds are set to the drawable's minimum size, because a Drawable draws with
        // whatever bounds it holds and starts with empty ones.
        defaultImg?.setBounds(0, 0, defaultImg!!.minimumWidth, defaultImg!!.minimumHeight)
        val decoration = Divider.builder().color(Color.parseColor("#f5f5f5"))
            .height(resources.getDimension(R.dimen.dimen_1px).toInt()).build()
        baseRv?.addItemDecoration(decoration)
    }

    private lateinit var imgs : Array<ImageView>
    private var clickPosition = 0
    // Sort state for each header: 0 means no arrow, 1 means rank_down with reverse 1, and 2 means
    // rank_up with reverse 0.
    private var stat = arrayOf(0,0)
    private var defaultImg: Drawable? = null
    private var pStockType = 0
    private var pStockCode = ""
    private var pStockName = ""
    private var elem: CategoryRankChildElem? = null
    // Direction sent to the view model: 1 while the active arrow points down and 0 while it points
    // up.
    private var reverse = 1
    // Becomes 1 on the first header tap and is never reset here, so every later poll asks for
    // sorted data.
    private var isSort = 0

    override fun initAdapter(): BaseRvAdapter<CategoryRankChildItemElem> {
        val adapter =
            PagePlateRedientAdapter(context)
        baseRv?.adapter = adapter
        return adapter
    }

    private fun initAction(){
        RxView.click(predient_newprice)?.subscribe {
            setClickAction(0)
        }
        RxView.click(predient_tobottom)?.subscribe {
            setClickAction(1)
        }
    }
    
    // Example, starting from clickPosition 0 and stat [0,0]: tapping header 0 takes the else
    // branch and sets stat[0]=1 and reverse=1. Tapping it again sets stat[0]=2 and reverse=0.
    // Tapping header 1 then makes stat [0,1] with reverse=1, so switching columns always starts
    // with the down arrow.
    private fun setClickAction(position: Int){
        isSort = 1
        if (position != clickPosition) {
            imgs[position]?.setImageResource(R.mipmap.rank_down)
            stat[position] = 1
            imgs[clickPosition]?.setImageResource(R.mipmap.rank_none)
            stat[clickPosition] = 0
            reverse = 1
        }else{
            if (stat[position] != 1) {
                imgs[position]?.setImageResource(R.mipmap.rank_down)
                stat[position] = 1
                reverse = 1
            }else{
                imgs[position]?.setImageResource(R.mipmap.rank_up)
                stat[position] = 2
                reverse = 0
            }
        }
        clickPosition = position
        // The sort works on a copy of the list shown now, rather than waiting for the next poll.
        val oldList = mAdapter?.getList()?.toMutableList()
        sortCateInfoList(oldList)
    }

    // Starts the polling chain: queryInfo fetches at once and then reschedules itself.
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        queryInfo.run()
    }

    private fun sortCateInfoList(allList : List<CategoryRankChildItemElem>?){
        // A null or empty list is skipped because there is nothing to reorder.
        if (allList.isNullOrEmpty()) return
        viewModel?.sortCateInfoList(allList, reverse, clickPosition)
    }

    private fun upDataUi(){
        // The polled list and the sorted list both replace the whole adapter content, followed by
        // a full redraw.
        viewModel?.get("marketPlate_cate_info")?.observe(this, Observer {
            mAdapter?.setList(it)
            mAdapter?.notifyDataSetChanged()
        })
        viewModel?.get("marketPlate_cate_info_sort")?.observe(this, Observer {
            mAdapter?.setList(it)
            mAdapter?.notifyDataSetChanged()
        })
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    // Removing the pending queryInfo stops the 3-second loop while the fragment is unsubscribed.
    override fun unSubscribe() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    // Only a change from disconnected to connected while the fragment is visible triggers a fetch.
    // Pending callbacks are cleared first so that a single polling chain remains.
    override fun onConnectedStat(isConnect: Boolean, status: Int) {
        if (isConnect) {
            if (this.isConnect != isConnect && this.isSupportVisible) {
                MainHandler.getInstance().removeCallbacks(queryInfo)
                queryInfo.run()
            }
        }
        this.isConnect = isConnect
    }

    // Each run requests data and then posts itself again after 3000 ms, so the loop continues
    // until removeCallbacks is called.
    private val queryInfo: Runnable = object : Runnable {
        override fun run() {
            getDataList()
            MainHandler.getInstance().postDelayed(this, 3000)
        }
    }

    private fun getDataList(){
        viewModel?.getPlateCateInfoList(elem, reverse, clickPosition, isSort)
    }

    // Stops polling and unregisters from NettyManager, so neither reaches the fragment after
    // destruction.
    override fun onDestroy() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        NettyManager.instance().removeConnectCall(this)
        super.onDestroy()
    }
    // Last reported connection state, compared in onConnectedStat to detect a reconnect.
    private var isConnect = false
}
