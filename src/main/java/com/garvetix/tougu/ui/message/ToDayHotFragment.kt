/*
 * Shows a paged list of message records, first filled from the "allMessage" bundle argument, and
 * keeps each record's read state in step with the server through MessageViewModel. Pull-to-refresh
 * resets currentPage to 1, and load-more raises it by one. The "allMessageHot" observer replaces
 * the list on page 1 and appends on later pages. Tapping a row (onRead) marks it read locally and
 * stores its position in messageId for the "messageState" observer. allState asks the server to
 * mark every message read.
 */
package com.garvetix.tougu.ui.message

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TodayHotAdapter
import kotlinx.android.synthetic.main.fragment_today_hot.*

class ToDayHotFragment : ModuleFragment(), TodayHotAdapter.ReadListener {

    override fun getContentId(): Int = R.layout.fragment_today_hot

    private var viewModel: MessageViewModel? = null
    private var todayHotAdapter: TodayHotAdapter? = null
    // Replaced in initData by the argument list, so it is null when no "allMessage" bundle is
    // passed. Page-1 results replace it again.
    private var messageData:MutableList<MessageRecord>? = ArrayList()
    private var currentPage: Int = 1
    private var pageSize: Int = 10
    // Sent as "type" with every page request and with the mark-all request.
    private var type = 4
    // Holds a list position, not a server id: onRead stores the tapped position here, and the
    // "messageState" observer marks that position read.
    private var messageId = 0

    override fun isCanShowStutus(): Boolean  = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setLoadMoreOpen(true)
        setHeadRefresh(true)
        viewModel = AppUntil.obtainViewModel(this, MessageViewModel::class.java)

        val bundle = arguments?.getBundle("allMessage")
        messageData = bundle?.getParcelableArrayList<MessageRecord>("allMessage")

        todayHotAdapter = TodayHotAdapter(requireContext(), this)
        rv_today_hot.layoutManager = LinearLayoutManager(context)
        val padding = resources.getDimension(R.dimen.dimen_20px).toInt()
        val divider: Divider = Divider.builder().color(Color.parseColor("#F6F6F7")).
            height(padding).width(padding).build()
        rv_today_hot.addItemDecoration(divider)
        rv_today_hot.adapter = todayHotAdapter
        todayHotAdapter?.apply {
            setList(messageData)
            notifyDataSetChanged()
        }

        viewModel?.get("messageState")?.observe(this, Observer<Result<Any>> {
            // getOrNull means a stored position past the end of the current list, for example
            // after a refresh shortened it, changes nothing.
            messageData?.getOrNull(messageId)?.state = 1
            todayHotAdapter?.notifyDataSetChanged()
        })

        viewModel?.get("allState")?.observe(this, Observer<Result<Any>> {
            // Runs only after the server reports success, then sets every loaded record to read.
            for (i in messageData?.indices!!){
                messageData!![i].state = 1
            }
            toast("未读消息全部标记为已读")
            todayHotAdapter?.notifyDataSetChanged()
        })

        viewModel?.get("allStateFail")?.observe(this, Observer<ApiException> {
            toast(it.statusDesc)
        })

        viewModel?.get("allMessageHot")?.observe(this, Observer<List<MessageRecord>> {

            // Page 1 replaces the whole list with the result, and later pages append to it. For
            // example, after two load-mores with pageSize 10, currentPage is 3 and up to 30
            // records show.
            if (currentPage == 1){
                messageData = it as MutableList<MessageRecord>?
                todayHotAdapter?.apply {
                    setList(messageData)
                    notifyDataSetChanged()
                }
                rl_message.finishRefresh()
            }else{
                // An empty page leaves currentPage where it is, so the next load-more asks for the
                // page after it.
                if (it == null || it.size == 0){
                    toast("暂无更多内容")
                }else{
                    messageData?.addAll(it)
                    todayHotAdapter?.notifyDataSetChanged()
                }
                rl_message.finishLoadMore()
            }
        })

        // A failed load-more steps the page back, so the next one asks for the same page again.
        viewModel?.get("allMessageHotFail")?.observe(this, Observer<ApiException> {
            if (currentPage > 1) {
                currentPage--
                rl_message.finishLoadMore()
            } else {
                rl_message.finishRefresh()
            }
        })
        initRefresh()
    }

    private fun initRefresh(){
        rl_message.setEnableLoadMore(true)
        rl_message.setOnRefreshListener {
            // Setting page 1 before the request makes the observer treat the reply as a
            // replacement.
            currentPage = 1
            viewModel?.allMessageHot(mutableMapOf("type" to type, "currentPage" to currentPage, "pageSize" to pageSize))
        }

        rl_message.setOnLoadMoreListener {
            // The page is raised before the request, so the reply's page matches currentPage when
            // the observer runs.
            currentPage += 1
            viewModel?.allMessageHot(mutableMapOf("type" to type, "currentPage" to currentPage, "pageSize" to pageSize))
        }
    }

    fun allState(){
        // Sends nothing when no records are loaded.
        if ((messageData?.size ?: 0) > 0){
            viewModel?.allState(mutableMapOf("type" to type))
        }
    }

    // The row is marked read at once, before the server replies. Position indexes messageData, and
    // id is what the server receives.
    override fun onRead(id: Int, position: Int) {
        messageId = position
        messageData!![messageId].state = 1
        todayHotAdapter?.notifyDataSetChanged()
        viewModel?.messageState(mutableMapOf("id" to id))
    }
}
