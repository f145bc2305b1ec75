/*
 * Searches one chat's messages by a time window picked in two steps. On start it puts the chat id
 * from the arguments into a shared request map, shows an empty list with paging turned off, and
 * opens a start-time picker. Confirming a start time opens an end-time picker. Confirming a valid
 * end time sends the map, now holding chatId, startTime and endTime, to the view model's loadMsg.
 * The list is refilled only by the LiveData observers set up in upDataUi.
 */
package com.garvetix.tougu.ui.chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatAdapter
import com.garvetix.tougu.adapter.LiveChatSearchAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

class LiveChatFindFragment : ModuleListFragment<LiveMsgData>() {
    private var viewModel: LiveChatViewModel? = null
    /**
     * Request map shared by both pickers: chatId is set once, while startTime and endTime are
     * overwritten on each pick, so a new search keeps the chatId and replaces both time bounds.
     */
    private var params: MutableMap<String, Any> = HashMap()

    private var rootId = ""
    override val callBackData: Any = CallBackData.EMPTY_CALLBACK

    override fun getStatRootId(): Int {
        return R.id.baselist_rv
    }

    override val contentId: Int = R.layout.fragment_live_find

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        initParam()
        super.initView()
    }

    private fun initParam() {
        // A missing or null rootId argument becomes an empty chatId.
        rootId = arguments?.getString("rootId", "") ?: ""
        params["chatId"] = rootId
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initStatus()
        initPageView()
        upDataUi()
        showView(CallBackType.EMPTY)
        // The start picker opens at once, so the first action on this screen is choosing a start
        // time; iv_find opens the same two-step flow again.
        setTimeSelect()
        view!!.findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }

        view!!.findViewById<ImageView>(R.id.iv_find).setOnAntiShakeClickListener {
            setTimeSelect()
        }
    }

    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        // The adapter is attached to the RecyclerView here as well as returned to the base class.
        val adapter = LiveChatAdapter(requireContext(), 0)
        baseRv?.adapter = adapter
        return adapter
    }

    private fun getFirstPage() {
    }

    /**
     * Does nothing here; the only request this class sends is loadMsg from the end-time picker.
     */
    override fun firstLoad() {
    }

    private fun initStatus() {
    }

    private fun initPageView() {
        // With refresh and load-more off, the list never asks for more pages; all loading goes
        // through the time pickers.
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(false)
    }

    override fun showIsEmpty() {
        // Tells the base class whether the adapter holds any rows before its own empty handling
        // runs; a null adapter counts as zero rows.
        setHashData((mAdapter?.itemCount ?: 0) > 0)
        super.showIsEmpty()
    }

    /**
     * 监听UI变化
     */
    private fun upDataUi() {
        // Each emitted list replaces all of the adapter's data and redraws every row; null
        // emissions are skipped and keep the current rows.
        viewModel?.get<MutableLiveData<List<LiveMsgData>>>("LiveMsgData")?.observe(this, Observer { model ->
            if (model != null) {
                mAdapter?.mData = model
                mAdapter?.notifyDataSetChanged()
            }
        })
        // Data is passed to the adapter only when there are messages and the adapter is a
        // LiveChatSearchAdapter; otherwise the cast gives null and the call is skipped. The empty
        // state is refreshed in every case.
        viewModel?.get<MutableLiveData<LiveDataBean>>("firstSearch")?.observe(this, Observer { model ->
            if (model.liveMsgs.size > 0) {
                (mAdapter as? LiveChatSearchAdapter)?.setFirstSearch(model)
            }
            showIsEmpty()
        })
    }

    private var timeTitle = "开始时间"

    private var isStartTime = true

    private var startTime = ""
    fun setTimeSelect() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Default wheel position is yesterday at 08:00; for example, opening the picker on the
        // 10th at 15:30 shows the 9th at 08:00. Seconds and milliseconds are not reset.
        startDate.add(Calendar.DAY_OF_MONTH,-1)
        startDate.set(Calendar.HOUR_OF_DAY,8)
        startDate.set(Calendar.MINUTE,0)


        val startDate1 = Calendar.getInstance()
        // Lower bound is 1 January 2021, since Calendar months start at 0; only the date is set,
        // so the time of day stays at the current value.
        startDate1.set(2021, 0, 1)
        val endDate = Calendar.getInstance()

        // Upper bound is today: only year, month and day are copied, so no later date can be
        // picked.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))

        //时间选择器
        val pvCustomTime =
            TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
                setTimeSelect2()
                // setTimeSelect2 is called before startTime is stored. This works because the end
                // picker only reads startTime later, when the user confirms it. Example output in
                // a UTC+8 zone: 2021-03-05T08:00:00.000+08.
                @SuppressLint("SimpleDateFormat")
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
                Log.e("zlz",sdf.format(date))
                // Stored in params for the request and in startTime for the end picker's check.
                params["startTime"] = sdf.format(date)
                startTime = sdf.format(date)
            })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText(timeTitle)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(resources.getColor(R.color.black_000000_80))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.blue))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black_000000_80))//取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.white))//标题背景颜色
                .setBgColor(resources.getColor(R.color.white))//滚轮背景颜色
                .setDate(startDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate1, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false) //是否显示为对话框样式
                .build()
        pvCustomTime.show(view!!.findViewById<ImageView>(R.id.iv_find))
    }

    fun setTimeSelect2() {
        val selectedDate = Calendar.getInstance()
        // Unlike the start picker, the wheels default to the current moment; the range is again 1
        // January 2021 to today.
        val startDate1 = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2021, 0, 1)
        val endDate = Calendar.getInstance()

        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))

        //时间选择器
        val pvCustomTime =
            TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
                @SuppressLint("SimpleDateFormat")
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
                Log.e("zlz",sdf.format(date))
                // The check compares formatted strings. When both times have the same zone offset,
                // their fixed-width fields make text order match time order. Example: an end of
                // 2021-03-05T07:59:00.000+08 against a start of 2021-03-05T08:00:00.000+08 shows
                // the toast, while an end equal to the start passes.
                if (sdf.format(date) < startTime) {
                    toast("开始时间必须早于结束时间")
                } else {
                    params["endTime"] = sdf.format(date)
                    // This is the fragment's only data request.
                    viewModel?.loadMsg(params)
                }
            })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("结束时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(resources.getColor(R.color.black_000000_80))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.blue))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black_000000_80))//取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.white))//标题背景颜色
                .setBgColor(resources.getColor(R.color.white))//滚轮背景颜色
                .setDate(startDate1)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false) //是否显示为对话框样式
                .build()
        pvCustomTime.show(view!!.findViewById<ImageView>(R.id.iv_find))
    }
}
