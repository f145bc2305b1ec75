/*
 * Runs the chat panel shown beside a live video: a paged message list, a send box with
 * quick-message chips, a pinned broadcast bar, a courseware button and a timed sign-up prompt for
 * an activity. The host LiveVideoActivity pushes data in through public methods such as setData,
 * addOldData, addData, showBroadMsg and showActivity. In the other direction, the fragment asks
 * the host for older pages through onRefreshLoad and sends messages and activity requests through
 * LiveChatViewModel. Every incoming message passes isShowMsg and is recorded in allListData, while
 * adapterList holds only the subset shown for the current msgType filter. Scroll and touch state
 * decide whether a new message auto-scrolls into view or only raises the new-message indicator.
 */
package com.garvetix.tougu.ui.media.live

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.ActivityData
import com.garvetix.appmodule.data.ContentMsgQuick
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.netty.msg.res.ActOpenRes
import com.garvetix.appmodule.netty.msg.res.MsgTopRes
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.MediaListBean
import com.garvetix.tougu.ui.media.comm.LiveChatAdapter
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.comm.PageThemeChange
import com.garvetix.tougu.ui.media.comm.QuickMessageAdapter
import com.garvetix.tougu.ui.media.comm.TopMsgActivity
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.AlwaysMarqueeTextView
import com.garvetix.tougu.weiget.InputLayout
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.MyConstrainLayout
import com.garvetix.tougu.weiget.SwitchLayout
import com.garvetix.tougu.weiget.SwitchListener
import com.garvetix.tougu.weiget.TextEditTextView
import com.garvetix.tougu.weiget.dialog.ChatTipDialog
import com.garvetix.tougu.weiget.dialog.LiveChatMoreDialog
import com.garvetix.tougu.weiget.dialog.LiveGetStockDialog
import org.json.JSONException
import org.json.JSONObject

