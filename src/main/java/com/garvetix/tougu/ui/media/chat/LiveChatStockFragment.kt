/*
 * Shows a stock section inside a live chat screen, choosing between a recommended-stock list and a
 * fallback stock-pool ranking. initData obtains a LiveChatViewModel and a KingViewModel, has
 * httpData register observers on their keyed results, and then asks for the live stock list. A
 * non-empty list fills rv_start vertically with a VipStockAdapter and is kept in vipDataList for
 * the click handlers. An empty or null list switches the header to its alternate state and
 * requests stock-pool data, whose observer refills the same rv_start horizontally with a
 * VipStarAdapter.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.StockPoolTopData
import com.garvetix.appmodule.data.VipStock
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipStarAdapter
import com.garvetix.tougu.adapter.VipStockAdapter
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.utils.AppHelper

/**
 * The layout comes from the constructor argument, which defaults to fragment_live_stock. The
 * fragment is also the item click listener given to VipStockAdapter.
 */
class LiveChatStockFragment (private val contentId: Int = R.layout.fragment_live_stock): ModuleFragment(), VipStockAdapter.SetOnItemClickListener {

    override fun getContentId(): Int = contentId

    private var viewModel: LiveChatViewModel? = null
    private var kingViewModel: KingViewModel? = null
    private var vipStockAdapter: VipStockAdapter? = null
    private var vipStarAdapter: VipStarAdapter? = null
    /**
     * Assigned only when a non-empty live stock list arrives. The click handlers index into it, so
     * it stays null in the fallback state.
     */
    var vipDataList: List<VipStock>? = null
    private var vipWeeklyDataList: List<StockPoolTopData>? = null


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        // Observers are registered first, and only then is the live stock load started, so its
        // result lands in the handlers set up in httpData.
        httpData()
        viewModel?.getLiveStock()

        requireView().findViewById<RelativeLayout>(R.id.rl_study).setOnAntiShakeClickListener {
            AppHelper.goToStudy(requireContext(), 2, "", "")
        }
        requireView().findViewById<TextView>(R.id.tv_history).setOnAntiShakeClickListener {
            // Opens VipStockActivity in mode 2 with the first stock's columnId. tv_history is made
            // visible only in the branch that assigns vipDataList.
            VipStockActivity.toUserAction(activity, 2, vipDataList!![0].columnId)
        }
        requireView().findViewById<TextView>(R.id.tv_hot).setOnAntiShakeClickListener {
            // Same first-entry columnId as the history link, but in mode 4 and only after the
            // login check passes.
            AppHelper.checkLoginAction(requireContext()) {
                VipStockActivity.toUserAction(activity, 4, vipDataList!![0].columnId)
            }
        }
    }

    private fun httpData() {

        // A null or empty list selects the fallback header state. Any other list becomes the
        // vertical recommended list.
        viewModel?.get<List<VipStock>?>("getLiveStock")?.observe(this,  Observer<List<VipStock>?> { dataList ->
            if (dataList == null || dataList.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_tab).text = "近期战绩"
                requireView().findViewById<TextView>(R.id.tv_history).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_hot).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_study).visibility = View.VISIBLE
                val params: MutableMap<String, Any> =
                    mutableMapOf()

                // Sent with an empty params map. The result comes back through the getStockPoolTop
                // observer registered below.
                kingViewModel?.getStockPoolTop(params)

            } else {
                vipDataList = dataList
                requireView().findViewById<TextView>(R.id.tv_tab).text = "最新推荐"
                requireView().findViewById<TextView>(R.id.tv_history).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_hot).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_study).visibility = View.GONE

                // Mode 2 is passed to the adapter, and taps are routed to onItemClick below.
                vipStockAdapter = VipStockAdapter(requireContext(), this, 2)
                requireView().findViewById<RecyclerView>(R.id.rv_start).layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv_start).adapter = vipStockAdapter
                vipStockAdapter!!.setList(dataList)
                vipStockAdapter!!.notifyDataSetChanged()
            }
        })


        // Loads the image at the URL published under getLiveStockOther into imageView.
        viewModel?.get<String>("getLiveStockOther")?.observe(this, Observer { url ->

            Glide.with(requireActivity())
                .load(url)
                .into(requireView().findViewById<ImageView>(R.id.imageView))
        })

        // Only reached in the fallback path. An empty result hides rl_tab, while data replaces
        // rv_start's layout manager and adapter with a horizontal VipStarAdapter.
        kingViewModel?.get<List<StockPoolTopData>?>("getStockPoolTop")?.observe(this,Observer{
            if(it==null||it.size ==0){
                requireView().findViewById<RelativeLayout>(R.id.rl_tab).visibility = View.GONE
            }else{
                // stockId is read from the fragment arguments and falls back to 0 when that key is
                // missing.
                vipStarAdapter = VipStarAdapter(requireContext(), null, requireArguments().getInt("stockId", 0))
                requireView().findViewById<RecyclerView>(R.id.rv_start).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv_start).adapter = vipStarAdapter
                vipWeeklyDataList = it
                vipStarAdapter!!.setList(vipWeeklyDataList)
                vipStarAdapter!!.notifyDataSetChanged()
            }
        })

    }


    /**
     * Taps reporting type 11 or 12 do nothing. Any other type, after the login check, opens
     * VipStockActivity in mode 4 for the tapped row's columnId.
     */
    override fun onItemClick(position: Int, type: Int, height: Int) {
        when(type) {
            11, 12 -> {
            }
            else -> {
                AppHelper.checkLoginAction(requireContext()) {
                    VipStockActivity.toUserAction(requireContext(), 4, vipDataList!![position].columnId)
                }
            }
        }
    }

    /**
     * Always returns false for this fragment.
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }
}
