/*
 * Shows the quote screen for one stock picked from a list passed in the launch intent: a paged set
 * of charts on top, a title bar that can switch stocks, and three bottom tabs (money,
 * announcements, nine-turn) in a second pager. Setup runs in a fixed order in initData: initParam
 * reads the extras, initDefault picks stockItem, and initPager builds the adapters that need it.
 * After that, upDataUi binds the ViewModel's LiveData and subRealTime starts the live quote
 * subscription. Pushes then flow from the ViewModel into setRealData and the popups, while the
 * connection listener resubscribes after a reconnect and onDestroy unsubscribes and unregisters.
 */
package com.garvetix.tougu.ui.stock

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.chart.KTimeChart
import com.garvetix.appmodule.chart.bean.StockMoneyData
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.StockLabel
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockFragmentPagerAdapter
import com.garvetix.tougu.adapter.StockItemSelectListener
import com.garvetix.tougu.adapter.StockLinePagerAdapter
import com.garvetix.tougu.adapter.StockTabAdapter
import com.garvetix.tougu.ui.web.AppWebActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.StockLineTabListener
import com.garvetix.tougu.weiget.StockTitleChangeListener

import kotlinx.android.synthetic.main.activity_stockline.*

import org.json.JSONObject

/**
 * Acts as the listener for the title bar (stock switching), the chart tab strip, the bottom tab
 * adapter and the socket connection manager, so most UI events land in methods of this class.
 */
class StockLineActivity : ModuleActivity(), StockLineTabListener, ViewPager.OnPageChangeListener, StockItemSelectListener,StockTitleChangeListener,NettyConnectListener {
    /**
     * These callbacks belong to stock_line_pager, which registers this activity in initPager. They
     * are empty, so changing chart pages does not touch the bottom tabs or selectFragment.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun changePopSelect(position: Int) {
    }

    /**
     * Set at the start of initData. Every stream is looked up by a string key through get<T>, so
     * the keys used here must match the ones the ViewModel posts to.
     */
    private var viewModel: StockLineViewModel? = null

    override fun getLayoutId() = R.layout.activity_stockline

    companion object {
        /**
         * Wraps a single stock into a one-element list. With the default itemIndex of 0, the
         * screen opens on that stock.
         */
        fun toStockLine(mContext: Context?, stockItem:StockData,itemIndex:Int=0) {
            val stockList= arrayListOf<StockData?>()
            stockList.add(stockItem)
            toStockLine(mContext,stockList,itemIndex)
        }

        /**
         * The extra keys must match those read in initParam. With a null context the intent is
         * built but nothing starts.
         */
        fun toStockLine(mContext: Context?, stockList:ArrayList<StockData?>,itemIndex:Int) {
            val intent = Intent(mContext, StockLineActivity::class.java)
            intent.putParcelableArrayListExtra("stockList", stockList)
            intent.putExtra("itemIndex", itemIndex)
            mContext?.startActivity(intent)
        }
    }



    /**
     * Used both as the chart page count and as the offscreen limit, so all nine chart pages stay
     * alive at once.
     */
    private var allCount:Int=9
    private var stockItem:StockData?=null
    private var stockList:ArrayList<StockData?>?=null
    private var itemIndex=0
    private var kingFragmentPagerAdapter:StockFragmentPagerAdapter?=null
    private var stockMoneyFragment: StockMoneyFragment?=null
    private var stockAnnouncementFragment: StockAnnouncementFragment?=null
    private var stockNineFragment: StockNineFragment?=null
    /**
     * Index of the bottom page that is showing. reSetHeight applies only the heights reported by
     * this page.
     */
    private var selectFragment=0
    /**
     * Sum of the measured heights above the bottom tab content. Once the scroll view passes this
     * offset, the tab strip moves to the pinned container.
     */
    private var topHeight=0

    private var adapter:StockLinePagerAdapter?=null
    /**
     * Last known socket state, kept so onConnectedStat can tell a fresh reconnect from a repeated
     * report.
     */
    private var isConnect=false
    /**
     * Current state of the nine-turn switch. It starts false here no matter what is stored under
     * "hasOpenTurn".
     */
    private var isShow=false
    private var isShowDetail=false

