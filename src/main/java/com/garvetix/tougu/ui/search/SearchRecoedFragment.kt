/*
 * Shows top stock records in a list and sends each tap through an access check before opening a
 * screen. initData sets up the list, subscribes to the "getStockRecordTop" live data, and only
 * then asks the view model to fetch. Each tap passes the row's classify and id to getAuth1, and
 * the result picks the next activity.
 */
package com.garvetix.tougu.ui.search

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SearchPageRecordAdapter
import com.garvetix.tougu.data.StockRecordTop
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity

class SearchRecoedFragment : ModuleFragment() {
    private val contentId= R.layout.view_recycle
    var viewModel: MainViewModel? = null
    private var searchPageRecordAdapter: SearchPageRecordAdapter? =null
    override  fun initView() {
         viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }
    override  fun getContentId(): Int {
        return contentId
    }
    override  fun initData(arguments: Bundle?) {
        super.initData(arguments)
        // The list must be built before initHttp, because the observer writes into the adapter. If
        // the adapter were still null, the safe calls would silently drop the data.
        initRvList()
        initHttp()
        viewModel?.getStockRecordTop()
    }
    private fun initRvList() {
        requireView().findViewById<RecyclerView>(R.id.rv_common).layoutManager = LinearLayoutManager(requireContext())
        searchPageRecordAdapter= SearchPageRecordAdapter(requireContext(),object :
            SearchPageRecordAdapter.HotClickListener {
            override fun onCLick(classify: Int, id: Int, url: String) {
                // For classify 3 and id 17, the request map is {type=3, id=17}.
                var maps: MutableMap<String, Any> = HashMap()
                maps["type"] = classify
              maps["id"] = id
                // Checks access first; type 9 opens the VIP stock pool either way
                viewModel?.getAuth1(maps,object :ModuleNetViewModel.OnGetAuthListener{
                    override fun success() {
                        if(classify==9){
                            VipStockActivity.toUserAction(activity, 2, id)
                        }else{
                            AppWebActivity.toAppWeb(requireContext(), url)
                        }
                    }

                    override fun error(apiException: ApiException?) {
                        if(classify==9){
                            VipStockActivity.toUserAction(activity, 2, id)
                        }else{
                            // On a failed check for any classify other than 9, the tapped url is
                            // ignored and ImitateActivity opens with the fixed arguments 1, 0, 1.
                            ImitateActivity.toUserAction(context, 1,0,1)
                        }
                    }

                })
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_common).adapter = searchPageRecordAdapter
    }
    private fun initHttp() {
        // The observer is bound to the fragment's own lifecycle. Each emission replaces the whole
        // adapter list and redraws every row.
        viewModel?.get("getStockRecordTop")?.observe(this, Observer<List<StockRecordTop>> { data ->
            searchPageRecordAdapter?.setList(data)
            searchPageRecordAdapter?.notifyDataSetChanged()
        })
    }
    override  fun onResume() {
        super.onResume()
    }
    override  fun isCanShowStutus(): Boolean {
        return false
    }
}
