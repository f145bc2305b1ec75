/*
 * Shows one column's stock-pool history as a list of daily records, fetched through KingViewModel
 * and merged into one mutable list that the adapter displays. The first request loads without a
 * located day. Choosing a date in the picker reloads the list around that day and turns on
 * pull-to-refresh and load-more, which extend the list backwards from startTime and forwards from
 * endTime. The type field is set just before the picker and paging requests, and it tells the
 * single result observer whether to replace the list, append to it or prepend to it. A stock
 * chosen on the search page comes back through onActivityResult, which clears the list and reloads
 * it for that stock with paging switched off.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.VipHistoryData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipStockHistoryAdapter
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingInKingActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * 已废弃
 */
@Deprecated("v2.5新股池替代")
class VipHistoryFragment: ModuleFragment(), VipStockHistoryAdapter.SetOnItemClickListener {
    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean = false
    /**
     * Merge mode for the next result: 0 replaces the list and resets both bounds, 1 appends and
     * moves endTime, 2 prepends and moves startTime.
     */
    private var type:Int = 0
    private var kingViewModel:KingViewModel?=null
    private var vipStockAdapter: VipStockHistoryAdapter?=null
    /**
     * The adapter is given this list in initData, and every later change to it is followed by
     * notifyDataSetChanged.
     */
    private var vipHistoryData:MutableList<VipHistoryData> = ArrayList() //股池集合
    /**
     * startTime and endTime hold the yyyy-MM-dd prefix of the first and last loaded record's
     * stockDay, and the paging requests send them as searchDay.
     */
    private var startTime:String?=""
    private var endTime:String?=""
    private var vipData:VipData?=null
    /**
     * Read from the "stockId" argument, sent with every request, and it chooses which topic
     * tv_old_vip opens.
     */
    private var columnId:Int=0

    private var selectPosition:Int=0
    private var isTime:Boolean =false //是否需要校验时间  点击时间赛选时field = true

    private var phoneHeight  = 0
    override fun getContentId(): Int = R.layout.fragment_vip_history
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        type=0
        // The fragment must be created with arguments; getInt falls back to 0 only when the key is
        // missing from them.
        columnId = arguments?.getInt("stockId",0)!!
        kingViewModel = AppUntil.obtainViewModel(this,KingViewModel::class.java)
        requireView().findViewById<LinearLayout>(R.id.ll_title)?.setPadding(0,DisplayUtil.getStatusHeight(),0,0)
        vipStockAdapter= VipStockHistoryAdapter(requireContext(),this)
        requireView().findViewById<RecyclerView>(R.id.rv_stock).layoutManager=LinearLayoutManager(context, RecyclerView.VERTICAL,false)
        vipStockAdapter?.setList(vipHistoryData)
        requireView().findViewById<RecyclerView>(R.id.rv_stock).adapter=vipStockAdapter

        // Both gestures stay off until a date is picked, and the picker callback turns them on.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(false)

        // The observers are attached before the first request. That request has no order or
        // searchDay and sends locateDay false, and type 0 makes its result replace the list.
        initHttp()
        val map: MutableMap<String,Any> = HashMap()
        map["columnId"] = columnId
        map["locateDay"] = false
        kingViewModel?.getVipHistory(map)
        initClick()

