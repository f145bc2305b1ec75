/*
 * Shows a paged list of message records in a RecyclerView, starting from a parcelable list passed
 * in the fragment arguments and later replaced or extended by results that MessageViewModel
 * publishes under string keys. Adapter callbacks store the chosen position or item in fields and
 * send a request; the matching observer reads those fields back, so each callback must run before
 * its result arrives. Pull-to-refresh and load-more share currentPage: page one replaces the list,
 * and any later page is appended to it.
 */
package com.garvetix.tougu.ui.message

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ExclusiveAdapter

class ExclusiveFragment : ModuleFragment(), ExclusiveAdapter.ReadListener {

    private var todayHotAdapter: ExclusiveAdapter? = null
    private var viewModel: MessageViewModel? = null
    /**
     * The adapter and the observers share this one list reference, so state changes made here show
     * after notifyDataSetChanged; initData overwrites this initial empty list.
     */
    private var messageData: MutableList<MessageRecord>? = ArrayList()
    /**
     * Holds the list position from the last onRead call, not a message id; the messageState
     * observer marks that position as read.
     */
    private var messageId = 0
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Sent as the type parameter in both list requests and in allState.
     */
    private var type = 1
    override val contentId: Int
        get() = R.layout.fragment_exclusive

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setLoadMoreOpen(true)
        setHeadRefresh(true)
        viewModel =
            AppUntil.obtainViewModel(this, MessageViewModel::class.java)
        // Resolves to null when the arguments or the nested bundle lack the key, which leads to
        // the empty view below.
        messageData =
            arguments?.getBundle("allMessage")?.getParcelableArrayList("allMessage")
        todayHotAdapter = ExclusiveAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).layoutManager = LinearLayoutManager(context)

        // 分隔线间距
        val spacing = resources.getDimension(R.dimen.dimen_20px).toInt()
        val divider = Divider.builder()
                .color(Color.parseColor("#F6F6F7"))
                .height(spacing)
                .width(spacing)
                .build()
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).adapter = todayHotAdapter
        todayHotAdapter?.setList(messageData)
        todayHotAdapter?.notifyDataSetChanged()
        // A null or empty list shows ll_empty and hides the whole refresh layout; a non-empty one
        // does the reverse.
        if (messageData?.isEmpty() == true || messageData == null) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).visibility = View.VISIBLE
        }
        // getOrNull turns an out-of-range stored position into a no-op instead of a crash.
        viewModel?.get("messageState")?.observe(this, object : Observer<Result<Any?>?> {
            override fun onChanged(result: Result<Any?>?) {
                messageData?.getOrNull(messageId)?.state = 1
                todayHotAdapter?.notifyDataSetChanged()
            }
        })
        // On success, every loaded record is set to state 1 locally, so the list does not need to
        // be fetched again.
        viewModel?.get("allState")?.observe(this, object : Observer<Result<Any?>?> {
            override fun onChanged(result: Result<Any?>?) {
                for (j in messageData?.indices!!) {
                    messageData!![j].state = 1
                }
                toast("未读消息全部标记为已读")
                todayHotAdapter?.notifyDataSetChanged()
            }
        })
        viewModel?.get("allStateFail")?.observe(this, object : Observer<ApiException?> {
            override fun onChanged(apiException: ApiException?) {
                toast(apiException!!.statusDesc)
            }
        })
        // Opens the target screen using the item stored by onMessageExist; a null actionParameter
        // becomes an empty string.
        viewModel?.get("messageExist")?.observe(this, object : Observer<Result<Any?>?> {
            override fun onChanged(result: Result<Any?>?) {
                MessageAction().jumpActivity(
                    requireActivity(),
                    selectMessageData?.followUpAction!!,
                    selectMessageData?.actionParameter ?: "",
                    selectMessageData?.hasAuth
                )
            }
        })
        viewModel?.get("messageExistFail")?.observe(this, object : Observer<ApiException?> {
            override fun onChanged(apiException: ApiException?) {
                toast(apiException!!.statusDesc)
            }
        })
        // When currentPage is 1, the reply replaces the list and ends the refresh. Here, ll_empty
        // is swapped with the RecyclerView, not with the refresh layout, so pulling to refresh
        // stays possible. For a later page, a non-empty reply is appended to the current list; an
        // empty or null reply only shows a toast. In both cases, the load-more spinner is stopped.
        viewModel?.get("allMessageExclusive")?.observe(this, object : Observer<MutableList<MessageRecord>?> {
            override fun onChanged(messageRecords: MutableList<MessageRecord>?) {
                if (currentPage == 1) {
                    messageData = messageRecords
                    todayHotAdapter?.setList(messageData)
                    todayHotAdapter?.notifyDataSetChanged()
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                    if (messageData?.isEmpty() == true || messageData == null) {
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).visibility = View.VISIBLE
                    }
                } else {
                    if (messageRecords != null && messageRecords.size != 0) {
                        messageData?.addAll(messageRecords)
                        todayHotAdapter?.notifyDataSetChanged()
                    } else {
                        toast("暂无更多内容")
                    }
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
                }
            }
        })
        initRefresh()
    }

    /**
     * Wires the refresh layout's two gestures to one request builder that differs only in the page
     * number.
     */
    private fun initRefresh() {
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting to 1 makes the list observer replace the data rather than append to
                // it.
                currentPage = 1
                val params: MutableMap<String, Any> = LinkedHashMap()
                params["type"] = type
                params["currentPage"] = currentPage
                params["pageSize"] = pageSize
                viewModel?.allMessageExclusive(params)
            }
        })
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Incremented before the request is built: after a refresh, the first load-more
                // asks for page 2 and the next one for page 3.
                currentPage++
                val params: MutableMap<String, Any> = LinkedHashMap()
                params["type"] = type
                params["currentPage"] = currentPage
                params["pageSize"] = pageSize
                viewModel?.allMessageExclusive(params)
            }
        })
    }

    /**
     * Sends the request only when the list has at least one record. A null list makes the !!
     * throw, and the catch absorbs it, so nothing is sent.
     */
    fun allState() {
        try {
            if (messageData!!.size > 0) {
                val params: MutableMap<String, Any> = LinkedHashMap()
                params["type"] = type
                viewModel?.allState(params)
            }
        } catch (e: Exception) {
        }
    }
    private var selectMessageData:MessageRecord?=null
    /**
     * Stores the tapped item so the messageExist observer can navigate with it once the server
     * replies; the item must have a messageId.
     */
    override fun onMessageExist(item: MessageRecord, position: Int) {
        selectMessageData=item;
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["messageId"] = item.messageId!!
        viewModel?.messageExist(params)
    }

    /**
     * Marks the row read at once, before the server replies, and keeps the position for the
     * messageState observer.
     */
    override fun onRead(id: Int, position: Int) {
        messageId = position
        messageData!![messageId].state = 1
        todayHotAdapter?.notifyDataSetChanged()
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["id"] = id
        viewModel?.messageState(params)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