/**
 * Chat list fragment that also acts as the input layout's send listener and as a theme-change
 * target; almost every method looks its views up through requireView, so they may only run while
 * the fragment's view exists.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
class LiveVideoChatFragment : ModuleListFragment<LiveMsgData>(), MsgActionClickListener,
    PageThemeChange {
    /**
     * Created in initAdapter; initData sets stackFromEnd on it and the scroll listener reads
     * visible positions from it, so both only take effect once initAdapter has run.
     */
    private var manager: LinearLayoutManager? = null
    override fun firstLoad() {
    }

    private val layoutId = R.layout.fragment_live_chat

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }

    private val callBackData: Any = CallBackData.EMPTY_CALLBACK

    override fun getCallBackData(): Any {
        return callBackData
    }

    /**
     * Set by updateQuickMsgList; the keyboard-close handler shows the disclaimer tip only once
     * this is true.
     */
    private var isInitQuickMsg = false

    /**
     * Defaults to "0" only when there are no arguments; a missing "columnId" key yields the empty
     * default passed to getString instead.
     */
    var columnId: String = "0"
    /**
     * Tab index from the arguments: 0 is the chat tab, the only one with auto stack-from-end and a
     * visible input box.
     */
    private var position = 0//选中index
    /**
     * Request parameters shared by every onRefreshLoad call: initHttpParam fills msgtype, utoken
     * and id, changeMsgType rewrites msgtype, and onRefreshLoad sets maxMsgId before each request.
     */
    private val params: HashMap<String, Any?> = HashMap()
    val MSG_TYPE_ALL = "5"
    /**
     * Filter value used when the look switch asks for teacher-only messages; messages whose sender
     * userType is 99 are treated as teacher messages everywhere below.
     */
    val MSG_TYPE_TEACHER = "99"
    private var msgType = MSG_TYPE_ALL
    /**
     * Monitor for addData and addOldData, which both mutate the message lists.
     */
    private val lock = "lock"
    /**
     * Pending messages that addData merges in before its own message, and that the idle-scroll
     * handler hands to the adapter once the list is scrolled to the bottom.
     */
    var newList: MutableList<LiveMsgData> = ArrayList()
    /**
     * Messages from senders with userType 99, kept alongside allListData and cleared with it.
     */
    private val teacherListData: MutableList<LiveMsgData> = ArrayList()
    /**
     * Every accepted message in display order, oldest at index 0; its first msgId is the paging
     * anchor sent as maxMsgId.
     */
    private val allListData: MutableList<LiveMsgData> = ArrayList()
    /**
     * List handed to the adapter in initAdapter; holds teacher messages always and other messages
     * only while msgType is MSG_TYPE_ALL.
     */
    var adapterList: MutableList<LiveMsgData> = ArrayList()
    private var viewModel: LiveChatViewModel? = null
    /**
     * Set by the list's touch listener and cleared when scrolling settles, so only scrolls the
     * user started can switch isShowToast on.
     */
    private var isUserTouching = false

    private var downTimer: CountDownTimer? = null
    /**
     * Duration in milliseconds for the next countdown: 15000 for the full prompt, 20 * 60 * 1000 =
     * 1,200,000 for the wait before the prompt returns.
     */
    private var SP_DOWN_TIME: Long = 15000
    /**
     * Icon of the current activity, loaded into the compact prompt; set from getActivity results.
     */
    private var smallImgUrl = ""
    var activityInfo: ActivityData? = null
    var isShowTeacher = false
    /**
     * While true, addData shows the new-message indicator instead of scrolling to the end; it is
     * set when a user scroll stops away from the bottom and cleared on reaching the bottom,
     * tapping the indicator or sending.
     */
    var isShowToast = false
    /**
     * Guards against firing another page request while one is pending; set in onRefreshLoad and
     * cleared in addOldData.
     */
    private var isListHttpLoading = false
    /**
     * Set when a page came back empty or the list was left empty, which stops the near-top scroll
     * trigger from asking for more.
     */
    private var isListHttpNoData = false
    var dialog: LiveGetStockDialog? = null
    var optDialog: LiveChatMoreDialog? = null
    var topMsg: VideoLiveMsg? = null
    var isSmallPlay: Boolean = SpUtils.decodeBoolean("Live_isSmallPlay", false)
    var isBackPlay: Boolean = SpUtils.decodeBoolean("Live_isBackPlay", false)
    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        // Builds the list adapter over adapterList, so the filter methods below change what is
        // shown by editing that list and notifying.
        val liveAdapter = LiveChatAdapter(requireContext(), position, null, null, null, true)
        liveAdapter.setList(adapterList)
        // Overrides smoothScrollToPosition with a plain LinearSmoothScroller aimed at the target,
        // which addData uses to glide to the newest message.
        manager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State?,
                position: Int
            ) {
                val linearSmoothScroller: LinearSmoothScroller =
                    object : LinearSmoothScroller(recyclerView.context) {}
                linearSmoothScroller.setTargetPosition(position)
                startSmoothScroll(linearSmoothScroller)
            }
        }
        getBaseRv()?.layoutManager = manager
        getBaseRv()?.adapter = liveAdapter

        return liveAdapter
    }

    override fun initView() {
        // Clears the list background before the base setup so the themed root background set in
        // onPageThemeChange shows through.
        getBaseRv()?.setBackgroundResource(R.color.transparent)
        super.initView()

    }

    override fun onDestroy() {
        // Stops the activity-prompt timers so their callbacks, which touch views through
        // requireView, do not run after the fragment is destroyed.
        cancelDownTime()
        super.onDestroy()

    }

    /**
     * Reads the arguments, wires the view model, request params, lists and listeners, sets
     * visibility, and finally applies the current theme; initHttpParam depends on msgType and
     * columnId being set first.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        mLoadService?.showSuccess()
        columnId = arguments?.getString("columnId", "") ?: "0"

        position = arguments?.getInt("position", 0) ?: 0
        // On the chat tab the list stacks from the end, so the first page opens at the newest
        // message.
        if (position == 0) {
            // 滚动到最后一条消息
            manager?.stackFromEnd = true
        }
        // Maps the tab to the message type requested: 0 gives "5" (all), 1 gives "21", and every
        // other index gives "1".
        msgType = when (position) {
            0 -> MSG_TYPE_ALL
            1 -> "21"
            else -> "1"
        }
        initHttp()//初始化
        initHttpParam()
        initRecyclerView()
        initPageView()
        setViewVisible()
        onPageThemeChange(AppKeyCons.IS_BLACK, true)

    }

    /**
     * Sets up the horizontal quick-message row and the scroll handling that drives paging and the
     * new-message indicator.
     */
    private fun initRecyclerView() {
        quickAdapter = QuickMessageAdapter(requireContext(), { _, mediaListBean, _ ->
            if (System.currentTimeMillis() - lastQuickSendTime < 30 * 1000) {
                toast("操作过于频繁，请30秒后再试")

            } else {
                lastQuickSendTime = System.currentTimeMillis()
                // Quick messages are sent with type 13, the same type isShowMsg expands through
                // quickMsgMap.
                onSendMessageAct(mediaListBean.mediaId.toString(), 13, true)
            }
        }, AppKeyCons.IS_BLACK)
        quickAdapter?.setList(quickMsgList)
        requireView().findViewById<RecyclerView>(R.id.quickRecycler)
            .addItemDecoration(LinearLayoutDecoration(10, 0, 16))
        requireView().findViewById<RecyclerView>(R.id.quickRecycler).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.quickRecycler).adapter = quickAdapter
        // Returns false so the list still scrolls normally; the touch only marks the scroll as
        // user-driven.
        getBaseRv()?.setOnTouchListener { _, _ ->
            isUserTouching = true
            false
        }
        getBaseRv()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Cached positions shared by both callbacks of this listener.
            var firstPos = 0
            var lastPos = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                firstPos = manager?.findFirstVisibleItemPosition() ?: 0
                lastPos = manager?.findLastCompletelyVisibleItemPosition() ?: 0
                // The last completely visible item is the final one when size minus position is 1,
                // e.g. 40 items and position 39, so the indicator is no longer needed.
                if (adapterList.size - lastPos == 1) {
                    requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE
                }
                // Reaching the top five rows asks the host for an older page, unless a request is
                // already in flight or the last page came back empty.
                if (firstPos < 5) {
                    if (!isListHttpLoading && !isListHttpNoData) {
                        onRefreshLoad(
                            0,
                            getRefreshLoad()?.pagerCount ?: 10
                        )
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only when scrolling has settled, so each fling is judged once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastPos = manager?.findLastCompletelyVisibleItemPosition() ?: 0
                    // Settled at the very bottom: the user is caught up, so the indicator goes and
                    // buffered newList items are shown.
                    if (adapterList.size - lastPos == 1) {
                        if (requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility == View.VISIBLE) {
                            requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility =
                                View.GONE
                        }
                        isShowToast = false
                        if (newList.size > 0) {
                            mAdapter?.getMData()!!.addAll(newList)
                            newList.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                    } else if (isUserTouching) {
                        isShowToast = true
                    }
                    isUserTouching = false
                }
            }
        })
    }

    /**
     * Shows the full activity prompt for 15 s with a per-second countdown, then switches to the
     * compact icon; cancelling first ensures only one timer chain is ever live.
     */
    private fun initDownTime() {
        cancelDownTime()
        SP_DOWN_TIME = 15000
        requireView().findViewById<LinearLayout>(R.id.ll_activity2).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_activity).visibility = View.VISIBLE
        downTimer = object : CountDownTimer(SP_DOWN_TIME, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_time)
                    ?.text = "" + millisUntilFinished / 1001 + "s后关闭"
            }

            // After the 15 s prompt, a 20-minute one-shot timer is started; because its interval
            // equals its length, onTick does no useful work and only onFinish matters.
            override fun onFinish() {

                SP_DOWN_TIME = 20 * 60 * 1000
                // After SP_DOWN_TIME the full prompt is shown again by initDownTime.
                downTimer = object : CountDownTimer(SP_DOWN_TIME, SP_DOWN_TIME) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        // Restarts the cycle, so the full prompt and compact icon alternate until
                        // cancelDownTime or showActivity stops it.
                        initDownTime()
                    }
                }
                downTimer?.start()
                requireView().findViewById<LinearLayout>(R.id.ll_activity2).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_activity).visibility = View.GONE

                Glide.with(requireActivity()).load(smallImgUrl) //图片地址
                    .error(R.mipmap.img_load_fail) //图片加载失败时显示的图片
                    .into(requireView().findViewById(R.id.live_chat_activity2))

            }
        }
        downTimer?.start()
    }

    /**
     * Nulling the reference makes repeated calls harmless and lets initDownTime tell that no timer
     * is running.
     */
    private fun cancelDownTime() {
        downTimer?.let {
            it.cancel()
            downTimer = null
        }
    }

    /**
     * Decides which panel the user sees; called from initData and on every resume so login or
     * permission changes are picked up.
     */
    private fun setViewVisible() {
        getRefreshLoad()?.setEnableLoadMore(false)
        // Both tabs hide the paper button and the teacher switch; only the chat tab shows the
        // input box.
        if (position == 0) {
            requireView().findViewById<ImageView>(R.id.live_chat_paper).visibility = View.GONE
            requireView().findViewById<SwitchLayout>(R.id.live_chat_look).visibility = View.GONE
            requireView().findViewById<InputLayout>(R.id.live_chat_input).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.live_chat_paper).visibility = View.GONE
            requireView().findViewById<SwitchLayout>(R.id.live_chat_look).visibility = View.GONE
            requireView().findViewById<InputLayout>(R.id.live_chat_input).visibility = View.GONE
        }
        when {
            !AppHelper.isAppLogin -> {
                requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_all)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.GONE
            }
            PreferenceUtil.getPreferenceByKeyBoolean("authority") == true -> {
                requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_all)?.visibility =
                    View.VISIBLE

            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_all)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.VISIBLE

            }
        }
    }

    private fun initHttp() {
        // Registers observers on the view model's named results; getActivity fills the prompt and
        // joinActivity flips it to the joined state.
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        viewModel?.let { vm ->
            vm.get<ApiException>("joinActivityError")?.observe(this, Observer<ApiException> {
                ZfLog.w(getTAG(), "joinActivityError()")
            })
            // Join succeeded: the prompt switches to the compact icon and the countdown is
            // cancelled, so the full prompt does not come back for a joined user.
            vm.get<Any>("joinActivity")?.observe(this, Observer<Any> {

                activityInfo?.hasJoin = true
                dialog?.changeBtn()
                requireView().findViewById<LinearLayout>(R.id.ll_activity2).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_activity).visibility = View.GONE

                // Only sets the length for a later timer; cancelDownTime right after means no
                // timer is running until initDownTime is called again.
                SP_DOWN_TIME = 20 * 60 * 1000
                cancelDownTime()
                Glide.with(requireActivity()).load(smallImgUrl) //图片地址
                    .error(R.mipmap.img_load_fail) //图片加载失败时显示的图片
                    .into(requireView().findViewById(R.id.live_chat_activity2))
            })
            vm.get<ActivityData?>("getActivity")?.observe(this, Observer<ActivityData?> { data ->
                requireView().findViewById<ImageView>(R.id.live_chat_activity).visibility =
                    View.VISIBLE
                // A null result leaves the stored activity and both panels unchanged, though the
                // main activity image was already made visible above.
                if (data != null) {
                    this.activityInfo = data
                    smallImgUrl = data.activityIcon
                    // A joined user goes straight to the compact icon; otherwise the cover is
                    // shown and the 15 s countdown begins.
                    if (data.hasJoin) {
                        requireView().findViewById<LinearLayout>(R.id.ll_activity2).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_activity).visibility =
                            View.GONE
                        Glide.with(requireActivity()).load(data.activityIcon) //图片地址
                            .error(R.mipmap.img_load_fail) //图片加载失败时显示的图片
                            .into(requireView().findViewById(R.id.live_chat_activity2))

                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_activity).visibility =
                            View.VISIBLE
                        Glide.with(requireActivity()).load(data.activityCover) //图片地址
                            .error(R.mipmap.img_load_fail) //图片加载失败时显示的图片
                            .into(requireView().findViewById(R.id.live_chat_activity))
                        initDownTime()
                    }

                }
            })

        }

    }

    /**
     * Fills the base parameters for message paging; msgType and columnId must already be set,
     * which initData does first.
     */
    private fun initHttpParam() {
        params["msgtype"] = msgType
        // Paging uses the live token, while httpSendMsg uses the app token.
        params["utoken"] = AppHelper.getLiveToken()

        params["id"] = columnId
    }

    private fun httpGetActivity(activityRecordId: String) {
        viewModel?.getActivity(activityRecordId)
    }

    /**
     * Public so the activity dialog can trigger a join; success arrives through the joinActivity
     * observer.
     */
    fun httpJoinActivity(activityRecordId: String) {
        val param: MutableMap<String, Any> = HashMap()

        param["activityRecordId"] = activityRecordId
        viewModel?.joinActivity(param)
    }

    private fun initPageView() {
        SimpleLoader.loadLocalImage(
            requireView().findViewById(R.id.hasNewMsgImg),
            R.mipmap.chat_last_new_icon,
            R.mipmap.img_load_fail
        )

        // Registers this fragment as the send listener; auto-close is turned off so
        // onSendMessageOk and the send-failure path handle the input box themselves.
        requireView().findViewById<InputLayout>(R.id.live_chat_input).setListener(this)
        requireView().findViewById<InputLayout>(R.id.live_chat_input)?.setInputShow(false)
        requireView().findViewById<InputLayout>(R.id.live_chat_input)?.setAutoCloseInput(false)
        requireView().findViewById<InputLayout>(R.id.live_chat_input)?.setInputShow(false)
        // Opens the full pinned message; the ids are asserted non-null, so it expects a topMsg
        // that carries both.
        requireView().findViewById<CardView>(R.id.cl_broadcast)
            .setOnAntiShakeClickListener { view ->
                topMsg?.let {
                    TopMsgActivity.toTopMsg(
                        context,
                        it.columnTopMsgId!!,
                        it.chatId!!,
                        1
                    )
                }
            }
        // Dismissal is saved under the pinned message id, and showBroadMsg(VideoLiveMsg) reads
        // that key to keep the bar hidden for the same message.
        requireView().findViewById<ImageView>(R.id.iv_close_broadcast)
            .setOnAntiShakeClickListener { view ->
                requireView().findViewById<CardView>(R.id.cl_broadcast).visibility = View.GONE
                PreferenceUtil.putPreference(topMsg!!.columnTopMsgId.toString(), true)
            }



        requireView().findViewById<CardView>(R.id.coursewareTxt)
            .setOnAntiShakeClickListener {
                // Opens the courseware viewer only when a pinned message is known and the host is
                // LiveVideoActivity; name and URL are asserted non-null.
                if (topMsg != null && requireActivity() is LiveVideoActivity) {
                    (requireActivity() as LiveVideoActivity).pdfShow(
                        "直播课件",
                        topMsg?.coursewareName!!,
                        topMsg?.coursewareUrl!!
                    )
                }


            }

        requireView().findViewById<ImageView>(R.id.live_chat_paper)?.setOnAntiShakeClickListener {
        }
        requireView().findViewById<AppImageView>(R.id.live_1).setOnAntiShakeClickListener {
        }

        requireView().findViewById<AppImageView>(R.id.live_2).setOnAntiShakeClickListener {
        }
        // Activity prompt: logged-in users in LiveVideoActivity get the activity dialog handler,
        // logged-out users are sent to login.
        requireView().findViewById<ImageView>(R.id.live_chat_activity)
            .setOnAntiShakeClickListener {
                if (requireActivity() is LiveVideoActivity) {
                    if (AppHelper.isAppLogin) {
                        StockDialogOpenHandler(this@LiveVideoChatFragment).invoke(it)
                    } else {
                        AppHelper.toLoginPage(requireContext())
                    }
                }
            }
        // The compact icon reuses the full prompt's click handling.
        requireView().findViewById<ImageView>(R.id.live_chat_activity2)
            .setOnAntiShakeClickListener {
                requireView().findViewById<ImageView>(R.id.live_chat_activity).performClick()

            }
        requireView().findViewById<SwitchLayout>(R.id.live_chat_look).setListener(object :
            SwitchListener {
            override fun onSwitch(isTurn: Boolean) {
                if (isTurn) {
                    changeMsgType(MSG_TYPE_TEACHER)
                } else {
                    changeMsgType(MSG_TYPE_ALL)
                }
            }
        })
        // Keyboard hidden: the input panel collapses and the disclaimer tip returns only if
        // nothing is being typed and quick messages are loaded. Keyboard shown: the tip is hidden.
        requireView().findViewById<MyConstrainLayout>(R.id.live_chat_root)
            .setSoftListener(object : MyConstrainLayout.OnSoftListener {
                override fun close() {
                    requireView().findViewById<InputLayout>(R.id.live_chat_input)
                        .setInputShow(false)
                    if (!requireView().findViewById<InputLayout>(R.id.live_chat_input)
                            .isInput() && isInitQuickMsg
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility =
                            View.VISIBLE
                    }
                }

                override fun open(width: Int, height: Int) {
                    requireView().findViewById<InputLayout>(R.id.live_chat_input)
                        .setInputShow(true)
                    requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
                }
            })
        // Tapping the list overlay closes an open input on press; returning false lets the touch
        // continue to the views below.
        requireView().findViewById<FrameLayout>(R.id.closeInputGp)
            .setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (requireView().findViewById<InputLayout>(R.id.live_chat_input).isInput()) {
                        closeInputBoard()
                    }
                }

                false
            }
        requireView().findViewById<LinearLayout>(R.id.ll_more)
            .setOnClickListener {
                if (AppHelper.isAppLogin) {
                    MoreButtonClickListener(this@LiveVideoChatFragment).onClick(it)
                } else {
                    AppHelper.toLoginPage(requireContext())
                }
            }
        // Tapping the indicator clears isShowToast, so later messages auto-scroll again, then
        // jumps to the last item.
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg)
            ?.setOnAntiShakeClickListener {
                isShowToast = false

                if (requireView().findViewById<InputLayout>(R.id.live_chat_input).isInput()) {
                    requireView().findViewById<InputLayout>(R.id.live_chat_input).closeInput()
                }
                requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE
                if (adapterList.size > 0) {
                    getBaseRv()?.scrollToPosition(adapterList.size - 1)
                }
            }
        requireView().findViewById<LinearLayout>(R.id.ll_tip).setOnAntiShakeClickListener {
            // Shows the pinned message's disclaimer text, or an empty dialog when no pinned
            // message has arrived.
            val tipDialog = ChatTipDialog(requireContext(), R.style.dataselectstyle)
            tipDialog.show()
            tipDialog.setContent(topMsg?.disclaimers ?: "")
        }
        requireView().findViewById<TextView>(R.id.tv_login).setOnAntiShakeClickListener {
            AppHelper.toLoginPage(requireContext())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            // Contact requires the instant-messaging login rather than the app login.
            if (AppHelper.isImLogin) {
                RongMsgActivity.toMsg(context);
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }
        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener {
            // Opens a fixed external app's launcher activity by explicit component; if it is not
            // installed, startActivity throws ActivityNotFoundException and a toast explains it.
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp =
                    ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.component = cmp
                requireActivity().startActivity(intent);
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT
                ).show();
            }
        }


    }

    /**
     * Switching the filter drops every held message and reloads from page 1, because adapterList
     * only kept messages that matched the old filter.
     */
    fun changeMsgType(type: String) {
        msgType = type
        params["msgtype"] = type


        allListData.clear()
        teacherListData.clear()
        newList.clear()
        adapterList.clear()
        mAdapter?.notifyDataSetChanged()
        getRefreshLoad()?.setPageIndex(1)
        onRefreshLoad(getRefreshLoad()?.pageIndex ?: 1, getRefreshLoad()?.pagerCount ?: 10)

    }


    /**
     * Each resume re-checks visibility, forces the filter back to all messages if teacher-only was
     * active, and resets the switch to off.
     */
    override fun onResume() {
        super.onResume()
        setViewVisible()
        if (msgType == MSG_TYPE_TEACHER) {
            changeMsgType(MSG_TYPE_ALL)
            isShowTeacher = false
        }
        requireView().findViewById<OnOffView>(R.id.switch_bnt).setDefOff(false)
    }


    private fun upDataAllList() {
        mAdapter!!.getList()!!.toMutableList()
    }

    private fun showNewMsgView() {
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.VISIBLE
    }

    /**
     * Asks the host for a page of older messages. maxMsgId is the msgId of the oldest held message
     * (index 0 of allListData), or 0 when the adapter is empty. The host must be
     * LiveVideoActivity.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        isListHttpLoading = true
        ZfLog.d(
            getTAG(),
            "onRefreshLoad(),pageIndex=$pageIndex,pagerCount=$pagerCount,maxMsgId=${if (allListData.size > 0) allListData[0].msgId else 0}"
        )
        if (mAdapter != null && mAdapter!!.itemCount > 0) {
            params["maxMsgId"] = allListData[0].msgId
            (activity as LiveVideoActivity).httpLoadMsgMore(position, msgType, params)
        } else {
            params["maxMsgId"] = 0
            (activity as LiveVideoActivity).httpLoadMsgMore(position, msgType, params)
        }
    }

    /**
     * Scrolls to the end right away, without waiting for the server to confirm.
     */
    override fun onSendMessageAct(msg: String, msgType: Int, retry: Boolean) {
        if (activity is LiveVideoActivity) {
            httpSendMsg(msg, msgType)

            sendOkScroll()
        } else {
            ZfLog.w(getTAG(), "Activity is not LiveVideoActivity,class=${activity?.javaClass?.name}")
        }


    }

    /**
     * Posts the message through the view model: success clears and closes the input, failure shows
     * a toast and lets the input layout finish its send state. msgType is sent as a string, e.g.
     * 13 becomes "13".
     */
    fun httpSendMsg(msg: String, msgType: Int = 0) {
        ZfLog.d(getTAG(), "Http,httpSendMsg()")
        if (activity is LiveVideoActivity) {
            val map: MutableMap<String, Any> = HashMap()
            val liveAc = activity as LiveVideoActivity
            map["chatId"] = "${liveAc.getChatId()}"
            map["msgContent"] = msg
            map["msgType"] = "$msgType"
            map["utoken"] = AppHelper.getAppToken()
            viewModel?.request(SendMsgFunction(map), {
                onSendMessageOk()

            }, {
                ToastUtils.toast(requireContext(), "发送失败!")

                if (!requireView().findViewById<InputLayout>(R.id.live_chat_input)
                        .isAutoCloseInput()
                ) {
                    requireView().findViewById<InputLayout>(R.id.live_chat_input).sendInputFinish()
                }
            });
        }

    }

    /**
     * Clears and closes the input only when auto-close is off, which initPageView sets.
     */
    fun onSendMessageOk() {
        if (!requireView().findViewById<InputLayout>(R.id.live_chat_input).isAutoCloseInput()) {
            requireView().findViewById<InputLayout>(R.id.live_chat_input).clearInput()
            requireView().findViewById<InputLayout>(R.id.live_chat_input).closeInput()
        }

    }

    /**
     * Brings the user to the newest message after sending and re-enables auto-scroll for incoming
     * ones.
     */
    fun sendOkScroll() {
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE
        isShowToast = false
        if (adapterList.size > 0) {
            getBaseRv()?.scrollToPosition(adapterList.size - 1)
        }
    }

    private var quickAdapter: QuickMessageAdapter? = null
    private var lastQuickSendTime = 0L
    /**
     * Quick-message definitions by id; isShowMsg hides type-13 messages whose id has no entry
     * here.
     */
    private val quickMsgMap: MutableMap<Int, MediaListBean> = mutableMapOf<Int, MediaListBean>()
    private val quickMsgList: MutableList<MediaListBean> = mutableListOf<MediaListBean>()
    /**
     * Entries are merged into the map, but the list is replaced; an empty or null list hides the
     * row, and otherwise the row shows only while the input box is enabled, so muted users never
     * see it.
     */
    fun updateQuickMsgList(list: MutableList<MediaListBean>?, map: Map<Int, MediaListBean>) {

        quickMsgMap.putAll(map)
        quickMsgList.clear()
        if (list != null && list.size > 0) {//没有快捷消息就隐藏区域
            quickMsgList.addAll(list)
            requireView().findViewById<RecyclerView>(R.id.quickRecycler)?.apply {

                visibility =
                    if (requireView().findViewById<TextEditTextView>(R.id.input_panel_input).isEnabled) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.quickRecycler)?.apply {
                visibility = View.GONE
            }
        }
        quickAdapter?.notifyDataSetChanged()
        // Marks quick messages as loaded so the keyboard-close handler may show the tip again.
        isInitQuickMsg = true
        requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE

    }

    /**
     * Ends the pull-refresh animation after a failed page load.
     */
    fun loadMoreError() {
        getRefreshLoad()?.finishRefreshLoad()

    }

    /**
     * Stores the pinned message and shows its broadcast text unless that message id was dismissed.
     * It fetches the activity only when the user has access, and shows courseware only while
     * liveStatus is 1 and a URL exists.
     */
    fun showBroadMsg(topMsg: VideoLiveMsg) {
        this.topMsg = topMsg
        if (!topMsg.columnTopMsg.isNullOrEmpty()) {//广播
            requireView().findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).text =
                TextUtils.fillStr(requireContext(), topMsg.columnTopMsg ?: "")

            if (PreferenceUtil.getPreferenceByKeyBoolean(topMsg.columnTopMsgId.toString()) == false) {
                requireView().findViewById<CardView>(R.id.cl_broadcast).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.cl_broadcast).visibility = View.GONE
            }
        }
        if (!topMsg.activityRecordId.isNullOrEmpty()) {//直播报名
            if (topMsg.hasAuth == true) {
                httpGetActivity(topMsg.activityRecordId.toString())
            }

        }
        requireView().findViewById<CardView>(R.id.coursewareTxt).visibility =
            if (topMsg.liveStatus == 1 && !topMsg.coursewareUrl.isNullOrEmpty()) View.VISIBLE else View.GONE

    }

    /**
     * A start event with a positive id fetches the activity details; any other event stops the
     * prompt timers and hides both prompt panels. Errors are logged, not thrown.
     */
    fun showActivity(isStart: Boolean, actOpen: ActOpenRes) {
        try {
            val activityRecordId = actOpen.activityRecordId

            if ((isStart) && actOpen.activityRecordId > 0) {

                httpGetActivity(activityRecordId.toString())

            } else {
                cancelDownTime()
                if (requireView().findViewById<LinearLayout>(R.id.ll_activity2) != null) {
                    requireView().findViewById<LinearLayout>(R.id.ll_activity2).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_activity).visibility = View.GONE
                }

            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(getTAG(), e)
        }
    }


    /**
     * Updates the pinned text from a push, only after a VideoLiveMsg has been stored. The bar is
     * shown when the id is non-zero and the text non-empty; unlike the other overload, it does not
     * check the dismissal preference.
     */
    fun showBroadMsg(topRes: MsgTopRes) {
        topMsg?.let {
            it.columnTopMsgId = topRes.msgId.toInt()
            it.columnTopMsg = topRes.msgContent
            requireView().findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).text =
                TextUtils.fillStr(requireContext(), it.columnTopMsg.toString())
            requireView().findViewById<CardView>(R.id.cl_broadcast).visibility =
                if (topRes.msgId != 0L && !topRes.msgContent.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Compares against msgId as an Int, so the Long id is narrowed first. The first match is
     * removed from all four lists; with no match nothing is removed, but the list is still
     * refreshed.
     */
    fun deleteMsg(messageId: Long) {
        try {
            val messageId_int = messageId.toInt()
            var msgData: LiveMsgData? = null
            for (data in allListData) {
                if (data.msgId == messageId_int) {
                    msgData = data
                    break
                }
            }
            msgData?.let {
                allListData.remove(it)
            }
            msgData?.let {
                teacherListData.remove(it)
            }
            msgData?.let {
                newList.remove(it)
            }
            msgData?.let {
                adapterList.remove(it)
            }
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            ZfLog.printStackTrace(getTAG(), e)
        }
    }

    /**
     * Muting clears the draft, swaps the hint and hides the quick row; unmuting shows the row
     * again only if the quick adapter has items.
     */
    fun setEnableSpeech(isEnable: Boolean) {
        requireView().findViewById<TextEditTextView>(R.id.input_panel_input)?.apply {
            isEnabled = isEnable
            text = null
            hint = if (isEnable) "发言" else "您已被禁言"
        }
        requireView().findViewById<RecyclerView>(R.id.quickRecycler)?.apply {
            visibility =
                if (isEnable) if ((quickAdapter?.itemCount ?: 0) > 0) View.VISIBLE else View.GONE else View.GONE
        }

    }


    /**
     * Decides whether a message is shown. A flag of 0 is dropped. For a type-13 message with
     * content, the JSON is parsed as ContentMsgQuick and completed with the thumbnail and name
     * from quickMsgMap, or dropped if its id is unknown. This mutates msgData as a side effect.
     */
    private fun isShowMsg(msgData: LiveMsgData): Boolean {
        if (msgData.flag == 0) {//老师删除的消息
            return false
        } else if (msgData.msgType == 13 && !TextUtils.isEmpty(msgData.msgContent)) {
            val contentMsgQuick = GsonHelper.newInstance().fromJson(
                msgData.msgContent,
                ContentMsgQuick::class.java
            )
            val mediaListBean = quickMsgMap[contentMsgQuick.id] ?: return false
            contentMsgQuick.imgUrl = mediaListBean.mediaThumbnail
            contentMsgQuick.text = mediaListBean.mediaName
            msgData.msgContentQuick = contentMsgQuick
        }
        return true
    }

    /**
     * Appends a live message under the lock: buffered newList items go first so order is kept,
     * then msgData. Teacher messages always reach adapterList and others only under the all
     * filter. Afterwards it scrolls to the end after 100 ms, unless the user scrolled away and
     * this is not their own message, in which case only the indicator shows.
     */
    fun addData(msgData: LiveMsgData, isSelf: Boolean = false) {
        msgData.isBlack = AppKeyCons.IS_BLACK
        synchronized(lock) {
            // Each buffered item is filtered, recorded and, for teachers, also kept in
            // teacherListData before the list is emptied.
            if (newList.size > 0) {
                for (data in newList) {
                    if (!isShowMsg(data)) continue
                    allListData.add(data)
                    if (data.fromUserInfo.userType != null && data.fromUserInfo.userType == 99) {
                        teacherListData.add(data)

                        adapterList.add(data)
                    } else {
                        if (msgType == MSG_TYPE_ALL) {

                            adapterList.add(data)
                        }
                    }
                }
                newList.clear()
            }
            if (isShowMsg(msgData)) {
                allListData.add(msgData)
                if (msgData.fromUserInfo.userType != null && msgData.fromUserInfo.userType == 99) {
                    adapterList.add(msgData)
                } else {
                    if (msgType == MSG_TYPE_ALL) {


                        adapterList.add(msgData)
                    }
                }

            }
            mAdapter?.notifyDataSetChanged()
            if (!isShowToast || isSelf) {
                getBaseRv()?.postDelayed(Runnable {
                    if (mAdapter!!.itemCount > 0) {
                        getBaseRv()?.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }, 100)
                ZfLog.d(getTAG(), "消息，显示")
            } else {
                showNewMsgView()
            }
        }
    }

    @Deprecated("未使用")
    private fun addData(position: Int, list: MutableList<LiveMsgData>) {
        getRefreshLoad()?.finishRefreshLoad()

        mAdapter?.addList(position, list)
        if (position > 0) (mAdapter as LiveChatAdapter).sort()
        mAdapter?.notifyItemRangeInserted(position, list.size)

        showIsEmpty()

        upDataAllList()
    }

    /**
     * Prepends an older page and clears the loading flag; an empty page marks the history as
     * exhausted, which stops further near-top requests.
     */
    fun addOldData(list: MutableList<LiveMsgData>) {
        isListHttpLoading = false
        isListHttpNoData = list.size == 0
        getRefreshLoad()?.finishRefreshLoad()
        if (list.size == 0) return
        synchronized(lock) {

            val adapterPost = mAdapter?.getMData()?.size ?: 0
            // Each item is inserted at index 0, so the batch ends up reversed: a list [m3, m2, m1]
            // is shown as m1, m2, m3 ahead of the existing items.
            for (data in list) {
                if (!isShowMsg(data)) continue
                data.isBlack = AppKeyCons.IS_BLACK
                allListData.add(0, data)
                if (data.fromUserInfo.userType != null && data.fromUserInfo.userType == 99) {
                    teacherListData.add(0, data)

                    adapterList.add(0, data)
                } else {
                    if (msgType == MSG_TYPE_ALL) {

                        adapterList.add(0, data)
                    }
                }
            }

            ZfLog.d(getTAG(), "addOldData(),adapterPost=$adapterPost,itemCount=${mAdapter?.getMData()?.size!! - adapterPost}")

            // Inserts as many rows at the top as the adapter data grew, e.g. 20 before and 30
            // after inserts 10 rows at position 0.
            mAdapter?.notifyItemRangeInserted(
                0,
                getMAdapter()?.getMData()?.size!! - adapterPost
            )
        }
    }


    /**
     * Replaces everything with a fresh first page: all lists are cleared and refilled through the
     * same filter rules, and the list jumps to the last item after 500 ms. data must be a
     * MutableList<LiveMsgData>, since the cast is unchecked.
     */
    override fun setData(data: Any?) {
        getRefreshLoad()?.finishRefreshLoad()

        allListData.clear()
        teacherListData.clear()
        newList.clear()
        adapterList.clear()

        data?.let {
            for (data in it as MutableList<LiveMsgData>) {
                if (!isShowMsg(data)) continue
                data.isBlack = AppKeyCons.IS_BLACK
                allListData.add(data)
                if (data.fromUserInfo.userType != null && data.fromUserInfo.userType == 99) {
                    teacherListData.add(data)

                    adapterList.add(data)
                } else {
                    if (msgType == MSG_TYPE_ALL) {

                        adapterList.add(data)
                    }
                }
            }
        }
        // An empty result blocks near-top paging until a later page or filter change resets the
        // flag.
        isListHttpNoData = adapterList.size == 0
        mAdapter?.notifyDataSetChanged()

        getBaseRv()?.postDelayed(Runnable {
            getBaseRv()?.scrollToPosition(mAdapter!!.itemCount - 1)
        }, 500)

    }

    /**
     * Stores the service chat id on the pinned message; throws JSONException when "chatId" is
     * missing, and does nothing when no pinned message is held.
     */
    @Throws(JSONException::class)
    fun setUnReadMessage(jsonObject: JSONObject) {
        topMsg?.serviceChatId = jsonObject.getLong("chatId")

    }

    /**
     * Sets and persists the global dark flag, passes it to both adapters and the host activity,
     * then recolors this fragment's views. isFirst reaches only the activity; the chat adapter
     * always receives false.
     */
    override fun onPageThemeChange(isBlack: Boolean, isFirst: Boolean) {
        AppKeyCons.IS_BLACK = isBlack
        PreferenceUtil.putPreference("isBlack", isBlack)
        (mAdapter as LiveChatAdapter).onPageThemeChange(isBlack, false)

        quickAdapter?.setTheme(AppKeyCons.IS_BLACK)
        if (requireActivity() is LiveVideoActivity) {
            (requireActivity() as LiveVideoActivity).onPageThemeChange(isBlack, isFirst)
        }

        requireView().findViewById<MyConstrainLayout>(R.id.live_chat_root)
            .setBackgroundResource(
                if (isBlack)
                    R.color.bg_chat_live
                else
                    R.color.f5f5f5
            )
        requireView().findViewById<ConstraintLayout>(R.id.cl_all)
            ?.setBackgroundResource(if (isBlack) R.color.bg_chat_live else R.drawable.bg_so_white_a100_to_white_a0)
        requireView().findViewById<InputLayout>(R.id.live_chat_input).setIsBlack(isBlack)
        requireView().findViewById<TextView>(R.id.tv_time)
            .setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black_000000_85))
        requireView().findViewById<TextView>(R.id.tv_live_tip)
            .setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black_000000_40))
        requireView().findViewById<ImageView>(R.id.iv_tip)
            .setBackgroundResource(if (isBlack) R.mipmap.icon_tip_black else R.mipmap.icon_tip)
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg)
            .setImageResource(if (isBlack) R.mipmap.chat_last_new_icon_black else R.mipmap.chat_last_new_icon)
        requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast_bg)
            .setBackgroundResource(if (isBlack) R.color.color_2F2F53 else R.color.white)
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg)
            .setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black_000000_85))
        requireView().findViewById<ImageView>(R.id.iv_close_broadcast)
            .setBackgroundResource(if (isBlack) R.mipmap.icon_close_black else R.mipmap.icon_close_broadcast)


        requireView().findViewById<LinearLayout>(R.id.ll_empty)
            .setBackgroundResource(if (isBlack) R.color.bg_chat_live else R.color.white)
        requireView().findViewById<TextView>(R.id.tv_des)
            .setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black_000000_40))

        requireView().findViewById<LinearLayout>(R.id.ll_study)
            .setBackgroundResource(if (isBlack) R.color.bg_chat_live else R.color.white)
        requireView().findViewById<TextView>(R.id.tv_content)
            .setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black_000000_80))
        requireView().findViewById<TextView>(R.id.tv_title)
            .setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black))

    }

    /**
     * Returns true when an open input was closed, and the disclaimer tip shown again; returns
     * false when there was nothing to close.
     */
    fun closeInputBoard(): Boolean {
        return if (requireView().findViewById<InputLayout>(R.id.live_chat_input).isInput()) {
            requireView().findViewById<InputLayout>(R.id.live_chat_input).closeInput()


            requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE
            true
        } else {
            false
        }
    }
}
