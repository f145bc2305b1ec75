/*
 * A fragment that pages through message records of type 1 using MessageViewModel and marks them
 * read. initData first registers observers on the view model's named results, then sets up the
 * list and the refresh layout, then asks for page 1. Each request stores its page number in
 * currentPage before the call, so the result observer can tell a first page, which replaces
 * messageData and sets the empty view, from a later page, which is appended to it. Taps on a row
 * come back through the ExclusiveAdapter.ReadListener callbacks, which change record state locally
 * and send the matching request.
 */
package com.garvetix.tougu.ui.message

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ExclusiveAdapter
import com.garvetix.tougu.constance.StatisticsCons

class MsgExclusiveFragment: ModuleFragment(), ExclusiveAdapter.ReadListener {

    override fun getContentId(): Int = R.layout.fragment_message_exclusive

    private var todayHotAdapter: ExclusiveAdapter? = null
    private var viewModel: MessageViewModel? = null
    private var messageData: MutableList<MessageRecord>? = mutableListOf()
    private var selectMessageData: MessageRecord? = null
    private var readPosition = 0
    private var currentPage = 1 // 当前在第几页
    private var pageSize = 10 // 每页的个数
    /**
     * Sent as "type" with both the page requests and the mark-all-read request.
     */
    private var type = 1

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Only entries of type "message_title" with label "1" set the host's title, and the last
        // match wins. The cast throws if the host activity is not a MessageActivity.
        for (imgUrl in StatisticsCons.imgUrls) {
            if (imgUrl.dictType.equals("message_title")) {
                when (imgUrl.dictLabel) {
                    "1" -> {
                        (requireActivity() as MessageActivity).setTitile(imgUrl.dictValue)
                    }
                }
            }
        }
        // initHttp must run first because it creates viewModel, and every request goes through
        // viewModel?. so a request made before it would be skipped without any error.
        initHttp()
        initRecycler()
        initRefresh()
        httpGetAllMessageExclusive()
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MessageViewModel::class.java)
        viewModel?.get<Result<Any>>("messageState")?.observe(this) {
            // readPosition holds the list position from onRead, not the server id, so this marks the
            // row that was last tapped.
            messageData?.getOrNull(readPosition)?.state = 1
            todayHotAdapter?.notifyDataSetChanged()
        }
        viewModel?.get<Result<Any>>("allState")?.observe(this) {
            // This marks only the pages loaded so far.
            for (i in messageData!!.indices) {
                messageData!![i].state = 1
            }
            toast("未读消息全部标记为已读")
            todayHotAdapter?.notifyDataSetChanged()
        }
        viewModel?.get<ApiException>("allStateFail")?.observe(this) {
            toast(it?.statusDesc)
        }
        viewModel?.get<Result<Any>>("messageExist")?.observe(this) {
            // This uses the record stored by onMessageExist. The !! throws if that record or its
            // followUpAction is null.
            MessageHelper.jumpActivity(requireActivity(), null, selectMessageData?.followUpAction!!
                , selectMessageData?.actionParameter ?: "", selectMessageData?.hasAuth)
        }
        viewModel?.get<ApiException>("messageExistFail")?.observe(this) {
            toast(it?.statusDesc)
        }
        viewModel?.get<ApiException>("allMessageExclusiveFail")?.observe(this) {
            // Rolls the page back after a failed load-more so that the next pull asks for the same
            // page again. For example, if page 3 fails, currentPage goes back to 2 and the next
            // pull requests 3.
            if (currentPage > 1) {
                currentPage--
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
            } else {
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
            }
        }
        viewModel?.get<MutableList<MessageRecord>?>("allMessageExclusive")?.observe(this) {
            // currentPage is the value set by the latest httpGetAllMessageExclusive call, so a
            // refresh and a load-more that are both in flight are told apart only by the last page
            // requested.
            if (currentPage == 1) {
                messageData = it
                todayHotAdapter?.setList(messageData)
                todayHotAdapter?.notifyDataSetChanged()
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                // 空布局的判断
                if (messageData.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_today_hot).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_today_hot).visibility = View.VISIBLE
                }
            } else {
                // An empty later page leaves currentPage at that page, so the next pull asks for
                // the page after it.
                if (it.isNullOrEmpty()) {
                    toast("暂无更多内容")
                } else {
                    messageData?.addAll(it)
                    todayHotAdapter?.notifyDataSetChanged()
                }
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
            }
        }
    }

    private fun initRecycler() {
        todayHotAdapter = ExclusiveAdapter(requireContext(), this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_today_hot)
        recyclerView.layoutManager = LinearLayoutManager(context)
        todayHotAdapter?.setList(messageData)
        recyclerView.adapter = todayHotAdapter
    }

    private fun initRefresh() {
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener {
            httpGetAllMessageExclusive(1)
        }
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnLoadMoreListener {
            httpGetAllMessageExclusive(currentPage + 1)
        }
    }

    /**
     * A refresh passes 1 and a load-more passes currentPage + 1.
     */
    private fun httpGetAllMessageExclusive(pageNum: Int = 1) {
        currentPage = pageNum
        val map = mutableMapOf<String, Any>()
        map["type"] = type
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        viewModel?.allMessageExclusive(map)
    }

    fun allState() {
        try {
            // The request is sent only when at least one record is loaded. If messageData is null,
            // the !! throws, and the exception is caught and logged instead.
            if (messageData!!.size > 0) {
                val map = mutableMapOf<String, Any>()
                map["type"] = type
                viewModel?.allState(map)
            }
        } catch (ex: Exception) {
            ZfLog.printStackTrace(ex)
        }
    }

    override fun onRead(id: Int, position: Int) {
        readPosition = position
        // The row is marked read and redrawn before the server answers. The messageState observer
        // then sets the same state again. An out-of-range position throws here.
        messageData!![readPosition].state = 1
        todayHotAdapter?.notifyDataSetChanged()

        val map = mutableMapOf<String, Any>()
        map["id"] = id
        viewModel?.messageState(map)
    }

    override fun onMessageExist(item: MessageRecord, position: Int) {
        selectMessageData = item
        val map = mutableMapOf<String, Any>()
        // The !! throws if the tapped record has no messageId, so no request is sent.
        map["messageId"] = item.messageId!!
        viewModel?.messageExist(map)
    }

    // 去掉当前页面的errorview
    override fun isCanShowStutus(): Boolean {
        return false
    }
}
