/*
 * Shows a live room's chat messages in a RecyclerView, and lets the user send text or throttled
 * quick messages and react to a pinned broadcast, banners and tab notices. It asks the hosting
 * LiveChatActivity for pages through onRefreshLoad. Replies arrive through setData, which replaces
 * the whole list, addOldData, which prepends an older page, and addData, which appends one
 * message. Every incoming message passes through isShowMsg, which filters it and fills in
 * quick-message details from quickMsgMap, so updateQuickMsgList must run before quick messages can
 * appear. Visible messages are copied into allListData, teacherListData and adapterList according
 * to msgType. The scroll listener sets isUserTouching and isShowToast, and these decide whether a
 * new message auto-scrolls the list or only shows the hasNewMsgImg indicator.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.ContentMsgQuick
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.netty.msg.res.MsgChatRes
import com.garvetix.appmodule.netty.msg.res.MsgTopRes
import com.garvetix.appmodule.netty.msg.res.TabNotifyRes
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.data.MediaListBean
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.comm.PageThemeChange
import com.garvetix.tougu.ui.media.comm.QuickMessageAdapter
import com.garvetix.tougu.ui.media.comm.TopMsgActivity
import com.garvetix.tougu.ui.media.comm.chat.LiveChat2Adapter
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.TextEditTextView
import com.garvetix.tougu.weiget.dialog.ChatTipDialog
import kotlinx.android.synthetic.main.fragment_live_chat_v2.*

class LiveChatChatFragment : ModuleListFragment<LiveMsgData>(), MsgActionClickListener, PageThemeChange {
    // Created in initAdapter, so it is null before that runs; it replaces smoothScrollToPosition
    // so addData's scroll uses a plain LinearSmoothScroller.
    private var manager: LinearLayoutManager? = null

    private var viewModel: LiveChatViewModel? = null

    override fun getLayoutId(): Int = R.layout.fragment_live_chat_v2
    // Set by setChatId together with hasAuth; httpSendMsg reads the chat id from LiveChatActivity,
    // not from this field.
    var chatId = "0"

    private var columnId = "0"
    private var serviceChatId = "0"
    private var recyclerViewHeight = 0
    private var position = 0
    private val params = HashMap<String, Any>()

    // Filter value for the full list: messages from users whose userType is not 99 enter
    // adapterList only while msgType equals this.
    private val MSG_TYPE_ALL = "5"
    private val MSG_TYPE_TEACHER = "99"
    // Current filter, sent as params["msgtype"]; set from position in initHttpParam and replaced
    // by changeMsgType.
    private var msgType = MSG_TYPE_ALL
    // Monitor shared by addData and addOldData so a live append and an older-page prepend never
    // change the lists at the same time.
    private val lock = "lock"
    // Pending messages that addData moves into the lists before its own message, and that the
    // idle-at-bottom scroll handler appends straight to the adapter data.
    var newList = mutableListOf<LiveMsgData>()

    // Every visible message is in allListData, and its first element supplies maxMsgId for paging;
    // userType 99 entries are also kept in teacherListData.
    private var teacherListData = mutableListOf<LiveMsgData>()
    private var allListData = mutableListOf<LiveMsgData>()
    // The list given to the adapter through setList, so every change to it here is followed by a
    // notify call.
    var adapterList = mutableListOf<LiveMsgData>()
    var isInitQuickMsg = false
    var isShowTeacher = false
    var isShowAd = true
    private var hasAuth = true
    // Quick-message media keyed by id; isShowMsg drops a type 13 message whose id has no entry
    // here.
    private val quickMsgMap = mutableMapOf<Int, MediaListBean>()
    private val quickMsgList = mutableListOf<MediaListBean>()
    override fun getCallBackData(): Any? {
        return CallBackData.EMPTY_CALLBACK
    }

    // Builds the adapter over adapterList and attaches it with the custom layout manager; the 50dp
    // right padding leaves free space on the list's right edge.
    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        val adapter = LiveChat2Adapter(requireContext(),position)
        adapter.setList(adapterList)

        manager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State?,
                position: Int
            ) {
                val linearSmoothScroller: LinearSmoothScroller =
                    object : LinearSmoothScroller(recyclerView.context) {}
                linearSmoothScroller.targetPosition = position
                startSmoothScroll(linearSmoothScroller)
            }
        }
        baseRv?.layoutManager = manager
        baseRv?.adapter = adapter

        baseRv?.setPadding(0, 0, DisplayUtil.dpToPxInt((50)), 0)
        return adapter
    }

    // Lifts the input panel by y plus headHeight as bottom padding, only while the fragment is
    // visible, so a hidden page does not shift.
    fun changeInputY(y:Int,headHeight:Int){
        if (getVisibleDelegate().isSupportVisible()){
            live_chat_inputs.setPadding(0,0,0, y+headHeight)
        }
    }

    override fun initView() {
        baseRv?.setBackgroundResource(R.color.transparent)
        super.initView()
    }

    // Arguments are read before the helper calls because setViewVisible, initHttpParam and the
    // stackFromEnd check all depend on position; missing arguments fall back to position 0 and ids
    // of "0".
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        mLoadService?.showSuccess()
        position = arguments?.getInt("position") ?: 0
        columnId = arguments?.getString("columnId", "") ?: "0"
        serviceChatId = arguments?.getString("serviceChatId", "") ?: "0"
        // Only the first tab stacks items from the bottom, so a short chat sits against the input
        // instead of the top.
        if (position == 0) {
            manager?.stackFromEnd =true
        }
        initHttp()
        initHttpParam()
        setViewVisible()
        initPageView()
        initRecyclerView()
        // Hosted by LiveChatActivity, the page shows the choose button and a fixed background, and
        // with a single tab the broadcast bar loses its top margin; elsewhere it falls back to the
        // light theme.
        if (requireActivity() is LiveChatActivity) {
            chooseBtn.visibility=View.VISIBLE
            live_chat_root?.setBackgroundColor(Color.parseColor("#fff3f5f7"))
            if ((requireActivity() as LiveChatActivity).getTabCount() == 1) {
                val params = cl_broadcast.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = 0
                cl_broadcast.layoutParams = params
            }
        } else {
            onPageThemeChange(false, true)
        }
    }

    private fun initHttp() {
        viewModel =
            AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
    }

    // Sets up the shared request map that onRefreshLoad later extends with maxMsgId; position 0
    // maps to "5", 1 to "21", any other value to "1".
    private fun initHttpParam() {
        params["id"] = columnId
        msgType = when (position) {
            0 -> MSG_TYPE_ALL
            1 -> "21"
            else -> "1"
        }
        params["msgtype"] = msgType
        params["utoken"] = AppHelper.getLiveToken()
    }


    // True from the first touch on the list until the next idle scroll state, so only user-driven
    // scrolling away from the bottom enables the new-message indicator.
    private var isUserTouching: Boolean = false


    // Sets up the horizontal quick-message strip and the list's touch and scroll listeners that
    // drive paging and the new-message indicator.
    private fun initRecyclerView() {
        quickAdapter = QuickMessageAdapter(requireContext(), { _, item, _ ->
            // 快捷消息30秒内只能发送一次
            val currentTime = System.currentTimeMillis()
            // Throttle window of 30,000 ms: with the last send at 100,000 ms, a tap at 120,000 ms
            // gives 20,000 and is refused; since quickCurrentTime starts at 0, the first tap
            // always passes.
            if (currentTime - quickCurrentTime < 30 * 1000) {
                toast("操作过于频繁，请30秒后再试")
            } else {
                quickCurrentTime = currentTime
                onSendMessageAct(item.mediaId.toString(), 13, true)
            }
        }, false)
        quickAdapter?.setList(quickMsgList)
        requireView().findViewById<RecyclerView>(R.id.quickRecycler).apply {
            addItemDecoration(LinearLayoutDecoration(10, 0,16))
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = quickAdapter
        }


        // Returns false so the RecyclerView still handles the touch; the listener only records
        // that the user touched it.
        baseRv?.setOnTouchListener { _, _ ->
            isUserTouching = true
            false
        }

        baseRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //第一个可见的item
            var firstPos = 0

            //最后一个完全显示的item
            var lastPos = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // Both fall back to 0 when the manager is null; a first visible index below 5
                // requests an older page with pageIndex 0, unless a request is already running or
                // the last one returned nothing.
                firstPos = manager?.findFirstVisibleItemPosition() ?: 0
                lastPos = manager?.findLastCompletelyVisibleItemPosition() ?: 0

                // Size minus last fully visible index equals 1 only when the final item is fully
                // shown, e.g. size 20 and index 19, so the indicator hides once the user reaches
                // the bottom.
                if (adapterList.size - lastPos == 1) {
                    requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE
                }

                //接近顶部时加载更早的消息
                if (firstPos < 5 && !isListHttpLoading && !isListHttpNoData) {
                    //请求下一页
                    onRefreshLoad(0, refreshLoad?.pagerCount ?: 10)
                }
            }

            // Runs when the list comes to rest: at the bottom it flushes pending messages and
            // stops showing the indicator; away from the bottom after a touch it turns the
            // indicator on for later messages.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //判断ReclyerView是否停止了
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断rv是否滚动到底部
                    lastPos = manager?.findLastCompletelyVisibleItemPosition() ?: 0
                    if (adapterList.size - lastPos == 1) {
                        if (requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility
                            ==
                            View.VISIBLE
                        ) {
                            requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility =
                                View.GONE
                        }
                        // Cleared at the bottom so addData goes back to auto-scrolling new
                        // messages.
                        isShowToast = false
                        // Pending messages are appended straight to the adapter data here, without
                        // the isShowMsg filter that addData applies.
                        if (newList.size > 0) {
                            mAdapter?.mData!!.addAll(newList)
                            newList.clear()
                            mAdapter?.notifyDataSetChanged()
                        }

                    } else {
                        // Only a touch-driven stop away from the bottom enables the indicator, so
                        // a programmatic scroll that stops early leaves isShowToast unchanged.
                        if (isUserTouching) {
                            isShowToast = true
                        }

                    }
                    isUserTouching = false

                }
            }
        })

    }

    // The paper entry and input bar exist only on position 0; the other tabs are read-only lists.
    private fun setViewVisible() {
        if (position == 0) {
           live_chat_paper.visibility= View.VISIBLE
            live_chat_input.visibility=View.VISIBLE
        } else {
            live_chat_paper.visibility= View.GONE
            live_chat_input.visibility=View.GONE
        }
        SimpleLoader.loadLocalImage(
            hasNewMsgImg, R.mipmap.chat_last_new_icon,
            R.mipmap.img_load_fail
        )
    }

    // Switches the filter and reloads from page 1; every list is emptied first so no message of
    // the old filter remains.
    fun changeMsgType(type: String) {
        msgType = type
        params["msgtype"] = msgType

        allListData.clear()
        teacherListData.clear()
        newList.clear()
        adapterList.clear()
        mAdapter?.notifyDataSetChanged()

        refreshLoad?.setPageIndex(1)
        onRefreshLoad(refreshLoad?.pageIndex ?: 1, refreshLoad?.pagerCount ?: 10)
    }

    override fun firstLoad() {

    }

    // Wires the input panel and click handlers; several of them read topMsg, which stays null
    // until showBroadMsg(ChatLiveRoomInfo) has run.
    private fun initPageView() {
        refreshLoad?.setEnableLoadMore(false)

        live_chat_input.setListener(this)
        live_chat_input.setAutoCloseInput(false)
        live_chat_input.setInputShow(false)
        live_chat_root.setSoftListener(SoftInputListener(this@LiveChatChatFragment))

        // Closes an open input on touch down and returns false so the touch still reaches the
        // views underneath.
        closeInputGp.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (live_chat_input.isInput()) {
                        closeInputBoard()
                    }
                }

            }
            false
        }
        // Opens the message page only for a logged-in IM user, otherwise the login page.
        ll_contact.setOnClickListener {
            if (AppHelper.isImLogin) {
                RongMsgActivity.toMsg(context)
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }

        // Starts another app's launcher activity by explicit component in a new task; if no such
        // activity exists, the user gets a toast instead of a crash.
        invoice_apply_action.setOnClickListener {
            try {
                var intent = Intent("android.intent.action.MAIN")
                var comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory("android.intent.category.LAUNCHER")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setComponent(comp)
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }
        }
        // The pinned broadcast opens its detail page only once topMsg is known.
        cl_broadcast.setOnAntiShakeClickListener {
            if (topMsg != null) {
                TopMsgActivity.toTopMsg(context, topMsg!!.columnTopMsgId, topMsg!!.chatId)
            }
        }

        live_chat_paper?.setOnAntiShakeClickListener {
            LiveChatPaperActivity.toLivePaper(context, LiveChatPaperActivity.PAGE_PAGER, serviceChatId, columnId,topMsg?.disclaimers?:"")
        }
        hasNewMsgImg?.setOnAntiShakeClickListener(listener = NewMsgClickHandler(this))
        // Saves the broadcast id as a true preference so showBroadMsg keeps this broadcast hidden
        // afterwards.
        iv_close_broadcast.setOnAntiShakeClickListener {
            cl_broadcast.visibility = View.GONE
            PreferenceUtil.putPreference(topMsg!!.columnTopMsgId.toString(), true)
        }
        // The tip dialog is shown first and then given the disclaimer text, which falls back to an
        // empty string.
        ll_tip.setOnAntiShakeClickListener {
            var dialog = ChatTipDialog(requireContext(), R.style.dataselectstyle)
            dialog.show()
            dialog.setContent(topMsg?.disclaimers?:"")

        }
        ll_more.setOnClickListener(MoreButtonClickListener(this))

        chooseBtn.setOnAntiShakeClickListener {
            (requireActivity() as? LiveChatActivity)?.showChooseFragment()
            AppHelper.agentEvent("click_tuwenzb_jingxuan", null, columnId, null)
        }

        // The empty or error label doubles as a retry button that asks the activity to load
        // messages again.
        nothingTxt.setOnAntiShakeClickListener {
                (requireActivity() as? LiveChatActivity)?.httpLoadMsg()
        }
    }

    // When true, and the message is not the user's own, addData shows the indicator instead of
    // scrolling to the end.
    internal var isShowToast = false
    // True after a load that produced no visible messages, or an older page that came back empty;
    // it stops the near-top trigger from requesting further pages.
    private var isListHttpNoData = false

    private fun showNewMsgView() {
        hasNewMsgImg.visibility = View.VISIBLE
    }

    private var topMsg: ChatLiveRoomInfo? = null

    override fun onResume() {
        super.onResume()
    }

    private var scrollDistance = 0
    private var canScrollToNew = false

    // Only the background of cl_all changes; isFirst is not used.
    override fun onPageThemeChange(isDark: Boolean, isFirst: Boolean) {
        cl_all.setBackgroundResource(if (isDark) R.color.bg_chat_live else R.color.f5f5f5)
    }

    // Hides the keyboard in every case, but sends and scrolls only inside LiveChatActivity; the
    // scroll to the end happens right after the request starts, not after it succeeds.
    override fun onSendMessageAct(msg: String, msgType: Int, retry: Boolean) {
        hideSoftInput()
        if (activity is LiveChatActivity) {
            httpSendMsg(msg, msgType)
            sendOkScroll()
        }
    }

    // Returns whether the input was open and therefore closed, and restores the tip row that the
    // open input replaces.
    fun closeInputBoard():Boolean{
        if (live_chat_input.isInput()) {
            live_chat_input.closeInput()
            ll_tip.visibility = View.VISIBLE
            return true
        }
        return false

    }

    // Sends with the app token, unlike paging, which uses the live token; on failure the input is
    // re-enabled only when it does not close on its own.
    fun httpSendMsg(msg: String, msgType: Int = 0) {
        ZfLog.d(getTAG(), "Http,httpSendMsg()")
        if (activity is LiveChatActivity) {
            val map = HashMap<String, Any>()
            map["chatId"] = (requireActivity() as LiveChatActivity).chatId.toString()
            map["msgContent"] = msg
            map["msgType"] = msgType.toString()
            map["utoken"] = AppHelper.getAppToken()
            viewModel?.request(SendMsgRequest(map), {
                onSendMessageOk()
            }, {
                ToastUtils.toast(requireContext(), "发送失败!")
                if (!live_chat_input.isAutoCloseInput()) live_chat_input.sendInputFinish()
            })
        }
    }

    // Clears and closes the input only when it is not set to close on its own; initPageView turns
    // auto-close off.
    fun onSendMessageOk() {
        if (!live_chat_input.isAutoCloseInput()) {
            live_chat_input.clearInput()
            live_chat_input.closeInput()
            ll_tip.visibility = View.VISIBLE
        }

    }

    // Jumps without animation to the last item and resets the indicator state; an empty list is
    // left as it is.
    fun sendOkScroll() {
        hasNewMsgImg.visibility = View.GONE
        isShowToast = false

        if (adapterList.size > 0) {
            baseRv?.scrollToPosition(adapterList.size - 1)
        }
    }

    // Marks a request as running until addOldData or loadMoreError clears the flag; the scroll
    // listener reads it to avoid duplicate requests.
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        isListHttpLoading = true
        ZfLog.d(getTAG(), "onRefreshLoad(),pageIndex=$pageIndex,pagerCount=$pagerCount,maxMsgId=${if (allListData.size > 0) allListData[0].msgId else 0}")
        if (activity is LiveChatActivity) {
            // With items loaded, maxMsgId is the msgId of allListData's first element, i.e. the
            // oldest loaded message, so the activity can ask for messages before it.
            if (mAdapter != null && mAdapter!!.itemCount > 0) {

                params["maxMsgId"] = allListData[0].msgId
                (requireActivity() as LiveChatActivity).httpLoadMsgMore(
                    position,
                    msgType,
                    params
                )
            } else {
                // An empty adapter sends 0, which asks for the first page.
                params["maxMsgId"] = 0
                (requireActivity() as LiveChatActivity).httpLoadMsgMore(
                    position,
                    msgType,
                    params
                )
            }
        }

    }

    /**
     * 判断消息是否显示
     * flag 0不显示
     */
    private fun isShowMsg(msgData: LiveMsgData): Boolean {
        // A flag of 0 hides the message outright.
        if (msgData.flag==0) return false
        // Quick messages (type 13, the same type the quick strip sends) carry a JSON id; the
        // message is shown only if that id is in quickMsgMap, whose thumbnail and name are copied
        // into msgContentQuick on the message.
        if (msgData.msgType == 13 && !TextUtils.isEmpty(msgData.msgContent)) {
            val contentMsgQuick =
                GsonHelper.newInstance().fromJson(msgData.msgContent, ContentMsgQuick::class.java)
            val mediaListBean = quickMsgMap[contentMsgQuick.id] ?: return false
            contentMsgQuick.imgUrl = mediaListBean.mediaThumbnail
            contentMsgQuick.text = mediaListBean.mediaName
            msgData.msgContentQuick = contentMsgQuick
        }
        return true
    }

    // Appends one live message after draining newList, then either auto-scrolls or shows the
    // indicator; isSelf forces the scroll for the user's own sends.
    fun addData(msgData: LiveMsgData, isSelf: Boolean = false) {
        msgData.isBlack = AppKeyCons.IS_BLACK

        // Shares the lock with addOldData, so a prepend cannot run while this appends.
        synchronized(lock) {
            // Pending messages are filtered and added first, so they keep their place before the
            // new message.
            if (newList.size > 0) {
                newList.forEach {

                    if (!isShowMsg(it)) {
                        return@forEach
                    }

                    allListData.add(it)
                    if (it.fromUserInfo.userType != 99) {
                        if (msgType == MSG_TYPE_ALL) {
                            adapterList.add(it)
                        }
                    } else {
                        teacherListData.add(it)
                        adapterList.add(it)
                    }
                }
                newList.clear()
            }

            // A new message from a non-99 user is dropped under any filter other than
            // MSG_TYPE_ALL, while a userType 99 message is always shown.
            if (isShowMsg(msgData)) {
                allListData.add(msgData)
                if (msgData.fromUserInfo.userType != 99) {
                    if (msgType == MSG_TYPE_ALL) {
                        adapterList.add(msgData)
                    }
                } else {
                    adapterList.add(msgData)
                }
            }

            mAdapter?.notifyDataSetChanged()
            // With the user scrolled away after touching, and the message not their own, only the
            // indicator appears; otherwise the list scrolls to the last item.
            if (isShowToast && !isSelf) {
                showNewMsgView()
            } else {
                // The 100 ms delay lets the notify pass lay out the new item before scrolling to
                // it.
                baseRv?.postDelayed({
                    if (mAdapter!!.itemCount > 0) {
                        baseRv?.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }, 100)
                ZfLog.d(getTAG(), "消息，显示")
            }
        }

    }

    // Replaces all lists with a full page and applies the same filtering as addData; the cast
    // expects a List whose items are all LiveMsgData, and a null list leaves everything empty.
    override fun setData(data: Any?) {
        nothingTxt.visibility=View.GONE
        refreshLoad?.finishRefreshLoad()
        allListData.clear()
        teacherListData.clear()
        newList.clear()
        adapterList.clear()
        (data as List<*>?)?.forEach {
            it as LiveMsgData


            // Hidden messages are skipped before isBlack is set, so they are never added to any
            // list.
            if (!isShowMsg(it)) {
                return@forEach
            }

            it.isBlack = AppKeyCons.IS_BLACK
            allListData.add(it)
            if (it.fromUserInfo.userType != 99) {
                if (msgType == MSG_TYPE_ALL) {
                    adapterList.add(it)
                }
            } else {
                teacherListData.add(it)
                adapterList.add(it)
            }
        }
        // An empty result marks the list as exhausted, which stops the near-top paging.
        isListHttpNoData = adapterList.size == 0
        mAdapter?.notifyDataSetChanged()
        // Waits 500 ms so the refreshed items are laid out before jumping to the last one.
        baseRv?.postDelayed({
            baseRv?.scrollToPosition(mAdapter!!.itemCount - 1)
        }, 500)

    }

    private var isListHttpLoading = false
    // Prepends an older page and always ends the running request, even for an empty page, which
    // also marks the list as exhausted.
    fun addOldData(list: List<LiveMsgData>) {
        nothingTxt.visibility=View.GONE
        isListHttpLoading = false
        isListHttpNoData = list.size == 0
        refreshLoad?.finishRefreshLoad()

        if (list.size == 0) {
            return
        }
        synchronized(lock) {

            // Adapter data size before inserting; the difference after the loop is the count
            // passed to notifyItemRangeInserted.
            val adapterPost = mAdapter?.mData?.size ?: 0

            list.forEach {

                if (!isShowMsg(it)) {
                    return@forEach
                }

                it.isBlack = AppKeyCons.IS_BLACK
                // Each item is inserted at index 0, so the incoming order is reversed: [a, b, c]
                // becomes c, b, a ahead of the existing messages.
                allListData.add(0, it)
                if (it.fromUserInfo.userType != 99) {
                    if (msgType == MSG_TYPE_ALL) {
                        adapterList.add(0, it)
                    }
                } else {
                    teacherListData.add(0, it)
                    adapterList.add(0, it)
                }
            }

            ZfLog.d(getTAG(), "addOldData(),adapterPost=$adapterPost,itemCount=${mAdapter?.mData?.size!! - adapterPost}")
            // Notifies only the inserted range at the top, e.g. 30 items before and 40 after gives
            // 10 items from index 0, so the rows already shown keep their place instead of
            // jumping.
            mAdapter?.notifyItemRangeInserted(
                0, mAdapter?.mData?.size!! - adapterPost
            )

        }
    }

    // A failed older page keeps the current list and only ends the loading state, falling back to
    // a default text when error is null or empty.
    fun loadMoreError(code: Int?, error: String?) {
        ToastUtils.toast(requireContext(),
            if (error.isNullOrEmpty()) "加载消息失败" else error
        )
        isListHttpLoading = false
        refreshLoad?.finishRefreshLoad()
    }

    // A code of 0 shows the empty-list text and any other code the retry text; both are clickable
    // through nothingTxt's handler.
    fun loadError(code: Int?, error: String?) {
        nothingTxt.visibility= View.VISIBLE
        nothingTxt.text=if (code==0) "暂无消息，点击刷新" else "加载消息失败，点击重试"
        ToastUtils.toast(requireContext(),
            if (error.isNullOrEmpty()) "加载消息失败" else error
        )
    }

    // Stores topMsg even when the broadcast text is empty, so the disclaimer and paper actions
    // still work; the bar shows only if the saved preference for this id is false.
    fun showBroadMsg(topMsg: ChatLiveRoomInfo) {
        this.topMsg = topMsg
        if (topMsg.columnTopMsg.isNullOrEmpty()) return
        broadcast_msg.text = TextUtils.fillStr(requireContext(), topMsg.columnTopMsg)
        if (PreferenceUtil.getPreferenceByKeyBoolean(topMsg.columnTopMsgId.toString()) == false) {
            cl_broadcast.visibility = View.VISIBLE
        } else {
            cl_broadcast.visibility = View.GONE
        }
    }

    // A pushed update is ignored until the room info has set topMsg; an id of 0 or empty content
    // hides the bar.
    fun showBroadMsg(topRes: MsgTopRes) {
        if (topMsg == null) return
        topMsg?.columnTopMsgId = topRes.msgId.toInt()
        topMsg?.columnTopMsg = topRes.msgContent
        broadcast_msg.text = TextUtils.fillStr(requireContext(), topMsg?.columnTopMsg.toString())
        if (topRes.msgId == 0L || topRes.msgContent.isNullOrEmpty()) {
            cl_broadcast.visibility = View.GONE
        } else {
            cl_broadcast.visibility = View.VISIBLE
        }

    }

    // Ids are compared as Int after toInt(); a missing id changes nothing except a redraw, and any
    // exception is logged instead of thrown.
    fun deleteMsg(messageId: Long) {
        try {
            val messageIdInt = messageId.toInt()
            val message = allListData.find { it.msgId == messageIdInt }
            if (message != null) {
                allListData.remove(message)
                teacherListData.remove(message)
                newList.remove(message)
                adapterList.remove(message)
            }
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            ZfLog.printStackTrace(getTAG(), e)
        }
    }

    // A pushed chat message always shows the unread mark and records its chat id on topMsg.
    fun setUnReadMessage(msgChatRes: MsgChatRes) {
        topMsg?.serviceChatId = msgChatRes.chatId
        live_chat_paper_txt.visibility = View.VISIBLE
    }

    // A count above 0 shows the mark and updates topMsg, while 0 or less only hides the mark.
    fun setUnReadMessage(i: Int, serviceChatId: Long) {
        if (i > 0) {
            live_chat_paper_txt.visibility = View.VISIBLE
            topMsg?.serviceChatId = serviceChatId
        } else {
            live_chat_paper_txt.visibility = View.GONE
        }
    }

    // Without auth, the chat content is hidden and the ll_study view is shown instead; the empty
    // view stays hidden in both cases.
    fun setChatId(chatId: String, hasAuth: Boolean) {
        this.chatId = chatId
        this.hasAuth = hasAuth
        if (hasAuth) {
            ll_study?.visibility = View.GONE
            ll_empty?.visibility = View.GONE
            cl_all?.visibility=View.VISIBLE
        } else {
            ll_empty?.visibility = View.GONE
            cl_all?.visibility = View.GONE
            ll_study?.visibility = View.VISIBLE
        }
    }

    // The map is merged, so earlier ids stay resolvable, but the list is replaced; the strip
    // appears only if the list has items and the text input is enabled.
    fun updateQuickMsgList(list: List<MediaListBean>?, map: Map<Int, MediaListBean>) {
        quickMsgMap.putAll(map)
        quickMsgList.clear()
        if (list != null && list.size > 0) {
            quickMsgList.addAll(list)
            requireView().findViewById<RecyclerView>(R.id.quickRecycler)?.apply {
                visibility = if (
                    requireView().findViewById<TextEditTextView>(R.id.input_panel_input).isEnabled
                ) View.VISIBLE else View.GONE
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.quickRecycler)?.visibility = View.GONE
        }
        quickAdapter?.notifyDataSetChanged()
        // Marks the quick data as loaded and restores the tip row even when the list is empty.
        isInitQuickMsg = true
        ll_tip.visibility = View.VISIBLE
    }

    // Clears any typed text and swaps the hint; the quick strip is shown only when speaking is
    // enabled and the adapter has at least one item.
    fun setEnableSpeech(isEnable: Boolean) {
        requireView().findViewById<TextEditTextView>(R.id.input_panel_input)?.isEnabled = isEnable
        requireView().findViewById<TextEditTextView>(R.id.input_panel_input)?.text = null
        requireView().findViewById<TextEditTextView>(R.id.input_panel_input)?.hint = if (isEnable) "发言" else "您已被禁言"
        requireView().findViewById<RecyclerView>(R.id.quickRecycler)?.apply {
            visibility = if (isEnable) if ((quickAdapter?.itemCount ?: 0) <= 0) View.GONE else View.VISIBLE else View.GONE
        }
    }

    // Built in initRecyclerView over quickMsgList, which updateQuickMsgList fills in place before
    // notifying.
    private var quickAdapter: QuickMessageAdapter? = null
    // Time of the last accepted quick send in milliseconds; it starts at 0, so the first send is
    // never throttled.
    private var quickCurrentTime: Long = 0

    // Uses at most the first two entries: one entry shows live_1, two or more also show live_2,
    // and an empty list hides both.
    fun setBannerImg(list: List<HomeBannerData>) {
        live_2Gp.visibility = if (list.size > 1) View.VISIBLE else View.GONE
        live_1Gp.visibility = if (list.size > 0) View.VISIBLE else View.GONE
        if (list.size > 1) {
            live_2Gp.visibility = View.VISIBLE
            Glide.with(requireContext()).load(list[1].imgUrl).into(live_2)
            live_2.setOnClickListener { AppHelper.toTwings(requireContext(), list[1]) }
        }
        if (list.size > 0) {
            live_1Gp.visibility = View.VISIBLE
            Glide.with(requireContext()).load(list[0].imgUrl).into(live_1)
            live_1.setOnClickListener { AppHelper.toTwings(requireContext(), list[0]) }
        }
    }

    // While the input is open, notices with evt 1 or 2 are dropped; every other notice is stacked
    // in tabNoticeGp and removed 5,000 ms later.
    fun notifyTabInfo(tabNotify: TabNotifyRes) {
        if (live_chat_input.isInput() && tabNotify.evt in 1..2) return
        // A hidden group is cleared first, so leftover views from an earlier round do not come
        // back.
        if (tabNoticeGp.visibility != View.VISIBLE) {
            tabNoticeGp.removeAllViews()
        }
        tabNoticeGp.visibility = View.VISIBLE
        val itemView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.item_chat_chat_tab_notify, null, false)

        itemView.findViewById<TextView>(com.garvetix.appmodule.R.id.nameTxt).apply {
            text = tabNotify.content
            setOnAntiShakeClickListener {
                (activity as? LiveChatActivity)?.run {
                    // evt 1 switches to the first named tab, any other value to the second.
                    changeTab(if (tabNotify.evt == 1) "策略" else "研报")
                }
            }
        }
        tabNoticeGp.addView(itemView)
        // The removal runs only if the group still exists and is visible and the fragment is still
        // attached.
        MainHandler.getInstance().postDelayed({
            if (tabNoticeGp != null && tabNoticeGp?.visibility == View.VISIBLE && !isDetached) {
                tabNoticeGp?.removeView(itemView)
            }
        }, 5000)
    }

    // Returns the refresh container id from the shared module resources rather than this app's own
    // layout.
    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }
}
