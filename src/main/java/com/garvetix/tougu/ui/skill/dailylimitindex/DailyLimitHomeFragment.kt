/*
 * Shows the daily limit-up screen: one request through DailyLimitViewModel fills summary counters,
 * a history table and five tabbed stock lists, and OptionalViewModel subscribes the shown codes to
 * market pushes that update rows in place. The getDaily observer has to run before the rest works:
 * it stores the response in allNowData, copies the history and each tab's list in server order
 * (oldShot, shotData1), then shows tab 2. Column taps sort the response's own lists in place, and
 * a third tap goes back to the copies. The copies hold the same element objects as the live lists,
 * so quotes and follow flags set through one show in both. Two RecyclerViews, names and data,
 * scroll together by swapping their scroll listeners.
 */
package com.garvetix.tougu.ui.skill.dailylimitindex

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.DailyLimitData
import com.garvetix.appmodule.data.History
import com.garvetix.appmodule.data.Shot1
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.DailyDataNameAdapter
import com.garvetix.tougu.adapter.DailyDataRvAdapter
import com.garvetix.tougu.adapter.DailyHomeHistoryAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.optional.OptionalViewModel
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_dailly_limit_home.*
import java.text.DecimalFormat
import java.util.Collections
import org.json.JSONObject

/**
 * Implements both adapter callbacks, but only onActionData does work; it turns follow taps into
 * add or remove requests.
 */
