/*
 * Shows a stock pool's history as a list of days, each row holding a nested list of stock entries,
 * loaded through KingViewModel by column id. Every request goes through getVipHistory with a
 * params map, and one LiveData observer merges each answer into vipHistoryData according to the
 * type field set just before the request: 0 replaces the list, 1 appends and 2 prepends. The
 * startTime and endTime fields track the first and last loaded day, and the pull-to-refresh and
 * load-more listeners send them as searchDay. Picking a date re-centres the list on that day and
 * turns paging on, while a stock chosen on the search page reloads the list filtered by that stock
 * with paging off.
 */
package com.garvetix.tougu.ui.stockpool.standard

import android.os.Bundle
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.StockPoolHistory
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.VipHistoryData
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.adapter.StockHistoryAdapter
import com.garvetix.tougu.adapter.VipStockHistoryAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingInKingActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import kotlinx.android.synthetic.main.fragment_vip_history.*
import java.text.SimpleDateFormat
import java.util.Calendar

class StockHistoryFragment : ModuleFragment(),VipStockHistoryAdapter.SetOnItemClickListener {

    override fun getContentId() = R.layout.fragment_vip_history

    /**
     * How the next non-empty answer is merged: 0 clears and replaces, 1 appends after the last
     * day, 2 inserts before the first day.
     */
    private var type = 0
    private var vipData: VipData? = null
    private var vipStockAdapter: SimpleBaseAdapter<VipHistoryData>? = null
    /**
     * The rows behind the outer adapter; the observer changes this list and then only calls
     * notifyDataSetChanged.
     */
    private var vipHistoryData = mutableListOf<VipHistoryData>()
    private var kingViewModel: KingViewModel? = null
    private var phoneHeight = 0
    /**
     * First and last day loaded, as the first 10 characters of the edge rows' stockDay, sent as
     * searchDay when paging.
     */
    private var startTime = ""
    private var endTime = ""
    private var selectPosition = 0

    private var stockName = ""

    private var columnId: Int = 0

    /**
     * True only for a request from the date picker, so only that case shows a toast when nothing
     * comes back.
     */
    private var isTime = false
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        type = 0
        // The !! throws when the fragment has no arguments; a missing key gives 0, which is then
        // sent as columnId in every request.
        columnId = arguments?.getInt("stockId", 0)!!
        stockName = arguments?.getString("stockName") ?: ""

