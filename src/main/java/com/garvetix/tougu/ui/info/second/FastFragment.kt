/*
 * Shows a day-grouped list of fast news in a pull-to-refresh RecyclerView, fetched page by page
 * through MainViewModel. initData registers the result observers in initHttp, attaches the adapter
 * and requests page 1. Refresh and load-more both go through httpGetFastHot, which stores the
 * requested page in pageNum before sending. The observers read pageNum to choose between replacing
 * and appending, and on failure they roll it back. When the parent is StockHotFragment, the
 * request id is read from that parent's tab list at this fragment's position.
 */
package com.garvetix.tougu.ui.info.second

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FastParentAdapter
import com.garvetix.tougu.adapter.SecondFragmentPagerAdapter
import com.garvetix.tougu.data.FastData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import kotlinx.android.synthetic.main.fragmen_fast.*

/**
 * 快讯
 */
class FastFragment constructor(private var position:Int = 0,private var isRefresh:Boolean = true):
    ModuleFragment(),ChildScroll {

    override fun getContentId(): Int {
        return R.layout.fragmen_fast
    }

    private  var fastParentAdapter: FastParentAdapter?=null

    private var secondFragmentPagerAdapter: SecondFragmentPagerAdapter?=null
    private var viewModel: MainViewModel?=null

    // Page most recently requested: the observers read it to decide between replacing (1) and
    // appending.
    private var pageNum=1
    private val pageSize=20


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel =  AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // Observers are attached before the first request is sent.
        initHttp()
        rv_fast.layoutManager=LinearLayoutManager(requireContext())
        fastParentAdapter= FastParentAdapter(requireContext())
        rv_fast.adapter=fastParentAdapter

        httpGetFastHot(1)
        // Refresh reloads page 1; the spinner closes when the data or the failure arrives.
        rl_fast.setOnRefreshListener { refresh->
            httpGetFastHot(1)
        }
        rl_fast.setOnLoadMoreListener {
            // Asks for the page after the last one requested: once page 2 is loaded, this requests
            // page 3.
            httpGetFastHot(pageNum+1)
        }
        // When isRefresh is false, pull-to-refresh is off, and onSupportVisible logs an event and
        // scrolls to the top instead.
        rl_fast.setEnableRefresh(isRefresh)



    }

    public fun httpGetFastHot(pageNum:Int){
        // pageNum is overwritten even if the request below throws.
        this.pageNum=pageNum
        try {

            var paramsMap= mutableMapOf<String,Any>()
            // requireParentFragment throws when there is no parent, and the tab lookup throws when
            // position is out of range. The catch below logs the error and closes both spinners.
            if(requireParentFragment() is StockHotFragment){
                paramsMap["id"] = (requireParentFragment() as StockHotFragment).getTabData()[position].id
            }else{
                paramsMap["id"] = -100100
            }


            paramsMap["size"] = pageSize
            paramsMap["page"] = pageNum
            // The result comes back through the "fastHot" or "fastHotFail" observers in initHttp.
            viewModel?.getFastHot(paramsMap)
        }catch (e:Exception){
            ZfLog.printStackTrace(e)
            rl_fast?.finishRefresh()
            rl_fast?.finishLoadMore()
        }

    }


    private fun initHttp() {
        viewModel?.get<ApiException>("fastHotFail")?.observe(this, Observer<ApiException> { e ->
            rl_fast?.finishRefresh()
            rl_fast?.finishLoadMore()
            // Example: a load-more for page 3 fails, so pageNum drops back to 2 and the next
            // load-more asks for page 3 again.
            if(pageNum>1){
                //加载更多接口失败回退一页
                pageNum--
            }
        })

        viewModel?.get<MutableList<FastData>>("fastHot")?.observe(this, Observer<MutableList<FastData>> { fastData ->
            rl_fast?.finishRefresh()
            rl_fast?.finishLoadMore()

           // Page 1 replaces the whole list. Later pages are appended only when they are non-empty
           // and the adapter already holds data, so an empty later page changes nothing.
           if(pageNum==1){
               fastParentAdapter?.setList(fastData)
           }else if(fastData!=null&&fastData.size>0){
               try {
                   if( fastParentAdapter!!.mData?.size?:0>0){
                       //当前集合有数据的情况下才做限制判断
                       var key=fastData!![0].day
                       var keyTem= fastParentAdapter?.mData?.get(fastParentAdapter!!.mData?.size!!-1)?.day

                       if(key==keyTem){
                           //需要合并数据，然后刷新
                           fastParentAdapter?.mData?.get(fastParentAdapter!!.mData?.size!!-1)?.let { it.child = it.child + fastData!![0].child!! }
                           fastData.removeAt(0)
                           fastParentAdapter?.addList(fastData)
                       }else{
                           fastParentAdapter?.addList(fastData)
                       }
                   }
               }catch (e:Exception){
                   // On any error the list keeps its previous contents.
                   ZfLog.printStackTrace(e)
               }
           }

            // A full redraw covers the group merged in place above.
            fastParentAdapter?.notifyDataSetChanged()
        })
    }



    override fun onSupportVisible() {
        super.onSupportVisible()

        if(!isRefresh){
            UMHelper.onEvent( requireContext(),"click_index_kuaixunTAB")

            scrollToTop()
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }


    override fun scrollToTop() {
        rv_fast.scrollToPosition(0)
    }

    override fun updatePage() {
        // Reloads from the first page.
        httpGetFastHot(1)
    }
}
