/*
 * Shows a paged list of stock-pool strategy cases for the first pool id passed in the arguments,
 * with a horizontal row of label chips above it that filter the list by stock code. initData reads
 * the arguments, wires both adapters and the refresh layout, then fires the label and page
 * requests through MainViewModel.request. onSupportVisible repeats those requests until a load has
 * started, and it stores a key for the newest record. httpLoadData tags each request with a
 * sequence number so only the latest response touches adapterList; page 1 replaces the list and
 * later pages append to it. The case adapter builds up to ten key/value rows per item in scratch
 * lists that are cleared after each bind, and its rows and expandable moments depend on the item's
 * state.
 */
package com.garvetix.tougu.ui.media.chat.child

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.PageData
import com.garvetix.appmodule.data.PoolMoments
import com.garvetix.appmodule.data.PoolStrategy
import com.garvetix.appmodule.data.PoolStrategyLabel
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.utils.StockHelper
import com.garvetix.tougu.weiget.LinearLayoutDecoration

import kotlin.math.abs

/**
 * When the host activity is LiveChatActivity, a page-1 load that runs while this fragment is
 * hidden can flag the strategy tab there.
 */
class TacticsFragment : ModuleFragment() {
    private var mainModel: MainViewModel? = null
    private var adapter: SimpleBaseAdapter<PoolStrategy>? = null
    private var topAdapter: SimpleBaseAdapter<PoolStrategyLabel>? = null
    private val contentId = R.layout.fragment_chat_tactics
    /**
     * This list is handed to the case adapter in initRecyclerView and is never reassigned.
     * Responses clear it and append to it in place, then call notifyDataSetChanged.
     */
    private var adapterList = mutableListOf<PoolStrategy>()
    private var adapterTopList = mutableListOf<PoolStrategyLabel>()
    /**
     * Every httpLoadData call sets this to true, even one that returns early on an empty pool
     * list. resetInit clears it so the next onSupportVisible reloads.
     */
    private var isInit = false
    /**
     * Holds the page of the latest request. The failure callback rolls it back by one for pages
     * above 1.
     */
    private var pageNum: Int = 1
    /**
     * Each request increments this and captures the value. Both callbacks drop a result whose
     * captured value is no longer current. For example, two quick chip taps send requests 3 and 4,
     * and the late reply to 3 is ignored.
     */
    private var loadSeq: Int = 0
    /**
     * Only element 0 is used, as the columnId. An empty list makes both requests return early and
     * only updates the empty-state text.
     */
    private var stockPoolList = ArrayList<String>()
    /**
     * An empty value means no filter, so no stockCode parameter is sent. The synthetic first chip
     * has an empty code, so tapping it clears the filter.
     */
    var topSelectCode = ""

    override fun getContentId(): Int {
        return contentId
    }