        // A stock name of "X" gives the title "X-历史记录"; an empty name leaves just "历史记录".
        titleTxt.text = (if (!TextUtils.isEmpty(stockName)) "$stockName-" else "") + "历史记录"

        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)

        val statusBarHeight: Int =
            ImmersionBar.getStatusBarHeight(this@StockHistoryFragment) //获取状态栏高度
        ll_title?.setPadding(0, statusBarHeight, 0, 0)

        initRecycler()

        // Paging stays off for the first page and is turned on only after a date is picked.
        refreshView.setEnableLoadMore(false)
        refreshView.setEnableRefresh(false)

        initHttp()

        val params = HashMap<String, Any>()
        params["columnId"] = columnId
        params["locateDay"] = false
        // The first load sends no searchDay and no order; type is 0, so the observer replaces the
        // list and sets both time bounds.
        kingViewModel?.getVipHistory(params)


        initClick()


        phoneHeight = requireActivity().windowManager.defaultDisplay.height


    }

    private fun initRecycler() {

        vipStockAdapter =
            object : SimpleBaseAdapter<VipHistoryData>(
                requireContext(),
                R.layout.item_vip_stock_history,
                null
            ) {
                override fun onConvert(
                    holder: ItemView?,
                    item: VipHistoryData,
                    position: Int,
                    itemCount: Int
                ) {

                    holder?.getView<TextView?>(R.id.tv_day)?.text = item.day

                    // The day header and divider show only on the first row of each day, so rows
                    // that repeat the day of the row above hide them. Both branches set visibility
                    // because views are reused.
                    if (position != 0) {
                        if (item.day == mData?.get(position - 1)?.day) {
                            holder?.getView<TextView?>(R.id.tv_day)?.visibility = View.GONE
                            holder?.getView<View>(R.id.view_divider)?.visibility = View.GONE
                        } else {
                            holder?.getView<TextView?>(R.id.tv_day)?.visibility = View.VISIBLE
                            holder?.getView<View>(R.id.view_divider)?.visibility = View.VISIBLE
                        }
                    } else {
                        holder?.getView<TextView?>(R.id.tv_day)?.visibility = View.VISIBLE
                        holder?.getView<View>(R.id.view_divider)?.visibility = View.VISIBLE
                    }


                    // A new nested adapter is built on every bind, so the nested list always
                    // matches the bound day.
                    val kingItemAdapter = StockHistoryAdapter(
                        requireContext(),
                        StockHistoryAdapter.Type.HISTORY
                    )

                    kingItemAdapter.setAuth(true)
                    kingItemAdapter.setOnOptListener(object : StockHistoryAdapter.OnOptListener {
                        override fun onExpand(
                            item: StockPoolHistory,
                            childPos: Int,
                            isExpand: Boolean
                        ) {

                            // Opens the entry's web page only when it has a url; entries without
                            // one do nothing.
                            if (!TextUtils.isEmpty(item.url)) {
                                AppWebActivity.toAppWeb(requireContext(), item.url)
                            }
                        }

                        override fun onOptMyStock(
                            item: StockPoolHistory,
                            position: Int,
                            isAdd: Boolean
                        ) {

                        }

                    })
                    kingItemAdapter.setList(item.stockPoolHistoryList)

                    var recyclerView: RecyclerView? =
                        holder?.getView<RecyclerView>(com.garvetix.appmodule.R.id.recyclerView)

                    recyclerView?.layoutManager = LinearLayoutManager(mContext)
                    recyclerView?.adapter = kingItemAdapter


                    // Rows are rebound many times, and adding the decoration on each bind would
                    // stack the spacing; it is added only while the nested list has none.
                    if (recyclerView != null && recyclerView.itemDecorationCount == 0) {
                        recyclerView.addItemDecoration(
                            LinearLayoutDecoration(12, 1, 12, 0)
                        )
                    }


                }
            }

        rv_stock.layoutManager = LinearLayoutManager(context)

        vipStockAdapter?.setList(vipHistoryData)
        rv_stock.adapter = vipStockAdapter

    }

    private fun initClick() {

        iv_data.setOnAntiShakeClickListener {

            setTimeSelect()
        }

        iv_back.setOnAntiShakeClickListener {
            activity?.finish()
        }
        iv_search.setOnAntiShakeClickListener {
            // Opens the search page for a result; onActivityResult handles the chosen stock.
            KingInKingActivity.toUserActionForResult(this, KingInKingActivity.PAGE_KING_SEARCH, columnId)
        }
        tv_old_vip.setOnAntiShakeClickListener {
            // Column 11 opens one topic and every other column opens the other.
            if (columnId == 11){

                TopicInfoActivity.toTopicInfo(context, 67, "VIP股池")
            }else {
                TopicInfoActivity.toTopicInfo(context, 68, "盘后掘金")
            }
        }
        // Pull to refresh asks for the days before startTime, the first day shown, with order -1;
        // load more asks for the days after endTime, the last day shown, with order 1.
        refreshView.setOnRefreshListener {
            val params = HashMap<String, Any>()
            params["columnId"] = columnId
            params["locateDay"] = false
            params["order"] = -1
            params["searchDay"] = startTime
            // type and isTime are set before the request so the observer merges the answer by
            // prepending it and shows no toast if it is empty.
            type = 2
            isTime = false
            kingViewModel?.getVipHistory(params)
        }
        refreshView.setOnLoadMoreListener {
            val params = HashMap<String, Any>()
            params["columnId"] = columnId
            params["locateDay"] = false
            params["order"] = 1
            params["searchDay"] = endTime
            type = 1
            isTime = false
            kingViewModel?.getVipHistory(params)
        }

    }

    fun setTimeSelect() {


        val calendar = Calendar.getInstance()
        val nowCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // The picker range runs from 1 January 2021 to today. The two-index set below is
        // Calendar.set(year, month, day), copying today's date.
        startCalendar[Calendar.YEAR] = 2021
        startCalendar[Calendar.MONTH] = 0
        startCalendar[Calendar.DAY_OF_MONTH] = 1
        val endCalendar = Calendar.getInstance()
        endCalendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] =
            calendar[Calendar.DAY_OF_MONTH]


        // Only year, month and day wheels are shown, as the setType flags say.
        val pickview = TimePickerBuilder(
            activity,
            OnTimeSelectListener { date, v ->

                val timeFormat = SimpleDateFormat("yyyy-MM-dd")

                ZfLog.e("zlz", timeFormat.format(date))

                // After a date is picked, the list sits somewhere in the middle of the history, so
                // both directions of paging are turned on.
                refreshView.setEnableLoadMore(true)
                refreshView.setEnableRefresh(true)

                val params = HashMap<String, Any>()
                params["columnId"] = columnId
                params["locateDay"] = true
                // Picking 5 March 2021 sends searchDay "2021-03-05" with locateDay true and type
                // 0, so the list is rebuilt around that day.
                params["searchDay"] = timeFormat.format(date)
                type = 0
                isTime = true
                kingViewModel?.getVipHistory(params)
            }).setType(
            booleanArrayOf(
                true,
                true,
                true,
                false,
                false,
                false
            )
        )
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
            .setDate(nowCalendar)//默认选中当前时间
            .setRangDate(startCalendar, endCalendar)//起始终止年月日设定

            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false)//是否显示为对话框样式
            .build()
        pickview.show(iv_data)
    }

    private fun initHttp() {

        kingViewModel?.get<List<VipHistoryData>>("vipHistory")?.observe(this, Observer<List<VipHistoryData>> { data ->

            if (data.isNotEmpty()) {


                refreshView.visibility = View.VISIBLE
                ll_empty.visibility = View.GONE

                if (type == 0) {
                    vipHistoryData.clear()
                    // The !! and substring throw if stockDay is null or shorter than 10
                    // characters.
                    startTime = data[0].stockDay!!.substring(0, 10)
                    endTime = data[data.size - 1].stockDay!!.substring(0, 10)
                } else if (type == 1) {
                    endTime = data[data.size - 1].stockDay!!.substring(0, 10)
                } else if (type == 2
                ) {
                    startTime = data[0].stockDay!!.substring(0, 10)
                }
                // A refresh answer goes in front of the rows already shown. Scrolling to data.size
                // keeps the old first row in view; with 5 new rows it now sits at index 5.
                if (type == 2) {

                    vipHistoryData.addAll(0, data)
                    vipStockAdapter?.notifyDataSetChanged()

                    rv_stock.scrollToPosition(data.size)


                } else {
                    vipHistoryData.addAll(data)

                    vipStockAdapter?.notifyDataSetChanged()
                }
            } else {
                // An empty answer leaves the current rows as they are, and the empty view shows
                // only if nothing is loaded at all.
                if (isTime) {
                    ToastUtils.toast(requireContext(), "该日期没有历史记录")
                }
                if (vipHistoryData.size == 0) {
                    ll_empty.visibility = View.VISIBLE
                }
            }
            // Both finish calls run on every answer, so whichever spinner started the request
            // stops.
            refreshView.finishLoadMore()
            refreshView.finishRefresh()

        })

        // On failure, rows already shown are kept; only an empty list switches to the empty view.
        kingViewModel?.get<ApiException>("vipHistoryFail")?.observe(this, Observer<ApiException> {

            if (vipHistoryData.size == 0) {
                ll_empty.visibility = View.VISIBLE
                refreshView.visibility = View.GONE
            }

            refreshView.finishLoadMore()
            refreshView.finishRefresh()
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the search page's answer, when both the request code and the result code
        // are 1001.
        if (resultCode == 1001 && requestCode == 1001) {
            val params = HashMap<String, Any>()
            params["columnId"] = columnId
            params["locateDay"] = false
            isTime = false
            // A missing extra sends an empty stock code.
            params["stock"] = data?.getStringExtra("stockCode") ?: ""
            // The filtered result is a single load, so paging is switched off and the list is
            // cleared first. Whatever type holds, the observer then merges into an empty list.
            refreshView.setEnableLoadMore(false)
            refreshView.setEnableRefresh(false)
            vipHistoryData.clear()
            vipStockAdapter?.notifyDataSetChanged()
            kingViewModel?.getVipHistory(params)

        }
    }

    /**
     * type 0 collapses the nested row at [clickPosition][position]; any other value expands it. The whole
     * outer list is then redrawn.
     */
    override fun onItemClick(clickPosition: Int, position: Int, type: Int) {

        // The indexes are used without a check, so a position outside either list throws.
        if (type == 0) {
            vipHistoryData[clickPosition].stockPoolHistoryList[position].isExpand = false
        } else {

            vipHistoryData[clickPosition].stockPoolHistoryList[position].isExpand = true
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
