/*
 * Shows one stock column screen whose id comes from the "stockId" argument. The column detail
 * fills a vertical stock list and the weekly items fill a horizontal list. initData registers the
 * LiveData observers in initHttp before it sends the two KingViewModel requests, then wires the
 * click and scroll handlers. Item clicks either expand or collapse a row in place, or go through
 * SearchViewModel to add or remove the stock from the watchlist. The add and remove observers then
 * update the row recorded in selectPosition. onDestroy reports an access-time event for columns 11
 * and 12 only.
 */
package com.garvetix.tougu.ui.vipstockpoor

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.WeeklyDataItem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipStarAdapter
import com.garvetix.tougu.adapter.VipStockAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.huotuichangpool.KingViewModel
import com.garvetix.tougu.ui.search.SearchViewModel
import kotlinx.android.synthetic.main.fragment_vip_home.*
import org.json.JSONObject

class VipHomeFragment : ModuleFragment(),  VipStockAdapter.SetOnItemClickListener, VipStarAdapter.SetItemClickListener {

    private val contentId: Int = R.layout.fragment_vip_home

    private var kingViewModel: KingViewModel? = null
    private var searchViewModel: SearchViewModel? = null
    /**
     * Column id sent as "columnId" in every request; 11 picks the vip analytics names and any
     * other value picks the other set.
     */
    private var columnId: Int = 0
    private var selectPosition: Int = 0
    private var vipStockAdapter: VipStockAdapter? = null
    /**
     * Last non-empty weekly list delivered by the "VipWeeklyData" observer.
     */
    private var vipWeeklyDataList:MutableList<WeeklyDataItem>?=null

    private var vipStarAdapter: VipStarAdapter? = null
    /**
     * Set only by the "kingDes" observer and read by the item click handlers and the watchlist
     * observers.
     */
    var vipData:VipData?=null
    override fun getContentId(): Int = contentId

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        base_title_name.text=""
        // Falls back to 0 when the argument is missing.
        columnId = arguments?.getInt("stockId", 0)!!
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // Pushes the title bar content below the status bar by the status bar height.
        ll_title?.setPadding(0, statusBarHeight, 0, 0)
        vipStockAdapter = VipStockAdapter(activity!!,this)
        rv_stock.layoutManager =
            LinearLayoutManager(
                this.context,
                RecyclerView.VERTICAL, false
            )
        rv_stock.adapter = vipStockAdapter
        // The horizontal adapter gets the same column id, read again from the arguments.
        vipStarAdapter=VipStarAdapter(activity!!,this,arguments!!.getInt("stockId",0))
        rv_start.layoutManager =
            LinearLayoutManager(
                this.context,
                RecyclerView.HORIZONTAL, false
            )
        rv_start.adapter = vipStarAdapter

        // Only pull-to-refresh is used; loading more is turned off.
        rl_king.setEnableLoadMore(false)
        // The observers are attached before the requests below, so they are in place when the
        // results are posted.
        initHttp()
        val map = HashMap<String, Any>()
        map["columnId"] = columnId
        kingViewModel?.getVipDetailDesc(map)
        kingViewModel?.getWeekly(map)
        initClick()

