/*
 * Shows a paged list of message records in a refreshable RecyclerView and lets the user mark them
 * read one at a time or all at once. initData sets the host activity's title, wires the refresh
 * layout, registers observers on MessageViewModel, builds the adapter and then asks for page 1.
 * The first request needs viewModel from initHttp; without it, the null-safe call would skip the
 * request. currentPage is shared between the request helper and the "allMessage" observer, which
 * uses it to choose between replacing and appending. readPosition carries the tapped row from
 * onRead to the "messageState" observer.
 */
package com.garvetix.tougu.ui.message

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SystemMessageAdapter
import com.garvetix.tougu.constance.StatisticsCons

/**
 * The adapter is built with this fragment as its ReadListener, so row taps come back through
 * onRead.
 */
class MsgPlatformFragment : ModuleFragment(), SystemMessageAdapter.ReadListener {
    override fun getContentId(): Int = R.layout.fragment_message_platform

    /**
     * Sent as "type" in every list and mark-all request; nothing here changes it, so it stays 0.
     */
    private var type:Int = 0
    private var viewModel: MessageViewModel? = null
    private var systemMessageAdapter: SystemMessageAdapter? = null
    /**
     * Page 1 replaces this reference and hands it to the adapter through setList; later pages are
     * appended to it.
     */
    private var messageData: MutableList<MessageRecord>? = ArrayList()
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Written by onRead and read back by the "messageState" observer.
     */
    private var readPosition:Int = 0

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        for (item in StatisticsCons.imgUrls) {
            // Only "message_title" entries with label "0" set the title; if several match, the
            // last one wins.
            if (item.dictType != "message_title")
                continue
            when (item.dictLabel) {
                "0" -> {
                    (requireActivity() as MessageActivity).setTitile(item.dictValue)
                }
            }
        }
        initRefresh()
        initHttp()
        initRecycler()
        httpGetAllMessage(1)
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MessageViewModel::class.java)
        viewModel?.let {
            it.get<Result<Any>>("messageState")?.observe(
                this,
                Observer<Result<Any>> {
                    // readPosition holds the list position stored by onRead, not the record id, so
                    // this marks that row as read.
                    messageData!![readPosition].state = 1
                    systemMessageAdapter?.notifyDataSetChanged()
                })
        }
        viewModel?.let {
            it.get<Result<Any>>("allState")?.observe(
                this,
                Observer<Result<Any>> {
                    // Only the rows loaded so far are marked, since the loop walks the local list.
                    for (item in messageData!!) {
                        item.state = 1
                    }
                    toast("未读消息全部标记为已读")
                    systemMessageAdapter?.notifyDataSetChanged()
                })
        }
        viewModel?.let {
            it.get<ApiException>("allStateFail")?.observe(
                this,
                Observer<ApiException> {
                    toast(it.statusDesc)
                })
        }
        viewModel?.let {
            it.get<ApiException>("allMessageFail")?.observe(
                this,
                Observer<ApiException> {
                    // Undoes the bump from load-more so the same page is asked for again: a failed
                    // page 3 sets currentPage to 2, and the next load-more asks for 3.
                    if(currentPage > 1) {
                        currentPage -= 1
                    }
                })
        }
        viewModel?.let {
            it.get<MutableList<MessageRecord>?>("allMessage")?.observe(
                this,
                Observer<MutableList<MessageRecord>?> {
                    // A refresh or first load replaces the list rather than appending to it.
                    if (currentPage == 1) {
                        // A null result becomes an empty list, so the empty view below is shown
                        // instead of the list.
                        messageData = it ?: ArrayList()
                        if (messageData!=null && messageData!!.size == 0){
                            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                        }
                        systemMessageAdapter?.setList(messageData)
                        systemMessageAdapter?.notifyDataSetChanged()
                        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                    } else {
                        // An empty later page leaves currentPage at that page, so after page 3
                        // comes back empty the next load-more asks for 4.
                        if (it == null || it.size == 0){
                            toast("暂无更多内容")
                        }else {
                            messageData?.let { data ->
                                data.addAll(it)
                            }
                            systemMessageAdapter?.notifyDataSetChanged()
                        }
                        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
                    }
                })
        }
    }

    /**
     * currentPage is set before the request so the observer can tell which page the result belongs
     * to.
     */
    private fun httpGetAllMessage(pageNum:Int = 1){
        currentPage = pageNum
        var params = mutableMapOf<String, Any>()
        params["type"] = type
        params["currentPage"] = currentPage
        params["pageSize"] = pageSize
        viewModel?.allMessage(params)
    }

    private fun initRecycler() {
        systemMessageAdapter = SystemMessageAdapter(requireContext(), this)
        systemMessageAdapter?.setList(messageData)
        requireView().findViewById<RecyclerView>(R.id.rv_system_message).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_system_message).adapter = systemMessageAdapter
    }

    private fun initRefresh(){
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener {
            // The spinner stops at once instead of waiting for the result; the observer calls
            // finishRefresh again when page 1 arrives.
            it.finishRefresh()
            httpGetAllMessage(1)
        }
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnLoadMoreListener {
            it.finishLoadMore()
            httpGetAllMessage(currentPage+1)
        }
    }

    fun allState() {
        // Nothing is sent when no rows are loaded.
        if(messageData!!.size>0) {
            var params = mutableMapOf<String, Any>()
            params["type"] = type
            viewModel?.allState(params)
        }
    }

    override fun onRead(id: Int,position: Int, messageRecord:MessageRecord) {
        // The tapped row is marked read before the server answers, and the third lambda below puts
        // it back to 0 if the request fails.
        readPosition = position
        messageRecord.state = 1
        systemMessageAdapter?.notifyDataSetChanged()
        var params = mutableMapOf<String, Any>()
        params["id"] = id
        viewModel?.request({
            it.messageState(params)
        },{
        },{
            // the request failed, so the item goes back to unread
            messageRecord.state = 0
            systemMessageAdapter?.notifyDataSetChanged()
        })
    }
}