    private var stockTabAdapter: StockTabAdapter?=null
    private var stockLabels= arrayListOf<StockLabel>()

    var stockMoneyData: StockMoneyData?=null

    /**
     * Hides the first touch overlay on the chart header when run.
     */
    private val runInfo = Runnable {
        stock_line_one_top.visibility=View.GONE
    }

    /**
     * Built on the first tap of stock_line_top. Because it is focusable and outside-touchable, a
     * tap outside closes it, as do both close views.
     */
    private val stockPopWindow by lazy{
        val mPopView = LayoutInflater.from(this).inflate(R.layout.pop_stock_des,null);
        val mPop = PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // These texts are read from stockMoneyData by bindPopData each time the popup is shown.

        mPopView.findViewById<ImageView>(R.id.img_close).setOnAntiShakeClickListener {
            closePop()
        }
        mPopView.findViewById<View>(R.id.view_close).setOnAntiShakeClickListener {
            closePop()
        }


        mPop!!.setBackgroundDrawable(ColorDrawable())
        mPop!!.isFocusable = true
        mPop!!.isOutsideTouchable = true
        return@lazy mPop
    }

    /**
     * Built on first access, which happens in showMoneyDialog. Its dismiss listener restores the
     * window alpha that showMoneyDialog dims to 0.5.
     */
    private val stockMoneyPopWindow by lazy{

        val mPopView = LayoutInflater.from(this).inflate(R.layout.dialog_big_money_info,null);

      var mPop =  PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopView.findViewById<TextView>(R.id.tv_close).setOnClickListener{
            closeMoneyPop()
        }


        mPop!!.setBackgroundDrawable(ColorDrawable())
        mPop!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        mPop!!.isFocusable = true
        mPop!!.isOutsideTouchable = true

        mPop!!.setOnDismissListener {
            backgroundAlpha(1f)
        }
        mPop
    }

