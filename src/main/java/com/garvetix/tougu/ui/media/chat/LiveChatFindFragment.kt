/*
 * Lets the user pick a start and end time, then pages through chat messages that match that window
 * for the chat id passed in the fragment arguments. Opening the page shows the start-time picker
 * at once. Confirming it opens the end-time picker, and confirming that stores both times in the
 * shared params map and loads the first page. httpFindMsg builds each request from params, adds
 * cursor paging for later pages, and updates adapterList, the empty text and the refresh layout's
 * flags from the result. initView fills chatId into params before the base setup runs.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatSearchAdapter
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.comm.chat.LiveChat2Adapter
import com.garvetix.tougu.utils.DisplayUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

class LiveChatFindFragment:CustomFragment() {
    override fun getContentId(): Int = R.layout.fragment_live_find

    override fun isNeedRefload(): Boolean = false
    override fun firstLoad() {
    }

    private var mAdapter: LiveChat2Adapter? = null
    private var viewModel: LiveChatViewModel? = null
    /**
     * Request body shared by every search: chatId from initParam, startTime and endTime from the
     * pickers, and num and maxMsgId from httpFindMsg. Keys persist between searches, so picking a
     * new time window overwrites the old values.
     */
    private var params: MutableMap<String, Any> = HashMap<String, Any>()
    private var rootId = ""
    override fun getCallBackData(): Any = CallBackData.EMPTY_CALLBACK
    override fun initView() {
        viewModel= AppUntil.obtainViewModel(this,LiveChatViewModel::class.java)
        initParam()
        super.initView()
    }

    private fun initParam() {
        // A missing argument yields an empty chat id rather than null.
        rootId = arguments?.getString("rootId", "") ?: ""
        params["chatId"] = rootId
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Pushes the title row down by the status bar height so it is not drawn beneath the status
        // bar.
        requireView().findViewById<RelativeLayout>(R.id.search_page_title).setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        initPageView()
        initHttp()
        initRecyclerView()
        showView(CallBackType.EMPTY)

        // Opens the start-time picker immediately, so the search flow begins as soon as the page
        // appears; the search icon reopens it later.
        setTimeSelect()

        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }

        requireView().findViewById<ImageView>(R.id.iv_find).setOnAntiShakeClickListener {
            setTimeSelect()
        }
    }

    private fun initRecyclerView() {
        mAdapter = LiveChat2Adapter(requireContext(), 0)
        mAdapter?.setList(adapterList)
        requireView().findViewById<RecyclerView>(R.id.baselist_rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.baselist_rv)?.adapter = mAdapter
    }

    private fun initPageView() {
        // Pull-to-refresh and load-more both start disabled, and only httpFindMsg turns them back
        // on from its results.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The spinner is closed at once and the first page is reloaded, so the spinner is
                // not tied to the request.
                refreshlayout.finishRefresh()
                httpFindMsg(1)
            }
        })
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                refreshlayout?.finishLoadMore()
                // Asks for the page after the current one; for example, pageNum 2 requests page 3.
                httpFindMsg(pageNum + 1)
            }
        })
    }

    private var adapterList = mutableListOf<LiveMsgData>()
    /**
     * Last page requested. It is set inside the request lambda and stepped back when a later page
     * fails.
     */
    private var pageNum = 1
    /**
     * Loads one page for the current params. The first lambda fills the request and calls
     * searchMsgData on the object the view model passes in, the second handles a result, and the
     * third handles failure.
     */
    private fun httpFindMsg(pageNums:Int=1){
        viewModel?.request({
            pageNum = pageNums
            params["num"] = 20
            if (pageNums!=1) {
                // Later pages are cursor based: the msgId of the last row shown is sent as
                // maxMsgId. Page 1 drops the key, so an old cursor does not carry into a new
                // search.
                params["maxMsgId"] = mAdapter!!.getItem(mAdapter!!.getItemCount() - 1).msgId
            }else{
                params.remove("maxMsgId")
            }
            it.searchMsgData(params)
        },{
            // Page 1 replaces the list and later pages append to it.
            if (pageNums == 1) {
                adapterList.clear()
            }
            if(it!=null && it.size>0) {
                adapterList?.addAll(it)
            }
            mAdapter?.notifyDataSetChanged()
            // The nothing-found text shows only when the list is still empty after the merge.
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if(adapterList!!.size>0) View.GONE else View.VISIBLE
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(false)
            // Load-more is offered once at least one row exists.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableLoadMore(adapterList.size>0)
            // A page of exactly 20 rows, matching num, means more may follow. Fewer rows or a null
            // result marks the end; for example, 13 rows sets no-more-data.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setNoMoreData(!(it!=null && it?.size==20))
        },{
            // Refresh is enabled only when the first page fails, which gives pull-to-refresh as a
            // retry.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(pageNums==1)
            if (pageNums>1){
                // Undoes the advance made in the request lambda: a failed load of page 3 leaves
                // pageNum at 2, so the next load-more asks for page 3 again.
                pageNum -= 1
            }
        })
    }
    override fun showIsEmpty() {
        super.showIsEmpty()
    }

    private fun initHttp(){
        // A list posted under this key replaces the adapter's whole data set; null values are
        // ignored.
        viewModel?.get<MutableList<LiveMsgData>>("LiveMsgData")?.observe(this, Observer {
            if(it!=null ) {
                mAdapter?.setMData(it)
                mAdapter?.notifyDataSetChanged()
            }
        })

        // When the firstSearch result carries messages it is handed to the adapter, and the
        // empty-state hook runs either way.
        viewModel?.get<LiveDataBean>("firstSearch")?.observe(this, Observer{
            if(it.liveMsgs!!.size>0) {
                (mAdapter as LiveChatSearchAdapter).setFirstSearch(it)
            }
            showIsEmpty()
        })
    }

    private var timeTitle = "开始时间"
    private var isStartTime = true
    /**
     * Shows the start-time picker with wheels from year to minute, preset to yesterday at 08:00
     * and bounded from a fixed earliest day to today.
     */
    fun setTimeSelect(){
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.DAY_OF_MONTH,-1)
        startDate.set(Calendar.HOUR_OF_DAY,8)
        startDate.set(Calendar.MINUTE,0)
        val minDate = Calendar.getInstance()
        // Calendar months are zero-based, so 1-1 selects the first month.
        minDate.set(2021, 1-1, 1)
        val maxDate = Calendar.getInstance()
        // Only the date fields are overwritten, so the upper bound keeps the current time of day.
        maxDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE))


        // Confirming a start time first opens the end-time picker and then records the chosen
        // start. The user can only confirm the new picker after this callback returns, so
        // startTime is already set when the end time is checked.
        TimePickerBuilder(activity, OnTimeSelectListener { date,v->
            setTimeSelect2()
            //选中事件回调
            var formatter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the pattern adds the zone offset (X); older versions send local time
                // without an offset.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            }
            ZfLog.e("zlz",formatter.format(date))
            params["startTime"] = formatter.format(date)
            // Kept as text so the end picker can compare against it.
            startTime = formatter.format(date)
        }).setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText(timeTitle)//标题文字
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(resources.getColor(R.color.black_000000_80))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.blue))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black_000000_80))//取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.white))
                .setDate(startDate)
                .setRangDate(minDate,maxDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build()
                .show(requireView().findViewById<ImageView>(R.id.iv_find))
    }
    private var startTime=""
    /**
     * Shows the end-time picker, defaulting to the current moment within the same bounds as the
     * start picker.
     */
    fun setTimeSelect2(){
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val minDate = Calendar.getInstance()
        minDate.set(2021, 1-1, 1)
        val maxDate = Calendar.getInstance()
        maxDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE))


        TimePickerBuilder(activity, OnTimeSelectListener { date,v->
            //选中事件回调
            var formatter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            }
            ZfLog.e("zlz",formatter.format(date))
            // Compares the formatted strings. With the same fixed-width pattern and offset, text
            // order matches time order, so an end earlier than the start is rejected with a toast
            // and no search is made.
            if (formatter.format(date)<startTime){
                toast("开始时间必须早于结束时间")
                return@OnTimeSelectListener
            }
            params["endTime"] = formatter.format(date)
            // A valid end time starts a fresh search from page 1.
            httpFindMsg(1)
        }).setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("结束时间")//标题文字
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(resources.getColor(R.color.black_000000_80))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.blue))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black_000000_80))//取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.white))
                .setDate(startDate)
                .setRangDate(minDate,maxDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build()
                .show(requireView().findViewById<ImageView>(R.id.iv_find))
    }

    private fun getFirstPage() {

    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
