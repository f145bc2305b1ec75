/*
 * Shows a home-screen tab with a short list of hot lines above a paged column list, both filled
 * from MainViewModel results keyed by name. The fragment starts requests on first visibility or
 * through updatePage, and observers registered in initHttp apply the results to the two adapters
 * and the refresh layout. pageNum records the page last requested, so the column observers decide
 * whether to replace, append or roll back by reading it. Hot lines are shown four at a time, and
 * the rotation button moves through a pool built from the full list.
 */
package com.garvetix.tougu.ui.main.child

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.HotLine
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SelfBannerDataRvAdapter
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.applibs.adapter.ItemView
import kotlinx.android.synthetic.main.fragment_home_child_chose.*

class ChildChoseFragment : ModuleFragment(),ChildScroll{
    override fun getContentId(): Int {
        return R.layout.fragment_home_child_chose
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private var isInit: Boolean=false
    private lateinit var topRecyclerAdapter: SimpleBaseAdapter<HotLine>
    private lateinit var recyclerAdapter: SelfBannerDataRvAdapter

    private var viewModel:MainViewModel?=null
    private var pageNum=1
    private val showHotLineSize=4
    private var hotLineList= ArrayList<HotLine>()
    private var hotLineRandomPool= ArrayList<HotLine>()    //随机数选择池子
    private var hotLineAdapterList=ArrayList<HotLine>()

    override fun initData(paramsBundle: Bundle?) {
        super.initData(paramsBundle)
        initRecycler()
        initHttp()
        // Pull-to-refresh is turned off, so in practice only load-more fetches further pages; the
        // first page comes from onSupportVisible or updatePage.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(true)
        refreshView.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                httpGetRecyclerData(1)
            }
        })
        refreshView.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                httpGetRecyclerData(pageNum+1)
            }
        })

        hotLineExImg.setOnAntiShakeClickListener {
            doChangeHotLine()
        }
    }

    private fun initRecycler(){
        topRecyclerAdapter=object :
            SimpleBaseAdapter<HotLine>(requireContext(), R.layout.item_home_child_chose_hot) {

            // Rank badges repeat by position modulo four, so position 5 gets the second badge.
            var sortImgArray= arrayListOf(R.mipmap.hotsub_sort_1
                ,R.mipmap.hotsub_sort_2,R.mipmap.hotsub_sort_3,R.mipmap.hotsub_sort_4)
            override fun onConvert(holder: ItemView?,item: HotLine, position: Int, itemCount: Int) {
               holder?.setImageResource(R.id.sortImg,sortImgArray[position%sortImgArray.size])
                // The plate and the reason are separated by two full-width spaces.
                holder?.setText(R.id.nameTxt, "${item.plate}　　${item.reason}")
                holder?.getView<View>(R.id.rootView).setOnAntiShakeClickListener {
                    AppWebActivity.toAppWeb(mContext,item.jumpUrl)
                }
            }
          }
        // doChangeHotLine later only refills hotLineAdapterList and calls notify, so the display
        // depends on the adapter keeping this same list object.
        topRecyclerAdapter.list=hotLineAdapterList
        topRecyclerView.layoutManager=LinearLayoutManager(requireContext())
        topRecyclerView.adapter=topRecyclerAdapter


        recyclerAdapter=SelfBannerDataRvAdapter(requireContext(),object : SelfBannerDataRvAdapter.OnColumnClickListener{
            override fun columnData(data: SelfRecord) {
                // Items with no columnId are ignored; otherwise the id must parse as an Int, or
                // toInt throws.
                if (TextUtils.isEmpty(data.columnId)){
                    return
                }

                TopicInfoActivity.toTopicInfo(context,data.columnId!!.toInt(),data.columnName!!)

            }

        })
        recyclerView.layoutManager=LinearLayoutManager(requireContext())
        recyclerView.adapter=recyclerAdapter

    }



    private fun initHttp(){
        viewModel= AppUntil.obtainViewModel(this@ChildChoseFragment, MainViewModel::class.java)
        setBaseUpdata(viewModel)

        // On failure the header group, the list and the divider are all hidden together.
        viewModel?.get<ApiException>("getHotLineFail")?.observe(this, Observer {
            hotLineGroup.visibility=View.GONE
            topRecyclerView.visibility=hotLineGroup.visibility
            lineView.visibility=hotLineGroup.visibility
        })
        viewModel?.get<ArrayList<HotLine>>("getHotLine")?.observe(this, Observer {
            // Both lists are cleared before a new result arrives, so rotation starts again from
            // the first item of the new data.
            hotLineList.clear()
            hotLineRandomPool.clear()
            if (it!=null && it.size>0){
                hotLineList.addAll(it)
                doChangeHotLine()
            }else{
                // When the result is empty, the list is hidden and the header and divider below
                // copy its visibility.
                topRecyclerView.visibility=View.GONE
            }
            hotLineGroup.visibility=topRecyclerView.visibility
            lineView.visibility=topRecyclerView.visibility
        })


        viewModel?.get<ApiException>("getColumnFail")?.observe(this, Observer {
            // Undoes the increment made by a failed load-more, so the next attempt asks for the
            // same page again; page 1 is never lowered.
            if (pageNum>1){
                pageNum--
            }
            refreshView.finishRefresh()
            refreshView.finishLoadMore()
        })
        viewModel?.get<List<SelfRecord>>("getColumn")?.observe(this, Observer {
            refreshView.finishRefresh()
            refreshView.finishLoadMore()
            // Page 1 replaces the whole list, even when it is null or empty, and re-enables
            // load-more.
            if (pageNum==1){
                recyclerAdapter.list=it
                recyclerAdapter.notifyDataSetChanged()
                refreshView.setNoMoreData(false)
            }else{
                if (it!=null && it.size>0){
                    recyclerAdapter.addList(it)
                    recyclerAdapter.notifyDataSetChanged()
                    refreshView.setNoMoreData(false)
                }else{
                    refreshView.setNoMoreData(true)
                }
            }

        })
    }

    private fun httpGetRecyclerData(page: Int){
        // pageNum is set before the result arrives, because the observers above read it to decide
        // how to apply the response.
        pageNum=page
        val params:MutableMap<String,Any> = mutableMapOf<String,Any>()
        params["columnId"]=-1000
        params["page"]=page
        viewModel?.getColumn(params)

    }


    private fun httpGetHotLine(){
        viewModel?.getHotLine()
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        scrollToTop()
        // Data loads only on the first visibility; every visibility scrolls back to the top.
        if (!isInit){
            isInit=true
            httpGetHotLine()
            httpGetRecyclerData(1)
        }

    }

    override fun scrollToTop() {
        scrollView.smoothScrollTo(0,0)
    }

    override fun updatePage() {
        // When the fragment is visible it reloads at once and isInit stays false, so the next
        // onSupportVisible loads again; when it is hidden, the reload happens on its next
        // visibility.
        isInit=false
        if (isSupportVisible())  {
            httpGetHotLine()
            httpGetRecyclerData(1)
        }
    }

    // With ten hot lines the first call finds an empty pool, refills it with all ten and shows
    // items 1–4, leaving six. The next call shows 5–8, leaving two. The call after that shows
    // those two alone and empties the pool, and the one after refills it. Lists of four or fewer
    // are always shown whole.
    private fun doChangeHotLine(){
        hotLineAdapterList.clear()

        if (hotLineList.size<=showHotLineSize){
            hotLineAdapterList.addAll(hotLineList)
        }else{
            // A leftover of one to three items is shown on its own rather than mixed with a
            // refill.
            if (1<=hotLineRandomPool.size && hotLineRandomPool.size<showHotLineSize ) {
                hotLineAdapterList.addAll(hotLineRandomPool)
                hotLineRandomPool.clear()
            }else{
                // A pool is only topped up when it is empty at this point, so at least four items
                // are present before the loop removes four.
                if (hotLineRandomPool.size<showHotLineSize){
                    hotLineRandomPool.addAll(hotLineList)
                }
                var allTempList= ArrayList<HotLine>()
                for (i in 0 until showHotLineSize){
                    allTempList.add(hotLineRandomPool.removeAt(0))
                }

                hotLineAdapterList.addAll(allTempList)
            }
        }

        topRecyclerAdapter.notifyDataSetChanged()
        topRecyclerView.visibility=if (hotLineList.size<=0)  View.GONE else View.VISIBLE
    }

    // Works on the adapter's list directly and picks four items at random positions in the pool,
    // instead of taking them in order.
    private fun doChangeHotLine2(){
        topRecyclerAdapter.list.clear()
        if (hotLineList.size<=showHotLineSize){
            topRecyclerAdapter.list.addAll(hotLineList)
        }else{
            // The pool is reset to the full list whenever fewer than four items remain, so
            // leftovers are thrown away instead of shown.
            if (hotLineRandomPool.size<showHotLineSize){
                hotLineRandomPool.clear()
                hotLineRandomPool.addAll(hotLineList)
            }
            var allTempList= ArrayList<HotLine>()
            for (i in 1..showHotLineSize){
                // Math.random() is in [0,1), so with a pool of six the index is 0 to 5; with an
                // empty pool it is 0 and falls to the else branch, which skips adding.
                val  index= (Math.random()*(hotLineRandomPool.size)).toInt()

                if (index>=0 && index<hotLineRandomPool.size){
                    allTempList.add(hotLineRandomPool.removeAt(index))
                }else{
                     if (hotLineRandomPool.size>0){
                         allTempList.add(hotLineRandomPool.removeAt(0))
                     }
                }
            }

            topRecyclerAdapter.list.addAll(allTempList)
        }

        topRecyclerAdapter.notifyDataSetChanged()
        topRecyclerView.visibility=if (hotLineList.size<=0)  View.GONE else View.VISIBLE
    }




}