    /**
     * The order matters: initParam and initDefault must run before initPager and subRealTime,
     * because both read stockItem.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = AppUntil.obtainViewModel(this, StockLineViewModel::class.java)
        agentEvent("access_hangqing_page")
        initTitleStatus()
        initParam()
        initDefault()
        // For these six codes the bottom tabs, their pager and the AI entry are hidden. A null
        // stockItem becomes the text "null", which matches none of them.
        if (stockItem?.stockCode.toString() =="000001.SH"||
                        stockItem?.stockCode.toString() =="399001.SZ"||
                                stockItem?.stockCode.toString() =="399006.SZ"||
                                        stockItem?.stockCode.toString() =="399005.SZ"||
                                        stockItem?.stockCode.toString() =="000300.SH"||
                                        stockItem?.stockCode.toString() =="000016.SH"

          ){
            ll_bottom_tab.visibility=View.GONE
            vp_stock.visibility=View.GONE
            ll_ai.visibility=View.GONE
        }
        initPager()
        initAction()
        upDataUi()
        subRealTime()
        setBottomStyle(false)
        // measure(0,0) passes UNSPECIFIED specs, so each view reports its wanted height before
        // layout. For example, heights of 100, 40, 600 and 50 give a topHeight of 790, and the tab
        // strip pins once scrollY reaches 790.
        stock_line_top.measure(0,0)

        rl_tab.measure(0,0)
        stock_line_content.measure(0,0)
        ll_bottom_tab.measure(0,0)
       topHeight= stock_line_top.measuredHeight+rl_tab.measuredHeight+stock_line_content.measuredHeight+ll_bottom_tab.measuredHeight


        // Opening event with eventType 1. onDestroy sends the matching event with eventType 2 and
        // the same stock fields.
        val obj= JSONObject()
        obj.put("model","app.hq_info_page.access_time")
        obj.put("eventType",1)
        obj.put("stockName",stockItem?.stockName.toString())
        obj.put("stock",stockItem?.stockCode.toString())
        viewModel?.saveBehavior(obj)
    }
    private fun initParam(){
        // stockList stays null if the extra is missing. initDefault then leaves stockItem null.
        itemIndex=intent.getIntExtra("itemIndex",0)
        stockList=intent.getParcelableArrayListExtra("stockList")
    }

    private fun initPager() {
        // The adapter receives stockItem as it stands now. A later onChange does not hand the new
        // stock to it.
        adapter=
                StockLinePagerAdapter(supportFragmentManager, allCount, stockItem)
        stock_line_pager.adapter = adapter
        stock_line_pager.setNoScroll(true)
        stock_line_pager.addOnPageChangeListener(this)
        stock_line_pager.offscreenPageLimit = allCount
        stock_line_tab.setPager(stock_line_pager)
        stockTabAdapter= StockTabAdapter(this,this)
        val layoutManager=LinearLayoutManager(this)
        layoutManager.orientation=LinearLayoutManager.HORIZONTAL
        rv_tab.layoutManager=layoutManager
        rv_tab.adapter=stockTabAdapter
        // The label order must match vp_stock page indices 0, 1 and 2, because select and
        // onPageSelected use the position as an index into stockLabels. Only the first label
        // starts selected.
        var label1= StockLabel("1",1,"资金", mutableListOf(),true)
        var label2= StockLabel("1",2,"公告", mutableListOf(),false)
        var label3= StockLabel("1",3,"九转", mutableListOf(),false)
        stockLabels= arrayListOf()
        stockLabels.add(label1)
        stockLabels.add(label2)
        stockLabels.add(label3)
        stockTabAdapter?.setList(stockLabels)


        kingFragmentPagerAdapter=StockFragmentPagerAdapter(supportFragmentManager,3)
        vp_stock.adapter=kingFragmentPagerAdapter
        vp_stock.offscreenPageLimit=3

        // instantiateItem is called to get the fragment instances right away so their height
        // listeners can be attached. Each cast assumes the adapter returns that fragment type at
        // that index; a different type throws ClassCastException.
        stockMoneyFragment= kingFragmentPagerAdapter?.instantiateItem(vp_stock,0) as StockMoneyFragment
        stockMoneyFragment?.listener=object :StockMoneyFragment.OnHeightChange{
            override fun heightChange(height: Int,position:Int) {
                reSetHeight(height,position)
            }
        }

        stockAnnouncementFragment= kingFragmentPagerAdapter?.instantiateItem(vp_stock,1) as StockAnnouncementFragment
        stockAnnouncementFragment?.listener=object :StockAnnouncementFragment.OnHeightChange{
            override fun heightChange(height: Int,position:Int) {
                reSetHeight(height,position)
            }
        }

        stockNineFragment= kingFragmentPagerAdapter?.instantiateItem(vp_stock,2) as StockNineFragment
        stockNineFragment?.setListener(object :StockNineFragment.OnHeightChange{
            override fun heightChange(height: Int,position:Int) {
                Log.e("stk","reheight")
                reSetHeight(height,position)
            }
        },stockItem?.stockName.toString(),stockItem?.stockCode.toString())



        // Swiping the bottom pager updates selectFragment and the label highlight the same way
        // select does, but it does not scroll the tab list.
        vp_stock.setOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        selectFragment=position
                        for (index in stockLabels){
                            index.isSelect=false
                        }
                        stockLabels[position].isSelect=true
                        stockTabAdapter?.notifyDataSetChanged()
                    }
                })

        // Pin the tab bar to the top once the content has scrolled past it
        sv_stock.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY>=topHeight){
                // A view can have only one parent, so rv_tab is removed from one container before
                // it is added to the other. The parent check stops this swap from repeating on
                // every scroll event.
                if (rv_tab.parent!=ll_top_tab){
                    ll_bottom_tab.removeView(rv_tab)
                    ll_top_tab.addView(rv_tab)
                }
            }else{
                if (rv_tab.parent!=ll_bottom_tab){
                    ll_top_tab.removeView(rv_tab)
                    ll_bottom_tab.addView(rv_tab)
                }

            }
        }

    }

    /**
     * Each bottom fragment reports its content height with its own position. Only the report from
     * the page that is showing resizes vp_stock; for example, a report of 1200 from position 1 is
     * ignored while position 0 is selected.
     */
    fun reSetHeight(height: Int, position: Int) {

        Log.e("stkheight",height.toString())
        if (selectFragment==position){
            var param=vp_stock.layoutParams
            param.height=height
            vp_stock.layoutParams=param
        }

    }


