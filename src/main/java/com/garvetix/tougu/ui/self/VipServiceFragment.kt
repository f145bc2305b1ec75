/*
 * Lists the user's VIP services in a vertical RecyclerView, or shows an empty view when
 * SelfViewModel delivers an empty list. The list arrives through the LiveData that the view model
 * returns for the key "getVipService", and a pull-to-refresh calls getVipService again. Entering
 * and leaving the page are each logged through saveBehavior with the same model key. On entry
 * eventType is 1, and on destroy it is 2.
 */
package com.garvetix.tougu.ui.self

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.VipService
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipServiceAdapter

import org.json.JSONObject

class VipServiceFragment : ModuleFragment() {

    private var vipServiceAdapter: VipServiceAdapter? = null
    private var viewModel: SelfViewModel? = null

    private val contentId = R.layout.fragment_vip_service

    override fun getContentId(): Int {
        return contentId
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        initAction()

        vipServiceAdapter = VipServiceAdapter(requireContext())

        requireView().findViewById<RecyclerView>(R.id.rv_vip).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_vip).adapter = vipServiceAdapter

        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        // The observer is tied to the fragment's lifecycle, and every getVipService result,
        // whether from the first load or from a refresh, comes back through it.
        viewModel?.get("getVipService")
            ?.observe(this, Observer<List<VipService>> {
                // A non-empty list shows the RecyclerView; an empty one shows ll_empty and hides
                // the RecyclerView.
                if (it.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rv_vip).visibility = View.VISIBLE

                    // The adapter's whole list is replaced and fully redrawn, not diffed.
                    vipServiceAdapter?.list = it
                    vipServiceAdapter?.notifyDataSetChanged()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_vip).visibility = View.GONE
                }
            })

        /*****************************埋点********************************/
        val json = JSONObject()
        // Same model key as in onDestroy; eventType 1 marks entering the page and 2 marks leaving
        // it, so the two records form a pair.
        json.put("model", "app.exclusive_service_page.access_time")
        json.put("eventType", 1)
        viewModel?.saveBehavior(json)

        /*****************************埋点********************************/
        viewModel?.getVipService()

        // Load-more is off because the services come in a single list with no paging.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_vip).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_vip)
            .setOnRefreshListener {
                viewModel?.getVipService()
                // The refresh indicator stops as soon as the request is issued; the new data
                // reaches the list later through the observer.
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_vip).finishRefresh()
            }
    }

    /**
     * Logs the leaving event (eventType 2) that pairs with the entry event written in initData.
     */
    override fun onDestroy() {/*****************************埋点********************************/
        val json = JSONObject()
        json.put("model", "app.exclusive_service_page.access_time")
        json.put("eventType", 2)
        viewModel?.saveBehavior(json)
        /*****************************埋点********************************/
        super.onDestroy()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private fun initAction() {
    }
}