class DailyLimitHomeFragment : ModuleFragment(), DailyDataNameAdapter.OptionalDataActionListener,
    DailyDataRvAdapter.DataActionListener {

    /**
     * Owns getDaily, the follow requests and behaviour logging. It is set to null in onDestroy,
     * and every call site uses ?. so later callbacks do nothing.
     */
    private var viewModel: DailyLimitViewModel? = null
    /**
     * Supplies the market subscription and the dealTopPushFirst and dealTopPush quote streams.
     */
    private var stockViewModel: OptionalViewModel? = null

    override fun getContentId() = R.layout.fragment_dailly_limit_home
    private var optionalDataNameAdapter: DailyDataNameAdapter? = null
    private var dailyDataRvAdapter: DailyDataRvAdapter? = null
    private var dailyHomeHistoryAdapter: DailyHomeHistoryAdapter? = null

    private var param: MutableMap<String, Any?> = mutableMapOf()

    /**
     * allData and allNowData are set to the same response object in the getDaily observer. Sorting
     * allNowData's lists in place therefore also reorders what allData exposes, such as the
     * history passed on by iv_top_history.
     */
    private var allData: DailyLimitData? = null
    private var allNowData: DailyLimitData? = null
    /**
     * Index i holds tab i's list in server order, copied before any sort and rebuilt on each
     * getDaily emission. It stays empty until the first response.
     */
    private var shotData1: MutableList<MutableList<Shot1>> = mutableListOf()
    /**
     * History rows in server order, used to restore the history table after a third header tap.
     */
    private var oldShot: MutableList<History> = mutableListOf()


    /**
     * Per-column tap counters for the stock table. 0 means the next tap sorts ascending, 1 means
     * descending, and 2 restores server order. Each column keeps its own counter, so tapping
     * another column does not reset this one.
     */
    private var demonScr = 0
    private var nowPrice = 0
    private var up = 0
    private var circMv = 0
    private var lastTime = 0
    private var shot = 0
    /**
     * Current tab index, 0 to 4, as mapped in getTabList; it also indexes shotData1 and tabName.
     */
    private var tab = 0

    /**
     * Titles by tab index, passed to DailyLimitActivity when the full list is opened.
     */
    private var tabName = arrayOf("1进2", "2进3", "妖气历史", "3进4", "4板+")

    /**
     * Codes handed to insertMarketSub. Codes are only ever appended, so repeated subscriptions add
     * the same codes again, and onDestroy passes the whole accumulated list to removeMarketSub.
     */
    private var stockDataList = mutableListOf<StockData>()


    private var lastClickId = 0

    /**************历史字段同上 */
    private var hdemonScr = 0
    /**
     * Three-state counter for the history t1 column. The observer sets it to 8 after its default
     * sort, so the first tap on tv_h_t1 after a load falls to the restore branch.
     */
    private var ht1 = 0
    /**
     * True while the adapters show the shotData1 copies, false after a column sort. The follow
     * callbacks use it to choose which list to search for the replied stock code.
     */
    private var isOld = true

    override fun onAction(position: Int) {
    }

    override fun onStateChange(position: Int, type: Int) {
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, DailyLimitViewModel::class.java)
        stockViewModel = AppUntil.obtainViewModel(this, OptionalViewModel::class.java)
        super.initView()


    }

    /**
     * Logs the page visit, sets up the lists and listeners, then requests data; the observers
     * registered below do every screen update.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        agentEvent("access_zhangtingzhuoyao_index")
        val behavior = JSONObject()
        behavior.put("model", "app.daily_limit_catch_stock_page.access_time")
        behavior.put("eventType", 1)
        viewModel?.saveBehavior(behavior)
        // Pads the title bar by the status bar height so its content sits below the status bar.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        rl_home.setEnableLoadMore(false)
        // finishRefresh runs right after the request is sent, not when the new data arrives; the
        // getDaily observer redraws whenever the view model posts.
        rl_home.setOnRefreshListener {
            viewModel?.getDaily()
            rl_home.finishRefresh()
        }
        rl_title?.setPadding(0, statusBarHeight, 0, 0)
        // The plain LinearLayoutManager assigned to rv_stock_name a few lines below replaces this
        // non-scrolling one before the adapter is attached. As a result the name list scrolls by
        // itself and drives the sync in initListener.
        rv_stock_name.layoutManager =
            object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rv_history.layoutManager = LinearLayoutManager(context)
        rv_zixuan.layoutManager = LinearLayoutManager(context)
        rv_stock_name.layoutManager = LinearLayoutManager(context)
        optionalDataNameAdapter = DailyDataNameAdapter(requireContext(), this, 1)
        optionalDataNameAdapter?.setHasStableIds(true)
        rv_stock_name?.adapter = optionalDataNameAdapter

        dailyDataRvAdapter = DailyDataRvAdapter(requireContext(), this, 1)
        dailyDataRvAdapter?.setHasStableIds(true)
        rv_zixuan?.adapter = dailyDataRvAdapter
        // History row actions are ignored, since the listener body is empty.
        dailyHomeHistoryAdapter =
            DailyHomeHistoryAdapter(requireContext(), object : DailyHomeHistoryAdapter.OptionalDataActionListener {
                override fun onAction(type: Int, position: Int, code: String) {
                }
            })
        rv_history.adapter = dailyHomeHistoryAdapter
        initListener()
        initCLick()
        viewModel?.getDaily()
        // Each emission rebuilds the whole screen state. Order matters here: oldShot and shotData1
        // must be filled before sortTopList or any sortList runs. Those calls sort the response's
        // lists in place, and the copies are the only record of server order.
        viewModel?.get<DailyLimitData>("getDaily")?.observe(this, object : Observer<DailyLimitData> {
            override fun onChanged(data: DailyLimitData) {
                allNowData = data
                allData = data
                // Shallow copy: oldShot holds the same History objects; only the list order is
                // independent.
                oldShot.clear()
                for (item in allNowData!!.history) {
                    oldShot.add(item)
                }
                //统计行数据
                tv_contShotCount.text = data.contShotCount.toString()
                tv_contShotCountYesterday.text = "/" + data.contShotCountYesterday.toString()
                tv_contShotRadio.text = data.contShotRatio.toString()
                tv_contShotRadioYesterday.text = "/" + data.contShotRatioYesterday.toString() + "%"
                tv_downCount.text = data.downCount.toString()
                tv_downCountYesterday.text = "/" + data.downCountYesterday.toString()
                tv_days.text = data.days.toString() + "日内"
                tv_acc.text = data.acc.toString() + "%"
                tv_count.text = data.count.toString() + "只"
                tv_max.text = data.max.toString() + "%"
                tv_min.text = data.min.toString() + "%"
                tv_avg.text = data.avg.toString() + "%"
                //数据不为空的实现

                if (data.history.isNotEmpty()) {
                    ll_empty2.visibility = View.GONE
                    ll_bottom_view.visibility = View.VISIBLE
                    //尾部的下半部分数据
                    tv_number.text = data.ratio.toString() + "%"
                    tv_max.text = data.max.toString() + "%"
                    tv_min.text = data.min.toString() + "%"
                    tv_avg.text = data.avg.toString() + "%"
                    dailyHomeHistoryAdapter?.setList(data.history)
                    dailyHomeHistoryAdapter?.setAuth(data.authority)
                    dailyHomeHistoryAdapter?.notifyDataSetChanged()
                    sortTopList(8, 1)
                    ht1 = 8
                } else {
                    ll_empty2.visibility = View.VISIBLE
                    ll_bottom_view.visibility = View.GONE
                }
                //根据以上两个数据可获得各板块列表数据
                //默认列表的类型
                tab = 2
                //保存各板块列表的原始顺序
                shotData1.clear()
                (0..4).forEach { tabIndex ->
                    val mutableList = mutableListOf<Shot1>()
                    // Relies on every tab list being present, since ?.size!! throws on a missing
                    // one. A tab with no stocks still gets an empty copy, so each of the five
                    // indexes has an entry.
                    if (getTabList(tabIndex)?.size!! > 0) {
                        (0 until getTabList(tabIndex)!!.size).forEach { index ->
                            mutableList.add(getTabList(tabIndex)!![index])
                        }
                    }
                    shotData1.add(mutableList)
                }
                // tab is 2 here, so this shows the top5 copy; changeTab(2) below calls setListData
                // again with the same data.
                setListData(data)
                (0 until getTabList(tab)!!.size).forEach {
                    // Subscribes the top5 codes. setListData may already have appended them, so a
                    // code can appear twice in stockDataList.
                    val data = StockData()
                    data.stockCode = getTabList(tab)!![it].code
                    stockDataList.add(data)
                }
                stockViewModel?.insertMarketSub(stockDataList)
                changeTab(2)

            }
        })


        // The first push and later pushes are handled the same way: each non-null quote goes to
        // upDataStock.
        stockViewModel?.get<PublicityElem?>("dealTopPushFirst")
            ?.observe(this, object : Observer<PublicityElem?> {
                override fun onChanged(elem: PublicityElem?) {
                    if (elem != null) {
                        upDataStock(elem)
                    }
                }
            })
        stockViewModel?.get<PublicityElem?>("dealTopPush")
            ?.observe(this, object : Observer<PublicityElem?> {
                override fun onChanged(elem: PublicityElem?) {

                    if (elem != null) {
                        upDataStock(elem)
                    }

                }
            })

        viewModel?.get<String?>("removeFollow")?.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                // An empty reply means failure. A null reply does not equal "" and takes the
                // success branch.
                if (s.equals("")) {
                    toast("删除失败")
                } else {
                    // The row is found by the stock code that the reply carries, in whichever
                    // list the adapters currently show, which isOld records.
                    (if (isOld) getTabOldList(tab) else getTabList(tab))
                        ?.firstOrNull { it?.code == s }?.userStock = 0
                    // The live list and its copy share the same Shot1 objects, so setting
                    // userStock through either list changes the row in both orders; a full refresh
                    // then redraws it.
                    dailyDataRvAdapter?.notifyDataSetChanged()
                    toast("删除成功")
                }
            }
        })
        viewModel?.get<String?>("addFollow")?.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                // Here only null means failure; any non-null reply, including an empty one, is
                // treated as success and logged.
                if (s == null) {
                    toast("添加自选失败")
                } else {
                    (if (isOld) getTabOldList(tab) else getTabList(tab))
                        ?.firstOrNull { it?.code == s }?.userStock = 1
                    val behavior = JSONObject()
                    behavior.put("model", "app.daily_limit_catch_stock_page.add_stock_success")
                    behavior.put("stock", s)
                    viewModel?.saveBehavior(behavior)
                    dailyDataRvAdapter?.notifyDataSetChanged()
                    toast("添加自选成功")
                }
            }
        })

    }

    /**
     * Sets the pushed quote on the matching row of the current tab and redraws it. The row is
     * searched first in the live list, then in the server-order copy. Both hold the same object,
     * so notifyItemChanged runs for the row's position in each order, and one of them is the order
     * on screen. Example: live [B, A] and copy [A, B], a push for A notifies position 1, then 0.
     * Any exception, such as a null live list or an empty shotData1 before the first response, is
     * swallowed and the push is dropped.
     */
    fun upDataStock(elem: PublicityElem) {
        try {
            for (index in 0 until getTabList(tab)!!.size) {
                if (getTabList(tab)!![index].code == elem.stockCode) {
                    getTabList(tab)!![index].publicityElem = elem
                    dailyDataRvAdapter?.notifyItemChanged(index)
                    optionalDataNameAdapter?.notifyItemChanged(index)
                    break
                }
            }
            (0 until getTabOldList(tab)!!.size).forEach {
                if (getTabOldList(tab)!![it].code == elem.stockCode) {
                    getTabOldList(tab)!![it].publicityElem = elem
                    dailyDataRvAdapter?.notifyItemChanged(it)
                    optionalDataNameAdapter?.notifyItemChanged(it)
                    return
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Maps tab 0 to 4 onto shot1, shot2, top5, shot3 and shot4P of the response, and returns those
     * lists themselves, not copies, so sorting the result reorders the response. Returns null
     * before the first response or for an index outside 0 to 4.
     */
    fun getTabList(tab: Int): MutableList<Shot1>? {
        var data: MutableList<Shot1>? = null
        if (allNowData == null) {
            return null
        } else {

            data = when (tab) {
                0 -> allNowData!!.shot!!.shot1 as MutableList<Shot1>
                1 -> allNowData!!.shot!!.shot2 as MutableList<Shot1>
                2 -> allNowData!!.shot!!.top5 as MutableList<Shot1>
                3 -> allNowData!!.shot!!.shot3 as MutableList<Shot1>
                4 -> allNowData!!.shot!!.shot4P as MutableList<Shot1>
                else -> null
            }

        }
        //获得对对应板块(tab)正常的个股列表数据
        return data
    }

    /**
     * Returns the server-order copy for the tab; it throws IndexOutOfBoundsException while
     * shotData1 is empty or when tab is out of range.
     */
    fun getTabOldList(tab: Int): MutableList<Shot1>? {

        return shotData1[tab]

    }


    /**
     * Shows the current tab's server-order list and the panels around it. Tab 2 shows rows only
     * when authority is 1 and its list is non-empty; otherwise ll_study takes its place. Tab 2
     * never shows tv_all. The other tabs show tv_all with the count when there are more than five
     * rows, e.g. 7 rows give 查看全部（7）. The tab's codes are then subscribed when its first row has
     * no quote yet.
     */
    fun setListData(data: DailyLimitData, isOld: Boolean = false) {
        //判断左边点击的类型
        if (tab == 2) { //为top5的列表
            ll_stock.visibility = View.GONE
            //判断授权状态
            if (data.authority == 1) {
                ll_study.visibility = View.GONE
                if (getTabOldList(tab)!!.size > 0) {
                    ll_stock.visibility = View.VISIBLE
                    ll_empty.visibility = View.GONE
                    optionalDataNameAdapter?.setList(getTabOldList(tab)!!)
                    dailyDataRvAdapter?.setAuth(data.authority)
                    dailyDataRvAdapter?.setList(getTabOldList(tab)!!, tab)
                } else {
                    ll_empty.visibility = View.VISIBLE
                }

            } else {
                ll_empty.visibility = View.GONE
                ll_study.visibility = View.VISIBLE
            }
            tv_all.visibility = View.GONE
        } else { //非top5列表
            if (getTabOldList(tab)!!.isNotEmpty()) {
                ll_empty.visibility = View.GONE
                ll_stock.visibility = View.VISIBLE
                optionalDataNameAdapter?.setList(getTabOldList(tab)!!)
                dailyDataRvAdapter?.setAuth(data.authority)
                dailyDataRvAdapter?.setList(getTabOldList(tab)!!, tab)
                if (getTabOldList(tab)!!.size > 5) {//大于5的情况
                    tv_all.visibility = View.VISIBLE
                    tv_all.text = "查看全部（${getTabOldList(tab)!!.size}）"
                } else {
                    tv_all.visibility = View.GONE
                }

            } else {
                //若没有个股数据如何显示
                ll_empty.visibility = View.VISIBLE
                ll_stock.visibility = View.GONE
                tv_all.visibility = View.GONE
            }
        }
        //获得个股的订阅数据
        if (getTabOldList(tab) != null && getTabOldList(tab)!!.isNotEmpty()) {
            // A missing quote on the first row is taken to mean the tab is not yet subscribed.
            // Once any push has filled that row, later calls skip the subscription.
            if (getTabOldList(tab)!![0].publicityElem == null) {
                (0 until getTabOldList(tab)!!.size).forEach {
                    val data = StockData()
                    data.stockCode = getTabOldList(tab)!![it].code
                    stockDataList.add(data)
                }
                stockViewModel?.insertMarketSub(stockDataList)
            }
        }

    }

    /**
     * Sorts the current tab's live list in place by column index 1 to 6 and shows it; with index
     * -1 it shows the server-order copy instead. up 0 sorts ascending, any other value descending.
     * All six arrows are cleared first, and the chosen arrow is set inside the comparator, so with
     * fewer than two rows compare never runs and the arrow stays rank_none. Each sort starts from
     * the live list's current order, so ties keep the order left by the previous sort.
     */
    private fun sortList(index: Int, up: Int) {
        iv_yao?.setBackgroundResource(R.mipmap.rank_none)
        iv_new_price?.setBackgroundResource(R.mipmap.rank_none)
        iv_up?.setBackgroundResource(R.mipmap.rank_none)
        iv_all_money?.setBackgroundResource(R.mipmap.rank_none)
        iv_tm_time?.setBackgroundResource(R.mipmap.rank_none)
        iv_continue?.setBackgroundResource(R.mipmap.rank_none)
        if (index != -1) {
            Collections.sort(getTabList(tab)!!, object : java.util.Comparator<Shot1> {
                override fun compare(o1: Shot1, o2: Shot1): Int {
                    when (index) {
                        1 -> {
                            if (up == 0) {
                                iv_yao.setBackgroundResource(R.mipmap.rank_up)
                            } else {
                                iv_yao.setBackgroundResource(R.mipmap.rank_down)
                            }
                            // demonScr, lastTime and shot go through the String overload of
                            // getSort, which compares them as numbers when both values parse.
                            return getSort(o1.demonScr.toString(), o2.demonScr.toString(), up)
                        }
                        2 -> {//现价
                            if (up == 0) {
                                iv_new_price.setBackgroundResource(R.mipmap.rank_up)
                            } else {
                                iv_new_price.setBackgroundResource(R.mipmap.rank_down)
                            }
                            // Rows with no quote yet count as 0, so they sort together with real
                            // zero values.
                            return getSort(
                                o1.publicityElem?.stockClose ?: 0,
                                o2.publicityElem?.stockClose ?: 0,
                                up
                            )
                        }
                        3 -> {//涨幅
                            if (up == 0) {
                                iv_up.setBackgroundResource(R.mipmap.rank_up)
                            } else {
                                iv_up.setBackgroundResource(R.mipmap.rank_down)
                            }
                            return getSort(
                                o1.publicityElem?.stockChange ?: 0,
                                o2.publicityElem?.stockChange ?: 0,
                                up
                            )
                        }
                        4 -> {//总市值
                            if (up == 0) {
                                iv_all_money.setBackgroundResource(R.mipmap.rank_up)
                            } else {
                                iv_all_money.setBackgroundResource(R.mipmap.rank_down)
                            }
                            return getSort(o1.circMv, o2.circMv, up)
                        }
                        5 -> {//涨停时间
                            if (up == 0) {
                                iv_tm_time.setBackgroundResource(R.mipmap.rank_up)
                            } else {
                                iv_tm_time.setBackgroundResource(R.mipmap.rank_down)
                            }
                            return getSort(o1.lastTime.toString(), o2.lastTime.toString(), up)

                        }
                        6 -> {//连续涨停天数
                            if (up == 0) {
                                iv_continue.setBackgroundResource(R.mipmap.rank_up)
                            } else {
                                iv_continue.setBackgroundResource(R.mipmap.rank_down)
                            }
                            return getSort(o1.shot.toString(), o2.shot.toString(), up)
                        }

                    }
                    return 0
                }

            })
            // Records which list the adapters now show, for the follow observers.
            isOld = false
            optionalDataNameAdapter?.setList(getTabList(tab)!!)
            dailyDataRvAdapter?.setAuth(allNowData?.authority ?: 0)
            dailyDataRvAdapter?.setList(getTabList(tab)!!, tab)
        } else {
            isOld = true
            //还原的数据
            optionalDataNameAdapter?.setList(getTabOldList(tab)!!)
            dailyDataRvAdapter?.setAuth(allNowData?.authority ?: 0)
            dailyDataRvAdapter?.setList(getTabOldList(tab)!!, tab)
        }

    }

    /**
     * Same scheme for the history table: index 7 sorts by demonScr, 8 by t1 parsed through
     * string2Double, and -1 shows oldShot. Sorting works on allNowData.history in place; when
     * history is null nothing changes.
     */
    private fun sortTopList(index: Int, up: Int) {
        iv_h_yao.setBackgroundResource(R.mipmap.rank_none)
        iv_h_t1.setBackgroundResource(R.mipmap.rank_none)
        if (index != -1) {
            if (allNowData?.history != null) {
                Collections.sort(allNowData?.history, object : java.util.Comparator<History> {
                    override fun compare(o1: History, o2: History): Int {
                        when (index) {
                            7 -> {
                                if (up == 0) {
                                    iv_h_yao.setBackgroundResource(R.mipmap.rank_up)
                                } else {
                                    iv_h_yao.setBackgroundResource(R.mipmap.rank_down)
                                }
                                return getSort(o1.demonScr, o2.demonScr, up)
                            }
                            8 -> {
                                if (up == 0) {
                                    iv_h_t1.setBackgroundResource(R.mipmap.rank_up)
                                } else {
                                    iv_h_t1.setBackgroundResource(R.mipmap.rank_down)
                                }
                                return getSort(
                                    string2Double(o1.t1),
                                    string2Double(o2.t1),
                                    up
                                )
                            }

                        }
                        return 0
                    }

                })
                dailyHomeHistoryAdapter?.setList(allNowData!!.history)
                dailyHomeHistoryAdapter?.notifyDataSetChanged()
            }
        } else {
            //还原的数据
            dailyHomeHistoryAdapter?.setList(oldShot)
            dailyHomeHistoryAdapter?.notifyDataSetChanged()

        }

    }

    /**
     * Maps the placeholder "--" to -9999.0, so those rows sort below any value above that number.
     * Any other non-numeric text throws NumberFormatException out of the sort.
     */
    fun string2Double(data: String): Double {
        if (data.equals("--")) {
            return -9999.0
        }
        return data.toDouble()
    }

    /**
     * Numbers are compared as numbers when both values parse as numbers, otherwise as strings. up 0
     * gives ascending order and any other value descending. Equal values return 0, and
     * Collections.sort is stable, so ties keep their previous order.
     */
    fun getSort(data1: String, data2: String, up: Int): Int {
        // Example: "9" and "10" both parse, so 9 < 10 gives -1 with up 0, whereas as plain strings
        // "9" would come after "10". Comparing "abc" with "5" falls back to string order.
        val n1 = data1.toBigDecimalOrNull()
        val n2 = data2.toBigDecimalOrNull()
        val cmp = if (n1 != null && n2 != null) n1.compareTo(n2) else data1.compareTo(data2)
        return if (cmp > 0) {
            if (up == 0) {
                1
            } else {
                -1
            }
        } else if (cmp < 0) {
            if (up == 0) {
                -1
            } else {
                1
            }
        } else {
            0
        }
    }


    /**
     * Wires every tap on the screen. Each column header steps its counter through 0, 1 and 2:
     * ascending, then descending, then restore with index -1. The tab buttons call changeTab.
     */
    private fun initCLick() {
        setOnAntiShakeClickListener(iv_tips) {

            AppWebActivity.toAppWeb(
                requireContext(),
                BaseHttpUrls.urlInfo + "app/vite/index.html#/indicators/Dailylimit",
                0,
                true,
                "涨停捉妖"
            )
        }
        setOnAntiShakeClickListener(ll_contact) {
            if (AppHelper.isImLogin()) {
                RongMsgActivity.toMsg(context)
                agentEvent("click_zhangtingzhuoyao_index_kefubutton")
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }
        // Opens another app's launcher activity through an explicit component in a new task. When
        // that app is not installed, startActivity throws ActivityNotFoundException and a toast is
        // shown instead.
        setOnAntiShakeClickListener(invoice_apply_action) {

            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp =
                    ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                agentEvent("click_zhangtingzhuoyao_index_kefubutton")
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext(), "检查到您手机没有安装微信，请安装后使用该功能",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Hands the history to DailyLimitActivity through a static field. Because allData shares
        // its lists with allNowData, the order passed is whatever sortTopList last left.
        setOnAntiShakeClickListener(iv_top_history) {
            if (allData != null) {
                StatisticsCons.flowTopHistory = allData!!.history
                DailyLimitActivity.toActivity(requireContext(), DailyLimitActivity.TOPHISTORY)
            } else {
                toast("暂无历史")
            }
        }
        tv_one.setOnClickListener {
            changeTab(0)
        }
        tv_two.setOnClickListener {
            changeTab(1)
        }
        tv_top5.setOnClickListener {
            changeTab(2)
        }
        tv_three.setOnClickListener {
            changeTab(3)
        }
        tv_four.setOnClickListener {
            changeTab(4)
        }

        // First tap sorts ascending, second descending, third restores server order, after which
        // the cycle starts over.
        tv_yao.setOnClickListener {
            if (demonScr == 0) {
                sortList(1, 0)
                demonScr = 1
            } else if (demonScr == 1) {
                sortList(1, 1)
                demonScr = 2
            } else {
                iv_yao.setBackgroundResource(R.mipmap.rank_none)
                demonScr = 0
                sortList(-1, 0)
            }

        }
        tv_new_price.setOnClickListener {
            if (nowPrice == 0) {
                sortList(2, 0)
                nowPrice = 1
            } else if (nowPrice == 1) {
                sortList(2, 1)
                nowPrice = 2
            } else {
                iv_new_price.setBackgroundResource(R.mipmap.rank_none)
                nowPrice = 0
                sortList(-1, 0)
            }

        }
        // Inside this lambda up is the field counter; the up inside sortList is that method's own
        // parameter.
        tv_up.setOnClickListener {
            if (up == 0) {
                sortList(3, 0)
                up = 1
            } else if (up == 1) {
                sortList(3, 1)
                up = 2
            } else {
                iv_up.setBackgroundResource(R.mipmap.rank_none)
                up = 0
                sortList(-1, 0)
            }

        }
        tv_all_money.setOnClickListener {
            if (circMv == 0) {
                sortList(4, 0)
                circMv = 1
            } else if (circMv == 1) {
                sortList(4, 1)
                circMv = 2
            } else {
                iv_all_money.setBackgroundResource(R.mipmap.rank_none)
                circMv = 0
                sortList(-1, 0)
            }

        }
        tv_tm_time.setOnClickListener {
            if (lastTime == 0) {
                sortList(5, 0)
                lastTime = 1
            } else if (lastTime == 1) {
                sortList(5, 1)
                lastTime = 2
            } else {
                iv_tm_time.setBackgroundResource(R.mipmap.rank_none)
                lastTime = 0
                sortList(-1, 0)
            }

        }
        tv_continue.setOnClickListener {
            if (shot == 0) {
                sortList(6, 0)
                shot = 1
            } else if (shot == 1) {
                sortList(6, 1)
                shot = 2
            } else {
                iv_continue.setBackgroundResource(R.mipmap.rank_none)
                shot = 0
                sortList(-1, 0)
            }


        }
        tv_h_yao.setOnClickListener {
            if (hdemonScr == 0) {
                sortTopList(7, 0)
                hdemonScr = 1
            } else if (hdemonScr == 1) {
                sortTopList(7, 1)
                hdemonScr = 2
            } else {
                iv_h_yao.setBackgroundResource(R.mipmap.rank_none)
                hdemonScr = 0
                sortTopList(-1, 0)
            }

        }
        tv_h_t1.setOnClickListener {
            if (ht1 == 0) {
                sortTopList(8, 0)
                ht1 = 1
            } else if (ht1 == 1) {
                sortTopList(8, 1)
                ht1 = 2
            } else {
                iv_h_t1.setBackgroundResource(R.mipmap.rank_none)
                ht1 = 0
                sortTopList(-1, 0)
            }

        }
        setOnAntiShakeClickListener(ll_back) {
            requireActivity().finish()
        }
        // Passes the tab to DailyLimitActivity through static fields: a copy of the live and
        // possibly sorted list, the server-order copy itself, and the authority.
        setOnAntiShakeClickListener(tv_all) {//跳转到全部列表
            StatisticsCons.authority = allData?.authority ?: 0
            StatisticsCons.shot = getTabList(tab)!!.toMutableList()
            StatisticsCons.oldShot = getTabOldList(tab)!!
            DailyLimitActivity.toActivity(requireContext(), DailyLimitActivity.HISTORY, tabName[tab])
        }


    }

    /**
     * Selects tab i: resets all five tab buttons, highlights the chosen one, hides ll_yao for tabs
     * 3 and 4, and redraws through setListData, which always uses the server-order copy. The
     * column counters and isOld are left as they were, so a column's next tap continues from its
     * earlier state.
     */
    private fun changeTab(i: Int) {
        tab = i
        tv_one.setBackgroundResource(R.drawable.bg_ed461a_strock_5radius)
        tv_two.setBackgroundResource(R.drawable.bg_ed461a_strock_5radius)
        tv_top5.setBackgroundResource(R.drawable.bg_ed461a_strock_5radius)
        tv_three.setBackgroundResource(R.drawable.bg_ed461a_strock_5radius)
        tv_four.setBackgroundResource(R.drawable.bg_ed461a_strock_5radius)
        tv_one.setTextColor(resources.getColor(R.color.blue))
        tv_two.setTextColor(resources.getColor(R.color.blue))
        tv_top5.setTextColor(resources.getColor(R.color.blue))
        tv_three.setTextColor(resources.getColor(R.color.blue))
        tv_four.setTextColor(resources.getColor(R.color.blue))
        ll_study.visibility = View.GONE
        when (i) {
            0 -> {
                ll_yao.visibility = View.VISIBLE
                tv_one.setBackgroundResource(R.drawable.bg_ed461a_5radius)
                tv_one.setTextColor(resources.getColor(R.color.white))
            }
            1 -> {
                ll_yao.visibility = View.VISIBLE
                tv_two.setBackgroundResource(R.drawable.bg_ed461a_5radius)
                tv_two.setTextColor(resources.getColor(R.color.white))
            }
            2 -> {
                ll_yao.visibility = View.VISIBLE
                if (allData?.authority == 1) {
                    ll_study.visibility = View.GONE
                    ll_empty.visibility = View.GONE
                } else {
                    ll_study.visibility = View.VISIBLE
                    ll_empty.visibility = View.GONE
                }
                tv_top5.setBackgroundResource(R.drawable.bg_ed461a_5radius)
                tv_top5.setTextColor(resources.getColor(R.color.white))

            }
            3 -> {
                ll_yao.visibility = View.GONE
                tv_three.setBackgroundResource(R.drawable.bg_ed461a_5radius)
                tv_three.setTextColor(resources.getColor(R.color.white))
            }
            4 -> {
                ll_yao.visibility = View.GONE
                tv_four.setBackgroundResource(R.drawable.bg_ed461a_5radius)
                tv_four.setTextColor(resources.getColor(R.color.white))
            }
        }
        // Before the first response only the button styling changes.
        if (allData != null) {
            setListData(allData!!, true)
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onDestroy() {
        viewModel = null
        // removeMarketSub receives every code added to stockDataList during the fragment's life,
        // duplicates included.
        stockViewModel?.removeMarketSub(stockDataList)
        super.onDestroy()
    }

    /**
     * Each listener is attached to one list and drives the other.
     */
    private var leftScroll: RecyclerView.OnScrollListener? = null
    private var rightScroll: RecyclerView.OnScrollListener? = null

    //左右两个列表联动滚动，滚动时暂时解除对方的监听以免互相触发
    private fun initListener() {
        // Attached to rv_stock_name. newState 0 is SCROLL_STATE_IDLE: once the name list stops,
        // rv_zixuan gets rightScroll back. While the name list moves, each dy is applied to
        // rv_zixuan with scrollBy.
        leftScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == 0) {
                    rv_zixuan.setOnScrollListener(rightScroll)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                rv_zixuan.setOnScrollListener(null)
                rv_zixuan.scrollBy(0, dy)
            }
        }
        // Mirror of leftScroll, attached to rv_zixuan. setOnScrollListener replaces a list's
        // single listener, so passing null detaches it until the driving list goes idle.
        rightScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == 0) {
                    rv_stock_name.setOnScrollListener(leftScroll!!)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                rv_stock_name.setOnScrollListener(null)
                rv_stock_name.scrollBy(0, dy)
            }
        }

        rv_stock_name.setOnScrollListener(leftScroll)
        rv_zixuan.setOnScrollListener(rightScroll)


    }

    /**
     * The addFollow and removeFollow observers find the row by the reply's stock code. isFollow 1
     * means the stock is already followed, so the tap removes it.
     */
    override fun onActionData(position: Int, stockCode: String, stockName: String, isFollow: Int) {
        if (isFollow == 1) {//点击直接删除
            viewModel?.removeItem(stockCode)
        } else {
            viewModel?.addItem(stockCode, stockName)
        }

    }


    /**
     * Shortens a count with units. Below 10000 it is returned as is; otherwise it is divided into
     * 万 (10^4), 亿 (10^8) or 万亿 (10^12) with one decimal. From 亿 up it also writes the number into
     * tv1 and the unit into tv2. Example: 123456 becomes 12.3456, formatted as 12.3万.
     */
    fun formatNum(num: Long, tv1: TextView?, tv2: TextView?): String {
        if (num < 10000) {
            return num.toString()
        }
        if (num in 10000..99999999) {
            return formatToCeil((num * 1.0 / 10000)) + "万"
        }
        if (num in 100000000..999999999999) {
            tv1?.setText(formatToCeil((num * 1.0 / 100000000)))
            tv2?.setText("亿")
            return formatToCeil((num * 1.0 / 100000000)) + "亿"
        }
        tv1?.setText(formatToCeil((num * 1.0 / 1000000000000)))
        tv2?.setText("万亿")
        return formatToCeil((num * 1.0 / 1000000000000)) + "万亿"

    }

    /**
     * Two-decimal variant that only writes the result with its unit into tv1; e.g. 150000000 shows
     * as 1.50亿.
     */
    fun formatNum(num: Long, tv1: TextView?) {
        if (num < 10000) {
            num.toString()
            tv1?.setText(num.toString())
        } else if (num in 10000..99999999) {
            tv1?.setText(formatToCeil2((num * 1.0 / 10000)) + "万")
        } else if (num in 100000000..999999999999) {
            tv1?.setText(formatToCeil2((num * 1.0 / 100000000)) + "亿")
        } else {
            tv1?.setText(formatToCeil2((num * 1.0 / 1000000000000)) + "万亿")
        }

    }

    /**
     * DecimalFormat rounds HALF_EVEN to one decimal, so 1.25 gives 1.2. The decimal mark follows
     * the default locale.
     */
    private fun formatToCeil(floatNo: Double): String {
        val df = DecimalFormat("##0.0")
        return df.format(floatNo)
    }

    private fun formatToCeil2(floatNo: Double): String {
        val df = DecimalFormat("##0.00")
        return df.format(floatNo)
    }

    /**
     * Same rule as the String overload: up 0 ascending, otherwise descending. A NaN makes both
     * tests false, so it compares as equal.
     */
    fun getSort(data1: Double, data2: Double, up: Int): Int {
        return if (data1 > data2) {
            if (up == 0) {
                1
            } else {
                -1
            }
        } else if (data1 < data2) {
            if (up == 0) {
                -1
            } else {
                1
            }
        } else {
            0
        }
    }

    /**
     * Int version of the same three-way comparison, used for values such as circMv.
     */
    fun getSort(data1: Int, data2: Int, up: Int): Int {
        return if (data1 > data2) {
            if (up == 0) {
                1
            } else {
                -1
            }
        } else if (data1 < data2) {
            if (up == 0) {
                -1
            } else {
                1
            }
        } else {
            0
        }
    }


}
