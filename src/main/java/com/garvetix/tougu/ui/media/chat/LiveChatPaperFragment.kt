/*
 * Shows one live chat's messages in a bottom-anchored list and lets the user send messages into
 * it. History arrives over HTTP through MainViewModel, pushed messages and undo events arrive
 * through MsgViewModel, and sends go through LiveChatViewModel, whose results come back to
 * observers set up in initHttp. Setup runs initView (which reads arguments first), then initData,
 * which wires the view models, list listeners and views before getFirstPage starts the first load.
 * The shared state is rootId, the reused loadMsgparams request map and adapterList (oldest message
 * first), which is handed to the adapter in initAdapter. Older pages are fetched when scrolling
 * nears the top; isListHttpLoading and isListHttpNoData keep these requests from repeating.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.loadsir.core.LoadSirUtil
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.base.MsgViewModel
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.TopMsg
import com.garvetix.appmodule.netty.msg.res.MsgUndoRes
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.callback.EmptyPaperCallback
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.comm.LiveChatAdapter
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.comm.TopMsgActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.AlwaysMarqueeTextView
import com.garvetix.tougu.weiget.InputLayout
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.MyConstrainLayout
import com.garvetix.tougu.weiget.SwitchLayout
import com.garvetix.tougu.weiget.dialog.ChatTipDialog

import com.garvetix.tougu.Apps

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class LiveChatPaperFragment : ModuleListFragment<LiveMsgData>(),
    MsgActionClickListener {
    /**
     * Created in initAdapter; until then the scroll listener reads positions as 0.
     */
    private var manager: LinearLayoutManager? = null
    /**
     * Chat kind taken from the arguments; it picks the msgtype request value, the empty-page
     * callback, the adapter text icon, the send msgtype and the analytics event.
     */
    internal var mType: Int = 0
    private var msgViewModel: MsgViewModel? = null
    /**
     * The new-message button scrolls only while this is true and newIndex is at least 0.
     */
    internal var canScrollToNew = false
    /**
     * Set once, by the last lambda of the first loadMsg or getChatLiveInfo request; after that,
     * closing the keyboard may show the tip row again.
     */
    private var isInitQuickMsg = false

    /**
     * 0 means no chat exists yet: getFirstPage then loads nothing (except through
     * getChatLiveInfo), and the first send goes through sendMessageFirst, which fills this in.
     */
    private var rootId: Long = 0//服务号会话id
    /**
     * Derived as mType + 10, for example 11 for mType 1.
     */
    private var position = 0
    private var viewModel: LiveChatViewModel? = null
    private var mainModel: MainViewModel? = null

    private val layoutId = R.layout.fragment_live_chat
    private val callBackData = CallBackData.EMPTY_CALLBACK
    private var pageData: LiveDataBean? = null
    /**
     * Set true by onRefreshLoad before the request starts and cleared on success or failure, so
     * repeated onScrolled calls near the top do not stack requests.
     */
    internal var isListHttpLoading = false
    /**
     * True after a load returned null or no items; this stops further scroll-triggered page loads
     * until a later load returns data.
     */
    internal var isListHttpNoData = false

    private var scrollDistance = 0

    private val delayTime = 5000L

    /**
     * Request map reused by every loadMsg call. It holds msgtype from initParam, chatId once
     * known, and maxMsgId (the oldest loaded id) for paging.
     */
    internal var loadMsgparams = HashMap<String, Any>()

    /**
     * Messages kept oldest first: history pages are inserted at index 0 and live messages are
     * appended.
     */
    internal var adapterList = mutableListOf<LiveMsgData>()

    private var columnId = ""
    private var disclaimers = ""

    private var topMsg: TopMsg? = null

    /**
     * Target for the new-message button; -1 means none, and it is reset to -1 after the scroll.
     */
    internal var newIndex: Int = -1

    private var isFirstIn = true
    private var isUserTouching = false
    /**
     * Monitor object for addData, so list changes and notifications from pushed messages do not
     * interleave.
     */
    private var lock:String="lock"
    companion object {

        /**
         * rootId must be a numeric string, because initParam parses it with toLong. No
         * "disclaimers" argument is put here, so papers built this way read an empty disclaimer.
         */
        fun buildPaper(rootId: String, mType: Int, columnId: String) =
            LiveChatPaperFragment().apply {
                arguments = Bundle().apply {
                    putString("rootId", rootId)
                    putString("columnId", columnId)
                    putInt("mType", mType)
                }
            }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getCallBackData(): Any {
        return callBackData
    }

    /**
     * Builds the adapter over adapterList and installs a layout manager whose smooth scrolls take
     * four times the default time per pixel, so they run at a quarter of the default speed.
     */
    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        val adapter = LiveChatAdapter(requireContext(), 0)
        adapter.setList(adapterList)
        manager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int
            ) {
                val topSmoothScroller: LinearSmoothScroller =
                    object : LinearSmoothScroller(recyclerView.context) {
                        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                            return super.calculateSpeedPerPixel(displayMetrics) * 4
                        }
                    }
                topSmoothScroller.targetPosition = position
                startSmoothScroll(topSmoothScroller)
            }
        }
        // Anchors content to the bottom, so newest messages sit at the bottom and a short list
        // rests against the input area.
        manager?.stackFromEnd = true
        baseRv?.layoutManager = manager
        baseRv?.adapter = adapter
        return adapter
    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }

    /**
     * initParam must run before super.initView so mType is known when the empty-page callback is
     * registered for mType 1.
     */
    override fun initView() {
        initParam()
        baseRv?.setBackgroundResource(R.color.transparent)
        if (mType == 1) {
            mLoadService?.loadLayout?.setupCallback(EmptyPaperCallback())
        }
        super.initView()
    }

    /**
     * Left empty because loading starts from getFirstPage at the end of initData.
     */
    override fun firstLoad() {}

    /**
     * The order matters: initHttp and initWebSocket create mainModel and msgViewModel, which
     * getFirstPage and loadMsg use. If those calls came later, the requests would hit null models
     * and do nothing.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        mLoadService?.showSuccess()
        if (mType == 1) {
            (mAdapter as LiveChatAdapter).setShowTextIcon(true)
        }
        initHttp()
        initWebSocket()
        initRecyclerView()
        initPageView()
        requireView().findViewById<MyConstrainLayout>(R.id.live_chat_root)?.setBackgroundColor(
            Color.parseColor(
                "#fff3f5f7"
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.cl_all)?.setBackgroundResource(
            R.drawable.bg_so_white_a100_to_white_a0
        )
        getFirstPage()
    }

    private fun initParam() {
        // A missing argument becomes "0"; a non-numeric string throws NumberFormatException.
        rootId = (arguments?.getString("rootId", "0") ?: "0").toLong()
        columnId = arguments?.getString("columnId", "") ?: ""
        mType = arguments?.getInt("mType", 0) ?: 0
        disclaimers = arguments?.getString("disclaimers", "") ?: ""
        position = mType + 10

        // msgtype is "1" for mType 1 and "5" for mType 2 or 3; other values leave it unset.
        if (mType == 1)
        {
            loadMsgparams["msgtype"] = "1"
        } else if (mType == 2)
        {
            loadMsgparams["msgtype"] = "5"
        } else if (mType == 3) {
            loadMsgparams["msgtype"] = "5"
        }
    }

    /**
     * 初始化WebSocket
     */
    private fun initWebSocket() {
        // Subscribes to the message connection for this chat and column. It toasts connection
        // changes only while the fragment is resumed, reloads on reconnect, appends pushed
        // messages and removes undone ones.
        msgViewModel = AppUntil.obtainViewModel(this, MsgViewModel::class.java)
        msgViewModel?.apply {
            subscribe()
            // An empty columnId is sent as 0; a non-empty, non-numeric one throws.
            setChartId(rootId, if (columnId != "") columnId.toLong() else 0)
            regConnectedChange { isConnected, _, _, isHttpConnect ->
                if (isConnected) {
                    if (msgViewModel?.isShowToastConnectChanged == true) {
                        requireActivity().runOnUiThread {
                            if (isResumed) {
                                ToastUtils.toast(Apps.instance(), "连接恢复")
                            }
                        }
                    }
                    // For mType 1, removing endid and maxMsgId makes loadMsg(true) fetch the
                    // newest page and rebuild the list, covering messages missed while
                    // disconnected.
                    if (isHttpConnect == true) {
                        if (mType == 1) {
                            loadMsgparams.remove("endid")
                            loadMsgparams.remove("maxMsgId")
                            loadMsg(true)
                        }
                    }
                } else {
                    if (msgViewModel?.isShowToastConnectChanged == true) {
                        requireActivity().runOnUiThread {
                            if (isResumed) {
                                ToastUtils.toast(Apps.instance(), "连接断开")
                            }
                        }
                    }
                }
            }
            regMsg {
                // Pushes for other chats are ignored.
                if (it.chatId == rootId) {
                    addData(it)
                }
            }
            regMsgUndo {
                deleteMsg(it)
            }
        }
    }

    /**
     * Tracks user touches and handles two things while scrolling: it hides the new-message icon
     * once the last item is fully visible, and it requests older history when the top is near.
     */
    private fun initRecyclerView() {
        // Returns false so the touch still reaches the list's own scrolling.
        baseRv?.setOnTouchListener { _, _ ->
            isUserTouching = true
            false
        }

        baseRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstPos = 0
            var lastPos = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                firstPos = manager?.findFirstVisibleItemPosition() ?: 0
                lastPos = manager?.findLastCompletelyVisibleItemPosition() ?: 0
                val itemCount: Int = mAdapter?.list?.size ?: 0
                // True when the last completely visible item is the final one; for example, 20
                // items with lastPos 19 gives 20 - 19 = 1.
                if (itemCount - lastPos == 1) {
                    requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility =
                        View.GONE
                }
                // Within five rows of the top, one older page is requested. onRefreshLoad ignores
                // the page arguments and pages by maxMsgId instead.
                if (firstPos < 5) {
                    if (!isListHttpLoading && !isListHttpNoData) {
                        onRefreshLoad(0, refreshLoad?.pagerCount ?: 10)
                    }
                }
            }

            // When scrolling stops, repeats the bottom check so the icon is hidden even if
            // onScrolled missed the final position, then clears the touch flag.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState){
                    RecyclerView.SCROLL_STATE_IDLE->{
                        lastPos = manager?.findLastCompletelyVisibleItemPosition() ?: 0
                          val itemCount: Int = mAdapter?.list?.size ?: 0
                          if (itemCount -  lastPos== 1) {
                                if (requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility==View.VISIBLE)
                                {
                                    requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility=View.GONE
                                }
                          }
                          else {
                                if (isUserTouching)
                                {
                                }
                            }
                          isUserTouching=false
                    }
                }
            }
        })
    }

    /**
     * Parses a raw JSON text on the UI thread and dispatches on its "op" field; only "msg" has an
     * effect, appending the message if it belongs to rootId. Non-empty text that is not valid JSON
     * throws JSONException.
     */
    private fun caseMessage(message: String) {
        requireActivity().runOnUiThread {
            if (message.isNotEmpty()) {
                when (JSONObject(message).getString("op")) {
                    "reply" -> {
                    }
                    "reply" -> {
                    }
                    "msg" -> {
                        val dataJson = JSONObject(message).getJSONObject("data").toString()
                        val msg = GsonHelper.newInstance().fromJson(dataJson, LiveMsgData::class.java)
                        if (msg.chatId == rootId) {
                            addData(msg)
                        }
                    }
                    "live-evt-msg-undo" -> {
                    }
                    "live-evt-top" ->{
                    }
                    "chat" -> {
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Removes every adapter entry whose msgId equals the undone id, then refreshes the whole list.
     * A conversion or iteration exception is logged instead of being thrown.
     */
    private fun deleteMsg(msg: MsgUndoRes) {
        try {
            val msgId = msg.msgId.toInt()
            val iterator: MutableIterator<LiveMsgData>? = mAdapter?.mData?.iterator()
            iterator?.apply {
                while (hasNext()) if (next().msgId == msgId) remove()
            }
            mAdapter?.notifyDataSetChanged()

        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }

    /**
     * Sets up the input area, keyboard handling, the broadcast card, the new-message button and
     * the disclaimer tip. Load-more is disabled because older pages come from the scroll listener
     * near the top.
     */
    private fun initPageView() {
        refreshLoad?.setEnableLoadMore(false)
        requireView().findViewById<ImageView>(R.id.live_chat_paper).visibility = View.GONE
        requireView().findViewById<SwitchLayout>(R.id.live_chat_look).visibility= View.GONE
        requireView().findViewById<InputLayout>(R.id.live_chat_input).visibility = View.VISIBLE

        requireView().findViewById<InputLayout>(R.id.live_chat_input).setListener(this)

        requireView().findViewById<InputLayout>(R.id.live_chat_input).setAutoCloseInput(false)

        // While the input shows, the text row, emoji and send buttons are visible and the "more"
        // panel is hidden; returning true marks the show as handled by this callback.
        requireView().findViewById<InputLayout>(R.id.live_chat_input).setInputShow { inputLayout, _, _ ->
            inputLayout.findViewById<View>(R.id.ll_input).visibility = View.VISIBLE
            inputLayout.findViewById<View>(R.id.input_panel_emoj).visibility = View.VISIBLE
            inputLayout.findViewById<View>(R.id.input_panel_send).visibility = View.VISIBLE
            inputLayout.findViewById<View>(R.id.ll_more).visibility = View.GONE
            true
        }
        requireView().findViewById<InputLayout>(R.id.live_chat_input).setInputShow(false)
        requireView().findViewById<MyConstrainLayout>(R.id.live_chat_root).setSoftListener(object :
            MyConstrainLayout.OnSoftListener {
            // When the keyboard closes, the input collapses, and the tip row comes back only if no
            // input is active and the first load has finished.
            override fun close() {
                requireView().findViewById<InputLayout>(R.id.live_chat_input).setInputShow(false)
                if (!requireView().findViewById<InputLayout>(R.id.live_chat_input).isInput()) {
                    if (isInitQuickMsg) {
                        requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility =
                            View.VISIBLE
                    }
                }
            }

            override fun open(width: Int, height: Int) {
                requireView().findViewById<InputLayout>(R.id.live_chat_input).setInputShow(true)
                requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility=View.VISIBLE
            }

        })
        // On a touch down outside the list, this closes an open input; returning false lets the
        // same touch continue to the views below.
        requireView().findViewById<FrameLayout>(R.id.closeInputGp).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN){
                if (requireView().findViewById<InputLayout>(R.id.live_chat_input).isInput()) {
                    closeInputBoard()
                }
            }
            false
        }
        requireView().findViewById<CardView>(R.id.cl_broadcast).apply {
            setOnAntiShakeClickListener {
                // Opens the full pinned-message page for the current broadcast and column.
                TopMsgActivity.toTopMsg(this@LiveChatPaperFragment.context, topMsg?.ID!!, columnId.toLong())
            }
        }

        // Hides the icon and, if possible, scrolls to newIndex on the next frame, then resets it
        // to -1.
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg)?.let {
            it.setOnAntiShakeClickListener {
                requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility =
                    View.GONE
                if ((mAdapter?.itemCount ?: 0) > 0) {
                    if (canScrollToNew == true && newIndex >= 0)
                        baseRv?.postDelayed({
                            baseRv?.scrollToPosition(newIndex)
                            newIndex = -1
                        }, 0)
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_tip).setOnAntiShakeClickListener {
            // The content is set after show().
            val dialog = ChatTipDialog(requireContext(), R.style.dataselectstyle)
            dialog.show()
            dialog.setContent(disclaimers)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE

        // Closing the broadcast stores true under the broadcast's ID, so showBroadMsg keeps that
        // same broadcast hidden afterwards.
        requireView().findViewById<ImageView>(R.id.iv_close_broadcast)
            .apply {
                setOnAntiShakeClickListener {
                    requireView().findViewById<CardView>(R.id.cl_broadcast).visibility = View.GONE
                    PreferenceUtil.putPreference(topMsg!!.ID.toString(), true)
                }
            }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Under the lock, marks the message read, appends it and refreshes the list. It then scrolls
     * to the last item after 100 ms so the new row is laid out first.
     */
    fun addData(liveMsgData: LiveMsgData, isSelf:Boolean =false) {
        synchronized(lock) {
            setOneRead(liveMsgData)
            adapterList.add(liveMsgData)
            mAdapter?.notifyDataSetChanged()
                baseRv?.postDelayed({baseRv?.scrollToPosition(mAdapter!!.itemCount - 1) }, 100)
        }
    }


    /**
     * Always updates the marquee text, but shows the card only when Valid is 1 and the user has
     * not closed this ID before.
     */
    fun showBroadMsg(topMsg: TopMsg) {
        this.topMsg = topMsg
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).apply {
            text = TextUtils.fillStr(requireContext(), topMsg.msg)
        }
        if (topMsg.Valid == 1 && PreferenceUtil.getPreferenceByKeyBoolean(topMsg.ID.toString()) == false) {
            requireView().findViewById<CardView>(R.id.cl_broadcast).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.cl_broadcast).visibility = View.GONE
        }
    }

    /**
     * 获取首次数据
     */
    private fun getFirstPage() {
        if (rootId == 0L) {
            when (mType) {
                1 -> {
                    getChatLiveInfo()
                }
                else -> {

                }
            }
        } else {
            isFirstIn = false
            loadMsgparams["chatId"] = rootId
            msgViewModel?.setChartId(rootId, if (columnId != "") columnId.toLong() else 0)
            loadMsg(true)
        }
    }

    /**
     * Loads one page with loadMsgparams. A first load replaces the list and scrolls to the bottom;
     * a later load prepends older messages. Success and failure both clear isListHttpLoading, and
     * the last lambda shows the tip row once.
     */
    internal fun loadMsg(isFirst: Boolean) {
        mainModel?.request({ it.loadMsg(loadMsgparams) }, {
                isListHttpLoading = false
                isListHttpNoData = it == null || it.size == 0
                if (mType == 1) {
                    // For mType 1 an empty page returns early, before the list is touched, so
                    // older rows stay. Only a first load shows the empty page.
                    if (it == null || it.isEmpty()) {
                        if (isFirst) {
                            showEmptyPaper()
                        }
                        return@request
                    }
                    (activity as LiveChatPaperActivity).showEmptyPaperIcon()
                    if (isFirst) {
                        showView(CallBackType.SUCCESS)
                    }
                }
                if (isFirst) {
                    adapterList.clear()
                }
                val tempList = ArrayList<LiveMsgData>()
                if (it != null && it.size > 0) {
                    val oldSize = it.size
                    // Inserting each kept item at index 0 reverses the response order; for
                    // example, a response [a, b, c] becomes [c, b, a], and that block is placed in
                    // front of the existing rows.
                    for (i in 0 until oldSize) {
                        val msgData = it[i]
                        if (msgData.flag != 0) {// skip messages with flag 0
                            tempList.add(0, msgData)
                        }
                    }
                    if (tempList.size > 0) {
                        adapterList.addAll(0, tempList)
                    }
                    setRead(tempList)
                }
                if (isFirst) {
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // Range insertion at 0 keeps existing rows bound, and their content stays in
                    // place below the older messages.
                    mAdapter?.notifyItemRangeInserted(0, tempList.size)
                }
                if (isFirst) {
                    baseRv?.postDelayed({ baseRv?.scrollToPosition(mAdapter!!.itemCount - 1) }, 100)
                }
            }, { isListHttpLoading = false }) {
                if (!isInitQuickMsg) {
                    isInitQuickMsg = true
                    requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE
                }
        }
    }


    /**
     * Creates the view models and observes send results. A normal send clears the input and logs
     * behavior and analytics. Either error toasts and ends the send state. A first send adopts the
     * returned chat id and loads it.
     */
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        viewModel?.get<LiveMsgData>("sendMsg")?.observe(this, Observer<LiveMsgData> { data ->
            onSendMessageOk()
            val json = JSONObject()
            json.put("messageId", data.msgId)
            // Only mType 1 and 2 set a model and an analytics event; other types send the behavior
            // JSON without a model.
            if (mType == 1) {
                json.put("model", "app.graphic_live_page.tip")
                UMHelper.onEvent(requireContext(), "toast_tuwen_page_fazhitiao")
            } else if (mType == 2) {
                json.put("model", "app.video_live_page.speak")
                UMHelper.onEvent(requireContext(), "toast_zhibo_page_fayan")
            }
            json.put("roomId", rootId)
            json.put("roomName", pageData?.liveInfo?.liveName)
            viewModel?.saveBehavior(json)
        })

        viewModel?.get<Int>("sendMsgErr")?.observe(this, Observer<Int> {
            ToastUtils.toast(requireContext(), "发送失败!")
            requireView().findViewById<InputLayout>(R.id.live_chat_input).sendInputFinish()
        })

        viewModel?.get<ApiException>("sendMessageFirstErr")?.observe(this, Observer<ApiException> {
            ToastUtils.toast(requireContext(), "发送失败!")
            requireView().findViewById<InputLayout>(R.id.live_chat_input).sendInputFinish()
        })

        viewModel?.get<LiveMsgData>("sendMessageFirst")?.observe(this, Observer<LiveMsgData> { data ->
            onSendMessageOk()
            // The first send creates the chat, so the returned chatId becomes rootId and later
            // sends take the normal sendMsg path.
            rootId = data.chatId
            loadMsgparams["chatId"] = rootId
            msgViewModel?.setChartId(rootId, if (columnId != "") columnId.toLong() else 0)
            loadMsg(true)
        })
    }

    /**
     * Marks a single message read using its own chat id and a one-element id list.
     */
    private fun setOneRead(data: LiveMsgData) {
        val params = HashMap<String, Any>()
        params["chatId"] = data.chatId
        params["msgId"] = arrayListOf<Int>(data.msgId)
        viewModel?.setRead(params)
    }

    /**
     * Sends one read request using the first message's chat id with an id list holding just 0; an
     * empty list sends nothing.
     */
    internal fun setRead(list: List<LiveMsgData>) {
        if (list.size > 0) {
            val ids = ArrayList<Int>()
            ids.add(0)
            if (ids.size > 0) {
                val params = HashMap<String, Any>()
                params["chatId"] = list[0].chatId
                params["msgId"] = ids
                viewModel?.setRead(params)
            }
        }
    }

    /**
     * Resolves the chat id for the column. A positive serviceChatId is stored and getFirstPage
     * runs again, this time taking the load branch, so there is no loop. Otherwise the empty page
     * is shown.
     */
    private fun getChatLiveInfo() {
        mainModel?.request({ it.getChatLiveInfo(columnId) }, { data ->
                if (data != null && data.serviceChatId > 0) {

                    rootId = data.serviceChatId

                    getFirstPage()

                } else {

                    showEmptyPaper()
                }
            }) {
                if (!isInitQuickMsg) {
                    isInitQuickMsg = true
                    requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE
                }
            }
    }

    /**
     * Fills the list from pageData: private messages for mType 1, and live messages for mType 2,
     * scrolling to the bottom after one second.
     */
    private fun setChildData() {
        if (mType == 1) {
            setData(pageData?.privateLiveMsgs)
        } else if (mType == 2) {
            setData(pageData?.liveMsgs)
            baseRv?.postDelayed({ baseRv?.scrollToPosition(mAdapter!!.itemCount - 1) }, 1000)
        }
    }

    /**
     * Unsubscribes before super.onDestroy so no pushes reach a destroyed fragment.
     */
    override fun onDestroy() {
        msgViewModel?.apply {
            unSubscribe()
        }
        super.onDestroy()
    }

    private fun updateChildData(live: LiveDataBean) {
    }

    private fun showLastIcon() {
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.VISIBLE
    }


    /**
     * Ends the refresh indicator at once and pages by the oldest loaded msgId. With an empty list,
     * maxMsgId is left as it was.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        refreshLoad?.finishRefreshLoad()
        isListHttpLoading = true
        if (adapterList.size > 0) {
            loadMsgparams.put("maxMsgId", adapterList.get(0).msgId)
        }
        loadMsg(false)
    }


    /**
     * With no chat yet, sends through sendMessageFirst addressed to the column. Otherwise it sends
     * to rootId with msgtype "1" for mType 1, "0" for mType 2 or 3 and "99" otherwise, plus the
     * live token.
     */
    override fun onSendMessageAct(msg: String, msgType: Int, retry: Boolean) {
        if (rootId == 0L) {
            val params = HashMap<String, Any>()
            params["msgContent"] = msg
                params["msgFrom"] = AppHelper.getAcId()
            params["msgTo"] = columnId

            viewModel?.sendMessageFirst(params)
        } else {
            val msgtype = when (true) {
                (mType == 1) -> {
                    "1"
                }
                (mType == 2 || mType == 3) -> {
                    "0"
                }
                else -> {
                    "99"
                }
            }
            val params = hashMapOf("chatId" to "$rootId",
                "msgContent" to msg,
                "msgtype" to msgtype
            )
            params["utoken"] = AppHelper.getLiveToken()
            viewModel?.sendMsg(params)
            // Hides the new-message icon right away, without waiting for the send result.
            sendOkScroll()
        }
    }

    /**
     * Builds a cancel operation for this chat, stamped with the current time as seq.
     */
    private fun cancelMessage() {
        val param = JSONObject()
        param.put("seq", System.currentTimeMillis().toString())
        param.put("v", 1)
        param.put("op", "cancel")
        val array = JSONArray()
        array.put(rootId)
        param.put("chat", array)
    }

    /**
     * Only hides the new-message icon; the scroll itself comes from addData when the message
     * arrives.
     */
    fun sendOkScroll() {
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE
    }

    /**
     * initPageView turns auto-close off, so after each successful send this clears the text and
     * closes the input.
     */
    fun onSendMessageOk() {
        if (requireView().findViewById<InputLayout>(R.id.live_chat_input).isAutoCloseInput() == false) {
            requireView().findViewById<InputLayout>(R.id.live_chat_input).apply {
                clearInput()
              closeInput()
            }
        }
    }

    /**
     * Posts the empty-paper state with a delay of 0, so it takes effect on a later main-thread
     * pass.
     */
    internal fun showEmptyPaper() {
        mLoadService?.apply {
            LoadSirUtil.postCallbackDelayed(
                this,
                EmptyPaperCallback::class.java,
                CallBackType.EMPTY,
                0
            )
        }
    }

    /**
     * Returns true only if an open input was closed, which also brings back the tip row; otherwise
     * nothing changes and it returns false.
     */
    fun closeInputBoard(): Boolean {
        if (requireView().findViewById<InputLayout>(R.id.live_chat_input).isInput()) {
            requireView().findViewById<InputLayout>(R.id.live_chat_input).closeInput()
            requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE
            return true
        }
        return false
    }
}
