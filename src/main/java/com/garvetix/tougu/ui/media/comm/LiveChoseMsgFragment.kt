/*
 * Shows a list of live chat messages and a list of featured stands inside a scrollable page, and
 * works out a content height to pass to the onHeightChange callback. The host pushes data in
 * through setData, setStandList and addData. Pull-to-refresh asks LiveChatViewModel for older
 * messages, using the first shown item's msgId and chatId as the cursor, and initHttp's observer
 * prepends the batch it gets back. Both the setData path and the observer path drop items whose
 * flag is 0 and, for video live, copy AppKeyCons.IS_BLACK onto the items that remain. initView
 * must set viewModel before initHttp runs, or the observer is never registered.
 */
package com.garvetix.tougu.ui.media.comm

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FeaturedStand
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FeaturedMsgAdapter
import com.garvetix.tougu.adapter.FeaturedStandAdapter
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.ui.main.child.HomePageChild
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils

/**
 * Serves as a home-page child that can switch scrolling on and off, and as a page that follows the
 * dark or light theme.
 */
class LiveChoseMsgFragment() : ModuleFragment(), HomePageChild, PageThemeChange {
    private var onHeightChange: OnHeightChange? = null
    override fun getContentId(): Int = R.layout.fragment_live_zhanji
    private var viewModel: LiveChatViewModel? = null
    /**
     * The view model is obtained before super.initView so that anything the base class starts from
     * there can already see it.
     */
    override fun initView() {
        viewModel = AppUntil.obtainViewModel(
            this,
            LiveChatViewModel::class.java
        )
        super.initView()
    }

    /**
     * Recolours the background and fixed texts for dark or light mode. If the view does not exist
     * yet, requireView throws and the exception is only logged. The message items then take
     * AppKeyCons.IS_BLACK rather than isDark, and the whole list is redrawn.
     */
    override fun onPageThemeChange(isDark: Boolean, isFirst: Boolean) {
        try{
            requireView().findViewById<FrameLayout>(R.id.ll_all)?.setBackgroundResource(if (isDark) R.color.bg_chat_live else R.color.white)
            requireView().findViewById<TextView>(R.id.tv_empty)?.setTextColor(resources.getColor(if (isDark) R.color.white else R.color.black_000000_40))
            requireView().findViewById<TextView>(R.id.tv_title)?.setTextColor(resources.getColor(if (isDark) R.color.white else R.color.black))
            requireView().findViewById<TextView>(R.id.tv_content)?.setTextColor(resources.getColor(if (isDark) R.color.white else R.color.black_000000_80))
            requireView().findViewById<TextView>(R.id.tv_des)?.setTextColor(resources.getColor(if (isDark) R.color.white else R.color.black_000000_40))

        }catch (e: Exception){
            ZfLog.printStackTrace(e)
        }
        if(adapter?.mData != null&&(adapter?.mData?.size?:0)>0){
            adapter?.mData!!.forEach {
                it.isBlack = AppKeyCons.IS_BLACK
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Both branches hide the message list: a logged-in user sees ll_study and anyone else sees
     * ll_login. The click listener is set again on every call.
     */
    fun setNoAuth() {

        if (AppHelper.isAppLogin) {
            requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.VISIBLE
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_login)?.visibility = View.GONE

        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_login)?.visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.GONE
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)?.visibility = View.GONE

        }
        requireView().findViewById<TextView>(R.id.tv_login)?.setOnAntiShakeClickListener {
            AppHelper.toLoginPage(requireContext())
        }
    }