    /**
     * Wires the title, tabs, follow button, AI entry, nine-turn switch and detail popup.
     */
    private fun initAction() {
        stock_line_title.setListener(this)
        stock_line_tab.setListener(this)

        // The empty listener consumes taps so they do not reach the chart under the overlay.
        stock_line_one_top.setOnClickListener {}
        ll_add_optional.setOnClickListener {
            setIsFollow()
        }
        ll_ai.setOnClickListener {
            // Takes the first six characters, so "000300.SH" becomes "000300". A code shorter than
            // six characters throws.
            val code=stockItem?.stockCode?.substring(0,6)
            // Opens the web page with the six-character code and the stock name as query
            // parameters.
            AppWebActivity.toAppWeb(this,"https://app.quotes.example/prod-api/app/AiDiangnose/result/index.html?key=${code}&showNav=0&name=${stockItem?.stockName}")
        }

        // Flips the switch, stores the new state, pushes it to the "isShowTurn" stream for the
        // chart fragments, and logs an open or close event.
        stock_line_nine_turn_change.setOnClickListener {
            isShow=!isShow
            stock_line_nine_switch.setDefOff(isShow)
            SpUtils.encode("hasOpenTurn",isShow)
            viewModel?.get<Boolean>("isShowTurn")?.value=isShow
            val obj = JSONObject()
            obj.put("actionId","switch_change")
            if (isShow){
                obj.put("target","open")
            }else{
                obj.put("target","close")
            }
            obj.put("targetType","magic_nine_turns")
            viewModel?.saveNewBehavior(obj)
        }
        // Toggles the detail popup. bindPopData refills it before every show, so it reflects the
        // latest stockMoneyData.
        stock_line_top.setOnClickListener {

            if (stockPopWindow.isShowing){
                stockPopWindow.dismiss()

            }else{
                bindPopData(stockPopWindow.contentView)
                stockPopWindow?.showAsDropDown(stock_line_top,0,15)
            }
        }
    }
    fun closePop(){
        stockPopWindow.dismiss()
    }

    /**
     * Fills every field of the popup from stockMoneyData. Fields set through let are cleared while
     * no money data has arrived yet.
     */
    private fun bindPopData(mPopView: View) {
        mPopView.findViewById<TextView>(R.id.tv_turnoverRatio).text=stockMoneyData?.let { NumberUtil.formatNums(it.turnoverRatio) }
        mPopView.findViewById<TextView>(R.id.tv_buy).text=stockMoneyData?.buy.toString()
        mPopView.findViewById<TextView>(R.id.tv_qrr).text=stockMoneyData?.qrr.toString()
        mPopView.findViewById<TextView>(R.id.tv_sell).text=stockMoneyData?.sell.toString()
        mPopView.findViewById<TextView>(R.id.tv_bvps).text=stockMoneyData?.let { NumberUtil.formatNums(it.bvps) }
        mPopView.findViewById<TextView>(R.id.tv_pbRatio).text=stockMoneyData?.pbRatio.toString()
        mPopView.findViewById<TextView>(R.id.tv_peDynamic).text=stockMoneyData?.peDynamic.toString()
        mPopView.findViewById<TextView>(R.id.tv_udpps).text=stockMoneyData?.let { NumberUtil.formatNums(it.udpps) }
        mPopView.findViewById<TextView>(R.id.tv_dar).text=stockMoneyData?.let { NumberUtil.formatNums(it.dar) }
        mPopView.findViewById<TextView>(R.id.tv_netProfit).text=stockMoneyData?.let { NumberUtil.formatFuNums(it.netProfit,mPopView.findViewById<TextView>(R.id.tv_netProfit)) }
        mPopView.findViewById<TextView>(R.id.tv_capitalization).text=stockMoneyData?.let { NumberUtil.formatNoFuNums(it.capitalization,mPopView.findViewById<TextView>(R.id.tv_capitalization)) }

        mPopView.findViewById<TextView>(R.id.tv_totalValue).text=stockMoneyData?.let { NumberUtil.formatNums(it.totalValue) }
        mPopView.findViewById<TextView>(R.id.tv_cs).text=stockMoneyData?.let { NumberUtil.formatNums(it.cs) }
        mPopView.findViewById<TextView>(R.id.tv_cmv).text=stockMoneyData?.let { NumberUtil.formatNums(it.cmv) }
        mPopView.findViewById<TextView>(R.id.tv_totalRevenue).text=stockMoneyData?.let { NumberUtil.formatNums(it.totalRevenue) }

        mPopView.findViewById<TextView>(R.id.tv_time).text=stockMoneyData?.utime.toString()
    }

