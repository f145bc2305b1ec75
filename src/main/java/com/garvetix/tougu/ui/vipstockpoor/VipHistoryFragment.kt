/*
 * Shows a column's VIP stock-pool history as a scrolling list of dated groups, with the data
 * coming from KingViewModel. Each request sends a map holding columnId to the view model. Before
 * sending, the fragment sets the type field, which tells the "vipHistory" observer how to merge
 * the result: 0 replaces the list, 1 appends it (load more) and 2 prepends it (pull to refresh).
 * startTime and endTime hold the dates of the first and last loaded groups and become searchDay
 * for the next refresh or load more. The date picker and the stock search result both replace the
 * list.
 */
package com.garvetix.tougu.ui.vipstockpoor

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.VipHistoryData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipStockHistoryAdapter
import com.garvetix.tougu.ui.huotuichangpool.KingInKingActivity
import com.garvetix.tougu.ui.huotuichangpool.KingViewModel
import com.garvetix.tougu.ui.topic.TopicInfoActivity
import com.garvetix.tougu.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class VipHistoryFragment : ModuleFragment(), VipStockHistoryAdapter.SetOnItemClickListener {
    private var kingViewModel: KingViewModel? = null
    private var vipStockAdapter: VipStockHistoryAdapter?=null
    /**
     * Shared with the adapter through setList, so the observers change this list and then call
     * notifyDataSetChanged rather than handing the adapter a new list.
     */
    private var vipHistoryData = mutableListOf<VipHistoryData>()
    /**
     * Merge mode for the next "vipHistory" result: 0 clears and replaces, 1 appends at the end, 2
     * inserts at the front.
     */
    private var type = 0
    private var selectPosition = 0
    /**
     * True only when the pending request came from the date picker, so only that path shows the
     * "no history for this date" toast on an empty result.
     */
    private var isTime = false
    /**
     * First ten characters of stockDay of the first loaded group. Pull to refresh sends it as
     * searchDay.
     */
    private var startTime: String? = ""
    /**
     * First ten characters of stockDay of the last loaded group. Load more sends it as searchDay.
     */
    private var endTime: String? = ""
    private var phoneHeight = 0
    private var vipData:VipData?=null
    private var columnId = 0
    override val contentId: Int = R.layout.fragment_vip_history
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        type=0
        // Requires a non-null arguments bundle, because the !! throws otherwise. A bundle without
        // "stockId" gives 0, which takes the else branch below.
        columnId=  arguments?.getInt("stockId",0)!!
        if (columnId==11){
            agentEvent("access_vip_lishilist")
        }else{
            agentEvent("access_jin_index")
        }

        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        requireView().findViewById<LinearLayout>(R.id.ll_title)?.setPadding(0, statusBarHeight, 0, 0)
        vipStockAdapter = VipStockHistoryAdapter(requireActivity(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_stock).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        vipStockAdapter?.setList(vipHistoryData)
        requireView().findViewById<RecyclerView>(R.id.rv_stock).adapter = vipStockAdapter
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setEnableRefresh(true)
        // The observers are attached through kingViewModel, so this call must come after the view
        // model is obtained and before the first request below.
        initHttp()


        val postData: HashMap<String, Any> = hashMapOf()
        postData["columnId"] = columnId
        postData["locateDay"] = false
        // The opening load leaves type at 0, so its result replaces the list and sets both date
        // bounds.
        kingViewModel?.getVipHistory(postData)

        initClick()
        val wm = requireActivity().windowManager
        val display = wm.defaultDisplay
        phoneHeight = display.height
    }

    private fun initClick() {
        setOnAntiShakeClickListener(requireView().findViewById<ImageView>(R.id.iv_data)) {
            setTimeSelect()
        }
        // Pull to refresh asks with order -1 around startTime and sets type 2, so the result is
        // put before the current first group.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setOnRefreshListener {
            val postData: HashMap<String, Any?> = hashMapOf()
            postData["columnId"] = columnId
            postData["locateDay"] = false
            postData["order"] = -1
            postData["searchDay"] = startTime
            type = 2
            isTime = false
            kingViewModel?.getVipDetailDesc(postData)
            // The spinner is stopped right away; the observers also stop it when a result or
            // failure arrives.
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).finishRefresh()
        }
        // Load more asks with order 1 around endTime and sets type 1, so the result is appended
        // after the current last group.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setOnLoadMoreListener {
            val postData: HashMap<String, Any?> = hashMapOf()
            postData["columnId"] = columnId
            postData["locateDay"] = false
            postData["order"] = 1
            postData["searchDay"] = endTime
            type = 1
            isTime = false
            kingViewModel?.getVipHistory(postData)
        }
        setOnAntiShakeClickListener(requireView().findViewById<ImageView>(R.id.iv_back)) { activity?.finish() }
        setOnAntiShakeClickListener(requireView().findViewById<ImageView>(R.id.iv_search)) {
            // Opens the search screen for a result; onActivityResult handles the reply when both
            // codes are 1001.
            KingInKingActivity.toUserActionForResult(this,3,columnId)
        }
        setOnAntiShakeClickListener(requireView().findViewById<TextView>(R.id.tv_old_vip)) {
            if (columnId==11){
                TopicInfoActivity.toTopicInfo(context, 67, "VIP股池")
            }else{
                TopicInfoActivity.toTopicInfo(context, 68, "盘后掘金")
            }
        }
    }

    fun setTimeSelect() {
        val selectedDate: Calendar = Calendar.getInstance()
        val currentDate: Calendar = Calendar.getInstance()
        val startDate: Calendar = Calendar.getInstance()
        // Calendar months start at 0, so this is 1 January 2021, the earliest date the picker
        // offers.
        startDate.set(2021, 0, 1)
        val endDate: Calendar = Calendar.getInstance()
        endDate.set(
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        TimePickerBuilder(activity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                Log.e("zlz", format.format(date))
                // Turns paging back on, since a stock search result turns it off.
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setEnableLoadMore(true)
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setEnableRefresh(true)
                val postData: HashMap<String, Any> = hashMapOf()
                postData["columnId"] = columnId
                postData["locateDay"] = true
                postData["searchDay"] = format.format(date)
                type = 0
                // type 0 makes a non-empty answer replace the list and reset both bounds. isTime
                // makes an empty answer show a toast while keeping the current list.
                isTime = true
                kingViewModel?.getVipHistory(postData)
            }
        }) //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(true, true, true, false, false, false)).setCancelText("取消")
                .setSubmitText("确认").setTitleSize(20).setTitleText("选择时间")
                .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false) //是否循环滚动
                .setTitleColor(resources.getColor(R.color.black_000000_80))
                .setSubmitColor(resources.getColor(R.color.red_d2463d))
                .setCancelColor(resources.getColor(R.color.black_000000_80))
                .setTitleBgColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.white))
                .setDate(currentDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(false).build()
                .show(requireView().findViewById<ImageView>(R.id.iv_data))

    }

    private fun initHttp() {
        // A non-empty result always shows the list and hides the empty view. An empty result only
        // shows the empty view when nothing has been loaded yet, and it does not hide the list
        // layout.
        kingViewModel?.get("vipHistory")?.let { livedata ->
            livedata.observe(this, Observer<List<VipHistoryData>> {
                if (it.size > 0) {
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.GONE
                    if (type == 0) {
                        vipHistoryData.clear()
                        startTime = it[0].stockDay?.substring(0, 10)
                        endTime = it[it.size - 1].stockDay?.substring(0, 10)
                    } else if (type == 1) {
                        endTime = it[it.size - 1].stockDay!!.substring(0, 10)
                    } else if (type == 2) {
                        startTime = it[0].stockDay?.substring(0, 10)
                    }
                    if (type == 2) {
                        // older records go in front; keep the previous top item in view
                        vipHistoryData.addAll(0, it)
                        vipStockAdapter?.notifyDataSetChanged()
                        // For example, when 3 groups are put in front of 10, the old first group
                        // moves to index 3, which equals it.size.
                        requireView().findViewById<RecyclerView>(R.id.rv_stock).scrollToPosition(it.size)
                    } else {
                        vipHistoryData.addAll(it)
                        vipStockAdapter?.notifyDataSetChanged()
                    }
                } else {
                    if (isTime) {
                        ToastUtils.toast(requireContext(), "该日期没有历史记录")
                    }
                    if (vipHistoryData.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                            View.VISIBLE
                    }
                }
                // Both spinners are stopped whatever the mode, because this result may answer a
                // refresh or a load more.
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).finishLoadMore()
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).finishRefresh()
            })
        }

        kingViewModel?.get("vipHistoryFail")?.let { livedata ->
            livedata.observe(this, Observer<ApiException> {
                // A failed page keeps the loaded list on screen. The empty view replaces the list
                // only when nothing has been loaded.
                if (vipHistoryData.size == 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.VISIBLE
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).visibility =
                        View.GONE
                }
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).finishLoadMore()
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).finishRefresh()
            })
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1001. A missing stockCode is sent as an empty string.
        if (resultCode == 1001&&requestCode==1001){
            val postData: HashMap<String, Any> = hashMapOf()
            postData["columnId"] = columnId
            postData["locateDay"] = false
            isTime = false
            postData["stock"] = data?.getStringExtra("stockCode")?:""
            // Paging is turned off for search results, so startTime and endTime are not used until
            // the date picker turns paging back on and resets type to 0.
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setEnableLoadMore(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock).setEnableRefresh(false)
            // The list is cleared now, so whatever type is left from earlier, the search result
            // fills an empty list.
            vipHistoryData.clear()
            vipStockAdapter?.notifyDataSetChanged()
            kingViewModel?.getVipHistory(postData)
        }
    }

    /**
     * The type parameter hides the field of the same name. Here 0 collapses the entry at position
     * in group i and any other value expands it.
     */
    override fun onItemClick(i: Int, position: Int, type: Int) {
        if (type == 0) {
            vipHistoryData[i].stockPoolHistoryList[position].setExpand(false)
        } else {
            vipHistoryData[i].stockPoolHistoryList[position].setExpand(true)
        }
        vipStockAdapter?.notifyDataSetChanged()
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
