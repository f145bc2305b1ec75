/*
 * Shows one column's research reports as a paged list, 20 per page, through MainViewModel.request,
 * and opens a PDF when a row is tapped. initData builds the adapter over adapterList. It maps
 * pull-to-refresh to page 1 and load-more to pageNum + 1, then loads page 1. The newest report's
 * "releaseTime_id" string is kept in SpUtils under the class name. A page-1 reply while the
 * fragment is hidden compares against it and sets a "1" tag on the LiveChatActivity 研报 tab when it
 * differs. onSupportVisible reloads when resetInit has cleared isInit, and records the newest
 * report as seen.
 */
package com.garvetix.tougu.ui.media.chat.child

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.PageData
import com.garvetix.appmodule.data.ResearchReportData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.pdf.PdfActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.weiget.LinearLayoutDecoration

/**
 * 研报 tab of the text live room: the room's research reports (columnId), newest first, paged by 20.
 * A row opens the report file.
 */
class ResearchReportFragment : ModuleFragment() {
    private var mainModel: MainViewModel? = null
    private var adapter: SimpleBaseAdapter<ResearchReportData>? = null
    /**
     * Backing rows for the adapter: httpLoadData clears it on page 1 and appends every page's
     * records, and both response handlers decide the empty text from its size.
     */
    private var adapterList = mutableListOf<ResearchReportData>()
    /**
     * Set by every httpLoadData call and cleared only by resetInit; while false, the next
     * onSupportVisible starts a page-1 load.
     */
    private var isInit = false
    /**
     * The page the latest request asked for; the success handler reads it to decide
     * clear-or-append, and the error handler rolls it back.
     */
    private var pageNum: Int = 1
    private var columnId = ""

    override fun getContentId(): Int = R.layout.fragment_chat_research

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // A missing argument leaves "" here, and that empty value is still sent as columnId.
        columnId = arguments?.getString("columnId") ?: ""
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        adapter = object : SimpleBaseAdapter<ResearchReportData>(requireContext(), R.layout.item_chat_research) {
            override fun onConvert(holder: ItemView?, item: ResearchReportData, position: Int, itemCount: Int) {
                holder?.setText(R.id.titleTxt, item.title)
                holder?.setText(R.id.timeTxt, item.releaseTime)
                holder?.itemView?.setOnClickListener {
                    PdfActivity.toUserAction(requireContext(), item.url, "report_${item.id}.pdf", item.title)
                }
            }
        }
        adapter?.setList(adapterList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearLayoutDecoration(16))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The spinner is stopped at once, before the request runs, so it never waits for
                // the reply.
                it.finishRefresh()
                httpLoadData()
            }
        })
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                it.finishLoadMore()
                // Asks for the page after the last requested one, e.g. page 3 after page 2; if
                // that request fails, the error handler sets pageNum back to 2.
                httpLoadData(pageNum + 1)
            }
        })
        httpLoadData()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isInit) httpLoadData()
        // Marks the current first row as seen, so a later refresh while hidden only tags the tab
        // when a different report is newest.
        if (adapterList.size > 0) SpUtils.encode(javaClass.name, "${adapterList[0].releaseTime}_${adapterList[0].id}")
    }

    /**
     * The default page 1 means a full reload that clears adapterList on success.
     */
    private fun httpLoadData(page: Int = 1) {
        isInit = true
        pageNum = page
        mainModel?.request({
            it.reportLiveReportPage(mutableMapOf("columnId" to columnId, "pageNum" to pageNum, "pageSize" to 20))
        }, { data: PageData<ResearchReportData>? ->
            if (pageNum == 1) adapterList.clear()
            // A null reply counts as an empty page, so it still runs the no-more-data and
            // empty-text updates.
            val records = data?.records ?: listOf()
            adapterList.addAll(records)
            // Only page 1 holds the newest report. Its key joins releaseTime and id, so a report
            // with the same time but another id still counts as new.
            if (pageNum == 1 && records.isNotEmpty()) {
                // Remember the newest report when visible; otherwise badge the tab if it changed
                val current = "${records[0].releaseTime}_${records[0].id}"
                if (isSupportVisible()) {
                    SpUtils.encode(javaClass.name, current)
                } else if (current != SpUtils.decodeString(javaClass.name, "")) {
                    (activity as? LiveChatActivity)?.showTabTag("研报", "1")
                }
            }
            // A short page ends paging: 13 records turn load-more off, while exactly 20 leave it
            // on even when nothing follows.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setNoMoreData(records.size < 20)
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (adapterList.size == 0) View.VISIBLE else View.GONE
            adapter?.notifyDataSetChanged()
        }, {
            // A failed load-more undoes its increment, so the next load-more retries the same
            // page; page 1 is never decremented.
            if (pageNum != 1) pageNum -= 1
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (adapterList.size == 0) View.VISIBLE else View.GONE
        })
    }

    /**
     * Lets the next onSupportVisible reload the list even though a load already ran.
     */
    fun resetInit() {
        isInit = false
    }

    override fun isCanShowStutus(): Boolean = false

    override fun isNeedRefload(): Boolean = false
}
