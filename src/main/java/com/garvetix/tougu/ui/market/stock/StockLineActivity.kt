/*
 * Shows one stock from a list passed in the launching intent: a title, header quotes, a chart
 * pager, and a lower pager of three tab fragments for money, announcements and nine-turn. initData
 * runs setup in a fixed order: view models, title padding, intent params, choosing the default
 * stock (which sets stockItem), then pagers, click actions, LiveData observers and the socket
 * path. Quote data arrives two ways, as stockViewModel publicity pushes and as HTTP calls through
 * mainViewModel. Both go through setNewRealData, and each push also refetches money data into
 * stockMoneyData for the money fragment and the description popup. The subscription is started in
 * onResume and stopped in onPause, and onChange switches the stock by rewriting stockItem,
 * stockCode and params before requesting again.
 */
package com.garvetix.tougu.ui.market.stock

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.base.StockViewModel
import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.chart.KTimeChart
import com.garvetix.appmodule.chart.bean.StockMoneyData
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.StockLabel
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.req.SubscribeReq
import com.garvetix.appmodule.netty.stock.res.PublicityRes
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockFragmentPagerAdapter
import com.garvetix.tougu.adapter.StockItemSelectListener
import com.garvetix.tougu.adapter.StockLinePagerAdapter
import com.garvetix.tougu.adapter.StockTabAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.stock.child.StockAnnouncementFragment
import com.garvetix.tougu.ui.market.stock.child.StockMoneyFragment
import com.garvetix.tougu.ui.market.stock.child.StockNineFragment
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.StockLineTabListener
import com.garvetix.tougu.weiget.StockTitleChangeListener

import kotlinx.android.synthetic.main.activity_stockline.*

import org.json.JSONObject

