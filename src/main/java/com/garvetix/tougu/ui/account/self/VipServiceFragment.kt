/*
 * Shows a vertical list of VIP service entries loaded through SelfViewModel, and switches between
 * the RecyclerView and an empty placeholder depending on whether the result has items. initData
 * sets up the adapter, subscribes to the view model's "getVipService" entry, logs an entry
 * behavior event and then requests the data. Pull-to-refresh repeats that request. onDestroy logs
 * an exit event under the same model string, so each visit produces an eventType 1 and an
 * eventType 2 record.
 */
package com.garvetix.tougu.ui.account.self

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.VipService
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipServiceAdapter
import kotlinx.android.synthetic.main.fragment_vip_service.view.*
import org.json.JSONObject

class VipServiceFragment : ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_vip_service
    private var viewModel: SelfViewModel? = null
    private var vipServiceAdapter: VipServiceAdapter? = null
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initAction()
        vipServiceAdapter = VipServiceAdapter(requireContext())
        requireView().rv_vip.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().rv_vip.adapter = vipServiceAdapter
        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        viewModel?.let {
            // Looks up the stream by the key "getVipService" with the fragment as lifecycle owner;
            // if get returns null, the safe call attaches no observer and the list never updates.
            it.get<List<VipService>>("getVipService")?.observe(this, object : Observer<List<VipService>> {
                override fun onChanged(list: List<VipService>) {
                    // An empty result only swaps visibility to ll_empty; setList is not called, so
                    // the adapter keeps its previous items.
                    if (list.isNotEmpty()) {
                        requireView().rv_vip.visibility = View.VISIBLE
                        requireView().ll_empty.visibility = View.GONE
                        vipServiceAdapter?.setList(list)
                        vipServiceAdapter?.notifyDataSetChanged()
                    } else {
                        requireView().ll_empty.visibility = View.VISIBLE
                        requireView().rv_vip.visibility = View.GONE
                    }
                }
            })
        }
        val jsonobj = JSONObject()
        jsonobj.put("model", "app.exclusive_service_page.access_time")
        jsonobj.put("eventType", 1)
        viewModel?.saveBehavior(jsonobj)
        viewModel?.getVipService()
        // Load-more is switched off, so pull-down is the only gesture that reloads the list.
        requireView().rl_vip.setEnableLoadMore(false)
        requireView().rl_vip.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                viewModel?.getVipService()
                // The refresh indicator is closed right after the request is issued, not when the
                // observer later receives the new list.
                requireView().rl_vip.finishRefresh()
            }
        })
    }

    private fun initAction() {
    }

    override fun onDestroy() {
        val jsonobj = JSONObject()
        jsonobj.put("model", "app.exclusive_service_page.access_time")
        jsonobj.put("eventType", 2)
        // The exit event uses the same model string as the entry event in initData, with eventType
        // 2, and is sent before super.onDestroy.
        viewModel?.saveBehavior(jsonobj)
        super.onDestroy()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
