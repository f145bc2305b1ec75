/*
 * Shows a live-room chat list: history comes from LiveChatViewModel and new messages arrive over
 * the shared MyWebSocket. initView reads the fragment arguments into two request maps before the
 * base list setup runs. param serves the first load and sends; params serves paging and
 * read-marking. initData then wires the views, registers LiveData observers, requests the first
 * page and subscribes the socket to the chat id held in rootId. A rootId of "0" means no chat
 * exists yet: the first sent message creates one, its chat id replaces rootId, and the fragment
 * then subscribes. onDestroy sends a cancel frame and detaches the socket listener.
 */
package com.garvetix.tougu.ui.chat

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.vo.ToastData
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.TopMsg
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatAdapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.websocket.MyWebSocket
import com.garvetix.tougu.weiget.AlwaysMarqueeTextView
import com.garvetix.tougu.weiget.InputLayout
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.SwitchLayout

import org.json.JSONArray
import org.json.JSONObject

class LiveChatPaperFragment : ModuleListFragment<LiveMsgData>(), MsgActionClickListener {
    private var pageData: LiveDataBean? = null
    /**
     * Five seconds in milliseconds; queryInfo reposts itself with this delay.
     */
    private val delayTime = (1000 * 5).toLong()
    /**
     * Request map for viewModel.loadMsg(param); it accumulates id, v, utoken, chatId and, after a
     * response, udate.
     */
    private var param: MutableMap<String, Any> = HashMap()
    /**
     * Request map for paging in onRefreshLoad and for setMsgIsRead; it carries id, utoken, msgtype
     * and later endid and msgid.
     */
    private val params = hashMapOf<String, Any>()
    var rootId = ""
    private var mType = 0
    /**
     * Passed as the first argument of loadMsg in onRefreshLoad, for example mType 2 gives 12.
     */
    private var position = 0
    private var columnId = ""

    private var viewModel: LiveChatViewModel? = null
    /**
     * Adapter position that the live_chat_last icon jumps to; -1 means there is no target, and it
     * is reset after the jump.
     */
    var newIndex = -1
    private var isFirstIn = true

