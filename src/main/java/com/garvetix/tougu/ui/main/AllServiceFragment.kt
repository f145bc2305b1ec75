/*
 * Shows the full list of quick-entry services in a vertical list and opens an item's content once
 * the server grants access. initData gets the view model, attaches the adapter, requests the data
 * and observes the result under the same key. Each emission replaces the adapter's list. Taps come
 * back through the adapter listener into quickEnter, which builds request parameters, checks
 * authorisation and then navigates.
 */
package com.garvetix.tougu.ui.main

import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeAllServiceAdapter
import com.garvetix.tougu.data.AllQuickData
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_home_all_service.*

class AllServiceFragment :ModuleFragment(), HomeAllServiceAdapter.SetOnPageChangeListener {

    private var viewModel:MainViewModel? = null

    // This is created on first use with context!!, so that first use must happen while the
    // fragment is attached. initData is where it is first read.
    private val homeAllServiceAdapter by lazy {
        HomeAllServiceAdapter(context!!, this@AllServiceFragment)
    }

    override fun getContentId()= R.layout.fragment_home_all_service

    override fun initData(saveInstanceState: Bundle?) {
        super.initData(saveInstanceState)

        initAction()

        agentEvent("access_button_page")

        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        rv_service.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        rv_service.adapter = homeAllServiceAdapter

        viewModel?.getHomeAllQuick()
        // Each emitted list replaces the adapter contents, and the whole list is then redrawn.
        viewModel?.get<List<AllQuickData>>("getHomeAllQuick")?.observe(this, Observer { it ->
            homeAllServiceAdapter.setList(it)
            homeAllServiceAdapter.notifyDataSetChanged()
        })

    }

    override fun onResume() {
        super.onResume()
    }


    private fun initAction() {


    }

    override fun quickEnter(homeBannerData: HomeBannerData) {

        var param = mapOf<String,Any>()
        when(homeBannerData.contentType){
            //投顾解盘 投顾解盘id
            1 -> param = mapOf("id" to homeBannerData.advisoryColumnId)
            //投顾图文 投顾图文id
            2 ->  param = mapOf("id" to homeBannerData.graphicId)
            //投顾直播 直播id
            3 ->  param = mapOf("id" to homeBannerData.liveId)
            //投顾课程 课程id
            4 ->  param = mapOf("id" to homeBannerData.curriculumId)
            //指标 指标id
            8 ->  param = mapOf("id" to homeBannerData.technicalIndexId)
            //股池 股池id
            9 ->  param = mapOf("id" to homeBannerData.stockPoolId)
        }
        // Content types without a case keep only the type entry. For example, contentType 3 gives
        // {"id" to liveId, "type" to 3}.
        param = param.plus("type" to homeBannerData.contentType)

        viewModel?.getAuth1(param, object : ModuleNetViewModel.OnGetAuthListener{
            override fun success() {
                // The flag is set on the item before toTwings receives it.
                homeBannerData.hasAuth = 1
                AppHelper.toTwings(requireContext(), homeBannerData)
            }

            override fun error(msg: ApiException?) {
                // 无权限时跳转到学习页
                if (msg != null && msg.statusCode == 10001009) {
                    AppHelper.goToStudy(requireContext(), contentId = homeBannerData.contentId, type = "6")
                }
            }
        })


    }

    override fun onPageChange(position: Int) {

    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
