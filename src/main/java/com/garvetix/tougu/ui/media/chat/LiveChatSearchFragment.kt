/*
 * Searches the messages of one chat room by keyword and shows them 20 at a time. A search key on
 * the keyboard starts a page-1 request through httpSearchMsg, which builds the request map inside
 * LiveChatViewModel.request. On success it replaces or appends adapterList, the list the adapter
 * was given, then updates the empty hint and the load-more state. Later pages page by cursor,
 * sending the msgId of the last row shown. If a request fails, the page counter is rolled back.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.comm.chat.LiveChat2Adapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.ToastUtils

/**
 * 聊天窗口搜索列表
 */
class LiveChatSearchFragment: CustomFragment(), TextView.OnEditorActionListener {
    override fun getContentId() = R.layout.fragment_live_chat_search
    private var viewModel: LiveChatViewModel? = null
    private val params = mutableMapOf<String, Any>()
    private var rootId = ""
    private var isFirst = true
    private var page = 1
    private var keyWord = ""
    private var adapterList = mutableListOf<LiveMsgData?>()
    private var mAdapter: LiveChat2Adapter? = null
    private var pageNum = 1//数据请求页码
    private var msgType = 0//消息类型
    private var searchKey = ""

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        initParam()
        super.initView()
    }

    /**
     * If arguments is null or has no "rootId", rootId stays at its empty default.
     */
    private fun initParam() {
        //房间ID
        arguments?.getString("rootId", "")?.let { it0 -> rootId = it0 }
        params["chatId"] = rootId
        params["utoken"] = AppHelper.getLiveToken()
        params["cnt"] = "3"
    }

    override fun isCanShowStutus() = false

    override fun isNeedRefload() = false

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Top padding equal to the status bar height keeps the search bar below the status bar.
        requireView().findViewById<LinearLayout>(R.id.live_chat_search_tab).setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        initPageView()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mAdapter = LiveChat2Adapter(requireContext(), 0)
        // httpSearchMsg mutates adapterList in place and then calls notifyDataSetChanged on
        // mAdapter to redraw.
        mAdapter?.setList(adapterList)
        requireView().findViewById<RecyclerView>(R.id.baselist_rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.baselist_rv)?.adapter = mAdapter
    }

    private fun initPageView() {
        //下拉刷新
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(false)
        //上拉加载
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableLoadMore(false)
        //刷新动作
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The refresh indicator is closed at once, before the request returns, and the
                // search restarts from page 1 with the last submitted key.
                it.finishRefresh()
                httpSearchMsg(searchKey, 1)
            }
        })
        //加载动作
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                it.finishLoadMore()
                // pageNum is not changed here; httpSearchMsg sets it when the request block runs.
                httpSearchMsg(searchKey, pageNum + 1)
            }
        })
        requireView().findViewById<TextView>(R.id.live_chat_search_cancel)?.setOnAntiShakeClickListener {
            root()?.finish()
        }
        requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).setOnEditorActionListener(this)
        requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).requestFocus()
        requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).isFocusable = true
        // Keeps the soft keyboard open when the screen is shown, so the user can type straight
        // away.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun httpSearchMsg(search: String, pageNum: Int = 1) {
        viewModel?.request({
            // The requested page is recorded first so the failure callback can roll it back.
            this.pageNum = pageNum
            val map = mutableMapOf<String, Any>()
            map["chatId"] = rootId
            map["utoken"] = AppHelper.getLiveToken()
            map["search"] = search
            map["num"] = 20
            // Load-more is only enabled while adapterList is non-empty, so when a later page is
            // requested there is a last item whose msgId is sent as maxMsgId.
            if (pageNum != 1) {
                map["maxMsgId"] = mAdapter!!.getItem(mAdapter!!.itemCount - 1)!!.msgId
            }
            it.searchMsgData(map)
        }, {
            // The adapter is given the keyword that produced the rows now being shown.
            mAdapter?.setKeyWord(search)
            // Page 1 replaces the list and later pages append to it. For example, 20 hits and then
            // 7 more give 27 rows.
            if (pageNum == 1) {
                adapterList.clear()
            }
            if (!it.isNullOrEmpty()) {
                adapterList.addAll(it)
            }
            mAdapter?.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility =
                if (adapterList.size > 0) View.GONE else View.VISIBLE
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableLoadMore(adapterList.size > 0)
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                ?.setNoMoreData(!(it != null && it.size == 20))
        }, {
            // After a failed page-1 request, pull-to-refresh is enabled so the user can retry.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(pageNum == 1)
            // If page 3 fails, pageNum goes from 3 back to 2, so the next load-more asks for page
            // 3 again.
            if (pageNum > 1) {
                this.pageNum -= 1
            }
        })
    }

    /**
     * Returns true, so every editor action is consumed, including ones other than search.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKey = requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed)?.text.toString().trim()
            // Input that is empty or only spaces shows a toast, and no request is sent.
            if (TextUtils.isEmpty(searchKey)) ToastUtils.toast(requireContext(), "请输入关键字")
            else {
                hideSoftInput()
                httpSearchMsg(searchKey, 1)
            }
        }
        return true
    }
}
