/*
 * Shows a horizontal strip of shortcut entries and a paged vertical list of research records
 * inside a refresh layout, both filled from LiveData on a shared MainViewModel looked up by string
 * keys. initData registers the observers first, then builds the two adapters, then wires
 * pull-to-refresh and load-more. Requests go out through updatePage on first visibility and on
 * refresh, and through load-more for later pages. pageNum is the shared state: the request method
 * sets it, the result observer reads it to choose between replacing and appending, and the failure
 * observer steps it back.
 */
package com.garvetix.tougu.ui.setting.vip

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SelfBannerDataRvAdapter
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration

class ChildResearchFragment : ModuleFragment(), ChildScroll {
    override fun getContentId(): Int = R.layout.fragment_vip_center_research
    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * Set in initHttp; before that, every viewModel?. call does nothing.
     */
    private var viewModel: MainViewModel? = null
    private var recyclerAdapter: SimpleBaseAdapter<HomeBannerData>? = null
    private var recycler2Adapter: SelfBannerDataRvAdapter? = null
    /**
     * Page number of the latest advisory request; 1 means the next result replaces the list
     * instead of extending it.
     */
    private var pageNum=1

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initHttp()
        initRecyclerView()
        initViewPage()
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // A failed shortcut request hides the horizontal strip instead of showing an error.
        viewModel?.get<ApiException>("getFunctionFail")?.observe(this, Observer<ApiException> {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.GONE
        })
        viewModel?.get<Result<List<HomeBannerData>>>("getFunction")?.observe(this, Observer<Result<List<HomeBannerData>>> {
            // A null result, null data or an empty list all hide the strip, so it never shows
            // empty.
            if (it == null || it.data == null || it.data!!.size == 0) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.visibility = View.GONE
                return@Observer
            }

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.VISIBLE
            // The list is fully replaced, so repeated refreshes do not duplicate shortcuts.
            recyclerAdapter?.list?.clear()
            recyclerAdapter?.list?.addAll(it.data!!)
            recyclerAdapter?.notifyDataSetChanged()
        })
        // The request has already advanced pageNum, so stepping back lets the next load-more ask
        // for the same page again, e.g. page 3 fails, pageNum goes to 2, and load-more sends 3
        // again; page 1 is never lowered.
        viewModel?.get<ApiException>("getAdvisoryResearchFail")?.observe(this, Observer<ApiException> {
            // Step back to the last page that loaded
            if (pageNum>1) pageNum--
            toast(it.statusDesc)
        })
        viewModel?.get<List<SelfRecord>>("getAdvisoryResearch")?.observe(this, Observer<List<SelfRecord>> {
            // An empty page 1 clears the list and shows nothingTxt; an empty later page (say page
            // 4) leaves the loaded rows untouched and only ends the load.
            if (it == null || it.size == 0) {
                if (pageNum == 1){
                    recycler2Adapter?.list?.clear()
                    recycler2Adapter?.notifyDataSetChanged()
                    val nothingTxt = requireView().findViewById<TextView>(R.id.nothingTxt)
                    nothingTxt.visibility = View.VISIBLE
                }
                return@Observer
            }

            val nothingTxt = requireView().findViewById<TextView>(R.id.nothingTxt)
            nothingTxt.visibility = View.GONE
            // Page 1 replaces the rows and later pages append them; pageNum reflects the latest
            // request, so the result is filed under that page.
            if (pageNum==1) recycler2Adapter?.list?.clear()
            recycler2Adapter?.list?.addAll(it)
            recycler2Adapter?.notifyDataSetChanged()
        })
    }

    private fun httpGetFunction(){
        val map = LinkedHashMap<String, Any>()
        map["type"] = 10
        viewModel?.getFunction(map)
    }

    private fun httpGetAdvisoryResearch(pageNum:Int){
        // pageNum is stored before sending so the observers can tell whether the response is the
        // first page; each page asks for 15 records.
        this.pageNum=pageNum
        val map = LinkedHashMap<String, Any>()
        map["page"] = pageNum
        map["size"] = 15
        viewModel?.getAdvisoryResearch(map)
    }

    private fun initRecyclerView() {
        // Each shortcut shows its icon via Glide (img_load_fail on error) and its name; a tap goes
        // to AppHelper.toTwingsHasAuth with the item and its actionType.
        recyclerAdapter = object : SimpleBaseAdapter<HomeBannerData>(this@ChildResearchFragment.requireContext(), R.layout.item_vip_center_research_shortcut) {
            override fun onConvert(holder: ItemView?, item: HomeBannerData, position: Int, itemCount: Int) {
                Glide.with(this@ChildResearchFragment.requireContext())
                    .load(item.imgUrl)
                    .error(R.mipmap.img_load_fail)
                    .into(holder?.getView<View>(R.id.icoImg) as ImageView)
                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.name)
                holder?.getView<View>(R.id.itemLay).setOnAntiShakeClickListener {
                    AppHelper.toTwingsHasAuth(this@ChildResearchFragment.requireContext(),item,item.actionType)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearLayoutDecoration(6, 0, 16))
        recycler2Adapter= SelfBannerDataRvAdapter(requireContext(),object :SelfBannerDataRvAdapter.OnColumnClickListener{
            override fun columnData(data: SelfRecord) {
                // Records without a columnId ignore the tap; otherwise columnId must be numeric
                // text for toInt and columnName must be non-null.
                if (TextUtils.isEmpty(data.columnId)) return
                TopicInfoActivity.toTopicInfo(context, data.columnId!!.toInt(), data.columnName!!)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler2View).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler2View).adapter = recycler2Adapter
    }

    private fun initViewPage(){
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener {
            // The refresh spinner is closed at once, before any data returns; updatePage then
            // reloads both lists from page 1.
            it.finishRefresh()
            updatePage()
        }

        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnLoadMoreListener {
            // The spinner closes immediately and the next page is requested; pageNum advances when
            // the request is sent.
            it.finishLoadMore()
            httpGetAdvisoryResearch(pageNum + 1)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Loads only on the first visibility; isInitData keeps later returns to this tab from
        // reloading.
        if (!isInitData) updatePage()
        this.isInitData = true
    }

    override fun scrollToTop() {
        // Nullable lookup: if the layout has no scrollView, nothing happens.
        requireView().findViewById<NestedScrollView?>(R.id.scrollView)?.scrollTo(0, 0)
    }

    override fun updatePage() {
        httpGetFunction()
        httpGetAdvisoryResearch(1)
    }

    private var isInitData = false
}