    /**
     * How far the list is scrolled up from where tracking started; onScrolled subtracts dy, so
     * upward scrolling (negative dy) increases it, and it is clamped at 0.
     */
    private var scrollDistance = 0
    /**
     * True while scrollDistance is less than the list height.
     */
    var canScrollToNew = false
    private var topMsg: TopMsg? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_live_chat
    }

    override fun getCallBackData(): Any {
        return CallBackData.EMPTY_CALLBACK
    }

    /**
     * The view model and request maps are created before super.initView so that anything the base
     * setup triggers already sees them.
     */
    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        initParam()
        super.initView()
    }

    /**
     * mType defaults to 0; 1 gives v "2" and msgtype "99", 2 gives v "1" and msgtype "5", 3 gives
     * v "3" and msgtype "5", and any other value sets neither key.
     */
    private fun initParam() {
        rootId = arguments?.getString("rootId", "") ?: ""
        columnId = arguments?.getString("columnId", "") ?: ""
        mType = arguments?.getInt("mType", 0) ?: 0
        position = mType + 10
        param["id"] = "$rootId"
        if (mType == 1) {
            param["v"] = "2"
            params["msgtype"] = "99"
        } else if (mType == 2) {
            param["v"] = "1"
            params["msgtype"] = "5"
        } else if (mType == 3) {
            param["v"] = "3"
            params["msgtype"] = "5"
        }
        param["utoken"] = AppHelper.getLiveToken()
        params["id"] = rootId
        params["utoken"] = AppHelper.getLiveToken()
    }

    /**
     * Observers are registered in upDataUi before getFirstPage calls loadMsg, so the page response
     * reaches them.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPageView()
        initAction()
        upDataUi()
        getFirstPage()

        requireView().findViewById<InputLayout>(R.id.live_chat_input).setGiftGone()
        val webSocket = MyWebSocket.getMyWebSocket()
        webSocket?.setWebSocketListener(object : MyWebSocket.WebSocketListener {
            override fun getMessage(message: String?) {
                Log.e("zlzmessage", message)
                caseMessage(message ?: "")
            }

            override fun closeWebSocket(code: Int, reason: String?, remote: Boolean) {
            }

            // After a reconnect the sub frame is sent again so that messages for rootId keep
            // arriving.
            override fun reConnect() {
                subMessage()
            }
        })
    }

    /**
     * Parsing and adapter changes run inside runOnUiThread because the socket callback may arrive
     * on another thread. For example, {"op":"msg","data":{"chatId":42,...}} is appended only when
     * rootId is "42", and "live-evt-msg-undo" removes entries by msgId.
     */
    private fun caseMessage(message: String) {
        requireActivity().runOnUiThread {
            if (!message.isNullOrEmpty()) {
                val op = JSONObject(message).getString("op")
                if (op == "reply" || op == "reply") {

                } else if (op == "msg") {
                    val toString = JSONObject(message).getJSONObject("data").toString()
                    val message1 = GsonHelper.newInstance().fromJson(toString, LiveMsgData::class.java)
                    if (message1.chatId == rootId.toLong()) {
                        addData(message1)
                    }
                } else if (op == "live-evt-msg-undo") {
                    val jsonObject1 = JSONObject(message).getJSONObject("data")
                    deleteMsg(jsonObject1)
                } else if (op == "live-evt-top") {
                    // Top message events are not handled here.
                } else if(op=="chat") {
                    // Chat events are not handled here.
                }
            }
        }
    }

    /**
     * Sends {"seq": current millis as a string, "v":1, "op":"sub", "chat":[rootId]}; nothing is
     * sent when no socket instance exists.
     */
    fun subMessage() {
        val jsonObject = JSONObject()
        jsonObject.put("seq", System.currentTimeMillis().toString())
        jsonObject.put("v", 1)
        jsonObject.put("op", "sub")
        val jsonArray = JSONArray()
        jsonArray.put(rootId)
        jsonObject.put("chat", jsonArray)
        val webSocket = MyWebSocket.getMyWebSocket()
        webSocket?.sendMessage(jsonObject.toString())
    }

    /**
     * Removing through the iterator avoids modifying the list during a for-each, and every entry
     * with a matching msgId is dropped. If data lacks msgId, getInt throws on the first entry
     * before anything is removed, so the list stays as it was; an empty list never reads the key.
     */
    private fun deleteMsg(jsonObject: JSONObject) {
        try {
            val iterator = mAdapter?.mData?.iterator()
            while (iterator?.hasNext() == true) {
                val next = iterator.next()
                if (next.msgId == jsonObject.getInt("msgId")) {
                    iterator.remove()
                }
            }
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            // Malformed undo events are ignored.
        }
    }

    /**
     * Load-more is switched off, the paper and look views are hidden, and this fragment becomes
     * the input's listener so typed messages reach onSendMessageAct.
     */
    private fun initPageView() {
        refreshLoad?.setEnableLoadMore(false)
        requireView().findViewById<AppImageView>(R.id.live_chat_paper).visibility = View.GONE
        requireView().findViewById<SwitchLayout>(R.id.live_chat_look).visibility = View.GONE
        requireView().findViewById<InputLayout>(R.id.live_chat_input).visibility = View.VISIBLE
        requireView().findViewById<InputLayout>(R.id.live_chat_input).setListener(this)
    }

    /**
     * A constant string used only as the monitor for addData.
     */
    private val lock = "lock"

    /**
     * Marks the message read on the server, appends it, then scrolls to the last row after 100 ms
     * so the layout already contains the new row.
     */
    fun addData(liveMsgData: LiveMsgData, isSelf: Boolean = false) {
        synchronized(lock) {
            setOneRead(liveMsgData)
            mAdapter?.mData!!.add(liveMsgData)
            mAdapter?.notifyDataSetChanged()
            baseRv?.postDelayed({
                baseRv?.scrollToPosition(mAdapter?.itemCount!! - 1)
            }, 100)
        }
    }


    private fun initAction() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast)
                .setOnAntiShakeClickListener {
                    // topMsg is set by showBroadMsg; columnId must parse as a Long here.
                    TopMsgActivity.toTopMsg(context, topMsg?.ID!!, columnId.toLong())
                }

        requireView().findViewById<AppImageView>(R.id.live_chat_last)?.also { last ->
            last.setOnAntiShakeClickListener {
                last.visibility = View.GONE
                if (mAdapter == null || mAdapter!!.itemCount <= 0) return@setOnAntiShakeClickListener
                // Jumps only when the list is near the bottom (canScrollToNew) and a target index
                // has been recorded.
                if (canScrollToNew && newIndex >= 0) {
                    baseRv?.postDelayed({
                        baseRv?.scrollToPosition(newIndex)
                        newIndex = -1
                    }, 0)
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
        baseRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollDistance -= dy

                if (scrollDistance <= 0) {
                    scrollDistance = 0
                    if (requireView().findViewById<AppImageView>(R.id.live_chat_last).visibility == View.VISIBLE) {
                        requireView().findViewById<AppImageView>(R.id.live_chat_last).visibility = View.GONE
                    }
                }

                // Example: with a height of 1000, a 600 scroll-up gives true and a 1200 scroll-up
                // gives false.
                canScrollToNew = recyclerView.height > scrollDistance
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_close_broadcast)
                .setOnAntiShakeClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
                    // Stores true under the top message ID, so showBroadMsg keeps the banner
                    // hidden for that ID from then on.
                    PreferenceUtil.putPreference(topMsg!!.ID.toString(), true)
                }
    }

    /**
     * The marquee text is always filled, but the banner shows only when valid is 1 and the
     * preference for this ID is false.
     */
    fun showBroadMsg(topMsg: TopMsg) {
        this.topMsg = topMsg
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).text = TextUtils.fillStr(requireContext(), topMsg.msg)
        if (topMsg.valid == 1 && (PreferenceUtil.getPreferenceByKeyBoolean(topMsg.ID.toString()) == false)) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
        }
    }

    /**
     * With rootId "0" nothing is loaded or subscribed; the chat is created later through
     * sendMessageFirst.
     */
    private fun getFirstPage() {
        if (rootId != "0") {
            isFirstIn = false
            param["chatId"] = rootId
            viewModel?.loadMsg(param)
            subMessage()
        }
    }

    private fun upDataUi() {
        viewModel?.get<LiveDataBean>("liveTimeData")?.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                // When param holds "init", the response replaces pageData; otherwise a non-empty
                // liveMsgs list is passed to updateChildData.
                if (param.containsKey("init")) {
                    pageData = it
                    setChildData()
                } else {
                    if ((it.liveMsgs?.size ?: 0) > 0) {
                        updateChildData(it)
                    }
                }
                if (mType == 2) {
                    if (it.topMsg != null) {
                        showBroadMsg(it.topMsg)
                    }
                }

                // The server's uDate becomes the udate key of the next request, and "init" is
                // dropped so later responses take the update branch.
                if (it.uDate != null) {
                    param["udate"] = it.uDate ?: ""
                    param.remove("init")
                }

                if (mType == 1) {
                    if ((it.liveMsgs?.size ?: 0) > 0) {
                        setMsgIsRead(it.liveMsgs)
                    }
                }
            }
        })


        // Records a behavior event for each sent message. The model depends on mType: 1 and 2 each
        // have one, and mType 3 sends none.
        viewModel?.get<LiveMsgData>("sendMsg")?.observe(this, androidx.lifecycle.Observer {
            val json = JSONObject()
            json.put("messageId", it.msgId)
            if (mType == 1) {
                json.put("model", "app.graphic_live_page.tip")
                agentEvent("toast_tuwen_page_fazhitiao")
            } else if (mType == 2) {
                json.put("model", "app.video_live_page.speak")
                agentEvent("toast_zhibo_page_fayan")
            }

            json.put("roomId", rootId)
            json.put("roomName", pageData?.liveInfo?.liveName)

            viewModel?.saveBehavior(json)
        })
        viewModel?.get<Int>("sendMsgErr")?.observe(this, androidx.lifecycle.Observer {
            showDialog(ToastData(3, 1, "发送失败"))
        })

        // The server has just created the chat. Its id becomes rootId in both maps before
        // subscribing, so later sends and socket filtering use it.
        viewModel?.get<LiveMsgData>("sendMessageFirst")?.observe(this, androidx.lifecycle.Observer {
            rootId = it.chatId.toString()
            param["id"] = rootId
            params["id"] = rootId
            subMessage()
            if (mAdapter != null) {
                if (mAdapter!!.mData != null) {
                    mAdapter!!.mData!!.add(it)
                }
            }
            mAdapter?.notifyDataSetChanged()

            baseRv?.postDelayed({
                baseRv?.scrollToPosition(mAdapter?.itemCount!! - 1)
            }, 100)
        })

        // The list is reversed, so the last element delivered becomes the first row, and the
        // scroll afterwards lands on the final row.
        viewModel?.get<MutableList<LiveMsgData>>("LiveMsgData")?.observe(this) {
            if (it != null) {
                // A reversed copy of the list is made and entries with flag 0 are dropped before it
                // is shown and marked read.
                val list = it.reversed().toMutableList()
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.flag == 0) {
                        iterator.remove()
                    }
                }
                setData(list)
                setRead(list)
                baseRv?.postDelayed({
                    baseRv?.scrollToPosition(mAdapter?.itemCount!! - 1)
                }, 100)
            }
        }
    }

    /**
     * count always equals arrayList.size, so add(count, ...) appends in order. Example: redone
     * [0,1,0] with msgIds [5,6,7] sends [5,7] under the first item's chatId; nothing is sent if no
     * item has redone 0.
     */
    fun setRead(list: MutableList<LiveMsgData>) {
        if (list.size > 0) {
            val arrayList = arrayListOf<Int>()
            var count = 0
            list.forEach {
                if (it.redone == 0) {
                    arrayList.add(count, it.msgId)
                    count++
                }
            }
            if (arrayList.size > 0) {
                val map = hashMapOf<String, Any>("chatId" to list[0].chatId, "msgId" to arrayList)
                viewModel?.setRead(map)
            }
        }
    }

    /**
     * Sends a one-element msgId list for a single incoming message.
     */
    fun setOneRead(data: LiveMsgData) {
        val map = hashMapOf<String, Any>("chatId" to data.chatId, "msgId" to arrayListOf(data.msgId))
        viewModel?.setRead(map)
    }

    /**
     * Sends one request per unread message, overwriting msgid in the shared params map each time;
     * the list must be non-null.
     */
    private fun setMsgIsRead(liveMsgList: MutableList<LiveMsg>?) {
        for (liveMsg in liveMsgList!!) {
            if (!liveMsg.isRead) {
                params["id"] = rootId
                params["msgid"] = liveMsg.ID
                viewModel?.setMsgIsRead(params)
            }
        }
    }


    /**
     * Inserts at the old item count so only the new row is animated, then refreshes the empty and
     * has-data state and scrolls after one second.
     */
    private fun upDataSend(it: LiveMsgData) {
        val itemCount = mAdapter!!.itemCount
        mAdapter?.addItem(it)
        mAdapter?.notifyItemRangeInserted(itemCount, 1)
        setHashData(mAdapter != null && mAdapter!!.itemCount > 0)
        showIsEmpty()
        baseRv?.postDelayed({ baseRv?.scrollToPosition(mAdapter?.itemCount!! - 1) }, 1000)
    }


    /**
     * mType 1 shows privateLiveMsgs and mType 2 shows liveMsgs; other types leave the list
     * unchanged.
     */
    private fun setChildData() {
        if (mType == 1) {
            setData(pageData?.privateLiveMsgs)
        } else if (mType == 2) {//视频
            setData(pageData?.liveMsgs)
            baseRv?.postDelayed({ baseRv?.scrollToPosition(mAdapter?.itemCount!! - 1) }, 1000)
        }
    }

    private fun getLiveTimeList() {
    }


    /**
     * Unsubscribes rootId and detaches the listener before removing the polling runnable.
     */
    override fun onDestroy() {
        cancelMessage()
        MainHandler.instance.removeCallbacks(queryInfo)
        super.onDestroy()
    }


    private fun showLastIcon() {
        requireView().findViewById<AppImageView>(R.id.live_chat_last).visibility = View.VISIBLE
    }


    override fun firstLoad() {

    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    /**
     * The msgId of the current first row is sent as endid; with an empty list endid is not set,
     * and any earlier value stays in params.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        mAdapter?.let {
            if (it.itemCount > 0) {
                params["endid"] = it.getItem(0).msgId
            }
        }
        viewModel?.loadMsg(position, "" + mType, params)
    }

    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        val adapter = LiveChatAdapter(requireContext(), 0)
        baseRv?.adapter = adapter
        return adapter
    }

    /**
     * With rootId "0" the message creates the chat, addressed from the account id to columnId.
     * Otherwise msgtype is "1" for mType 1, "0" for 2 or 3, and "99" for anything else; the local
     * param shadows the field.
     */
    override fun onSendMessageAct(msg: String, retry: Boolean) {
        if (rootId == "0") {
            val parm = hashMapOf<String, Any>("msgContent" to (msg), "msgFrom" to AppHelper.getAcId(), "msgTo" to (columnId))
            viewModel?.sendMessageFirst(parm)
            return
        } else {

            val type = if (mType == 1) {
                "1"
            } else if (mType == 3 || mType == 2) {
                "0"
            } else {
                "99"
            }


            val param = hashMapOf<String, Any>("chatId" to ("" + rootId), "msgContent" to (msg), "msgtype" to type)
            param["utoken"] = AppHelper.getLiveToken()
            hideSoftInput()
            hideSoftInput()
            viewModel?.sendMsg(param)
        }
    }

    /**
     * Sends the same frame shape as subMessage with op "cancel", then removes the socket listener.
     */
    private fun cancelMessage() {
        val jsonObject = JSONObject()
        jsonObject.put("seq", System.currentTimeMillis().toString())
        jsonObject.put("v", 1)
        jsonObject.put("op", "cancel")
        val jsonArray = JSONArray()
        jsonArray.put(rootId)
        jsonObject.put("chat", jsonArray)
        val webSocket = MyWebSocket.getMyWebSocket()
        webSocket?.sendMessage(jsonObject.toString())
        val socket = MyWebSocket.getMyWebSocket()
        socket?.removeListener()
    }

    /**
     * Reschedules itself every delayTime on MainHandler until onDestroy removes it.
     */
    private val queryInfo: Runnable = object : Runnable {
        override fun run() {
            getLiveTimeList()
            MainHandler.instance.postDelayed(this, delayTime)
        }
    }

    private fun updateChildData(live: LiveDataBean) {
    }

    companion object {
        /**
         * The argument keys written here must match those read in initParam.
         */
        fun buildPaper(rootId: String, mType: Int, columnId: String): LiveChatPaperFragment {
            val bundle = Bundle()
            bundle.putString("rootId", rootId)
            bundle.putString("columnId", columnId)
            bundle.putInt("mType", mType)
            val fragment = LiveChatPaperFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}
