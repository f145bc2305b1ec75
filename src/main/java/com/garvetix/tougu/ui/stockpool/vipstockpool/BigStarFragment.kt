/*
 * Lists DaKaData entries and lets the user unsubscribe from one after confirming in a dialog. type
 * selects the mode. With 0 the fragment shows the title bar and header image. With 1 it adds
 * hasSub=1 to every request, hides both, and shows an empty layout when nothing comes back. All
 * data passes through LiveChatViewModel. initHttp attaches observers for "getDaKa",
 * "cancelRetention" and "other" before the first request. Every later request (initial,
 * pull-to-refresh, resume, after a successful cancel) rebuilds the same type-based map. Scrolling
 * fades the title bar from transparent to opaque.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.DaKaData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.BigStarAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog
import kotlinx.android.synthetic.main.fragment_big_star.*

/**
 *  打卡大神
 *
 * */
class BigStarFragment: ModuleFragment {

    override fun getContentId(): Int {
        return R.layout.fragment_big_star
    }

    // Created in initData; the observers use safe calls because it is null until then.
    private var adapter: BigStarAdapter? = null
    override fun isCanShowStutus(): Boolean = false
    override fun isNeedRefload(): Boolean = false // 是否刷新加载控件


    override var isImmersionBarEnabled: Boolean = true
    override var isImmersionStatusDark: Boolean = false


    private var viewModel: LiveChatViewModel? = null

    private var type = 0 //0大神关注  1用户关注

    // Used when the system recreates the fragment; type stays 0 until onCreate restores it.
    constructor()

    // Only this constructor sets type (onCreate only brings it back), and it also turns off the
    // immersion bar.
    constructor(type:Int) : this() {
        this.type = type
        isImmersionBarEnabled = false

    }

    // The system rebuilds this fragment through the no-argument constructor: both values come back
    // from the saved state.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type)
            isImmersionBarEnabled = savedInstanceState.getBoolean("isImmersionBarEnabled", isImmersionBarEnabled)
        }
        super.onCreate(savedInstanceState)
    }

    // Pairs with onCreate: without these keys a recreated type-1 fragment would fall back to mode
    // 0.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
        outState.putBoolean("isImmersionBarEnabled", isImmersionBarEnabled)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)

        // Top padding equals the status bar height, so the title sits below the status bar.
        ll_title?.setPadding(0,DisplayUtil.getStatusHeight(),0,0)
        adapter = BigStarAdapter(requireContext(),type,object : BigStarAdapter.OnSubChangeListener{
            override fun click(data: DaKaData) {
                //取消关注
                UnSubscribeDialog(requireContext(),"取消订阅后，您将不会收到 ${data.columnName} 的消息推送。",object :UnSubscribeDialog.OnSureListener{
                    override fun onSure() {
                        val map = HashMap<String, Any?>()
                        map["serviceId"] = data.columnId
                        map["type"] = 1
                        // Sends the column id as a string with an empty second argument; success
                        // arrives through the "cancelRetention" observer, which reloads the list.
                        viewModel?.cancelRetention(data.columnId.toString(),"")
                    }
                }).show()

            }
        })
        rv_stock.layoutManager = LinearLayoutManager(requireContext())

        rv_stock.adapter  = adapter
        // Observers are attached here, before the first getDaKa call further down.
        initHttp()
        for (item in StatisticsCons.imgUrls) {
            // Only the first entry matching both type and label is loaded; with no match iv_top
            // keeps its layout image.
            if (item.dictType == "image_list" && item.dictLabel == "live_list_image") {
                Glide.with(requireContext()).load(item.dictValue).into(iv_top)
                break
            }
        }

        // Left empty for type 0, so that mode requests the unfiltered list.
        val requestMap: MutableMap<String, Any> = HashMap()
        if(type == 1){  //用户关注
            requestMap["hasSub"] = 1
            ll_title.visibility = View.GONE
            iv_top.visibility = View.GONE
            rl_king.setEnableLoadMore(false)

        }

        viewModel?.getDaKa(requestMap)
        initClick()

        //下拉刷新
        rl_king.setOnRefreshListener {
            val map: MutableMap<String, Any> = HashMap()
            if(type == 1){  //用户关注
                map["hasSub"] = 1
            }
            viewModel?.getDaKa(map)
            rl_king.finishRefresh()
        }

        base_title_back.setOnAntiShakeClickListener {
            requireActivity().finish()
        }

        rl_king.setEnableLoadMore(false)
        // Starts fully transparent, matching a scroll position of 0.
        DisplayUtil.setWhiteTitlePushColor(0f,ll_title,base_title_name,base_title_back,null,null,null,title_line)

        sl_king.setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener{

            var lastAlpha = 0f
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {

                // Integer math. For example, if the dimension is 160 px, scrollY 80 gives
                // 80*255/160 = 127, so lastAlpha is about 0.498 and the status text stays light.
                // scrollY 200 gives 318, which is capped to 255.
                var alpha = scrollY * 255 / resources.getDimension(R.dimen.dimen_160px).toInt()
                //255 就是完全一样 非完全不一样
                if(alpha > 255){
                    alpha = 255
                }

                // 已完全不透明且继续下滑时无需重复设置
                if(alpha >= 255 && lastAlpha >=1){
                    return
                }

                lastAlpha = alpha / 255f
                if(lastAlpha > 1){
                    lastAlpha = 1f
                }

                DisplayUtil.setWhiteTitlePushColor(lastAlpha,ll_title,base_title_name,base_title_back,null,null,null,title_line)

                // Status bar text turns dark once the bar is more than half opaque.
                changeStatusTxtColor(lastAlpha > 0.5f)
            }

        })

        tv_sub.setOnAntiShakeClickListener {
            // Opens the VIP activity on its big-star page.
            VipStockActivity.toUserAction(context, VipStockActivity.PAGE_BIG_STAR)
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads the list on every resume with the same type-based filter.
        val requestMap: MutableMap<String, Any> = HashMap()
        if(type == 1){  //用户关注
            requestMap["hasSub"] = 1
        }
        viewModel?.getDaKa(requestMap)

    }


    private fun initHttp() {


        viewModel?.get<List<com.garvetix.appmodule.data.DaKaData>>("getDaKa")?.observe(this, Observer {

            adapter?.setList(it)
            adapter?.notifyDataSetChanged()

            // The empty layout appears only in mode 1; an empty list in mode 0 keeps it hidden.
            if(type == 1 && it.size == 0){
                //空布局
                ll_empty.visibility = View.VISIBLE
            }else{
                ll_empty.visibility = View.GONE
            }
        })

        viewModel?.get<Any?>("cancelRetention")?.observe(this, Observer{
            // After a successful unsubscribe the list is fetched again, so the removed column's
            // state refreshes.
            toast("取消成功")
            val requestMap: MutableMap<String, Any> = HashMap()
            if(type == 1){  //用户关注
                requestMap["hasSub"] = 1
            }
            viewModel?.getDaKa(requestMap)
        })

        viewModel?.get<String?>("other")?.observe(this, Observer {
            // The title text is set only in mode 0, since mode 1 hides the title bar.
            if(type != 1)
                base_title_name.text = it

        })
    }

    private fun initClick() {

    }
}