        var wm = requireActivity().windowManager
        // Display height in pixels, read through the window manager's default display.
        phoneHeight = wm.defaultDisplay.height

    }

    private fun initClick(){

        requireView().findViewById<ImageView>(R.id.iv_data).setOnAntiShakeClickListener {
            setTimeSelect()
        }

        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }
        requireView().findViewById<ImageView>(R.id.iv_search).setOnAntiShakeClickListener {
            // The search page's reply is handled in onActivityResult, which acts only when both
            // the request code and the result code are 1001.
            KingInKingActivity.toUserActionForResult(this,KingInKingActivity.PAGE_KING_SEARCH,columnId)
        }

        requireView().findViewById<TextView>(R.id.tv_old_vip).setOnAntiShakeClickListener {
            // Column 11 opens one fixed topic id and every other column opens the other.
            if (columnId==11){
                TopicInfoActivity.toTopicInfo(context,67,"VIP股池")
            }else{
                TopicInfoActivity.toTopicInfo(context,68,"盘后掘金")
            }
        }
        // Pull to refresh asks for the days before startTime, the first day shown, with order -1;
        // load more asks for the days after endTime, the last day shown, with order 1.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener {
            val map: MutableMap<String, Any> = HashMap()
            map["columnId"] = columnId
            map["locateDay"] = false
            map["order"] = -1
            map["searchDay"] = startTime ?: ""
            type = 2
            isTime = false
            kingViewModel?.getVipHistory(map)
        }
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnLoadMoreListener {
            val map: MutableMap<String, Any> = HashMap()
            map["columnId"] = columnId
            map["locateDay"] = false
            map["order"] = 1
            map["searchDay"] = endTime ?: ""
            type = 1
            isTime = false
            kingViewModel?.getVipHistory(map)
        }
    }

    //选择时间
    fun setTimeSelect() {
        val selectedDate = Calendar.getInstance() //系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        //格式 yyyy-MM-dd
        startDate[2021, 0] = 1  //设置起始时间
        // Calendar months are zero-based, so index 0 in startDate is the first month; endDate
        // copies today's year, month and day, so no future date can be picked.
        endDate[selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH]] = selectedDate[Calendar.DATE]
        TimePickerBuilder(activity, OnTimeSelectListener { date, v ->//选中事件回调
            val dateFormat = SimpleDateFormat("yyyy-MM-dd");
            ZfLog.e("zlz",dateFormat.format(date))

            // Once a day anchors the list, its first and last dates give the paging requests a
            // place to continue from.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(true)
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)

            val map: MutableMap<String, Any> = HashMap()
            map["columnId"] = columnId
            // locateDay true asks for records around searchDay. With type 0 the result replaces
            // the list, and isTime true makes an empty result show a toast.
            map["locateDay"] = true
            map["searchDay"] = dateFormat.format(date) //yyyy-MM-dd

            type=0
            isTime=true
            kingViewModel?.getVipHistory(map)
        }).setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(resources.getColor(R.color.black_000000_80))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.red_d2463d))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black_000000_80))//取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.white))//标题背景颜色 Night mode
                .setBgColor(resources.getColor(R.color.white))//滚轮背景颜色 Night mode
                .setDate(selectedDate) // 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
                .show(requireView().findViewById<ImageView>(R.id.iv_data))
    }


    private fun initHttp(){
        kingViewModel?.get<List<VipHistoryData>>("vipHistory")?.observe(this, Observer<List<VipHistoryData>> {
            // A non-empty result shows the list and hides the empty view before it is merged
            // according to type.
            if (it.size>0) {
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE

                if (type==0){
                    vipHistoryData.clear()
                    // substring(0,10) keeps the yyyy-MM-dd part of a value such as "yyyy-MM-dd
                    // HH:mm:ss", so stockDay needs at least ten characters.
                    val firstStartTime:String? = it[0].stockDay?.substring(0,10)
                    val firstEndTime:String? = it[it.size-1].stockDay?.substring(0,10)
                    startTime = firstStartTime
                    endTime = firstEndTime
                }else if (type==1){
                    endTime = it[it.size-1].stockDay!!.substring(0,10)
                }else if (type==2){
                    startTime = it[0].stockDay?.substring(0,10)
                }


                if (type == 2) {//只有 type == 2 时，从顶部加载数据
                    vipHistoryData.addAll(0,it)
                    vipStockAdapter?.notifyDataSetChanged()
                    // After n records are prepended, the row that was first now sits at index n.
                    // For example, if 5 records are added on top, the old first row is at position
                    // 5, so scrolling there keeps the view on it.
                    requireView().findViewById<RecyclerView>(R.id.rv_stock).scrollToPosition(it.size)

                } else {
                    vipHistoryData.addAll(it)
                    vipStockAdapter?.notifyDataSetChanged()
                }


            }else{

                // isTime is true only after a picker search, because the paging and search-result
                // requests set it to false.
                if (isTime){ //点击时间筛选时没有数据的提示
                    ToastUtils.toast(requireActivity(),"该日期没有历史记录")
                }

                // The empty view appears only when nothing is loaded at all. A paging request that
                // returns no records leaves the existing rows in place.
                if (vipHistoryData.size == 0) {//起始第一次添加时没有数据   重新搜索没有数据时
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                }

            }

            // Both finish calls run on every result, so whichever gesture started the request
            // stops its indicator.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishLoadMore()
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishRefresh()
        })

        kingViewModel?.get<ApiException?>("vipHistoryFail")?.observe(this, object : Observer<ApiException?>{
            override fun onChanged(t: ApiException?) {
                // A failure hides the list only when no rows are loaded; otherwise the rows
                // already shown stay visible.
                if (vipHistoryData.size ==0){
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).visibility = View.GONE
                }

                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishLoadMore()
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishRefresh()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1001&&requestCode==1001){

            val map: MutableMap<String, Any> = HashMap()

          map["columnId"] = columnId
          map["locateDay"] = false
          isTime = false
           // The chosen stock code from the result Intent, or an empty string when the Intent or
           // the extra is missing.
           map["stock"] = data?.getStringExtra("stockCode") ?: ""


            // Search results are not anchored to a day range, so both paging gestures are turned
            // off again.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(false)


            // Clearing before the request means that an empty or failed search shows ll_empty
            // rather than the earlier rows.
            vipHistoryData.clear()
            vipStockAdapter?.notifyDataSetChanged()

            kingViewModel?.getVipHistory(map)

        }
    }

    /**
     * position indexes vipHistoryData and subPosition indexes that record's stockPoolHistoryList,
     * which must be non-null. The type parameter shadows the field of the same name, so the paging
     * merge mode is left unchanged.
     */
    override fun onItemClick(position: Int,subPosition:Int, type: Int) {

       // Type 0 collapses the sub-item and any other type expands it.
       if (type == 0) {
           vipHistoryData[position].stockPoolHistoryList!![subPosition].isExpand=false
       } else {
           vipHistoryData[position].stockPoolHistoryList!![subPosition].isExpand=true
       }

        // The whole list is redrawn so the changed sub-item shows its new expanded or collapsed
        // state.
        vipStockAdapter?.notifyDataSetChanged()
    }
}
