/*
 * Web fragment for the VIP tab. The constructor puts its URL into the fragment arguments under
 * "url" and turns isAutoLoadUrl off. updatePage runs on first visibility and on pull-to-refresh.
 * Once a page finishes loading, a link card appears whose button calls AppHelper.toToWeiXin.
 */
package com.garvetix.tougu.ui.setting.vip

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.cardview.widget.CardView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.web.AppWebFragment
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.AppHelper

class ChildVipFragment(url:String) : AppWebFragment() {
    override fun getContentId(): Int = R.layout.fragment_vip_center_vip
    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private var mainModel: MainViewModel? = null
    private var recyclerAdapter: SimpleBaseAdapter<String>? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initHttp()
        initRecyclerView()
        initPageView()
    }

    private fun initHttp() {
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
    }

    override fun pageFinished(view: WebView, url: String) {
        super.pageFinished(view, url)
        // The link card stays hidden until a page finishes and is shown again after each finish.
        requireView().findViewById<CardView>(R.id.linkGp).visibility=View.VISIBLE
    }

    private fun initPageView(){
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        // Only pull-to-refresh is enabled; there is no paging here.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener {
            // The spinner closes immediately and updatePage runs without waiting for the load.
            it.finishRefresh()
            updatePage()
        }
        requireView().findViewById<Button>(R.id.linkBtn).setOnAntiShakeClickListener {
            AppHelper.toToWeiXin(requireContext())
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // updatePage runs only on the first visibility; isInitData blocks repeat loads on later
        // visits.
        if (!isInitData) updatePage()
        this.isInitData = true
    }

    private fun initRecyclerView() {
    }

    private var isInitData = false

    init {
        isAutoLoadUrl = false
        // Creates the arguments bundle if none exists, so the url is kept in the arguments.
        if (arguments==null) arguments= Bundle()
        arguments?.putString("url",url)
    }
}
