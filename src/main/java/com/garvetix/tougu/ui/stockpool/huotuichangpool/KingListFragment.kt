/*
 * Shows a stock list in one of two modes chosen by position. Positions 0 to 2 show the stocks of
 * the matching stockLabel entry from KingHomeData, which the host pushes in through
 * setFragmentData. They then report the list's pixel height to an OnHeightChange listener.
 * Position 4 is a standalone history page: it requests KingHistoryData through KingViewModel and
 * merges each result into the stocks list according to type, replacing, appending or prepending.
 * Follow and unfollow taps from the adapter go through SearchViewModel, and its results flip
 * optionalFlag on the row whose index was recorded when the request was made.
 */
package com.garvetix.tougu.ui.stockpool.huotuichangpool

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.KingHistoryData
import com.garvetix.appmodule.data.KingHomeData
import com.garvetix.appmodule.data.Stock
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.KingPageItemAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 股票池列表页面
 */
class KingListFragment(position:Int = 0) : ModuleFragment(),
    KingPageItemAdapter.SetOnItemClickListener {
    /**
     * Created only for position 4 (in initData), so for other positions every kingViewModel?. call
     * in the refresh, load-more, date-picker and search-result paths does nothing.
     */
    private var kingViewModel: KingViewModel? = null
    /**
     * Created in initData for every position; addOrRemoveOptional and the follow observers both
     * depend on it.
     */
    private var searchViewModel: SearchViewModel? = null
    /**
     * Null until the host calls setFragmentData; initData fills the adapter from it only if it has
     * already arrived.
     */
    private var kingHomeData: KingHomeData? = null//主页数据
    /**
     * Values acted on are 0, 1, 2 and 4; any other value matches no label branch, so the empty
     * view stays and no history is loaded.
     */
    private var position: Int = position //页容器的位置
    /**
     * Tells the kingHistory observer how to merge the next result: 0 clears stocks and resets both
     * bounds, 1 appends and moves endTime, 2 inserts at the front and moves startTime.
     */
    private var type: Int = 0
    /**
     * True only for a date-picker request; it picks which toast text an empty history result
     * shows.
     */
    private var isTime = false
    override fun getContentId(): Int {
        return R.layout.fragment_king_list
    }

    // A copy the system rebuilds through the no-argument constructor takes its position back here.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", position)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Stores position under the same "position" key that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    /**
     * The element is not read; the call only redraws every row from the adapter's current list.
     */
    fun notifyAdapter(publicityElem: PublicityElem) {
        kingPageItemAdapter.notifyDataSetChanged()
    }

    /**
     * Needs the view to exist, since requireView throws otherwise. With isNotify true it only
     * stores the data and redraws, keeping the current visibility and list and skipping the height
     * report. With false it shows the empty view first and swaps to the list only if the label at
     * position has stocks.
     */
    fun setFragmentData(kingHomeData: KingHomeData, isNotify: Boolean = false) {
        ZfLog.e("zlz", "setFragmentDatastart")
        this.kingHomeData = kingHomeData
        if (!isNotify) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).visibility = View.GONE
            // For example, with two labels and position 2, the size >= 3 check fails, so the empty
            // view stays visible and the adapter keeps its old list.
            if (position == 0 && kingHomeData.stockLabel.isNotEmpty() && kingHomeData.stockLabel[0].stocks.size>0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.GONE
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).visibility = View.VISIBLE
                kingPageItemAdapter.setList(kingHomeData.stockLabel[0].stocks)
            } else if (position == 1 && kingHomeData.stockLabel.size >= 2 && kingHomeData.stockLabel[1].stocks.size>0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.GONE
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).visibility = View.VISIBLE
                kingPageItemAdapter.setList(kingHomeData.stockLabel[1].stocks)
            } else if (position == 2 && kingHomeData.stockLabel.size >= 3 && kingHomeData.stockLabel[2].stocks.size>0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.GONE
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).visibility = View.VISIBLE
                kingPageItemAdapter.setList(kingHomeData.stockLabel[2].stocks)
            }
        }
        kingPageItemAdapter.notifyDataSetChanged()
        // Position 4 never reports height, and a notify-only call keeps the last reported height.
        if (position != 4 && !isNotify) {
            // 等列表布局完成后再计算高度
            object : Thread() {
                override fun run() {
                    super.run()
                    sleep(500)
                    // If the fragment has been detached by then, activity is null and no height is
                    // reported.
                    activity?.runOnUiThread {
                        getHeight()
                    }
                }
            }.start()
        }
        ZfLog.e("zlz", "setFragmentfinish")
    }

    /**
     * Reports the current height, which is still the empty view's measured height from initData
     * unless getHeight has already replaced it, so the host sizes the container to the empty view.
     */
    fun setFragmentDataNull() {
        ZfLog.e("zlznull", "setFragmentDataNullstart")
        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).visibility = View.GONE
        if (position != 4) {
            if (onHeightChange != null) {
            onHeightChange!!.heightChange(height)
            }
        }
        ZfLog.e("zlznull", "setFragmentDataNullEnd")
    }

    /**
     * Starts as the empty view's natural height and is later overwritten by getHeight with row
     * height times row count; both report paths send this value.
     */
    private var height = 0
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        ZfLog.e("zlznull", "initdatastart")
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)

        // measure(0, 0) measures with UNSPECIFIED specs, giving the natural height before any
        // layout pass.
        requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0,0)
        height = requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight
        // The history page hides the empty view at start; the kingHistory observer shows it again
        // only when a result is empty and nothing is listed.
        if (position == 4) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
        // Only the history page gets paging gestures and a title bar padded down by the status bar
        // height.
        if (position == 4) {
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(true)
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableRefresh(true)
            requireView().findViewById<LinearLayout>(R.id.ll_title).visibility = View.VISIBLE
            val statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            requireView().findViewById<LinearLayout>(R.id.ll_title)?.setPadding(0, statusBarHeight, 0, 0);

        } else {
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableRefresh(false)
        }
        // Load-more sends endTime with order 1 and sets type 1, so the result is appended and
        // endTime moves. Refresh sends startTime with order -1 and sets type 2, so the result is
        // prepended and startTime moves.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setOnLoadMoreListener {
            val map = HashMap<String, Any>()
            map["columnId"] = 10
            map["locateDay"] = false
            map["order"] = 1
            map["searchDay"] = endTime
            type = 1
            isTime = false
            kingViewModel?.getKingHistory(map)
        }
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setOnRefreshListener {
            val map = HashMap<String, Any>()
            map["columnId"] = 10
            map["locateDay"] = false
            map["order"] = -1
            map["searchDay"] = startTime
            type = 2
            isTime = false
            kingViewModel?.getKingHistory(map)
        }
        // Must run before the adapter is attached to the RecyclerView below, because RecyclerView
        // rejects a stable-id change once the adapter has observers.
        kingPageItemAdapter.setHasStableIds(true)
        // Covers data that arrived before initData; otherwise setFragmentData fills the list
        // later.
        if (position == 0 && kingHomeData != null && kingHomeData!!.stockLabel.size >= 1) {
            kingPageItemAdapter.setList(kingHomeData?.stockLabel?.get(0)?.stocks)
        }
        if (position == 1 && kingHomeData != null && kingHomeData!!.stockLabel.size >= 2) {
            kingPageItemAdapter.setList(kingHomeData?.stockLabel?.get(1)?.stocks)
        }
        if (position == 2 && kingHomeData != null && kingHomeData!!.stockLabel.size >= 3) {
            kingPageItemAdapter.setList(kingHomeData?.stockLabel?.get(2)?.stocks)
        }

        // The adapter gets the stocks list here once; after that the history observer only mutates
        // stocks and calls notifyDataSetChanged.
        if (position == 4) {
            kingPageItemAdapter.setList(stocks)
            kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
            // Observers are registered before the first getKingHistory call.
            initHttp()
            val map = HashMap<String, Any>()
            map["columnId"] = 10
            map["locateDay"] = false
            isTime = false
            // Without a stockId argument, default history loads with paging. With one, paging is
            // switched off and only that stock's history is requested.
            if (arguments?.getString("stockId").isNullOrEmpty()) {
                kingViewModel?.getKingHistory(map)
            } else {
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(false)
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableRefresh(false)
                map["stockId"] =arguments?.getString("stockId")?:""
                kingViewModel?.getKingHistory(map)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_stock)
            .layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.rv_stock).adapter = kingPageItemAdapter
        kingPageItemAdapter.notifyDataSetChanged()
        // Any touch on the list clears row selection; returning false lets scrolling and clicks
        // continue normally.
        requireView().findViewById<RecyclerView>(R.id.rv_stock).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
               clearSelect()
                return false
            }

        })
        // A non-empty string marks the row at removePosition as not followed. For positions 0 to 2
        // this indexes kingHomeData's label at position, so that data must already be set.
        searchViewModel?.get<String>("removeFollow")
                ?.observe(this, Observer<String> {
                    if (it != "") {
                        if (position == 4) {
                            stocks[removePosition].optionalFlag = false
                        } else {
                            kingHomeData!!.stockLabel[position].stocks[removePosition].optionalFlag = false
                        }
                    }
                    clearSelect()
                })

        // A non-null FollowItem marks the row at addPosition as followed, picking the list the
        // same way as the remove observer.
        searchViewModel?.get<FollowItem>("addFollow")?.observe(this, Observer<FollowItem> {
            if (it != null) {
                if (position == 4) {
                    stocks[addPosition].optionalFlag = true
                } else {
                    kingHomeData!!.stockLabel[position].stocks[addPosition].optionalFlag = true
                }
            }
            clearSelect()
        })
        onClick()
        ZfLog.e("zlznull", "initdataEnd")
    }

    /**
     * Registers both history observers; each one finishes refresh and load-more, so the gesture
     * indicator stops on both success and failure.
     */
    private fun initHttp() {
        kingViewModel?.get<List<KingHistoryData>>("kingHistory")
                ?.observe(this, Observer<List<KingHistoryData>> {
                    if (it.isNotEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                                View.GONE
                        // The server's day text like Y年M月D日 is turned into Y-M-D before being
                        // stored as a bound and sent back as searchDay.
                        if (type == 0) {
                            stocks.clear()
                            startTime =
                                    it[0].day.replace("年", "-").replace("月", "-").replace("日", "")
                            endTime = it[it.size - 1].day
                                    .replace("年", "-")
                                    .replace("月", "-")
                                    .replace("日", "")
                        } else if (type == 1) {
                            endTime = it[it.size - 1].day
                                    .replace("年", "-")
                                    .replace("月", "-")
                                    .replace("日", "")
                        } else if (type == 2) {
                            startTime =
                                    it[0].day.replace("年", "-").replace("月", "-").replace("日", "")
                        }

                        // allsize counts rows merged so far, so with type 2 each day's group lands
                        // after the previous day's group and server order is kept. For example,
                        // days of 2 and 3 stocks fill indexes 0–1 and 2–4, and the old rows start
                        // at 5.
                        var allsize = 0
                        for (i in 0 until it.size) {
                            // Days with no stocks add nothing and do not count toward allsize.
                            if (it[i].stockPoolHistoryList.isNotEmpty()) {
                                // Only a day's first stock carries the raw day text in dataTime.
                                it[i].stockPoolHistoryList[0].dataTime = it[i].day
                                for (j in it[i].stockPoolHistoryList) {
                                    j.isHistory = true
                                }
                                if (type != 2) {
                                    stocks.addAll(it[i].stockPoolHistoryList)
                                }
                                if (type == 2) {
                                    // 下拉刷新时把新数据依次插到列表前部
                                    stocks.addAll(allsize, it[i].stockPoolHistoryList)
                                }
                                // Adds this day's stock count to allsize, the same as adding its
                                // size.
                                for (j in it[i].stockPoolHistoryList) {
                                    allsize++

                                }
                            }
                        }
                        kingPageItemAdapter.notifyDataSetChanged()
                        if (type == 2) {
                            // Scrolls to the first row that was listed before the refresh, so the
                            // view stays where it was instead of jumping to the new top rows.
                            requireView().findViewById<RecyclerView>(R.id.rv_stock).scrollToPosition(allsize)
                        }
                    } else {
                        // An empty result never clears stocks, even for type 0, so a date with no
                        // records leaves the previous list in place.
                        if (stocks.size == 0) {
                            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        }
                        if (isTime) {
                            ToastUtils.toast(this.requireContext(), "该日期没有历史记录")
                        } else {
                            ToastUtils.toast(this.requireContext(), "暂无历史数据")
                        }
                    }
                    // Both are finished whichever gesture started the request.
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).finishLoadMore()
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).finishRefresh()
                })

        // A failure leaves stocks, startTime and endTime unchanged.
        kingViewModel?.get<ApiException?>("kingHistoryFail")?.observe(this, object : Observer<ApiException?> {
            override fun onChanged(t: ApiException?) {
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).finishLoadMore()
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).finishRefresh()
            }

        })
    }

    /**
     * Lazy, so it is built on first use with requireContext; the fragment itself receives the
     * adapter's item callbacks.
     */
    private val kingPageItemAdapter: KingPageItemAdapter by lazy {
        KingPageItemAdapter(requireContext(),this)
    }

    /**
     * Holds the merged history rows for position 4; positions 0 to 2 show kingHomeData lists
     * instead.
     */
    private var stocks: MutableList<Stock> = ArrayList()
    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }
        // The search page's result comes back through onActivityResult.
        requireView().findViewById<ImageView>(R.id.iv_search).setOnAntiShakeClickListener {
            KingInKingActivity.toUserActionForResult(this, KingInKingActivity.PAGE_KING_SEARCH, 1)
        }
        requireView().findViewById<ImageView>(R.id.iv_data).setOnAntiShakeClickListener {
            setTimeSelect()

        }
    }
    /**
     * Opens a year-month-day picker ranging from rangeStart to today and starting at now.
     * Confirming re-enables paging and requests that day with locateDay true and type 0, so the
     * result replaces the list and resets both bounds.
     */
    fun setTimeSelect(){
        var selectedDate = Calendar.getInstance()//系统当前时间
        var startDate = Calendar.getInstance()
        var rangeStart = Calendar.getInstance()
        // rangeStart (2021-01-01) is the lower bound of the picker range.
        rangeStart.set(2021, 0, 1)
        var rangeEnd = Calendar.getInstance()
        rangeEnd.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))
        val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            ZfLog.e("zlz",sdf.format(date))
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(true)
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableRefresh(true)
            val map = HashMap<String, Any>()
            map["columnId"] = 10
            map["locateDay"] = true
            map["searchDay"] = sdf.format(date)
            type = 0
            isTime = true
            kingViewModel?.getKingHistory(map)
        })
                .setType(booleanArrayOf(
                true,
                true,
                true,
                false,
                false,
                false))

                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择时间")//标题文字

                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(resources.getColor(R.color.black_000000_80))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.red_d2463d))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black_000000_80))//取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.white))//标题背景颜色
                .setBgColor(resources.getColor(R.color.white))//滚轮背景颜色
                .setDate(startDate)//如果不设置的话，默认是系统时间
                .setRangDate(rangeStart, rangeEnd)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
        pvTime.show(requireView().findViewById<ImageView>(R.id.iv_data))
    }

    /**
     * Dash-form first and last day of the loaded history; they stay empty until the first
     * non-empty result, and refresh and load-more send them as searchDay.
     */
    private var startTime:String = ""
    private var endTime: String = ""
    override fun YMEvent() {
    }

    /**
     * Acts only when both request and result code are 1001. It clears stocks and turns paging off
     * before requesting history for the returned stock code, with type 0 so the result fills the
     * list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1001 && requestCode == 1001) {
            val map = HashMap<String, Any>()
            map["columnId"] = 10
            map["locateDay"] = false
            type = 0
            isTime = false
            map["stock"] = data?.getStringExtra("stockCode") ?:""
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableRefresh(false)
            stocks.clear()
            kingViewModel?.getKingHistory(map)
        }
    }

    /**
     * Resets hasSelect on the list this position shows, then redraws. Positions 0 to 2 return
     * after their own label; position 4 clears stocks; any other position only redraws.
     */
    fun clearSelect() {
        if (position == 0 && kingHomeData != null && kingHomeData!!.stockLabel.size >= 1) {
            for (stock in kingHomeData!!.stockLabel[0].stocks) {
                stock.hasSelect = false
            }
            kingPageItemAdapter.notifyDataSetChanged()
            return
        }
        if (position == 1 && kingHomeData != null && kingHomeData!!.stockLabel.size >= 2) {
            for (stock in kingHomeData!!.stockLabel[1].stocks) {
                stock.hasSelect = false
            }
            kingPageItemAdapter.notifyDataSetChanged()
            return
        }
        if (position == 2 && kingHomeData != null && kingHomeData!!.stockLabel.size >= 3) {
            for (stock in kingHomeData!!.stockLabel[2].stocks) {
                stock.hasSelect = false
            }
            kingPageItemAdapter.notifyDataSetChanged()
            return
        }
        if (position == 4) {
            for (stock in stocks) {
                stock.hasSelect = false
            }
        }
        kingPageItemAdapter.notifyDataSetChanged()
    }

    /**
     * Row height is measured once from the first laid-out child plus dimen_20px and cached in
     * StatisticsCons.height, shared by every instance. The list height is that value times the
     * stock count: a 100px child plus 20px gives 120, and 5 stocks give 600.
     */
    fun getHeight(): Int {
        ZfLog.e("zlz","getheightstart")
        // Any exception, such as no child being laid out yet or stockLabel being shorter than
        // position, is logged, and the finally block still reports the previous height.
        try {
            if (kingHomeData != null) {
                if (position == 0 && kingHomeData!!.stockLabel[0].stocks.size > 0) {
                    // Once the cache is non-zero it is never re-measured here, so every fragment
                    // reuses the first measured row height.
                    if (StatisticsCons.height == 0) {
                        StatisticsCons.height = requireView().findViewById<RecyclerView>(R.id.rv_stock).getChildAt(0).measuredHeight+ requireContext().resources.getDimension(R.dimen.dimen_20px).toInt()
                        height = StatisticsCons.height * kingHomeData!!.stockLabel[0].stocks.size
                    } else {
                        height = StatisticsCons.height * kingHomeData!!.stockLabel[0].stocks.size
                    }
                } else if (position == 1 && kingHomeData!!.stockLabel[1].stocks.size > 0) {
                    if (StatisticsCons.height == 0) {
                        StatisticsCons.height = requireView().findViewById<RecyclerView>(R.id.rv_stock).getChildAt(0).measuredHeight+ requireContext().resources.getDimension(R.dimen.dimen_20px).toInt()
                        height = StatisticsCons.height * kingHomeData!!.stockLabel[1].stocks.size
                    } else {
                        height = StatisticsCons.height * kingHomeData!!.stockLabel[1].stocks.size
                    }
                } else if (position == 2 && kingHomeData!!.stockLabel[2].stocks.size > 0) {
                    if (StatisticsCons.height == 0) {
                        StatisticsCons.height = requireView().findViewById<RecyclerView>(R.id.rv_stock).getChildAt(0).measuredHeight+ requireContext().resources.getDimension(R.dimen.dimen_20px).toInt()
                        height = StatisticsCons.height * kingHomeData!!.stockLabel[2].stocks.size
                    } else {
                        height = StatisticsCons.height * kingHomeData!!.stockLabel[2].stocks.size
                    }
                }
            }
        } catch (e: Exception) {
            ZfLog.e("zlz",e.toString())
        } finally {
            if (onHeightChange != null) {
                onHeightChange!!.heightChange(height)
            }
        }
        return height
    }

    /**
     * Indexes of the last follow and unfollow requests; the follow observers read them when
     * SearchViewModel's result arrives.
     */
    private var addPosition : Int = 0
    private var removePosition: Int = 0
    /**
     * The position parameter shadows the field and is the adapter row index; remove calls
     * removeItem, add calls addItem with the name and a fixed tag string.
     */
    override fun addOrRemoveOptional(position: Int, remove: Boolean, stock: String, stockName: String) {
        //添加或者移除自选
        if (remove) {
            removePosition = position
            searchViewModel?.removeItem(stock, 0)
        } else {
            addPosition = position
            searchViewModel?.addItem(stock,
                    stockName, "app.real_stock_page.add_stock_success")
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    /**
     * Lets the host receive the pixel height of the list or of the empty view.
     */
    interface OnHeightChange{
        fun heightChange(height: Int)
    }

    /**
     * While no listener is set, height reports are dropped, so the host should call setListener
     * before data arrives.
     */
    private var onHeightChange: OnHeightChange? = null

    public fun setListener(onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }
}
