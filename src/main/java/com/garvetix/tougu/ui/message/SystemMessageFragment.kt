/*
 * Shows message records in a RecyclerView, starting from a list passed in the fragment arguments,
 * and keeps their read state in step with a MessageViewModel. Actions go out as viewModel calls
 * (allMessage, messageState, allState) built from string-keyed maps. Results come back through
 * LiveData keys observed in initData, which change messageData and refresh the adapter.
 * currentPage decides whether a loaded page replaces the list or is appended to it, and messageId
 * carries the tapped row's position from onRead to the "messageState" observer.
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

class SystemMessageFragment : ModuleFragment(), SystemMessageAdapter.ReadListener {
    private var viewModel: MessageViewModel? = null
    private var systemMessageAdapter: SystemMessageAdapter? = null
    /**
     * A list position, not the server id; onRead sets it and the "messageState" observer reads it,
     * where getOrNull skips it if the list has since become shorter.
     */
    private var messageId = 0
    private var messageData: MutableList<MessageRecord>? = ArrayList()
    /**
     * Page 1 means a refresh that replaces the list; any higher page is appended.
     */
    private var currentPage = 1
    private var pageSize = 10
    private var type: Int = 0

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun getContentId(): Int {
        return R.layout.fragment_system_message
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isLoadMoreOpen = true
        isHeadRefresh = true
        viewModel = AppUntil.obtainViewModel(this, MessageViewModel::class.java)
        // The records sit in a nested bundle under "allMessage", stored as a parcelable list under
        // the same key; if either is missing, messageData becomes null.
        var messageRecordData = arguments?.getBundle("allMessage")
        messageData = messageRecordData?.getParcelableArrayList("allMessage")
        viewModel?.get("messageState")?.observe(this,
            Observer<Result<Any>> {

                // Sets the row again once the server answers, even though onRead already marked it
                // locally.
                messageData?.getOrNull(messageId)?.state = 1
                systemMessageAdapter?.notifyDataSetChanged()
            })
        systemMessageAdapter = SystemMessageAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_system_message).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_system_message).adapter = systemMessageAdapter
        systemMessageAdapter?.setList(messageData)
        systemMessageAdapter?.notifyDataSetChanged()
        // A null list gives null == 0, which is false, so the empty view is hidden rather than
        // shown.
        if (messageData?.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }

        viewModel?.get("allState")
            ?.observe(this,
                Observer<Result<Any>> {
                    // Every loaded record is marked read, whatever page it came from.
                    for (i in messageData!!.indices) {
                        messageData!![i].state = 1
                    }
                    toast("未读消息全部标记为已读")
                    systemMessageAdapter?.notifyDataSetChanged()
                })
        viewModel?.get("allStateFail")
            ?.observe(this,
                Observer<ApiException?> {
                    toast(it!!.getStatusDesc())
                })
        viewModel?.get("allMessage")?.observe(this,
            Observer<List<MessageRecord>?> {
                // On page 1 the new list replaces the old one and is handed to the adapter again
                // through setList.
                if (currentPage == 1) {
                    messageData = it as MutableList<MessageRecord>?
                    if (messageData?.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    }
                    systemMessageAdapter?.setList(messageData)
                    systemMessageAdapter?.notifyDataSetChanged()
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                } else {
                    // A null or empty page only shows a toast; the loaded list is left as it was.
                    if (it != null && it.size != 0) {
                        messageData?.addAll(it)
                        systemMessageAdapter?.notifyDataSetChanged()
                    }else{
                        toast("暂无更多内容")
                    }
                    // Ends the load-more spinner in both branches.
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()

                }



            }
        )

        initRefresh()


    }

    /**
     * Pull-to-refresh and load-more both send the same three keys; only currentPage differs.
     */
    private fun initRefresh() {
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener {
            currentPage=1
            var map = mutableMapOf<String, Any>()
            map.put("type", type)
            map.put("currentPage", currentPage)
            map.put("pageSize", pageSize)
            viewModel?.allMessage(map)
        }
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnLoadMoreListener {
            // Starting from page 1, the first load-more asks for page 2 with pageSize 10, that is,
            // records 11 to 20.
            currentPage++
            var map = mutableMapOf<String, Any>()
            map.put("type", type)
            map.put("currentPage", currentPage)
            map.put("pageSize", pageSize)
            viewModel?.allMessage(map)
        }

    }


    /**
     * Sends the mark-all request only when at least one record is loaded; a null list counts as 0.
     */
    fun allState() {
        var marknum = messageData?.size

        if ((marknum ?: 0) > 0) {
            var map = mutableMapOf<String, Any>()
            map.put("type", type)
            viewModel?.allState(map)
        }

    }

    /**
     * Updates the row locally first, then sends the server request; position indexes messageData,
     * while id is sent to the server.
     */
    override fun onRead(id: Int, position: Int) {
        messageId = position
        messageData!![messageId].state = 1
        systemMessageAdapter?.notifyDataSetChanged()
        var map = mutableMapOf<String, Any>()
        map.put("id", id)
        viewModel?.messageState(map)

    }
}