    /**
     * Holds the follow state reported by the server. It changes only through setFollow.
     */
    private var isFollow=false//是否自选
    /**
     * stockItem is set only when itemIndex is inside the list; otherwise it stays null and the
     * later ?. calls skip their work. The connect callback added here is removed in onDestroy.
     */
    private fun initDefault() {
        stock_line_title.setListAndIndex(stockList, itemIndex)
        stockList?.let {

            if (it.size>itemIndex){

               stockItem=it[itemIndex]
                viewModel?.stockCode=stockItem?.stockCode
            }
        }
        stock_line_tab.showIndex(0)
        isConnect= NettyManager.instance().isConnect
        NettyManager.instance().addConnectCall(this)
        setNineTurn()
    }

    /**
     * Returns the entry at itemIndex from the launch list. This is not necessarily stockItem after
     * onChange has replaced it.
     */
    override fun getStock(): StockData{
       return stockList!![itemIndex]!!
    }
    /**
     * Builds the switch description as HTML and renders it through Html.fromHtml, with one phrase
     * in a different colour.
     */
    private fun setNineTurn(){
        var txt=StringBuffer()
        txt.append("<span style='font-size:12px'>")
        txt.append("<font color='#CC000000'>开关开启后，将在符合条件的</font>")
        txt.append("<font color='#D2463D'>日K线</font>")
        txt.append("<font color='#CC000000'>上展示1~9的序列标签，分为上涨序列和下跌序列。</font>")
        txt.append("</span>")
        stock_line_nine_toast.text=Html.fromHtml(txt.toString())
    }


    /**
     * Refreshes the follow state on every return to the screen, so it catches changes such as a
     * login made on another screen.
     */
    override fun onResume() {
        super.onResume()
        getIsStockFollow()

    }


    /**
     * The logged-in branch passes the stored auth flag, treating a missing flag as false. When
     * logged out, the fragment always gets false for auth, together with the stored switch state,
     * which defaults to true.
     */
    private fun getHasAuth() {
        val hasOpenTurn=SpUtils.decodeBoolean("hasOpenTurn",true)
        if (AppHelper.isAppLogin()){
            val isAuth=PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth")
            toHasAuthAction(isAuth?:false,hasOpenTurn)
            stockNineFragment?.toHasAuthAction(isAuth?:false,hasOpenTurn)
        }else{
            stockNineFragment?.toHasAuthAction(false,hasOpenTurn)
        }
    }

    /**
     * Sends an add or remove request based on isFollow; the result comes back through the
     * "addFollow" and "removeFollow" observers. A missing code is sent as "0". Users who are not
     * logged in go to the login page instead.
     */
    private fun setIsFollow() {
        if (AppHelper.isAppLogin()){
            if (isFollow){
                viewModel?.removeItem(stockItem?.stockCode?:"0",0)
            }else{
               viewModel?.addItem(stockItem?.stockCode?:"0",stockItem?.stockName?:"","app.hq_info_page.add_stock_success")
            }
        }else{
            AppHelper.toLoginPage(this)
        }
    }
    /**
     * When logged out, no request is sent and the button is reset to its add style.
     */
    private fun getIsStockFollow() {
        if (AppHelper.isAppLogin()){
            viewModel?.getIsStockFollow(stockItem?.stockCode)
        }else{
            setBottomStyle(false)
        }


    }

