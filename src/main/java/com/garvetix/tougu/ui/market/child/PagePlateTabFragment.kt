/*
 * Shows a plate ranking list whose first three adapter rows are filled from one plate-rank
 * request. While subscribed, the fragment fetches once, then repeats every 5 seconds through a
 * runnable posted on the shared MainHandler. The response map is split into "industry", "concept"
 * and "region" lists for rows 0, 1 and 2. The runnable is removed in unSubscribe and onDestroy.
 * initView prepares the ranking parameters and activity-scoped view models before the base class
 * runs.
 */
package com.garvetix.tougu.ui.market.child

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.NetworkUtils
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.PlateVO
import com.garvetix.appmodule.net.service.MainModuleService
import com.garvetix.appmodule.netty.data.elem.CategoryItemRankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.PlateTabAdapter
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.MarketViewModel

class PagePlateTabFragment : ModuleListFragment<String>(){

    private  var adapter: PlateTabAdapter? = null;

    override fun getContentId(): Int {
        return R.layout.baselist
    }

    /**
     * The adapter is kept in a field and also returned to the base class, which upDataItem later
     * reads back as mAdapter, so this must stay a PlateTabAdapter.
     */
    override fun initAdapter(): BaseRvAdapter<String> {
      adapter = PlateTabAdapter(context)
      baseRv?.adapter = adapter
      return adapter as PlateTabAdapter
    }

    private var viewModel: MarketViewModel? = null;
    private var mainViewModel: MainViewModel? = null;

    /**
     * The view models come from the activity, so they are shared with other fragments of the same
     * activity. They are set before super.initView so they already exist when the base class runs.
     */
    override  fun   initView(){
        setResumeoad(true)
        initParam();
        this.viewModel = AppUntil.obtainViewModel(requireActivity(), MarketViewModel::class.java)
        this.mainViewModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)
        super.initView()
    }

    private  var maxCount = 6

    /**
     * Each request object gets rank type 0, 1 or 2, reverse 1 and at most 6 entries. The observed
     * keys finish as the fixed strings assigned last, which replace the getTaskId results.
     */
    private  fun initParam(){
        rankResData1.rankType = 0
        rankResData1.reverse = 1
        rankResData1.setMaxCounts(maxCount)
        rankResData2.rankType = 1
        rankResData2.reverse = 1
        rankResData2.setMaxCounts(maxCount)
        rankResData3.rankType = 2
        rankResData3.reverse = 1
        rankResData3.setMaxCounts(maxCount)
        listKey1 = rankResData1.getTaskId("marketPlate_cate")
        listKey2 = rankResData2.getTaskId("marketPlate_cate")
        listKey3 = rankResData3.getTaskId("marketPlate_cate")
        listKey1 = "marketPlate_cate_9_1"
        listKey2 = "marketPlate_cate_9_2"
        listKey3 = "marketPlate_cate_9_3"
    }

    override fun  initData(savedInstanceState: Bundle?){
        super.initData(savedInstanceState);
        // Pull-to-refresh and load-more are both off because rows are refreshed only by the
        // polling runnable.
        refreshLoad?.setEnableRefresh(false);
        refreshLoad?.setEnableLoadMore(false);
        initHttp()

    }

    private var listKey1:String = ""
    private var listKey2:String = ""
    private var listKey3:String = ""
    private fun   initHttp(){
       viewModel?.get<List<CategoryItemRankElem>>(listKey1)?.observe(this,Observer<List<CategoryItemRankElem>>{
       })
        viewModel?.get<List<CategoryItemRankElem>>(listKey2)?.observe(this,Observer<List<CategoryItemRankElem>>{

        })

        viewModel?.get<List<CategoryItemRankElem>>(listKey3)?.observe(this,Observer<List<CategoryItemRankElem>>{

        })

    }


    /**
     * These are built during construction, before initView calls initParam, so they are non-null
     * by then.
     */
    var rankResData1 = MarketRankResData(9, 1);
    var rankResData2 = MarketRankResData(9, 2);
    var rankResData3 = MarketRankResData(9, 3);


    /**
     * If the map is null or any of the three keys is absent, the `!!` operators throw
     * NullPointerException.
     */
    private fun   httpGetPlateRank(){
        mainViewModel?.request({ service: MainModuleService -> service.getPlateRank(mutableMapOf()) },{
            map ->
              upDataItem(0, map!!["industry"]!!)
              upDataItem(1, map["concept"]!!)
              upDataItem(2, map["region"]!!)
        })
    }



    /**
     * Only the changed row is notified, for example index 1 for the concept list.
     */
    private  fun  upDataItem(index:Int,item:List<PlateVO>){
        (mAdapter as PlateTabAdapter).setItemData(index,item)
        mAdapter?.notifyItemChanged(index);
    }

    // Polls the plate ranking every 5 seconds while the network is available
    private val queryInfo: Runnable = object : Runnable {
        override  fun  run(){

              if (NetworkUtils.isNet()) {
                    httpGetPlateRank()
                }
                // The runnable reposts itself even without a network, so polling keeps going until
                // removeCallbacks is called.
                MainHandler.getInstance().postDelayed(this, 5000)

        }
    }

    override fun subscribe() {
        super.subscribe()
        // One fetch runs immediately, and the first repeat follows 5000 ms later.
        httpGetPlateRank()
        MainHandler.getInstance().postDelayed(queryInfo, 5000);
    }
    override fun unSubscribe() {
        // Removing the pending post ends the chain because run only reschedules when it actually
        // executes.
        MainHandler.getInstance().removeCallbacks(queryInfo);
        super.unSubscribe()
    }




    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
    }

    private  fun   getDataList(){
        viewModel?.getPlateCateList(rankResData1)
        viewModel?.getPlateCateList(rankResData2)
        viewModel?.getPlateCateList(rankResData3)
    }

    override  fun  onDestroy(){
        MainHandler.getInstance().removeCallbacks(queryInfo);
        super.onDestroy()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