    /**
     * The arguments are read before the requests because both requests need stockPoolList. The
     * adapters are attached before the requests so their callbacks have something to notify. The
     * method relies on requireView, so the view must already exist.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        stockPoolList = arguments?.getStringArrayList("stockPoolIds") ?: stockPoolList
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initRecyclerView()
        initPageView()
        httpLoadDataLabel()
        httpLoadData()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.topRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Hides the "more" hint once the last chip is visible. For example, with 6 chips
                // and last visible index 5, 6 - 5 = 1, so the hint is hidden. If the layout
                // manager is not linear, the position falls back to 0.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val mLayoutManager: LinearLayoutManager? =
                        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).layoutManager as? LinearLayoutManager
                    val lastVisibleItemPosition = mLayoutManager?.findLastVisibleItemPosition() ?: 0

                    requireView().findViewById<LinearLayout>(R.id.topMoreGp).visibility = if (adapterTopList.size - lastVisibleItemPosition == 1) View.GONE else View.VISIBLE
                }
            })
        topAdapter = object : SimpleBaseAdapter<PoolStrategyLabel>(requireContext(), R.layout.item_chat_tactics_head) {
            override fun onConvert(holder: ItemView?, item: PoolStrategyLabel, position: Int, itemCount: Int) {

                holder?.setText(R.id.nameTxt, item.name)

                // The chip whose code equals topSelectCode is drawn bold and blue. Every other
                // chip is reset to the normal style because holders are recycled.
                if (item.code == topSelectCode) {
                    holder?.setTypeface(Typeface.DEFAULT_BOLD, R.id.nameTxt)
                    holder?.setBackgroundRes(R.id.nameTxt, R.drawable.bg_so_blue_a20_r2)
                    holder?.setTextColorRes(R.id.nameTxt, R.color.blue_3C7CE6)
                } else {
                    holder?.setTypeface(Typeface.DEFAULT, R.id.nameTxt)
                    holder?.setBackgroundRes(R.id.nameTxt, R.drawable.bg_st1_blue_a20_r2)
                    holder?.setTextColorRes(R.id.nameTxt, R.color.black)
                }
                // A tap stores the filter, reloads page 1 through the default argument, and
                // redraws all chips so the highlight moves to the tapped one.
                holder?.itemView.setOnAntiShakeClickListener {
                    topSelectCode = item.code
                    httpLoadData()
                    notifyDataSetChanged()
                }

            }
        }
        topAdapter?.setList(adapterTopList)
        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).addItemDecoration(LinearLayoutDecoration(16, 0))
        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).adapter = topAdapter
        adapter = object : SimpleBaseAdapter<PoolStrategy>(requireContext(), R.layout.item_chat_tactics_2) {
            // States 1 and 3 are handled alike as new cases and 2 as stopped. Any other value,
            // including -1, falls into the update branch.
            val STATE_START = 1
            val STATE_UPDATE = -1
            val STATE_STOP = 2
            val STATE_START2 = 3

            // These scratch lists are shared by every bind of this adapter. onConvert fills them
            // at its start and clears them once the rows are applied, so they only ever hold one
            // item's data.
            private val keys = mutableListOf<String>()
            private val values = mutableListOf<String?>()
            private val keyTxts = mutableListOf<TextView>()
            private val valueTxts = mutableListOf<TextView>()
            private val llGps = mutableListOf<View>()
            private val kNormColor = Color.parseColor("#66000000")
            private val kRedColor = Color.parseColor("#FFF5222D")
            private val vNormalColor = Color.parseColor("#E6000000")

            // Pairs are appended in display order, so the pair at index i lands in the row at
            // index i.
            private fun setKV(key: String, value: String?) {
                keys.add(key)
                values.add(value)
            }

            // Collects the views in the order of the ids given. The !! throws if the holder is
            // null or an id has no view.
            private fun addView(holder: ItemView?, txtList: MutableList<TextView>, txtIds: MutableList<Int>) {

                txtIds.forEach {
                    txtList.add(holder?.getView<TextView>(it)!!)
                }
            }

            private fun addGp(holder: ItemView?, txtList: MutableList<View>, txtIds: MutableList<Int>) {

                txtIds.forEach {
                    txtList.add(holder?.getView<View>(it)!!)
                }
            }

            override fun onConvert(holder: ItemView?, item: PoolStrategy, position: Int, itemCount: Int) {


                // Ten row groups are gathered, so at most ten pairs can show. The row loop runs
                // over these views, and any extra pair would be left out.
                addGp(holder, llGps, mutableListOf(R.id.i1Gp, R.id.i2Gp, R.id.i3Gp, R.id.i4Gp, R.id.i5Gp, R.id.i6Gp, R.id.i7Gp, R.id.i8Gp, R.id.i9Gp, R.id.i10Gp))
                addView(holder, keyTxts, mutableListOf(R.id.key1Txt, R.id.key2Txt, R.id.key3Txt, R.id.key4Txt, R.id.key5Txt, R.id.key6Txt, R.id.key7Txt, R.id.key8Txt, R.id.key9Txt, R.id.key10Txt))
                addView(holder, valueTxts, mutableListOf(R.id.value1Txt, R.id.value2Txt, R.id.value3Txt, R.id.value4Txt, R.id.value5Txt, R.id.value6Txt, R.id.value7Txt, R.id.value8Txt, R.id.value9Txt, R.id.value10Txt))

                // Each tag is prefixed with "+", and substring(1) then drops the leading one. For
                // example, ["A","B"] becomes "+A+B" and then "A+B". A null or empty tag list gives
                // "".
                var joinedTags = ""
                val tags = if (item.addTag?.isNullOrEmpty() == false) {
                    item.addTag.apply {
                        forEach {
                            joinedTags = "$joinedTags+$it"
                        }
                    }
                    joinedTags.substring(1)
                } else ""
                // Prices get two decimals, so 12.5 becomes "12.50". String.format without a locale
                // uses the default locale for the decimal separator.
                val importPrice = String.format("%.02f", item.inPrice)
                val buyPrice = "关注价:$importPrice "
                val endPrice = "风控区:" + String.format("%.02f", item.riskPrice)
                // The watch price and the risk price share one value and are split over two lines.
                val pos = "$buyPrice\n$endPrice"
                // A style of 1 or 2 picks its own label. Any other value, including 0, gets the
                // third label.
                val style = when (item.style) {
                    1 -> "短线"
                    2 -> "中线"
                    else -> "成长"
                }
                // New cases show 8 rows, or 9 with a report file name. Stopped cases show up to 9
                // rows, ending with the removal reason. Updated cases show 4 rows when collapsed
                // and up to 10 when expanded.
                if (item.state == STATE_START || item.state == STATE_START2) {
                    setKV("[新增案例]", item.createTime)
                    setKV("[热点板块]", tags)
                    setKV("[重要点位]", pos)
                    setKV("[仓位占比]", item.position)
                    setKV("[教学风格]", style)
                    // abs means a negative follow count still shows as a positive number of
                    // trading days.
                    setKV("[跟踪周期]", "${abs(item.follow)}个交易日")
                    if (!item.fileName.isNullOrEmpty()) {
                        setKV("[参考研报]", item.fileName)
                    }
                    setKV("[基 本 面]", item.base)
                    setKV("[技 术 面]", item.technology)
                } else if (item.state == STATE_STOP) {
                    setKV("[取关案例]", item.createTime)
                    setKV("[入选时间]", item.inTime)
                    setKV("[热点板块]", tags)
                    setKV("[重要点位]", pos)
                    setKV("[仓位占比]", item.position)
                    setKV("[教学风格]", style)
                    setKV("[跟踪周期]", "${abs(item.follow)}个交易日")
                    if (!item.fileName.isNullOrEmpty()) {
                        setKV("[参考研报]", item.fileName)
                    }
                    setKV("[取关理由]", item.removeReason)
                } else {
                    setKV("[更新动态]", item.createTime)
                    setKV("[入选时间]", item.inTime)
                    setKV("[热点板块]", tags)
                    setKV("[重要点位]", pos)
                    if (item.isExpand) {
                        setKV("[仓位占比]", item.position)
                        setKV("[教学风格]", style)
                        setKV("[跟踪周期]", "${abs(item.follow)}个交易日")
                        if (!item.fileName.isNullOrEmpty()) {
                            setKV("[参考研报]", item.fileName)
                        }
                        setKV("[基 本 面]", item.base)
                        setKV("[技 术 面]", item.technology)
                    }
                }

                // Row i is shown only when pair i exists, so a collapsed update item fills rows 1
                // to 4 and hides rows 5 to 10. Every shown row gets its typeface and colors set
                // again, because recycled holders may still carry the bold red style of the
                // removal-reason row.
                for (i in valueTxts.indices) {
                    if (i < keys.size) {
                        llGps[i].visibility = View.VISIBLE
                        keyTxts[i].text = keys[i]
                        valueTxts[i].text = values[i]
                        if (keys[i] == "[取关理由]") {
                            keyTxts[i].typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            valueTxts[i].typeface = keyTxts[i].typeface
                            keyTxts[i].setTextColor(kRedColor)
                            valueTxts[i].setTextColor(kRedColor)
                        } else {
                            keyTxts[i].typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                            valueTxts[i].typeface = keyTxts[i].typeface
                            keyTxts[i].setTextColor(kNormColor)
                            valueTxts[i].setTextColor(vNormalColor)
                        }

                    } else {
                        llGps[i].visibility = View.GONE
                    }
                }

                // Without this clearing, the next bind would append after this item's views and
                // pairs, and its rows would read the wrong entries.
                keyTxts.clear()
                valueTxts.clear()
                llGps.clear()
                keys.clear()
                values.clear()

                // 展开隐藏
                val expandGp = holder?.getView<View>(R.id.expandGp)
                val cancelImg = holder?.getView<ImageView>(R.id.cancelImg)
                val msgRecyclerView = holder?.getView<RecyclerView>(R.id.msgRecyclerView)
                cancelImg?.visibility = if (item.hasCancel) View.VISIBLE else View.GONE

                // Only update-state items show the expand control and the moments list. New and
                // stopped items hide both.
                if (item.state == STATE_START || item.state == STATE_START2) {
                    expandGp?.visibility = View.GONE
                    msgRecyclerView?.visibility = View.GONE
                } else if (item.state == STATE_STOP) {
                    expandGp?.visibility = View.GONE
                    msgRecyclerView?.visibility = View.GONE
                } else {
                    expandGp?.visibility = View.VISIBLE
                    msgRecyclerView?.visibility = View.VISIBLE
                    // The arrow rotation is 0 when expanded and 180 when collapsed.
                    if (item.isExpand) {
                        holder?.setText(R.id.expandTxt, "收起")
                        holder?.getView<ImageView>(R.id.expandImg)?.rotation = 0f
                    } else {
                        holder?.setText(R.id.expandTxt, "展开")
                        holder?.getView<ImageView>(R.id.expandImg)?.rotation = 180f
                    }

                    // A null moments list binds as empty, which clears any moments left from a
                    // recycled holder.
                    val msgDatas = item.moments ?: mutableListOf()
                    // The nested adapter is created once per row view. Later binds of that view,
                    // possibly for another item, replace its contents in place instead of building
                    // a new adapter.
                    if (msgRecyclerView?.adapter == null) {
                        val msgAdapter = object : SimpleBaseAdapter<PoolMoments>(requireContext(), R.layout.item_chat_tactics_msg) {
                            override fun onConvert(holder: ItemView?, item: PoolMoments, position: Int, itemCount: Int) {
                                holder?.setText(R.id.timeTxt, item.createTime)
                                holder?.setText(R.id.descTxt, item.content)
                            }

                        }
                        msgAdapter.list?.addAll(msgDatas)
                        msgRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
                        msgRecyclerView?.adapter = msgAdapter
                    } else {
                        (msgRecyclerView?.adapter as? SimpleBaseAdapter<PoolMoments>)?.list?.clear()
                        (msgRecyclerView?.adapter as? SimpleBaseAdapter<PoolMoments>)?.list?.addAll(msgDatas)
                        (msgRecyclerView?.adapter as? SimpleBaseAdapter<PoolMoments>)?.notifyDataSetChanged()
                    }

                }

                // Anything from the last dot onward is cut from the displayed code, so "600000.SH"
                // becomes "600000". A code without a dot is kept whole.
                var stockCode = item.stock ?: ""
                if (stockCode.isNotEmpty() && stockCode.contains(".")) {
                    stockCode = stockCode.substring(0, stockCode.lastIndexOf("."))
                }
                val tag = StockHelper.getStockTag(stockCode)
                // The type badge is shown only when StockHelper returns a non-empty tag for the
                // trimmed code.
                if (TextUtils.isEmpty(tag)) {
                    holder?.setVisible(R.id.stockTypeTxt, false)
                } else {
                    holder?.setVisible(R.id.stockTypeTxt, true)
                    holder?.setText(R.id.stockTypeTxt, tag)
                }
                holder?.setText(R.id.stockTxt, "${item.stockName} $stockCode")
                // The adviser name and number are added only when both icName and icNumber are
                // non-empty. A fixed prefix goes before the name unless the name already contains
                // the prefix text, and the disclaimer sentence is always shown.
                holder?.setText(
                    R.id.brokerNumber,
                    "${if (item.icName.isNullOrEmpty() || item.icNumber.isNullOrEmpty()) "" else {
                        "${if (item.icName.contains("示例财富")) "" else "示例财富-"}${item.icName}" +
                                "，执业编号：${item.icNumber}，"
                    }}观点仅供教学参考，不作为投资依据，据此操作风险自担"
                )

                // This runs after the row loop, so it overrides the first key's color: grey for
                // stopped items and red for all others.
                holder?.setTextColor(
                    R.id.key1Txt, Color.parseColor(
                        if (item.state == STATE_STOP) "#66000000" else "#F5222D"
                    )
                )

                val stockCodeTxt = holder?.getView<View>(R.id.stockCodeTxt)
                if (stockCodeTxt != null) {
                    stockCodeTxt.setOnAntiShakeClickListener {
                        // Opening the chart uses the full item.stock, including any dot suffix,
                        // not the trimmed code shown in the row.
                        StockLineActivity.toStockLine(requireContext(), StockData(item.stock, item.stockName, -1))
                    }
                }

                val expandView = holder?.getView<View>(R.id.expandGp)
                if (expandView != null) {
                    expandView.setOnAntiShakeClickListener {
                        // The expanded flag is kept on the model item, so it lasts until page 1
                        // reloads and replaces the list. The whole list is redrawn after the
                        // toggle.
                        item.isExpand = !item.isExpand
                        notifyDataSetChanged()
                    }
                }

            }

        }
        adapter?.setList(adapterList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(requireContext()))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearLayoutDecoration(16))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    private fun initPageView() {
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        // Load-more stays off until the first successful page response turns it on.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The spinner is closed at once instead of waiting for the requests. A refresh
                // reloads the labels and page 1.
                it.finishRefresh()
                httpLoadDataLabel()
                httpLoadData()
            }
        })
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                it.finishLoadMore()
                // httpLoadData assigns pageNum itself, and a failure rolls that value back.
                httpLoadData(pageNum + 1)
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Data is requested only if no load has started yet, or if resetInit was called.
        if (!isInit) {
            httpLoadData()
            httpLoadDataLabel()
        }
        // The newest shown record is stored as "createTime_id" under the class name. Loads that
        // run while the fragment is hidden compare against this key. If a request is still in
        // flight, this stores the old list head.
        if (adapterList.size > 0)
            SpUtils.encode(javaClass.name, "${adapterList[0].createTime}_${adapterList[0].id}")
    }

    /**
     * Requests the filter labels for the pool. A non-empty result gets a synthetic first chip with
     * an empty code and the id -1L, and that chip clears the filter. An empty result or an error
     * hides the chip bar.
     */
    private fun httpLoadDataLabel() {
        if (stockPoolList?.size == 0) {
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (adapterList.size == 0) View.VISIBLE else View.GONE
            return
        }
        mainModel?.request({ service ->
            mutableMapOf<String, Any>().apply {
                put("columnId", stockPoolList[0])
            }.let {
                service.getStockPoolStrategyPageLabel(it)
            }
        }, { data: List<PoolStrategyLabel>? ->
            adapterTopList.clear()
            if (data != null && data.size > 0) {
                adapterTopList.add(PoolStrategyLabel("", "全部策略", -1L))
                adapterTopList.addAll(data)
                requireView().findViewById<RelativeLayout>(R.id.topGp).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.topGp).visibility = View.GONE

            }

            topAdapter?.notifyDataSetChanged()

            // With 4 or fewer chips the "more" hint is hidden. After that, the scroll listener
            // shows or hides it.
            requireView().findViewById<LinearLayout>(R.id.topMoreGp).visibility = if (adapterTopList.size <= 4) View.GONE else View.VISIBLE


        }, {
            requireView().findViewById<RelativeLayout>(R.id.topGp).visibility = View.GONE
        })
    }

    /**
     * The page defaults to 1, so callers that leave it out do a full reload that replaces the
     * list.
     */
    private fun httpLoadData(page: Int = 1) {
        isInit = true
        if (stockPoolList?.size == 0) {
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (adapterList.size == 0) View.VISIBLE else View.GONE
            return
        }
        pageNum = page
        // The value captured here is what the callbacks compare against loadSeq.
        val seq = ++loadSeq
        mainModel?.request({ service ->
            mutableMapOf<String, Any>().apply {
                put("columnId", stockPoolList[0])
                put("pageNum", pageNum)
                // The page size of 20 matches the last-page check below.
                put("pageSize", 20)
                if (!topSelectCode.isNullOrEmpty()) {
                    put("stockCode", topSelectCode)
                }
            }.let {
                service.getStockPoolStrategyPage(it)
            }
        }, { data: PageData<PoolStrategy>? ->
            if (seq != loadSeq) return@request
            // The list is cleared only when a response succeeds, so a failed refresh keeps the old
            // rows.
            if (pageNum == 1) adapterList.clear()
            if (data?.records != null) {
                if (data.records!!.size > 0) {
                    adapterList.addAll(data.records!!)
                    if (pageNum == 1) {
                        // Remember the newest record when visible; otherwise flag the tab if it changed
                        if (isSupportVisible()) {
                            SpUtils.encode(javaClass.name, "${data.records!![0].createTime}_${data.records!![0].id}")
                        } else {
                            val last = SpUtils.decodeString(javaClass.name, "")
                            val current = "${data.records!![0].createTime}_${data.records!![0].id}"
                            if (current != last) {
                                (requireActivity() as? LiveChatActivity)?.showTabTag("策略", "1")
                            }
                        }
                    }
                }
            }

            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(true)
            // Fewer than 20 records marks the last page. For example, 13 records, or null records
            // counted as 0, both stop load-more.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setNoMoreData((data?.records?.size ?: 0) < 20)
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (adapterList.size == 0) View.VISIBLE else View.GONE

            adapter?.notifyDataSetChanged()
            // A fresh first page scrolls back to the top so the newest case is visible.
            if (pageNum == 1 && adapterList.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }
        }, {
            if (seq != loadSeq) return@request
            // The page is rolled back so the next load-more retries the same page. For example, a
            // failed page 3 leaves pageNum at 2, and the next load-more asks for 3 again.
            if (pageNum != 1) pageNum -= 1
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (adapterList.size == 0) View.VISIBLE else View.GONE
        })

    }

    /**
     * After this call, the next onSupportVisible requests the labels and page 1 again.
     */
    fun resetInit() {
        isInit = false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }
}
