/*
 * Shows a paged list of type-4 messages from MessageViewModel, lets the user mark one or all as
 * read, and sets the host activity's title from a dictionary entry. initData connects the LiveData
 * observers, builds the list, sets up pull-to-refresh and load-more, then asks for page 1.
 * Requests set currentPage before they go out, and the observers read it to decide whether a
 * response replaces the list or is appended to it. The observers and onRead all edit the shared
 * messageData list, which the adapter was given through setList.
 */
package com.garvetix.tougu.ui.message

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TodayHotAdapter
import com.garvetix.tougu.constance.StatisticsCons

/**
 * @description :消息：投研早参
 */
class MsgResearchFragment : ModuleFragment(), TodayHotAdapter.ReadListener {

    /**
     * Index of the last tapped item, set in onRead; the messageState observer marks whatever index
     * it holds when the response arrives.
     */
    private var readPosition:Int=0
    //适配器初始化的时候就构造
    private var todayHotAdapter: TodayHotAdapter? = null

    private var viewModel: MessageViewModel? = null
    override fun getContentId(): Int = R.layout.fragment_message_research

    /**
     * Page 1 responses replace this list, while later pages are appended to it in place.
     */
    private var messageData: MutableList<MessageRecord>?= mutableListOf()
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Sent as "type" with both the list request and the mark-all-read request.
     */
    private var type:Int=4

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Only an entry with dictType "message_title" and dictLabel "4" sets the title, and the
        // cast requires the fragment to be hosted by MessageActivity.
        StatisticsCons.imgUrls.forEach {
            if (it.dictType=="message_title"&&it.dictLabel=="4"){
                (requireActivity() as MessageActivity).setTitile(it.dictValue)
            }
        }
        // Observers are connected before the first request at the end of this method, so its
        // response is handled.
        initHttp()
        setLoadMoreOpen(true)
        setHeadRefresh(true)
        initRecycler()
        initRefresh()
        httpGetAllMessageHot()
    }
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this,
            MessageViewModel::class.java)
        viewModel?.get<Result<Any>>("messageState")?.observe(this, Observer<Result<Any>> {
            messageData?.getOrNull(readPosition)?.state=1
            todayHotAdapter?.notifyDataSetChanged()
        })

        viewModel?.get<Result<Any>>("allState")?.observe(this, Observer<Result<Any>> {
            // Marks only the pages loaded so far, since messageData holds nothing beyond them.
            for (i in messageData?.indices!!){
                messageData!![i].state=1
            }
            toast("未读消息全部标记为已读")

            todayHotAdapter?.notifyDataSetChanged()
        })

        viewModel?.get<ApiException>("allStateFail")?.observe(this, Observer<ApiException> {
            toast(it.statusDesc)
        })

        viewModel?.get<ApiException>("allMessageHotFail")?.observe(this, Observer<ApiException> {
            // Rolls the page back so that the next load-more retries the same page; for example,
            // if page 3 fails, currentPage becomes 2 and the next load-more asks for 3 again.
            if (currentPage > 1) {
                currentPage -= 1
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
            } else {
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
            }
        })

        viewModel?.get<MutableList<MessageRecord>>("allMessageHot")?.observe(this, Observer<MutableList<MessageRecord>> {
            // currentPage is 1 for both the first load and pull-to-refresh, so either one replaces
            // the list and shows the empty view when nothing comes back.
            if (currentPage == 1) {
                if (it.size > 0) {
                   requireView().findViewById<LinearLayout>(
                            R.id.ll_empty).visibility = View.GONE

                    messageData = it
                    todayHotAdapter?.setList(messageData)
                    todayHotAdapter?.notifyDataSetChanged()
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                } else {
                  requireView().findViewById<LinearLayout>(
                            R.id.ll_empty).visibility = View.VISIBLE
                    messageData = it
                    todayHotAdapter?.setList(messageData)
                    todayHotAdapter?.notifyDataSetChanged()
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                }
            } else {
                // An empty later page only shows a toast; currentPage keeps the page number that
                // was requested.
                if (it != null && it.size != 0) {
                    messageData?.addAll(it)
                    todayHotAdapter?.notifyDataSetChanged()
                } else {
                    toast("暂无更多内容")
                }

                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
            }

        })
    }
    /**
     * 初始化列表
     */
    private fun initRecycler() {
        val context = requireContext()
        todayHotAdapter = TodayHotAdapter(context,this@MsgResearchFragment)
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).layoutManager =
            LinearLayoutManager(context)
        // The same pixel size sets both the divider's height and width.
        val divider = resources.getDimension(R.dimen.dimen_20px).toInt()
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).addItemDecoration(
            Divider.builder().color(Color.parseColor("#F6F6F7")).height(divider).width(divider).build())
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).adapter = todayHotAdapter
        todayHotAdapter?.setList(messageData)
        todayHotAdapter?.notifyDataSetChanged()
    }
    /**
     * 刷新设置
     */
    private fun initRefresh() {
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener {
            httpGetAllMessageHot()
        }

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnLoadMoreListener {
            // Asks for the page after the last one requested; httpGetAllMessageHot records it as
            // currentPage.
            httpGetAllMessageHot(currentPage + 1)
        }
    }

    /**
     * 消息列表热点 pageNum
     */
    private fun httpGetAllMessageHot(pageNum: Int = 1) {
        // Set before the request so that the allMessageHot observers know which page they
        // received.
        currentPage = pageNum
        val params = LinkedHashMap<String, Any>()
        params["type"] = type
        params["currentPage"] = currentPage
        params["pageSize"] = pageSize
        viewModel?.allMessageHot(params)
    }

    //全部已读
    fun allState() {
        // The mark-all-read request is sent only when at least one message is loaded.
        if(messageData?.size!! >0){
            val params = LinkedHashMap<String, Any>()
            params["type"] = type
            viewModel?.allState(params)
        }
    }
    override fun isCanShowStutus(): Boolean {
        return    false
    }
    override fun onRead(id: Int,position: Int) {

        // The item is marked read and redrawn before the request is sent, so the list updates
        // without waiting for the response.
        readPosition = position
        messageData!![readPosition].state=1
        todayHotAdapter?.notifyDataSetChanged()
        val params = LinkedHashMap<String, Any>()
        params["id"]=id
        viewModel?.messageState(params)
    }
}
