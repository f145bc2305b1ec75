/*
 * Shows a paged list of message records in a RecyclerView and keeps their read state in step with
 * the server through MessageViewModel. The first list comes from the "allMessage" bundle in the
 * fragment arguments. Pull-to-refresh and load-more then request pages by type, page and page
 * size, and the "allMessageHot" and "allMessageHotFail" observers handle the replies. Marking one
 * item or all items read sends a request, and the LiveData observers set each record's state and
 * redraw the adapter. currentPage is shared by the refresh listeners and the result observers,
 * which read it to tell a first page from an appended one.
 */
package com.garvetix.tougu.ui.message

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TodayHotAdapter
import kotlinx.android.synthetic.main.fragment_today_hot.*
import java.util.LinkedHashMap

class StockFragment : ModuleFragment(), TodayHotAdapter.ReadListener {
    private var todayHotAdapter: TodayHotAdapter? = null
    private var viewModel: MessageViewModel? = null
    /**
     * Replaced on a first-page result and appended to on later pages, so each replacement must be
     * passed to the adapter again through setList.
     */
    private var messageData: MutableList<MessageRecord>? = ArrayList()
    /**
     * Position of the last item tapped in onRead; the "messageState" observer marks that record,
     * and getOrNull skips the update if the list no longer reaches that position.
     */
    private var messageId = 0
    /**
     * Refresh resets this to 1, and load-more raises it before each request.
     */
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Sent unchanged as "type" in refresh, load-more and mark-all requests.
     */
    private var type = 3
    override fun getContentId(): Int {
        return R.layout.fragment_today_hot
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        setLoadMoreOpen(true)
        setHeadRefresh(true)

        viewModel = AppUntil.obtainViewModel(this, MessageViewModel::class.java)

        // With no "allMessage" bundle in the arguments, this is null and the list shows nothing
        // until the first refresh.
        messageData = arguments?.getBundle("allMessage")?.getParcelableArrayList("allMessage")
        todayHotAdapter = TodayHotAdapter(requireContext(), this, 1)
        rv_today_hot.layoutManager = LinearLayoutManager(getContext())
        val height = resources
            .getDimension(R.dimen.dimen_20px).toInt()

        val divider = Divider.builder()
            .color(Color.parseColor("#F6F6F7"))
            .height(height)
            .width(height)
            .build()

        rv_today_hot.addItemDecoration(divider)

        rv_today_hot.adapter = todayHotAdapter
        todayHotAdapter?.setList(messageData)

        todayHotAdapter?.notifyDataSetChanged()

        viewModel?.get("messageState")?.observe(this, Observer { result: Result<Any?> ->
            messageData?.getOrNull(messageId)?.state = 1
            todayHotAdapter?.notifyDataSetChanged()
        })

        viewModel?.get("allState")?.observe(this, Observer { result: Result<Any?> ->
            messageData!!.indices.forEach { messageData!![it].state = 1 }
            toast("未读消息全部标记为已读")
            todayHotAdapter?.notifyDataSetChanged()
        })

        viewModel?.get("allStateFail")?.observe(this, Observer { result: ApiException ->
            toast(result.statusDesc)
        })

        viewModel?.get("allMessageHot")?.observe(this, Observer { result: List<MessageRecord?>? ->

            if (currentPage == 1) {
                // A first-page result replaces the whole list, so a refresh returning 10 records
                // drops anything loaded before. The cast keeps the same list object, so later
                // addAll calls append to what the adapter shows.
                messageData = result as MutableList<MessageRecord>?
                todayHotAdapter?.setList(messageData)

                todayHotAdapter?.notifyDataSetChanged()

                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
            } else {
                if (result == null || result.size == 0) {
                    toast("暂无更多内容")
                } else {
                    messageData?.addAll(result as List<MessageRecord>)
                    todayHotAdapter?.notifyDataSetChanged()
                }
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
            }
        })

        // A failed load-more steps the page back, so the next one asks for the same page again.
        viewModel?.get("allMessageHotFail")?.observe(this, Observer { result: ApiException ->
            if (currentPage > 1) {
                currentPage--
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
            } else {
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
            }
        })

        initRefresh()
    }


    private fun initRefresh() {
        rl_message!!.setEnableLoadMore(true)
        rl_message!!.setOnRefreshListener { //允许下拉刷新
            currentPage = 1
            val map: MutableMap<String?, Any?> = LinkedHashMap()
            map["type"] = type
            map["currentPage"] = currentPage
            map["pageSize"] = pageSize
            viewModel?.allMessageHot(map)
        }
        rl_message!!.setOnLoadMoreListener { //允许加载更多
            // Raised before the request, for example from 1 to 2, so the result observer sees a
            // page above 1 and appends. The failure observer steps it back.
            currentPage += 1
            val map: MutableMap<String?, Any?> = LinkedHashMap()
            map["type"] = type
            map["currentPage"] = currentPage
            map["pageSize"] = pageSize
            viewModel?.allMessageHot(map)
        }
    }

    fun allState() {

        // Sends the mark-all request only when the list has records. Local states change only once
        // "allState" reports success.
        if ((messageData?.size ?: 0) > 0) {
            val map: MutableMap<String?, Any?> = LinkedHashMap()
            map["type"] = type
            viewModel?.allState(map)
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onRead(id: Int, position: Int) {
        // Sets the state at once so the item shows as read before the server replies; the request
        // carries the record id, not the position.
        messageId = position
        messageData!![messageId].state = 1
        todayHotAdapter?.notifyDataSetChanged()
        val map: MutableMap<String?, Any?> = LinkedHashMap()
        map["id"] = id
        viewModel?.messageState(map)
    }
}