        // Window height in pixels; the scroll listener compares against half of it.
        phoneHeight = activity!!.windowManager.defaultDisplay.height
    }

    private var phoneHeight: Int = 0

    private fun initClick() {
        // Maps scroll offset to title bar alpha by integer division over a dimension. If that
        // dimension is 160 px, scrollY 80 gives 80*255/160 = 127, a half-transparent white bar.
        // Values above 255 are clamped and switch to dark text and back icon. Values under 10
        // switch back to white. Between those, the text keeps its last colour.
        sl_king.setOnScrollChangeListener { _: View?, _: Int, scrollY: Int, _: Int, _: Int ->

            var s = scrollY * 255 / resources.getDimension(R.dimen.dimen_160px).toInt()
            Log.e("zlz", "" + scrollY)
            if (s > 255) {
                base_title_name.setTextColor(resources.getColor(R.color.black))
                base_title_back.setBackgroundResource(R.mipmap.button_back2)
                s = 255
            }
            if (s < 10) {
                base_title_name.setTextColor(resources.getColor(R.color.white))
                base_title_back.setBackgroundResource(R.mipmap.button_back)
            }
            ll_title.setBackgroundColor(Color.argb(s, 255, 255, 255))
            //显示/隐藏"回到顶部"按钮
            if (scrollY > phoneHeight / 2) {
                iv_to_top.visibility = View.VISIBLE
            } else {
                iv_to_top.visibility = View.GONE
            }

        }
        iv_to_top.setOnClickListener {
            sl_king.scrollTo(0, 0)
        }
        // Sends the same two requests again. finishRefresh runs at once, without waiting for
        // either result.
        rl_king.setOnRefreshListener { refreshLayout ->
            val map = HashMap<String, Any>()
            map["columnId"] = columnId
            kingViewModel?.getVipDetailDesc(map)
            kingViewModel?.getWeekly(map)
            rl_king.finishRefresh()
        }
        base_title_back.setOnAntiShakeClickListener {
            activity?.finish()
        }

        tv_history.setOnAntiShakeClickListener {
            // Opens VipStockActivity with type 2 and the current column id.
            VipStockActivity.toUserAction(activity,2,columnId)
        }
    }

    private fun initHttp() {
        kingViewModel?.get("kingDes")?.observe(this, {
            // A null result or a null stock list is handled the same as an empty list.
            if (it != null && it.stocks != null ) {
                base_title_name.text = it.columnName
                vipData=it

                // The loaded image is set as the view's background rather than its content.
                GlideApp.with(this).load(it.img).error(R.mipmap.img_load_fail).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        iv_top!!.background = resource
                    }
                })

                if(it.stocks.size>0){
                    rv_stock.visibility=View.VISIBLE
                    rl_item1.visibility=View.VISIBLE
                    ll_empty.visibility=View.GONE
                    // Passes the stocks held in vipData, so later flag changes on those rows show
                    // up after notifyDataSetChanged.
                    vipStockAdapter?.setList(vipData!!.stocks)
                   vipStockAdapter?.notifyDataSetChanged()
                    tv_time.text=vipData?.firstStockDay
                }else{
                    rv_stock.visibility=View.GONE
                    rl_item1.visibility=View.GONE
                    ll_empty.visibility=View.VISIBLE
                }
            }else{
                rv_stock.visibility=View.GONE
                rl_item1.visibility=View.GONE
                ll_empty.visibility=View.VISIBLE
            }
        })
        // The first weekly item's id is stored globally in StatisticsCons before the list is
        // shown.
        kingViewModel?.get("VipWeeklyData")?.observe(this,{
            if(it!=null && it.size>0 ){
                ll_star.visibility=View.VISIBLE
                vipWeeklyDataList=it
                StatisticsCons.setWeeklyId(it[0].id)
                vipStarAdapter?.setList(vipWeeklyDataList!!)
                vipStarAdapter?.notifyDataSetChanged()
            }else{
                ll_star.visibility=View.GONE
            }

        })
        // A non-null value counts as success and null as failure.
        searchViewModel?.get("addFollow")?.observe(this, {
            if (it!=null){
                toast("添加自选成功")
                // Marks the row at selectPosition, which is the row whose add or remove was requested
                // last, not necessarily the row whose request produced this result.
                vipData!!.stocks[selectPosition].optionalFlag=true
                vipStockAdapter?.notifyDataSetChanged()
                // Only the success event name depends on the column; failure sends no event.
                if (columnId == 11) {
                    agentEvent( "toast_vip_index_addsucces")

                } else {
                    agentEvent( "toast_jin_index_addsucces")
                }
            }else{
                toast("添加自选失败")
            }
        })
        // Mirrors the add observer but clears the flag and sends no analytics event.
        searchViewModel?.get("removeFollow")?.observe(this, {
            if (it!=null){
                toast("删除自选成功")
                vipData!!.stocks[selectPosition].optionalFlag=false
                vipStockAdapter?.notifyDataSetChanged()
            }else{
                toast("删除自选失败")
            }
        })
    }

    /**
     * Clicks without a type are ignored.
     */
    override fun onItemClick(position: Int) {
    }

    /**
     * Type codes: 0 collapses a row, 1 expands it, 2 removes the stock from the watchlist, 3 adds
     * it. For add and remove, the position is stored first so that the add and remove observers
     * know which row to update.
     */
    override fun onItemClick(position: Int, type: Int) {
        // The type checks are separate ifs; each type matches only one of them.
        if (type == 2 || type == 3) selectPosition = position
        if (type == 0) {
            vipData!!.stocks[position].expand=false
            vipStockAdapter?.notifyDataSetChanged()
        }
       if (type == 1) {
            if (columnId == 11) {
                agentEvent( "click_vip_index_gupiao")
            } else {
                agentEvent( "click_jin_index_gupiao")
            }
           vipData!!.stocks[position].expand=true
            vipStockAdapter?.notifyDataSetChanged()
        }
        if (type==2){
            // Removes by stock code only; the stock name is not passed here.
            searchViewModel?.removeItem(vipData!!.stocks[position].stock,0)
        }
        if (type==3){
            // The third argument is the event model string, picked by column id.
            if (columnId == 11) {
                searchViewModel?.addItem(vipData!!.stocks[position].stock,vipData!!.stocks[position].stockName, "app.vip_stock_page.add_stock_success")
            } else {
                searchViewModel?.addItem(vipData!!.stocks[position].stock,vipData!!.stocks[position].stockName, "app.stock_nuggets_page.add_stock_success")
            }
        }
    }


    /**
     * Runs before super.onDestroy. It sends an access-time event with eventType 2 for column 11 or
     * 12, and nothing for any other id.
     */
    override fun onDestroy() {
        if (arguments?.getInt("stockId", 0) == 11) {
            val json = JSONObject()
            json.put("model","app.vip_stock_page.access_time")
            json.put("eventType",2)
            kingViewModel?.saveBehavior(json)
        }else if (arguments?.getInt("stockId", 0) == 12){
            val json = JSONObject()
            json.put("model","app.stock_nuggets_page.access_time")
            json.put("eventType",2)
            kingViewModel?.saveBehavior(json)
        }
        super.onDestroy()
    }
}
