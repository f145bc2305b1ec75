/*
 * Drives a stock chart screen: a fixed set of pager pages, a title bar for switching between the
 * stocks passed in the launch intent, a follow/unfollow button and a nine-turn switch. initData
 * runs a fixed sequence: it reads the intent, picks the current stock, builds the pager, wires
 * clicks, registers LiveData observers that the view model exposes under string keys, then
 * subscribes to real-time pushes. stockItem is the shared current stock: every subscribe,
 * unsubscribe and follow call reads it. The NettyManager connection callback resubscribes after a
 * reconnect, and onDestroy removes that callback and unsubscribes.
 */
package com.garvetix.tougu.ui.market.stock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.chart.KTimeChart
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockLinePagerAdapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.StockLineTabListener
import com.garvetix.tougu.weiget.StockTitleChangeListener

import kotlinx.android.synthetic.main.activity_stockline.*

import java.util.ArrayList

/**
 * desc:分时页面
 **/
@Deprecated("未使用")
class StockLineMainActivity : ModuleActivity(), StockLineTabListener, ViewPager.OnPageChangeListener,
    StockTitleChangeListener,
    NettyConnectListener {
    override fun getLayoutId(): Int = R.layout.activity_stockline
    /**
     * Position in stockList of the stock shown first. It comes from the intent and defaults to 0.
     */
    private var itemIndex = 0
    private var adapter: StockLinePagerAdapter? = null
    /**
     * Page count given to the adapter. It is also used as offscreenPageLimit, so all 9 pages stay
     * alive at once.
     */
    private var allCount = 9
    private var stockList: ArrayList<StockData>? = null
    private var stockItem: StockData? = null
    private var viewModel: StockLineViewModel? = null
    /**
     * Last follow state reported through the view model. setIsFollow uses it to choose between
     * remove and add.
     */
    private var isFollow: Boolean = false
    /**
     * Current nine-turn switch state. It is persisted under "hasOpenTurn" and published to the
     * view model as "isShowTurn".
     */
    private var isShow: Boolean = false

    /**
     * Last known connection state. onConnectedStat compares against it to detect a change to
     * connected.
     */
    private var isConnect = false
    /**
     * Order matters here: initParam fills stockList and itemIndex for initDefault, and initDefault
     * sets stockItem before initPager hands it to the adapter.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModel = AppUntil.obtainViewModel(this, StockLineViewModel::class.java)
        initTitleStatus()
        initParam()
        initDefault()
        initPager()
        initAction()
        initHttp()
        subRealTime()
        // The bottom button starts in the "add" style until the follow query made in onResume
        // answers.
        setBottomStyle(false)
    }

    private fun initParam() {
        // These extra keys must match the ones written in toStockLine.
        itemIndex = intent.getIntExtra("itemIndex", 0)
        stockList = intent.getParcelableArrayListExtra("stockList")
    }

    private fun initPager() {
        // stockItem is still null here if the list was missing or itemIndex was out of range.
        adapter = StockLinePagerAdapter(supportFragmentManager, allCount, stockItem)
        stock_line_pager.adapter = adapter
        stock_line_pager.setNoScroll(true)
        stock_line_pager.addOnPageChangeListener(this)
        // Keeping allCount pages offscreen means switching tabs never destroys a page.
        stock_line_pager.offscreenPageLimit = allCount
        stock_line_tab.setPager(stock_line_pager)
    }

    private fun initAction() {
        stock_line_title.setListener(this)
        stock_line_tab.setListener(this)
        stock_line_one_top.setOnClickListener { }
        ll_add_optional.setOnClickListener {
            setIsFollow()
        }
        // Toggling flips isShow, updates the switch, stores the value and pushes it into the view
        // model's "isShowTurn" LiveData for its observers.
        stock_line_nine_turn_change.setOnClickListener {
            isShow = !isShow
            stock_line_nine_switch.setDefOff(isShow)
            SpUtils.encode("hasOpenTurn", isShow)
            viewModel?.get<Boolean>("isShowTurn")?.value = isShow
        }
    }

    private fun initDefault() {
        stock_line_title.setListAndIndex(stockList, itemIndex)
        stockList?.let {
            // Bounds guard. For example, a one-item list with itemIndex 3 leaves stockItem null,
            // so no stock code is set and subRealTime does nothing.
            if (it.size > itemIndex) {
                stockItem = it[itemIndex]
                viewModel?.setStockCode(stockItem?.stockCode)
            }
        }

        stock_line_tab.showIndex(0)
        // The state is read before registering the callback, so the first connected event only
        // triggers a resubscribe if the socket was down at this point.
        isConnect = NettyManager.instance().isConnect
        NettyManager.instance().addConnectCall(this)
        setNineTurn()
    }

    private fun setNineTurn() {
        val html = StringBuffer()
            .append("<span style='font-size:12px'><font color='#CC000000'>开关开启后，将在符合条件的</font>")
            .append("<font color='#D2463D'>日K线</font>")
            .append("<font color='#CC000000'>上展示1~9的序列标签，分为上涨序列和下跌序列。</font></span>")
        // Renders the inline markup into styled text for the nine-turn hint.
        stock_line_nine_toast.text = Html.fromHtml(html.toString())
    }

    override fun onResume() {
        super.onResume()
        // Both checks run on every resume, so returning from the login page opened by setIsFollow
        // refreshes the follow state and the nine-turn row.
        getIsStockFollow()
        getHasAuth()
    }

    private fun getHasAuth() {
        if (AppHelper.isAppLogin()) {
            // A missing preference counts as false. The nine-turn row is therefore shown only when
            // logged in and the stored auth flag is true, while the switch state defaults to on.
            val hasTurn = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth") ?: false
            val hasOpenTurn = SpUtils.decodeBoolean("hasOpenTurn", true)
            toHasAuthAction(hasTurn, hasOpenTurn)
        } else {
            val hasOpenTurn = SpUtils.decodeBoolean("hasOpenTurn", true)
            toHasAuthAction(false, hasOpenTurn)
        }
    }

    private fun setIsFollow() {
        if (AppHelper.isAppLogin()) {
            if (isFollow) {
                // Falls back to the code "0" when there is no current stock.
                viewModel?.removeItem(stockItem?.stockCode ?: "0", 0)
            } else {
                viewModel?.addItem(stockItem?.stockCode ?: "0", stockItem?.stockName ?: "", "app.hq_info_page.add_stock_success")
            }
        } else {
            AppHelper.toLoginPage(this)
        }
    }

    private fun getIsStockFollow() {
        if (AppHelper.isAppLogin()) {
            viewModel?.getIsStockFollow(stockItem?.stockCode)
        } else {
            setBottomStyle(false)
        }
    }

    private fun initTitleStatus() {
        val statusHeight = getStatusBarHeight()

        // Title height is the 56px dimension plus the status bar height. For example, 56 + 24
        // gives 80, with 24 as top padding, so the title content starts below the status bar.
        val maxHeight = resources.getDimension(R.dimen.dimen_56px).toInt() + statusHeight

        val paddingLeft = resources.getDimension(R.dimen.dimen_20px).toInt()
        val layoutParams = stock_line_title.layoutParams
        layoutParams.height = maxHeight
        stock_line_title.layoutParams = layoutParams
        stock_line_title?.run {
            setPadding(paddingLeft, statusHeight, paddingLeft, 0)
        }
    }

    fun initHttp() {
        // First and later pushes go through the same setRealData filter.
        viewModel?.get<PublicityElem>("realPushItem")
            ?.observe(this, Observer { realData ->
                setRealData(realData)
            })

        viewModel?.get<PublicityElem>("realFirstPushItem")
            ?.observe(this, Observer { realData ->
                setRealData(realData)
            })

        viewModel?.get<Boolean>("stockFollow")?.observe(this, Observer { isFollow ->
            setFollow(isFollow)
        })

        // An empty or null string means the removal failed. Any other value flips the button back
        // to "add".
        viewModel?.get<String>("removeFollow")
            ?.observe(this, Observer { removeData ->
                if (TextUtils.isEmpty(removeData)) {
                    Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    setFollow(false)
                }
            })

        // A null item means the add failed. Otherwise the button switches to "remove".
        viewModel?.get<FollowItem>("addFollow")
            ?.observe(this, Observer { addData ->
                if (addData == null) {
                    Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
                    setFollow(true)
                }
            })

        viewModel?.get<Boolean>("hasAuth")
            ?.observe(this, Observer { })
    }

    private fun toHasAuthAction(hasTurn: Boolean, hasOpenTurn: Boolean) {
        // Syncing isShow here makes the next toggle start from the stored state rather than from
        // the field's initial false.
        isShow = hasOpenTurn
        stock_line_nine_switch.setDefOff(hasOpenTurn)
        stock_line_nine_turn.visibility = if (hasTurn) View.VISIBLE else View.GONE
    }

    private fun setRealData(realData: PublicityElem?) {
        // Only pushes whose code matches the current stock update the header. A push for a stock
        // switched away from is dropped.
        if (realData?.stockCode.equals(stockItem?.stockCode)) {
            // The push supplies the name only when the title is not already showing one.
            if (!stock_line_title.isShowName) {
                stock_line_title?.setStockName(realData?.stockName)
            }
            stock_line_top.setTitleData(realData)
            realData?.let {
                // The previous close reaches the second top view only when the push carries a
                // kLineElem.
                it.kLineElem?.let {
                    stock_line_two_top?.setPreClosePrice(realData.stockPreClose.toDouble())
                }
            }
        }
    }

    private fun setFollow(isFollow: Boolean) {
        this.isFollow = isFollow
        setBottomStyle(isFollow)
    }

    private fun setBottomStyle(isFollow: Boolean) {
        if (isFollow) {
            stockline_follow_icon.setImageResource(R.mipmap.follow_reduce)
            stockline_follow_tv.setText("删除自选")
            stockline_follow_tv.setTextColor(ContextCompat.getColor(this, R.color.black_000000_50))
        } else {
            stockline_follow_icon.setImageResource(R.mipmap.follow_add)
            stockline_follow_tv.setText("添加自选")
            stockline_follow_tv.setTextColor(ContextCompat.getColor(this, R.color.red_EF4132_100))
        }
    }

    private fun hideOneLine() {
        viewModel?.get<Boolean>("bideOneLine")?.value = true
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {

    }

    override fun showGrayBg(isShow: Boolean) {
        stock_line_pager_mask?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun changePopSelect(position: Int) {

    }

    /**
     * Shows the second top view with the touched K-line point and its previous close, or hides it
     * when the touch line is hidden.
     */
    fun setLineTabLayout(hideTouchLine: Boolean, kLineData: KLineChart.KLineData) {
        if (!hideTouchLine) {
            stock_line_two_top.visibility = View.VISIBLE
            stock_line_two_top.setTouchData(kLineData.data, kLineData.preClosePrice.toDouble())
        } else {
            stock_line_two_top.visibility = View.GONE
        }
    }

    override fun onChange(item: StockData) {
        // Unsubscribing must happen before stockItem is replaced, because unSubRealTime reads
        // stockItem. Reversing the order would leave the old code subscribed.
        unSubRealTime()
        stockItem = item
        viewModel?.setStockCode(item.stockCode)
        stock_line_top.reset()
        subRealTime()
    }

    fun subRealTime() {
        stockItem?.let {
            viewModel?.subRealTime(it.stockCode)
        }
    }

    private fun unSubRealTime() {
        stockItem?.let {
            viewModel?.unSubRealTime(it.stockCode)
        }
    }

    /**
     * Resubscribes only on a change from not connected to connected. For example, false then true
     * calls resetRequest, while true then true does nothing. The field is updated on every call.
     */
    override fun onConnectedStat(isConnect: Boolean, reason: Int) {
        if (isConnect) {
            if (this.isConnect != isConnect) {
                resetRequest()
            }
        }
        this.isConnect = isConnect
    }

    private fun resetRequest() {
        // Returns to the first page before resubscribing the current stock.
        stock_line_pager?.setCurrentItem(0)
        subRealTime()
    }

    override fun onDestroy() {
        // The listener is removed and the push unsubscribed while stockItem is still set, before
        // the base class tears down.
        NettyManager.instance().removeConnectCall(this)
        unSubRealTime()
        super.onDestroy()
    }

    companion object {
        /**
         * 跳转到股票信息界面
         *
         * @param mContext
         * @param stockItem
         */
        fun toStockLine(mContext: Context?, stockItem: StockData, itemIndex: Int = 0) {
            // Wraps a single stock in a one-item list. A non-zero itemIndex with this list leaves
            // stockItem null in initDefault.
            val list = arrayListOf<StockData>()
            list.add(stockItem)
            toStockLine(mContext, list, itemIndex)
        }

        fun toStockLine(mContext: Context?, stockList: ArrayList<StockData>, itemIndex: Int) {
            val intent = Intent(mContext, StockLineMainActivity::class.java)
            intent.putParcelableArrayListExtra("stockList", stockList)
            intent.putExtra("itemIndex", itemIndex)
            // With a null context the safe call skips the launch entirely.
            mContext?.startActivity(intent)
        }
    }

    fun setOneTouchData(
        touchData: KTimeChart.KTimeData,
        hideTouchLine: Boolean
    ) {
        // Makes the first top view visible if it was gone, then hands it the touched time-chart
        // point.
        if (stock_line_one_top?.getVisibility() == View.GONE) {
            stock_line_one_top?.setVisibility(View.VISIBLE)
        }
        stock_line_one_top?.let {
            it.setTouchData(touchData)
        }
    }

    private val runInfo = Runnable { stock_line_one_top?.setVisibility(View.GONE) }

    fun onLineHide(show: Boolean) {
        stock_line_one_top?.run {
            // Passing true hides the view and passing false shows it. onLineTwoHide follows the
            // same rule for the second view.
            this.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    fun onLineTwoHide(show: Boolean) {
        stock_line_two_top.visibility = if (show) View.GONE else View.VISIBLE
    }
}