//行情-列表-行情分时K线页
class StockLineActivity : ModuleActivity(), StockLineTabListener, ViewPager.OnPageChangeListener,
    StockItemSelectListener, StockTitleChangeListener {
    /**
     * Pager adapter for stock_line_pager, built in initPager with allCount pages and the stockItem
     * current at that moment.
     */
    private var adapter: StockLinePagerAdapter? = null

    //选中的列表Index
    private var itemIndex: Int = 0

    //当前选中的股票是否有在自选中
    private var isFollow = false
    /**
     * Filled from the "stockList" intent extra in initParam, and null if that extra is missing.
     * initDefault and getStock index it with itemIndex.
     */
    private var stockList: ArrayList<StockData>? = null
    /**
     * Stays null unless itemIndex falls inside stockList, and onChange replaces it. initWebSocket
     * reads stockItem?.stockCode with !!, so it throws if this is still null or has no code.
     */
    private var stockItem: StockData? = null
    /**
     * Hands out LiveData by string key through get. initHttp observes those keys, and other views
     * read keys such as "isShowTurn".
     */
    private var viewModel: StockLineViewModel? = null

    //公共ViewModel
    private var mainViewModel: MainViewModel? = null
    /**
     * Obtained only in initWebSocket, which runs inside initData, so it is already set by the
     * first onResume.
     */
    private var stockViewModel: StockViewModel? = null

    /**
     * State of the nine-turn switch. It starts false on every launch and is flipped and saved
     * under "hasOpenTurn" by the stock_line_nine_turn_change click.
     */
    private var isShow = false
    private var isShowDetail = false

    /**
     * 整个滑动View的高度，用于隐藏Tab判断
     */
    private var topHeight: Int = 0

    //选中的是第几个tab
    private var selectFragment: Int = 0

    /**
     * Latest money data, taken from the "StockMoneyData" LiveData or from httpGetStockMoneyFlow.
     * Null responses never overwrite it, so it stays null only until the first successful load.
     */
    var stockMoneyData: StockMoneyData? = null

    override fun getLayoutId(): Int = R.layout.activity_stockline


    /**
     * Call order matters here: initDefault must set stockItem before stockCode, initPager and
     * initWebSocket read it. The ZfLog lines report milliseconds elapsed since the companion's
     * startTime.
     */
    override fun initData(savedInstanceState: Bundle?) {
        ZfLog.d(TAG, "0," + (System.currentTimeMillis() - startTime) + "ms")
        viewModel = AppUntil.obtainViewModel(this, StockLineViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initTitleStatus()
        initParam()
        initDefault()
        // toString on a null code gives the text "null", so stockCode is never empty after this
        // line.
        stockCode = stockItem?.stockCode.toString()
        // For any of these six codes, the lower tab strip, its pager and ll_ai are hidden, but the
        // rest of setup still runs for them.
        if (stockCode == "000001.SH" || stockCode == "399001.SZ" ||
            stockCode == "399006.SZ" || stockCode == "399005.SZ" ||
            stockCode == "000300.SH" || stockCode == "000016.SH") {
            ll_bottom_tab.visibility=View.GONE
            vp_stock.visibility=View.GONE
            ll_ai.visibility=View.GONE
        }
        initPager()
        ZfLog.d(TAG, "1," + (System.currentTimeMillis() - startTime) + "ms")
        initAction()
        initHttp()
        ZfLog.d(TAG, "2," + (System.currentTimeMillis() - startTime) + "ms")
        initWebSocket()
        setBottomStyle(false)
        // measure(0, 0) passes an UNSPECIFIED spec, so each view reports the height it wants
        // before layout. For example 200 + 40 + 600 + 48 gives topHeight 888, the scroll offset at
        // which rv_tab moves to the top holder.
        stock_line_top.measure(0, 0)
        rl_tab.measure(0, 0)
        stock_line_content.measure(0, 0)
        ll_bottom_tab.measure(0, 0)
        topHeight = stock_line_top.measuredHeight + rl_tab.measuredHeight + stock_line_content.measuredHeight + ll_bottom_tab.measuredHeight
        // Entry event with eventType 1. onDestroy sends the same model with eventType 2, so the
        // pair brackets the time spent on the page.
        val jsonObject = JSONObject()
        jsonObject.put("model", "app.hq_info_page.access_time")
        jsonObject.put("eventType", 1)
        jsonObject.put("stockName", stockItem?.stockName.toString())
        jsonObject.put("stock", stockItem?.stockCode.toString())
        viewModel?.saveBehavior(jsonObject)
        ZfLog.d(TAG, "3," + (System.currentTimeMillis() - startTime) + "ms")
    }

    /**
     * A missing itemIndex extra falls back to 0.
     */
    private fun initParam() {
        itemIndex = intent.getIntExtra("itemIndex", 0)
        stockList = intent.getParcelableArrayListExtra("stockList")
    }

    /**
     * Page count for stock_line_pager. The same number is used as its offscreen limit, so all 9
     * pages stay alive once they are created.
     */
    private var allCount = 9
    /**
     * One label per vp_stock page, in page order: both select and onPageSelected index this list
     * with the page position.
     */
    private var stockLabels: ArrayList<StockLabel> = ArrayList()

    private fun initPager() {
        adapter = StockLinePagerAdapter(supportFragmentManager, allCount, stockItem)
        stock_line_pager.adapter = adapter
        stock_line_pager.setNoScroll(true)
        stock_line_pager.addOnPageChangeListener(this)
        stock_line_pager.offscreenPageLimit = allCount
        stock_line_tab.setPager(stock_line_pager)

        stockTabAdapter = StockTabAdapter(this, this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rv_tab.layoutManager = layoutManager
        rv_tab.adapter = stockTabAdapter

        // Only the first label starts selected, to match vp_stock opening on page 0.
        val funds = StockLabel("1", 1, "资金", ArrayList(), true)
        val announcement = StockLabel("1", 2, "公告", ArrayList(), false)
        val nine = StockLabel("1", 3, "九转", ArrayList(), false)
        stockLabels = ArrayList()
        stockLabels.add(funds)
        stockLabels.add(announcement)
        stockLabels.add(nine)
        stockTabAdapter?.setList(stockLabels)

        // Three pages with an offscreen limit of 3, so none of the three fragments is torn down
        // when the user switches tabs.
        stockFragmentPagerAdapter = StockFragmentPagerAdapter(supportFragmentManager, 3)
        vp_stock.adapter = stockFragmentPagerAdapter
        vp_stock.offscreenPageLimit = 3
        // instantiateItem is called directly so that the fragment instances exist now and
        // listeners can be attached before the pager lays out. The as cast requires the adapter to
        // return this exact type at position 0.
        stockMoneyFragment =
            stockFragmentPagerAdapter?.instantiateItem(vp_stock, 0) as StockMoneyFragment
        // Each fragment reports height changes together with its own position, and reSetHeight
        // acts only when that position is the selected tab.
        stockMoneyFragment?.setListener(object : StockMoneyFragment.OnHeightChange {
            override fun heightChange(height: Int, position: Int) {
                reSetHeight(height, position)
            }

        })

        stockAnnouncementFragment =
            stockFragmentPagerAdapter?.instantiateItem(vp_stock, 1) as StockAnnouncementFragment
        stockAnnouncementFragment?.setListener(object :
            StockAnnouncementFragment.OnHeightChange {
            override fun heightChange(height: Int, position: Int) {
                reSetHeight(height, position)
            }

        })

        // The nine-turn fragment also receives the stock name and code as strings, which read
        // "null" when stockItem is null.
        stockNineFragment =
            stockFragmentPagerAdapter?.instantiateItem(vp_stock, 2) as StockNineFragment
        stockNineFragment?.setListener(object : StockNineFragment.OnHeightChange {
            override fun heightChange(height: Int, position: Int) {
                ZfLog.e("dev", "reheight")
                reSetHeight(height, position)
            }

        },stockItem?.stockName.toString(),stockItem?.stockCode.toString())
        // setOnPageChangeListener replaces the pager's single listener rather than adding one. It
        // keeps selectFragment and the label highlight in step with swipes.
        vp_stock.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Clears every label and then marks only the new one. For example, position 2 leaves
            // just the third label selected before the tab list redraws.
            override fun onPageSelected(position: Int) {
                selectFragment = position
                for (label in stockLabels) {
                    label.select = false
                }
                stockLabels[position].select = true
                stockTabAdapter?.notifyDataSetChanged()
            }

        })

        // Once the scroll offset reaches topHeight, rv_tab moves from ll_bottom_tab into
        // ll_top_tab so the tabs stay pinned at the top, and it moves back below that offset. The
        // parent checks keep this to one move per crossing; adding a view that still has a parent
        // throws.
        sv_stock.setOnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY >= topHeight) {
                if (rv_tab!!.parent != ll_top_tab) {
                    ll_bottom_tab.removeView(rv_tab)
                    ll_top_tab.addView(rv_tab)
                }
            } else {
                if (rv_tab!!.parent != ll_bottom_tab) {
                    ll_top_tab.removeView(rv_tab)
                    ll_bottom_tab.addView(rv_tab)
                }
            }
        }
    }

    private var stockMoneyFragment: StockMoneyFragment? = null
    private var stockAnnouncementFragment: StockAnnouncementFragment? = null
    private var stockNineFragment: StockNineFragment? = null
    private var stockFragmentPagerAdapter: StockFragmentPagerAdapter? = null
    /**
     * Only the selected fragment may resize vp_stock. The new height is the scroll view's height
     * minus the bottom tab's height, for example 1800 − 120 = 1680 px, so the pager fills the
     * space under the tabs.
     */
    fun reSetHeight(height: Int, position: Int) {
        if (selectFragment == position) {
            val layoutParams = vp_stock.layoutParams
            layoutParams.height = sv_stock.height - ll_bottom_tab.height
            vp_stock.layoutParams = layoutParams
        }
    }

    private var stockTabAdapter: StockTabAdapter? = null

    /**
     * Built once on first access. The field texts are filled from stockMoneyData through
     * fillStockPop, and refilled each time the popup is shown. While stockMoneyData is null,
     * toString fields read "null" and the let fields are set to null, which shows empty.
     */
    private val stockPopWindow by lazy {
        // Inflated with no parent, and the popup wraps the content in both directions.
        val contentView = LayoutInflater.from(this).inflate(R.layout.pop_stock_des, null)
        val mPopWindow =
            PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val iv_close = contentView.findViewById<ImageView>(R.id.iv_close)
        val view_close = contentView.findViewById<View>(R.id.view_close)
        fillStockPop(contentView)

        view_close.setOnAntiShakeClickListener {
            closePop()
        }
        iv_close.setOnAntiShakeClickListener{
            closePop()
        }
        // A background drawable is set together with outside touch, so a tap outside the popup
        // dismisses it.
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        mPopWindow
    }

    /**
     * Looks up each TextView in contentView by id. Plain fields are shown through toString, and
     * the rest pass through NumberUtil formatters inside let. The capitalization formatter also
     * receives its own TextView, and utime is formatted by the app's TextUtils, not
     * android.text.TextUtils.
     */
    private fun fillStockPop(contentView: View) {
        val tv_limitUp = contentView.findViewById<TextView>(R.id.tv_limitUp)
        tv_limitUp.text = stockMoneyData?.limitUp.toString()
        val tv_limitdown = contentView.findViewById<TextView>(R.id.tv_limitdown)
        tv_limitdown.text = stockMoneyData?.limitDown.toString()
        val tv_turnoverRatio = contentView.findViewById<TextView>(R.id.tv_turnoverRatio)
        tv_turnoverRatio.text = stockMoneyData?.let { NumberUtil.formatNums(it.turnoverRatio) }
        val tv_buy = contentView.findViewById<TextView>(R.id.tv_buy)
        tv_buy.text = stockMoneyData?.let { NumberUtil.formatNums(it.buy) }
        val tv_qrr = contentView.findViewById<TextView>(R.id.tv_qrr)
        tv_qrr.text = stockMoneyData?.qrr.toString()
        val tv_sell = contentView.findViewById<TextView>(R.id.tv_sell)
        tv_sell.text = stockMoneyData?.let { NumberUtil.formatNums(it.sell) }
        val tv_bvps = contentView.findViewById<TextView>(R.id.tv_bvps)
        tv_bvps.text = stockMoneyData?.let { NumberUtil.formatNums(it.bvps) }
        val tv_pbRatio = contentView.findViewById<TextView>(R.id.tv_pbRatio)
        tv_pbRatio.text = stockMoneyData?.pbRatio.toString()
        val tv_peDynamic = contentView.findViewById<TextView>(R.id.tv_peDynamic)
        tv_peDynamic.text = stockMoneyData?.peDynamic.toString()
        val tv_udpps = contentView.findViewById<TextView>(R.id.tv_udpps)
        tv_udpps.text = stockMoneyData?.let { NumberUtil.formatNums(it.udpps) }
        val tv_dar = contentView.findViewById<TextView>(R.id.tv_dar)
        tv_dar.text = stockMoneyData?.let { NumberUtil.formatNums(it.dar) }
        val tv_netProfit = contentView.findViewById<TextView>(R.id.tv_netProfit)
        tv_netProfit.text = stockMoneyData?.let { NumberUtil.formatNums(it.netProfit) }
        val tv_netProfitRatio = contentView.findViewById<TextView>(R.id.tv_netProfitRatio)
        tv_netProfitRatio.text = stockMoneyData?.let { NumberUtil.getTwoNum(it.netProfitRatio) }
        val tv_capitalization = contentView.findViewById<TextView>(R.id.tv_capitalization)
        tv_capitalization.text = stockMoneyData?.let { NumberUtil.formatNoFuNums(it.capitalization,contentView.findViewById<TextView>(R.id.tv_capitalization)) }
        val tv_totalValue = contentView.findViewById<TextView>(R.id.tv_totalValue)
        tv_totalValue.text = stockMoneyData?.let { NumberUtil.formatNums(it.totalValue) }
        val tv_cs = contentView.findViewById<TextView>(R.id.tv_cs)
        tv_cs.text = stockMoneyData?.let { NumberUtil.formatNums(it.cs) }
        val tv_cmv = contentView.findViewById<TextView>(R.id.tv_cmv)
        tv_cmv.text = stockMoneyData?.let { NumberUtil.formatNums(it.cmv) }
        val tv_totalRevenue = contentView.findViewById<TextView>(R.id.tv_totalRevenue)
        tv_totalRevenue.text = stockMoneyData?.let { NumberUtil.formatNums(it.totalRevenue) }
        val tv_time = contentView.findViewById<TextView>(R.id.tv_time)
        tv_time.text = stockMoneyData?.let { com.garvetix.tougu.utils.TextUtils.dateToString(it.utime) }
    }

    /**
     * Set in initData and onChange. httpGetStockMoneyFlow builds its tsCode from this field, while
     * httpGetPublicity uses params.
     */
    private var stockCode: String = ""

    /**
     * The first call builds the lazy popup if it has not been shown yet.
     */
    fun closePop() {
        stockPopWindow.dismiss()
    }

    private fun initAction() {
        stock_line_title.setListener(this)
        stock_line_tab.setListener(this)
        stock_line_one_top.setOnClickListener {

        }
        // The result of the add or remove comes back later through the "addFollow" and
        // "removeFollow" observers, which update isFollow.
        ll_add_optional.setOnClickListener {
            setIsFollow()

        }
        ll_ai.setOnClickListener {
            // Takes the first six characters of the code as the key, and substring throws if the
            // code is shorter than that.
            val ai = stockItem?.stockCode?.substring(0, 6)
            AppWebActivity.toAppWeb(
                this,
                (BaseHttpUrls.urlInfo + "app/AiDiangnose/result/index.html?" + "key=" + ai + "&showNav=0&name=" + stockItem?.stockName.toString())
            )
        }
        // Flips the switch, saves it under "hasOpenTurn", publishes it on "isShowTurn" for views
        // observing that key, and logs the change as open or close.
        stock_line_nine_turn_change.setOnClickListener {
            isShow = !isShow
            stock_line_nine_switch.setDefOff(isShow)
            SpUtils.encode("hasOpenTurn", isShow)
            viewModel?.get<Any?>("isShowTurn")?.value = isShow
            val data = JSONObject()
            data.put("actionId", "switch_change")
            if (isShow) {
                data.put("target", "open")
            } else {
                data.put("target", "close")
            }
            data.put("targetType", "magic_nine_turns")
            viewModel?.saveNewBehavior(data)
        }
        // Toggles the popup. Refilling before each show makes it reflect the latest
        // stockMoneyData, and it opens 15 px below stock_line_top.
        stock_line_top.setOnClickListener {
            if (stockPopWindow.isShowing) {
                stockPopWindow.dismiss()
            } else {
                fillStockPop(stockPopWindow.contentView)
                stockPopWindow.showAsDropDown(stock_line_top, 0, 15)
            }
        }
    }


    /**
     * The title always receives the full list and index, but stockItem is set only when itemIndex
     * is within the list's size.
     */
    private fun initDefault() {
        stock_line_title.setListAndIndex(stockList, itemIndex)
        if (stockList != null) {
            if (stockList!!.size > itemIndex) {
                stockItem = stockList!![itemIndex]
                viewModel?.setStockCode(stockItem?.stockCode)
            }
        }
        stock_line_tab.showIndex(0)
        setNineTurn()
    }

    /**
     * Reads the list entry at itemIndex, not stockItem, and throws if stockList is null or the
     * index is out of range.
     */
    fun getStock(): StockData {
        return stockList!![itemIndex]

    }


    /**
     * Html.fromHtml turns the font colors into spans, so the middle phrase shows in the second
     * color.
     */
    private fun setNineTurn() {
        //九转序列开关的提示文案
        val htmlToast: StringBuffer =
            StringBuffer().append("<span style='font-size:12px'>").append("<font color='#CC000000'>")
                .append("开关开启后，将在符合条件的")
                .append("</font>").append("<font color='#D2463D'>").append("日K线") //重点突出
                .append("</font>").append("<font color='#CC000000'>")
                .append("上展示1~9的序列标签，分为上涨序列和下跌序列。").append("</font>")
                .append("</span>")
        stock_line_nine_toast.text = Html.fromHtml(htmlToast.toString())
    }

    //九转是否有权限及是否开启
    private fun getHasAuth() {
        if (AppHelper.isAppLogin()) {
            val hasTurn = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth") ?: false
            val hasOpenTurn = SpUtils.decodeBoolean("hasOpenTurn", true)
            toHasAuthAction(hasTurn, hasOpenTurn)
            stockNineFragment?.toHasAuthAction(hasTurn, hasOpenTurn)
        } else {
            stockNineFragment?.toHasAuthAction(false, SpUtils.decodeBoolean("hasOpenTurn", true))
        }
    }

    private fun toHasAuthAction(hasTurn: Boolean, hasOpenTurn: Boolean) {
    }

    /**
     * When logged out, it only opens the login page. A missing code is sent as "0".
     */
    private fun setIsFollow() {
        if (AppHelper.isAppLogin()) {
            if (isFollow) {
                viewModel?.removeItem(stockItem?.stockCode ?: "0", 0)
            } else {
                viewModel?.addItem(stockItem?.stockCode ?: "0", stockItem?.stockName.orEmpty(),"app.hq_info_page.add_stock_success")
            }
        } else {
            AppHelper.toLoginPage(this)
        }
    }

    /**
     * When logged out, the button shows the add style without a request. When logged in, the
     * answer arrives through the "stockFollow" observer.
     */
    private fun getIsStockFollow() {
        if (AppHelper.isAppLogin()) {
            viewModel?.getIsStockFollow(stockItem?.stockCode)
        } else {
            setBottomStyle(false)
        }
    }

    /**
     * Top padding equal to the status bar height keeps the title below the status bar.
     */
    private fun initTitleStatus() {
        stock_line_title?.setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
    }

    /**
     * Every observer is bound to this activity's lifecycle, so none of them runs after the
     * activity is destroyed.
     */
    fun initHttp() {
        viewModel?.get<PublicityElem>("realPushItem")?.observe(this,
            Observer<PublicityElem> { t ->
                setRealData(t)
            })

        viewModel?.get<PublicityElem>("realFirstPushItem")?.observe(this,
            Observer<PublicityElem> { t ->
                setRealData(t)
            }) //初次返回

        viewModel?.get<Boolean>("stockFollow")?.observe(this,
            Observer<Boolean> { t ->
                setFollow(t)
            })
        // A null value is ignored, so a failed load keeps the previous money data.
        viewModel?.get<StockMoneyData>("StockMoneyData")?.observe(this,
            Observer<StockMoneyData> { t ->
                if (t != null){
                    stockMoneyData = t
                    stockMoneyFragment?.setData(t)
                }
            })
        // An empty or null string counts as a failed removal.
        viewModel?.get<String>("removeFollow")?.observe(this,
            Observer<String> { t ->
                if (TextUtils.isEmpty(t)) {
                    Toast.makeText(this, "取消自选失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    setFollow(false)
                }
            })
        viewModel?.get<FollowItem>("addFollow")?.observe(this,
            Observer<FollowItem> { t ->
                if (t == null) {
                    Toast.makeText(this, "添加自选失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
                    setFollow(true)
                }
            })
        viewModel?.get<Boolean>("hasAuth")?.observe(this,
            Observer<Boolean> { t ->
            }) //九转是否有权限

    }

    private fun setRealData(it: PublicityElem?) {
    }

    /**
     * Responses for any code other than stockItem's are ignored, so pushes for a previous stock
     * cannot overwrite the header. The name is set only while the title is not already showing
     * one.
     */
    private fun setNewRealData(it: PublicityRes?) {
        if (it?.tsCode.equals(stockItem?.stockCode)) {
            if (!stock_line_title.isShowName) {
                stock_line_title?.setStockName(it?.name)
            }
            val publicityElem = PublicityElem(it)
            stock_line_top?.setTitleData(publicityElem)
            // The previous close price is passed on only when the element carries K-line data.
            if (publicityElem.kLineElem != null) {
                stock_line_two_top?.setPreClosePrice(publicityElem.stockPreClose.toDouble())
            }
        }
    }

    /**
     * Keeps isFollow, which setIsFollow reads, in step with the button style.
     */
    private fun setFollow(it: Boolean) {
        isFollow = it
        setBottomStyle(it)
    }

    /**
     * Both null and false show the add style.
     */
    private fun setBottomStyle(isFollow: Boolean?) {
        if (isFollow == true) {
            stockline_follow_icon.setImageResource(R.mipmap.icon_stock_delete)
            stockline_follow_tv.text = "删自选"
        } else {
            stockline_follow_icon.setImageResource(R.mipmap.icon_stock_add)
            stockline_follow_tv.text = "加自选"
        }
    }

    private fun hideOneLine() {
        viewModel?.get<Any?>("bideOneLine")?.value = true
    }

    override fun changePopSelect(position: Int) {

    }

    /**
     * Shows or hides the mask over the chart pager.
     */
    override fun showGrayBg(isShow: Boolean) {
        stock_line_pager_mask.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * When hideTouchLine is false, the second top bar shows the touched K-line point against its
     * previous close price.
     */
    fun setLineTabLayout(hideTouchLine: Boolean, kLineData: KLineChart.KLineData) {
        if (!hideTouchLine) {
            stock_line_two_top?.visibility = View.VISIBLE
            stock_line_two_top.setTouchData(kLineData.data, kLineData.preClosePrice.toDouble())
        } else
            stock_line_two_top?.visibility = View.GONE
    }

    /**
     * 切换选中tab
     */
    override fun select(position: Int) {
        // Updates the same state as vp_stock's onPageSelected. Setting currentItem last fires that
        // listener too whenever the page changes, which repeats the label update.
        selectFragment = position
        for (zhangushi in stockLabels) {
            zhangushi.select = false
        }
        stockLabels[position].select = true
        stockTabAdapter?.notifyDataSetChanged()
        vp_stock.currentItem = position
    }

    override fun onPageScrollStateChanged(p0: Int) {
    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
    }

    override fun onPageSelected(p0: Int) {
    }

    override fun onChange(item: StockData) {
        // stockItem, the code, params and subscription move to the new stock, and its header and
        // money data are requested again.
        stockItem = item
        stock_line_top.reset()
        stockCode = item.stockCode.toString()
        viewModel?.setStockCode(item.stockCode)
        params.put("tsCode", item.stockCode!!)
        subscribeReq.add(item.stockCode!!, mutableListOf(StockMsgType.SUB_CODE_INFO, StockMsgType.SUB_CODE_UP_DOWN))
        // Both requests depend on the fields updated just above: httpGetPublicity reads params and
        // httpGetStockMoneyFlow reads stockCode.
        httpGetPublicity()
        httpGetStockMoneyFlow()
    }

    /**
     * Follow state is rechecked on every resume, so coming back from the login page updates the
     * button.
     */
    override fun onResume() {
        super.onResume()
        getIsStockFollow()
        stockViewModel?.subscribe()
        ZfLog.d(TAG, "4," + (System.currentTimeMillis() - startTime) + "ms")
    }

    override fun onPause() {
        super.onPause()
        stockViewModel?.unSubscribe()
    }

    /**
     * Shared request map for publicity calls. Only "tsCode" is written to it, in initWebSocket and
     * onChange.
     */
    private var params: MutableMap<String, Any> = mutableMapOf()

    /**
     * The exit event is logged before super.onDestroy runs.
     */
    override fun onDestroy() {
        val jsonObject = JSONObject()
        jsonObject.put("model", "app.hq_info_page.access_time")
        jsonObject.put("eventType", 2)
        jsonObject.put("stockName",stockItem?.stockName.toString())
        jsonObject.put("stock", stockItem?.stockCode.toString())
        viewModel?.saveBehavior(jsonObject)
        super.onDestroy()
    }

    /**
     * Requires a stockItem that has a code. Every publicity push updates the header and also
     * starts a money-flow HTTP request, so money data refreshes as often as pushes arrive.
     */
    private fun initWebSocket() {
        ZfLog.i(TAG, "initWebSocket()")
        params.put("tsCode", stockItem?.stockCode!!)
        stockViewModel = AppUntil.obtainViewModel(this, StockViewModel::class.java)

        ZfLog.d(
            "ModelView",
            "hash=" + (stockViewModel?.hashCode() ?: 0)
        )
        stockViewModel?.regConnectedChange{ isConnected, code, message ->

        }

        stockViewModel?.regPublicity { it: PublicityRes ->
            setNewRealData(it)
            ZfLog.i(TAG,it.toString())
            httpGetStockMoneyFlow()
        }

        subscribeReq.add(stockItem?.stockCode!!, mutableListOf(StockMsgType.SUB_CODE_INFO, StockMsgType.SUB_CODE_UP_DOWN))
        // The initial HTTP fetch fills the header before any push comes in.
        httpGetPublicity()
    }

    /**
     * Null responses are dropped, and non-null ones pass through the same code filter in
     * setNewRealData.
     */
    private fun httpGetPublicity() {
        mainViewModel?.request(
            doRequest = { it.getPublicity(params) },
            data = {
                if (it != null) {
                    setNewRealData(it)
                }
            }
        )
    }

    /**
     * Builds a new map on each call from the current stockCode, so it never shares state with
     * params.
     */
    private fun httpGetStockMoneyFlow() {
        mainViewModel?.request(
            doRequest = {
                val map: MutableMap<String, Any> = mutableMapOf()
                map["tsCode"] = stockCode
                it.getStockMoney(map) },
            data = {
                if (it != null) {
                    stockMoneyData = it
                    stockMoneyFragment?.setData(it)
                }
            }
        )
    }

    /**
     * Makes the first top bar visible the first time touch data arrives for the time chart.
     */
    fun setOneTouchData(it: KTimeChart.KTimeData, hideTouchLine: Boolean) {
        if (stock_line_one_top.visibility == View.GONE) {
            stock_line_one_top.visibility = View.VISIBLE
        }
        stock_line_one_top?.setTouchData(it)
    }

    /**
     * true hides the bar and false shows it.
     */
    fun onLineHide(show: Boolean) {
        stock_line_one_top.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Built lazily on first use. Its dismiss listener sets the window alpha back to 1 after
     * showMoneyDialog dimmed it.
     */
    private val stockMoneyPopWindow by lazy {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_big_money_info, null)
        val mPopWindow =
            PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val tv_close = contentView.findViewById<TextView>(R.id.tv_close)
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        //在dismiss中恢复透明度
        mPopWindow.setOnDismissListener {
            backgroundAlpha(1f)
        }
        tv_close.setOnClickListener { closeMoneyPop() }
        mPopWindow
    }

    /**
     * Dims the whole window to half opacity while the dialog is open.
     */
    fun showMoneyDialog() {
        stockMoneyPopWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        backgroundAlpha(0.5f)
    }

    fun closeMoneyPop() {
        stockMoneyPopWindow.dismiss()
    }

    /**
     * Collects stock codes with their message types, added in initWebSocket and onChange.
     */
    private val subscribeReq = SubscribeReq()
    /**
     * Sets the alpha of the whole activity window, where 1 is fully opaque.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    private val runInfo =
        Runnable { stock_line_one_top.visibility = View.GONE }

    /**
     * true hides the second top bar and false shows it.
     */
    fun onLineTwoHide(show: Boolean) {
        stock_line_two_top.visibility = if (show) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Wraps the item in a one-element list. Any itemIndex other than 0 then falls outside that
         * list, so initDefault leaves stockItem null.
         */
        fun toStockLine(mContext: Context?, stockItem: StockData, itemIndex: Int = 0) {
            val stockList: ArrayList<StockData> = ArrayList()
            stockList.add(stockItem)
            toStockLine(mContext, stockList, itemIndex)
            startTime = System.currentTimeMillis()
        }

        /**
         * Shared by all instances, and stamped by each toStockLine call so initData and onResume
         * can log startup time.
         */
        var startTime = System.currentTimeMillis()

        /**
         * The activity reads these extras in initParam. With a null context the safe call skips
         * the start, but startTime is still updated.
         */
        fun toStockLine(mContext: Context?, stockList: ArrayList<StockData>, itemIndex: Int) {
            startTime = System.currentTimeMillis()
            val intent = Intent(mContext, StockLineActivity::class.java)
            intent.putParcelableArrayListExtra("stockList", stockList)
            intent.putExtra("itemIndex", itemIndex)
            mContext?.startActivity(intent)
        }
    }
}
