/*
 * Shows one stock pool as a list for a chosen day and a morning (0) or afternoon (1) session, and
 * refetches whenever the date picker, the AM/PM radio group or pull-to-refresh changes or repeats
 * that choice. The state all paths share is selectedDate, selectedType and stockPoolId, and each
 * fetch goes through httpGetStockPool. A successful result refills recyclerList, which the adapter
 * renders. A header string from the same request sets the banner image and may replace the title.
 * initData must build the adapter before the first fetch, because updatePageList uses the lateinit
 * recyclerAdapter.
 */
package com.garvetix.tougu.ui.stockpool.small

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.StockHelper
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import java.util.Calendar
import java.util.Date

class SmallStockPoolFragment : ModuleFragment() {
    override fun getContentId(): Int {
        return R.layout.fragment_stock_pool_small
    }

    override var isImmersionBarEnabled = true
    override var isImmersionStatusDark = false

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    private val recyclerList = ArrayList<Stock2P5>()
    private lateinit var recyclerAdapter: SimpleBaseAdapter<Stock2P5>
    private var mainModel: MainViewModel? = null
    private var selectedDate: Date = Date()
    private var timePicker: TimePickerView? = null
    /**
     * Picks the session from the current hour: at 11:59 this is 0 (AM), and at 12:00 it is 1 (PM).
     */
    private var selectedType: Int = if (Calendar.getInstance()
            .get(Calendar.HOUR_OF_DAY) < 12
    ) 0 else 1//默认选择上午还是下午的
    /**
     * Stays 0 when the "stockPoolId" argument is absent, and is sent as columnId on every request.
     */
    private var stockPoolId = 0 //股池id

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        stockPoolId = arguments?.getInt("stockPoolId")?:0
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        // The menu opens the date picker preset to selectedDate, so it reopens on the last chosen
        // day rather than today.
        initTitleBlackAndWhite("掘金股池","历史记录", View.OnClickListener {
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.time = selectedDate
            timePicker?.setDate(selectedCalendar)
            timePicker?.show()
        })
        // Order matters: the adapter and the radio state must exist before httpGetStockPool runs,
        // since it reads the radio buttons and may call updatePageList.
        initRecyclerView()
        initPageView()
        initDatePicker()
        httpGetStockPool(selectedDate, selectedType)
    }

    /**
     * http获取股池数据
     * type 0为上午 1为下午
     */
    private fun httpGetStockPool(date: Date? = null, type: Int = 0) {
        // The request only goes out once the radio button matching the type is checked. If AM is
        // unchecked, checking it fires the group listener, which sets selectedType to 0 and calls
        // this method again with selectedDate; the early return then leaves that call to do the
        // fetch.
        if (type == 0) {
            if (!requireView().findViewById<RadioButton>(R.id.timeAmRb).isChecked) {
                //如果是AM还没有选，选中后由选择监听重新请求
                requireView().findViewById<RadioButton>(R.id.timeAmRb).isChecked = true
                return
            }
        } else {
            if (!requireView().findViewById<RadioButton>(R.id.timePmRb).isChecked) {
                //如果是PM还没有选
                requireView().findViewById<RadioButton>(R.id.timePmRb).isChecked = true
            }
        }
        val params = LinkedHashMap<String, Any>()
        // A null date falls back to the current time and is sent as a yyyy_MM_dd day string.
        params["day"] = TextUtils.dateToString(date?.time ?: System.currentTimeMillis(), TextUtils.yyyy_MM_dd)
        params["columnId"] = stockPoolId
        params["type"]=type
        // The first lambda performs the API call, the second handles the list, and the third
        // handles a failure by toasting statusDesc and resetting the header image.
        mainModel?.request({ it.getSmallStock(params) }, { list ->
            updatePageList(list)
        }, {
            ToastUtils.toast(requireContext(), it.statusDesc)
            requireView().findViewById<ImageView>(R.id.headerImg)
                .setImageResource(R.mipmap.shortvip_header_bg_default)
        }, {
            // When non-null, this value is cast to String and split on "|". Part 0 is the image
            // URL. With exactly three parts the third becomes the title, and with more than three
            // the last part does; with fewer, the title is left as is. For example, "u|x|Pool A"
            // gives the URL "u" and the title "Pool A".
            if (it != null) {
                val headerParts = (it as String).split("|")
                val imgUrl = headerParts[0]
                if (headerParts.size == 3){
                    requireView().findViewById<TextView>(R.id.base_title_name).text=headerParts[2]
                } else if (headerParts.size>3){
                    requireView().findViewById<TextView>(R.id.base_title_name).text=headerParts.last()
                }
                // If the URL fails to load, Glide shows the default header image instead.
                Glide.with(requireActivity())
                    .load(imgUrl)
                    .error(R.mipmap.shortvip_header_bg_default)
                    .into(requireView().findViewById<ImageView>(R.id.headerImg))
            }
        })
    }

    private fun updatePageList(it: List<Stock2P5>?) {
        // Clearing first means a null or empty result leaves the list empty, shows nothingTxt and
        // hides the commentary block.
        recyclerList.clear()
        if (it.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.dashGp).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.dashGp).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.GONE

            recyclerList.addAll(it)

            // The commentary and the advisor disclaimer come only from the first item; the other
            // items' comment fields are not shown here.
            val firstItem = it[0]
            requireView().findViewById<TextView>(R.id.dashTxt).text = firstItem.comment
            requireView().findViewById<TextView>(R.id.warnTxt).text =
                "(温馨提示:以上内容仅供参考! 股市有风险，投资需谨慎!${firstItem.icName}，${firstItem.icNumber})"
        }

        // Runs in both branches, because the adapter was handed recyclerList at setup and this
        // method refills that list rather than replacing it.
        recyclerAdapter.notifyDataSetChanged()
    }

    private fun initRecyclerView() {
        recyclerAdapter = object : SimpleBaseAdapter<Stock2P5>(
            this@SmallStockPoolFragment.requireContext(), R.layout.item_shortvip_review, null
        ) {
            // Reads createTime as epoch milliseconds. A non-numeric value such as "abc" fails
            // toLong and is shown raw, and null fails the !! and becomes "".
            fun timeToString(time:String?):String{
                return try {
                    TextUtils.dateToString(time!!.toLong(),TextUtils.yyyy_MM_dd_HH_mm)
                }catch (ex:Exception){
                    ZfLog.printStackTrace(ex)
                    time ?: ""
                }
            }

            override fun onConvert(
                holder: ItemView?,
                item: Stock2P5,
                position: Int,
                itemCount: Int
            ) {
                // Opens the stock's chart screen, built from the item's code and name.
                holder?.getView<View>(R.id.toDetailTxt).setOnAntiShakeClickListener {
                    StockLineActivity.toStockLine(
                        requireContext(),
                        StockData(item.stock, item.stockName, -1)
                    )
                }
                // Gives a two-digit, 1-based rank: position 0 shows "01" and position 11 shows
                // "12".
                holder?.setText(R.id.indexTxt, String.format("%02d", position + 1))
                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.stockName)
                holder?.setText(
                    com.garvetix.appmodule.R.id.codeTxt,
                    StockHelper.getStockCode(item.stock)
                )
                holder?.setText(com.garvetix.appmodule.R.id.descTxt, item.addReason)

                holder?.setText(R.id.selectTimeTxt, timeToString(item.createTime))
                // Prices are shown with two decimals, so 12.3 becomes "12.30".
                holder?.setText(R.id.selectPriceTxt, String.format("%.02f", item.inPrice))
                holder?.setText(R.id.riskPriceTxt, String.format("%.02f", item.riskPrice))
                holder?.setText(R.id.targetPriceTxt, String.format("%.02f", item.targetPrice))
                holder?.setText(R.id.warn2Txt, "${item.icName}，执业编号：${item.icNumber}")
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        // The adapter is bound to the fragment's own recyclerList, which updatePageList mutates in
        // place.
        recyclerAdapter.list = recyclerList
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
    }

    private fun initPageView() {
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        // Only pull-to-refresh is active; the load-more listener below just ends its animation,
        // since a whole day's pool comes back in one request.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setOnRefreshListener(object :
                OnRefreshListener {
                // The spinner is closed at once rather than on response, then the current date and
                // session are fetched again.
                override fun onRefresh(it: RefreshLayout) {
                    it.finishRefresh()
                    httpGetStockPool(selectedDate, selectedType)
                }
            })
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setOnLoadMoreListener(OnLoadMoreListener {
                it.finishLoadMore()

            })

        (requireView().findViewById<RadioGroup>(R.id.timeGp).getChildAt(selectedType) as RadioButton).isChecked =
            true
        // Registered after the initial check that matches selectedType, so that check does not
        // start a request; the first fetch comes from initData instead.
        requireView().findViewById<RadioGroup>(R.id.timeGp)
            .setOnCheckedChangeListener(object :
                RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    group: RadioGroup?,
                    checkedId: Int
                ) {
                    // An id other than the two buttons leaves selectedType unchanged but still
                    // refetches.
                    when (checkedId) {
                        R.id.timeAmRb -> selectedType = 0
                        R.id.timePmRb -> selectedType = 1
                    }
                    httpGetStockPool(selectedDate, selectedType)
                }
            })

        requireView().findViewById<TextView>(R.id.base_title_right_tv)
            .setTextColor(Color.parseColor("#EED1A4"))
        requireView().findViewById<TextView>(R.id.dateTxt).text =
            TextUtils.dateToString(selectedDate.time, TextUtils.chinaShortSpace_yyyyMMdd)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

    }

    /**
     * Builds a year-month-day picker limited to the span from the same day two years ago up to
     * today.
     */
    private fun initDatePicker() {
        val startDate = Calendar.getInstance()
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 2) //往前两年开始选
        val endDate = Calendar.getInstance()
        // A confirmed pick updates selectedDate and the date label, then refetches for the session
        // that is already selected.
        timePicker = TimePickerBuilder(requireContext(), OnTimeSelectListener { date, _ ->
            selectedDate = date
            requireView().findViewById<TextView>(R.id.dateTxt).text =
                TextUtils.dateToString(selectedDate.time, TextUtils.chinaShortSpace_yyyyMMdd)
            httpGetStockPool(selectedDate, selectedType)
        })
            .setRangDate(startDate, endDate)
            .setDate(Calendar.getInstance())
            .setCancelColor(Color.parseColor("#99000000"))
            .setTimeSelectChangeListener { Log.i("pvTime", "onTimeSelectChanged") }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true)
            .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .build()

        // Shows the picker dialog full width at the bottom, with a slide animation and a 0.3
        // background dim.
        val mDialog = timePicker?.getDialog()
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            timePicker?.dialogContainerLayout?.layoutParams = params
            mDialog.window?.let {
                it.setWindowAnimations(R.style.picker_view_slide_anim)
                it.setGravity(Gravity.BOTTOM)
                it.setDimAmount(0.3f)
            }
        }
    }

    /**
     * Sets up the shared title bar: the title text, a right menu that is hidden when menu is null
     * or empty, and a back button that finishes the activity. Both the right text and the right
     * icon forward clicks to menuClick.
     */
    private fun initTitleBlackAndWhite(
        title: String,
        menu: String? = null,
        menuClick: View.OnClickListener? = null,
        menuClick2: View.OnClickListener? = null,
        heightView: View = requireView().findViewById(R.id.base_title_bar)
    ) {

        requireView().findViewById<TextView>(R.id.base_title_name).text = title
        requireView().findViewById<TextView>(R.id.base_title_right_tv).text = menu
        requireView().findViewById<TextView>(R.id.base_title_right_tv).visibility =
            if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        requireView().findViewById<TextView>(R.id.base_title_right_tv).setOnAntiShakeClickListener {
            menuClick?.onClick(it)
        }
        requireView().findViewById<ImageView>(R.id.base_title_right).setOnAntiShakeClickListener {
            menuClick?.onClick(it)
        }
        // Sizes the status spacer, then applies the white title style with a push factor of 0f,
        // which leaves the bar at its initial style.
        DisplayUtil.setStatusViewHeight(requireView().findViewById<View>(R.id.base_status))
        DisplayUtil.setWhiteTitlePushColor(
            0f,
            requireView().findViewById<LinearLayout>(R.id.base_title_bar),
            requireView().findViewById(R.id.base_title_name),
            requireView().findViewById(R.id.base_title_back),
            null,
            requireView().findViewById(R.id.base_title_right_tv),
            null,
            requireView().findViewById(R.id.base_title_line)
        )

    }
}