    /**
     * Turning nested scrolling off lets the parent page keep the scroll gesture instead of
     * sv_featured.
     */
    override fun setCanScroll(canScroll: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.sv_featured).setNestedScrollingEnabled(canScroll)
    }
    private var featuredStandAdapter: FeaturedStandAdapter? = null
    /**
     * Set by the secondary constructor. Any value other than 0 turns on the height reporting done
     * after each history load.
     */
    private var position = 1
    private var isVideoLive = false
    /**
     * An empty list only hides the stands section. The adapter is refreshed only when there is
     * something to show.
     */
    fun setStandList(list: List<FeaturedStand>) {
        this.standList=list
        if(standList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.ll_featured_stands).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_featured_stands).visibility = View.VISIBLE
            featuredStandAdapter?.setList(standList)
            featuredStandAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * For video live, the featured-message icon and the stands section are hidden before the list
     * is applied.
     */
    fun setData(list: List<LiveMsgData>, isVideoLive: Boolean = false) {
        this.list=list
        this.isVideoLive = isVideoLive
        if (isVideoLive) {
            requireView().findViewById<ImageView>(R.id.iv_featured_msg).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_featured_stands).visibility = View.GONE

        }
        if (list.size == 0) {
            requireView().findViewById<TextView>(R.id.tv_empty)?.visibility = View.VISIBLE
            adapter?.setList(list)
            adapter?.notifyDataSetChanged()

        } else {
            // Removal happens on the caller's own list, so it must be mutable, and the caller sees
            // flag-0 items disappear. For example, flags [1, 0, 2] leave two items.
            val mutableList= list as MutableList<LiveMsgData>
            val iterator = mutableList.iterator()
            while (iterator.hasNext()){
                val data=iterator.next()
                if(data.flag==0){
                    iterator.remove()
                }else    if(isVideoLive){
                    data.isBlack=AppKeyCons.IS_BLACK
                }
            }
            requireView().findViewById<TextView>(R.id.tv_empty)?.visibility = View.GONE

            adapter?.setList(list)
            adapter?.notifyDataSetChanged()
            // After one second the list is scrolled to its last item, so the newest message is
            // visible. If the view is gone by then, the safe call skips the scroll.
            requireView().findViewById<RecyclerView>(R.id.rv_today_hot)?.postDelayed({
                view?.findViewById<RecyclerView>(R.id.rv_today_hot)
                    ?.scrollToPosition(adapter!!.itemCount - 1)
            }, 1000)
        }
    }

    private var isFirst = true
    /**
     * Shared by every refresh; each refresh overwrites the same three keys before the request is
     * sent.
     */
    private var params: MutableMap<String, Any> = HashMap()
    private var list: List<LiveMsgData> = ArrayList()
    private var standList: List<FeaturedStand> = ArrayList()

    /**
     * Registers the observer first, then binds both adapters to whatever list and standList
     * currently hold, so data set earlier is not lost.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initHttp()
        initParam()
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot)
            .layoutManager = LinearLayoutManager(context)
        adapter = FeaturedMsgAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).adapter = adapter
        adapter?.setList(list)
        requireView().findViewById<RecyclerView>(R.id.rv_stands)
            .layoutManager = LinearLayoutManager(context)
        featuredStandAdapter = FeaturedStandAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_stands).adapter = featuredStandAdapter
        featuredStandAdapter?.setList(standList)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)
            .setOnRefreshListener {
                try {
                    // The oldest shown message (index 0) is the cursor for older history, and
                    // msgClass is fixed at 4. If reading the first item throws, the exception is
                    // swallowed and no request is sent.
                    params.put("maxMsgId", adapter!!.getItem(0).msgId)
                    params.put("msgClass", 4)
                    params.put("chatId", adapter!!.getItem(0).chatId)
                    viewModel?.loadMsg(params)

                } catch (e: Exception) {
                }
                // The spinner is closed right away, without waiting for the response to arrive
                // through the observer.
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)
                    ?.finishRefresh()

            }
        // Redraws with the current list and schedules the same one-second scroll to the bottom
        // that setData uses.
        adapter?.setList(list)
        adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot)?.postDelayed({
            view?.findViewById<RecyclerView>(R.id.rv_today_hot)
                ?.scrollToPosition(adapter!!.itemCount - 1)
        }, 1000)
        // Opens the message screen only when the IM session is logged in; otherwise it sends the
        // user to login.
        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            if (AppHelper.isImLogin) RongMsgActivity.toMsg(context) else AppHelper.toLoginPage(
                requireContext()
            )
        }
        // Launches another app's launcher activity in a new task. If that app is not installed,
        // ActivityNotFoundException is caught and a short toast is shown instead.
        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = cmp
                requireActivity()?.startActivity(intent);
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext(),
                    "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    /**
     * Appends to the end and redraws everything, without scrolling to the new item.
     */
    fun addData(liveMsgData: LiveMsgData) {
        adapter?.mData?.add(liveMsgData)
        adapter?.notifyDataSetChanged()
    }

    private var adapter: FeaturedMsgAdapter? = null
    /**
     * Observes the "LiveMsgData" result of loadMsg. A non-empty batch is filtered like in setData,
     * then reversed and inserted at index 0. For example, batch [m3, m2, m1] placed before [m4]
     * gives [m1, m2, m3, m4]. An empty batch only shows a toast.
     */
    private fun initHttp() {
        viewModel?.get<List<LiveMsgData>>("LiveMsgData")?.observe(
            this,
            object : Observer<List<LiveMsgData>> {
                override fun onChanged(list: List<LiveMsgData>) {
                    if (list != null && list.size > 0) {
                        val mutableList= list as MutableList<LiveMsgData>
                        val iterator = mutableList.iterator()
                        while (iterator.hasNext()){
                            val data=iterator.next()
                            if(data.flag==0){
                                iterator.remove()
                            }else    if(isVideoLive){
                                data.isBlack=AppKeyCons.IS_BLACK
                            }
                        }
                        list.reverse()
                        adapter?.mData?.addAll(0, list)
                        // The inserted range uses the size after filtering, which matches what
                        // addAll actually added.
                        adapter?.notifyItemRangeInserted(0, list.size)
                        // Reports a provisional height of 2000 first. After the next layout pass,
                        // it measures ll_all with an unspecified spec to get its full content
                        // height and reports that.
                        if (position != 0) {
                            onHeightChange?.changeHeight(2000, position)
                            //获取此控件的高度
                            val vto =
                                requireView().findViewById<RecyclerView>(R.id.rv_today_hot)?.viewTreeObserver
                            vto?.addOnGlobalLayoutListener(object :
                                ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    try {
                                        // The listener removes itself, so it measures only once
                                        // per loaded batch. A new listener is added on each load.
                                        requireView().findViewById<RecyclerView>(R.id.rv_today_hot)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                                            this
                                        )
                                        requireView().findViewById<FrameLayout>(R.id.ll_all)?.measure(
                                            0,
                                            0
                                        )
                                        height = requireView().findViewById<FrameLayout>(R.id.ll_all)
                                            .getMeasuredHeight()
                                        onHeightChange?.changeHeight(height, position)

                                    } catch (e: Exception) {
                                        // If measuring fails, 700 is stored and reported instead.
                                        height=700
                                        onHeightChange?.changeHeight(height, position)

                                    }
                                }

                            })

                        }
                    } else {
                        ToastUtils.toast(requireContext(), "暂无更多")
                    }
                }
            })
    }

    /**
     * Each time the page becomes visible, it reports the last height again. That is 600 until a
     * load has measured a real value.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        onHeightChange?.changeHeight(height, position)

    }

    /**
     * The column id and callback passed here are ignored, so this call does not set
     * onHeightChange.
     */
    override fun setData(columnId: Int, onHeightChange: OnHeightChange) {

    }

    private fun initParam() {}
    override fun isCanShowStutus(): Boolean = false
    /**
     * The height last reported to onHeightChange.
     */
    private var height = 600
    constructor(position: Int) : this() {
        this.position = position
    }
}