    /**
     * Sets the title height to the 56px dimension plus the status bar height, and pads its top by
     * the status bar height so its content sits below the status bar.
     */
    private fun initTitleStatus() {
        val statusHeight = getStatusBarHeight()
        val titleHeight = resources.getDimension(R.dimen.dimen_56px).toInt() + statusHeight
        val padding = resources.getDimension(R.dimen.dimen_10px).toInt()
        val layoutParams = stock_line_title.layoutParams
        layoutParams.height = titleHeight
        stock_line_title.layoutParams = layoutParams
        stock_line_title?.setPadding(padding, statusHeight, padding, 0)


    }


    /**
     * Both the regular push and the first push go to setRealData. Money data is cached in
     * stockMoneyData for the popup and is also forwarded to the money tab.
     */
    fun upDataUi() {
        viewModel?.get<PublicityElem>("realPushItem")?.observe(this, Observer(::setRealData))
        viewModel?.get<PublicityElem>("realFirstPushItem")?.observe(this, Observer(::setRealData))
        viewModel?.get<Boolean>("stockFollow")?.observe(this, Observer(::setFollow))
        viewModel?.get<StockMoneyData>("StockMoneyData")?.observe(this, Observer { t->
            t?.let {
                stockMoneyData=it
                stockMoneyFragment?.setData(it)
            }
        })
        // An empty result means the removal failed; any other text counts as success and switches
        // the button to its add style.
        viewModel?.get<String>("removeFollow")?.observe(this, Observer {
            if (TextUtils.isEmpty(it)) {
                Toast.makeText(this, "取消自选失败", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                setFollow(false)
            }

        })
        // A null item means adding failed.
        viewModel?.get<FollowItem>("addFollow")?.observe(this, Observer {
            if (it == null) {
                Toast.makeText(this, "添加自选失败", Toast.LENGTH_SHORT).show()
            } else {

                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
                agentEvent("toast_shenqijiuzhuan_add_success")
                setFollow(true)
            }


        })
        viewModel?.get<Boolean>("hasAuth")?.observe(this, Observer {
        })


    }
    /**
     * Ignores pushes for any code other than stockItem's. Each matching push also requests fresh
     * money data.
     */
    private fun setRealData(it: PublicityElem?) {

        if (it?.stockCode.equals(stockItem?.stockCode)) {
            viewModel?.getStockMoney(stockItem?.stockCode?:"")
            if (!stock_line_title.isShowName() ) {
                stock_line_title?.stockName=it?.stockName
            }
            stock_line_top.setTitleData(it)
            if (it?.kLineElem != null) {
                // The previous close is copied to the second header only when the push carries a
                // K-line element.
                stock_line_two_top.preClosePrice=it.stockPreClose
            }


        }


    }


    private fun setFollow(it: Boolean) {
        isFollow = it
        setBottomStyle(isFollow)

    }

    /**
     * Sets the icon and the label to match the follow state: a delete style when followed, an add
     * style otherwise.
     */
    private fun setBottomStyle(isFollow :Boolean){
        if (isFollow) {
            stockline_follow_icon.setImageResource(R.mipmap.icon_stock_delete)
            stockline_follow_tv.text = "删自选"
        } else {
            stockline_follow_icon.setImageResource(R.mipmap.icon_stock_add)
            stockline_follow_tv.text = "加自选"
        }
    }

    private fun hideOneLine() {
        viewModel?.get<Boolean>("bideOneLine")?.value=true
    }


    /**
     * Shows or hides the grey mask over the chart pager.
     */
    override fun showGrayBg(isShow: Boolean) {

        stock_line_pager_mask.visibility = if (isShow) View.VISIBLE else View.GONE


    }

    /**
     * Shows the second header with the touched K-line point and the previous close, or hides it
     * when the touch line is hidden.
     */
    fun setLineTabLayout( hideTouchLine: Boolean, kLineData: KLineChart.KLineData) {
        if (!hideTouchLine){
            stock_line_two_top.visibility=View.VISIBLE
            stock_line_two_top.setTouchData(kLineData.data,kLineData.preClosePrice)
        }else{
            stock_line_two_top.visibility=View.GONE
        }
    }

    /**
     * Unsubscribing must happen before stockItem is replaced, because unSubRealTime reads the code
     * from stockItem. The header is reset so it shows no values from the previous stock.
     */
    override fun onChange(item: StockData) {
        unSubRealTime()
        stockItem=item
        stock_line_top.reset()
        subRealTime()
    }
    fun subRealTime(){
        stockItem?.let {
            viewModel?.subRealTime(it.stockCode)
        }
    }
    private fun unSubRealTime(){

        stockItem?.let {
            viewModel?.unSubRealTime(it.stockCode)
        }

    }

    /**
     * Only a change from disconnected to connected triggers resetRequest. For example, reports of
     * true then true resubscribe once at most, while false then true resubscribes.
     */
    override fun onConnectedStat(isConnect : Boolean, status : Int) {
        if (isConnect&&this.isConnect!=isConnect){
            resetRequest()
        }
        this.isConnect=isConnect
    }
    /**
     * Returns the chart pager to its first page and subscribes again for stockItem.
     */
    private fun resetRequest(){
        stock_line_pager?.currentItem=0
        subRealTime()
    }

    /**
     * Unregisters and unsubscribes before the closing event is logged and super runs.
     */
    override fun onDestroy() {
        NettyManager.instance().removeConnectCall(this)
        unSubRealTime()
        val obj = JSONObject()
        obj.put("model", "app.hq_info_page.access_time")
        obj.put("eventType", 2)
        obj.put("stockName", stockItem?.stockName.toString())
        obj.put("stock", stockItem?.stockCode.toString())
        viewModel?.saveBehavior(obj)
        super.onDestroy()
    }

    /**
     * Makes the first header visible if it is hidden, then shows the touched time-chart point.
     */
    fun setOneTouchData(it: KTimeChart.KTimeData,hideTouchLine: Boolean) {
        if (stock_line_one_top.visibility==View.GONE){
            stock_line_one_top.visibility=View.VISIBLE
        }
        stock_line_one_top?.setTouchData(it)

    }
    /**
     * The flag is inverted: true hides the header and false shows it.
     */
    fun onLineHide(show:Boolean){
        stock_line_one_top.visibility=if (!show) View.VISIBLE else View.GONE
    }

    /**
     * Dims the whole window to half alpha while the money popup is open; the popup's dismiss
     * listener restores it.
     */
    override fun showMoneyDialog() {

        stockMoneyPopWindow?.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        backgroundAlpha(0.5f)

    }

    fun closeMoneyPop(){
        stockMoneyPopWindow.dismiss()
    }

    /**
     * Window alpha ranges from 0.0 to 1.0 and applies to the whole activity window.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.attributes = lp
    }


    /**
     * Inverted the same way as onLineHide: true hides the second header.
     */
    fun onLineTwoHide(show: Boolean) {
        stock_line_two_top.visibility=if (!show) View.VISIBLE else View.GONE
    }

    /**
     * Called when a bottom tab is tapped. Setting currentItem fires vp_stock's onPageSelected,
     * which repeats the label update for the same position.
     */
    override fun select(position: Int) {
        selectFragment=position
        for (index in stockLabels){
            index.isSelect=false
        }
        stockLabels[position].isSelect=true
        stockTabAdapter?.notifyDataSetChanged()

        vp_stock.currentItem=position
    }
    private fun toHasAuthAction(hasTurn : Boolean, hasOpenTurn : Boolean) {
    }

}
