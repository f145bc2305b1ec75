/*
 * Runs a live-video room screen: a player layout at the top, a tabbed pager of chat, selected
 * messages, video list and info pages, plus a popup PDF viewer. Setup runs from initData into
 * initCreate, which registers the LiveData observers of LiveChatViewModel and the socket callbacks
 * of MsgViewModel before the first room-info request. That request's response, key "vedioTopInfo",
 * drives the rest: auth state, chatId, a rebuilt pager, the start countdown and follow-up
 * requests. Socket events are matched against chatId or rootId and are routed to the chat page,
 * the barrage or a room-info refresh. On back, the player can be moved into a floating window that
 * outlives this activity, and a later launch takes it back.
 */
package com.garvetix.tougu.ui.media.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator

import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.base.MsgViewModel
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveInfo
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.appmodule.netty.msg.res.ActOpenRes
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.appmodule.utils.DefMsgUtils
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveVedioAdapter
import com.garvetix.tougu.adapter.MarketTitleNavAdapter
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.MediaListBean
import com.garvetix.tougu.ui.comm.pdf.PdfFragment
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.comm.PageThemeChange
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LiveVideoTopLayout
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.vedio.LiveVideoBindListener
import com.garvetix.tougu.weiget.vedio.floatVp.utils.FloatWindow
import com.garvetix.tougu.weiget.vedio.floatVp.utils.Util

import kotlinx.android.synthetic.main.activity_live_vedio.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import java.text.SimpleDateFormat

class LiveVideoActivity : ModuleActivity() , LiveVideoBindListener,PageThemeChange{
    private val layoutId=R.layout.activity_live_vedio
    /**
     * Shared by every httpGetLiveTime call; each poll overwrites the same four keys instead of
     * building a new map.
     */
    private val param: MutableMap<String, Any> = mutableMapOf()
    /**
     * Stays -1 until a video is chosen; getPlayIndex falls back to it when the top layout has no
     * position.
     */
    internal var playIndex= -1

    private var startDate = ""
    private var reContent = ""
    private var isVideoTime: Int? = 0
    private var listData: MutableList<LiveMsgData> = mutableListOf()
    private var isLog: Boolean = Apps.isDebug()
    private var defTab = ""
    private var recordId = ""
    /**
     * Once initData posts it, this runnable polls the live time and reschedules itself 20000 ms
     * (20 s) later, so the polling runs until onDestroy removes the callback.
     */
    private val queryInfo = object : Runnable {
        override fun run() {
            if (isLog) ZfLog.d(TAG,"queryInfo,run()")
            httpGetLiveTime()
            MainHandler.getInstance().postDelayed(this, 20000)
        }
    }
    var rootId: String? = null
    private var roomName: String? = null
    private var live_vedio_top: LiveVideoTopLayout? = null
    private var mCountDownTimer: CountDownTimer? = null
    internal var adapter: LiveVedioAdapter? = null
    /**
     * Set to the msgId of the first entry after the "LiveMsgData" list is reversed.
     */
    private var oldMessageId: Int = 0
    private var isStop = false
    private var videoLiveMsg: VideoLiveMsg? = null
    internal var dialog: BuyCourseDialog? = null



    internal var hasAuth = false
    /**
     * Read once at construction; when true, onPause and onStop leave the player running unless the
     * activity is finishing.
     */
    private var isBackPlayer = SpUtils.decodeBoolean("Live_isBackPlay",false)
    override fun isSaveInstance(): Boolean = false
     /**
      * Recomputed on every "vedioTopInfo" response from the saved preference and the overlay
      * permission; changeSmallBackPlay can also set it.
      */
     private var isFloatPlayer = false
    /**
     * Both come from intent extras and are handed to the top layout's setVideo to pick the first
     * video.
     */
    private var defaultPosition = 0
    private var defaultVideoId = 0L
    /**
     * True only when initData takes the player back from the floating window. It stops the cover,
     * the tab list and the auto-play from being reset while that player keeps playing.
     */
    private var isRestorePage = false //是否通过悬浮按钮 关闭页面进入

    internal var msgViewModel: MsgViewModel? = null
    override fun getLayoutId(): Int =layoutId

    override fun initImmersionBar() {
        // keyboardEnable lets ImmersionBar adjust the layout for the soft keyboard, and the status
        // bar is black to match the video area.
        mImmersionBar= ImmersionBar.with(this)
            .keyboardEnable(true)?.statusBarColor(R.color.black)
        mImmersionBar?.init()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // An existing floating window holds a player taken from an earlier page;
        // closeFloatVideoPlayer puts that layout back into live_vedio_top, so the restore branch
        // below runs.
        if (FloatWindow.get() != null) {
            //悬浮球存在  取消
            ZfLog.d(TAG,"initData(),存在小窗")
            closeFloatVideoPlayer()
        }
        if (live_vedio_top==null){
          // New page: build a fresh layout and bind its orientation helper to this activity before
          // adding it.
          live_vedio_top= LiveVideoTopLayout(this, null)
           live_vedio_top?.getLiveVideoPlayer()?.reInitOrientationUtils(this)
            videoGp .addView(live_vedio_top)
        }else{
            // Restored page: re-attach the reclaimed layout, rebind orientation handling to this
            // activity and clear the small-window flag so it behaves as an embedded player again.
            videoGp .addView(live_vedio_top)
            live_vedio_top?.getLiveVideoPlayer()?.reInitOrientationUtils(this)
            live_vedio_top?.getLiveVideoPlayer()?.isSmallWindow = false
            isRestorePage = true
        }
        // A missing extra becomes an empty string, which is stored in rootId and also pushed into
        // the top layout.
        val roomId = intent?.getStringExtra("rootId") ?:""
        rootId = roomId
        live_vedio_top?.roomId = roomId
        // toLiveVideo only puts this extra when it is not zero, so 0 is the default in both
        // places.
        defaultPosition = intent?.getIntExtra("defaultPosition",0) ?: 0
        defaultVideoId = intent?.getLongExtra("videoId",0) ?: 0L
        defTab = intent?.getStringExtra("defTab") ?: ""
        live_vedio_top?.getLiveVideoPlayer()?.setIsDevAllOptAndLog(false, Apps.isDebug(), false, Apps.isDebug())
        live_vedio_top?.getLiveVideoPlayer()?.setLiveShowBarrageOpt(true, true)
       // initCreate is called explicitly here, after the intent extras are read.
       initCreate(savedInstanceState)
    }

    /**
     * Order matters: initHttp registers the observers and initWebSocket subscribes before
     * httpGetLiveVideoInfo sends the request whose response builds the page.
     */
    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        setBarVisible(false)
        initPageView()
        initHttp()
        initWebSocket()
        httpGetLiveVideoInfo()// 详情信息
    }
    private var titlePager: MarketTitleNavAdapter? = null
    private fun initPageView() {
        // The dark-theme flag is applied here for the first frame; onPageThemeChange applies it
        // again once the pager exists.
        if (AppKeyCons.IS_BLACK){
            live_vedio_root.setBackgroundResource(R.color.bg_chat_live)

        }

        live_vedio_top?.setListener(this)
        // Top padding equal to the status bar height keeps the video below the bar; onFullScreen
        // removes and restores this padding.
        videoConsGp?.setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)

        register_to_watch.setOnAntiShakeClickListener {
            showBuyCourseDialog()
        }
    }

    /**
     * With float mode on and the player not fullscreen, the player moves to a floating window and
     * false is returned, because openFloatVideoPlayer finishes the activity itself. Otherwise the
     * base back only runs when the layout's backPress returns true. A null isFull counts as not
     * fullscreen.
     */
    override fun back(): Boolean {
        return if(!(isFloatPlayer && live_vedio_top?.getLiveVideoPlayer()?.isFull != true)) {
            if (live_vedio_top != null && live_vedio_top!!.backPress()){
                super.back()
            }else{
                false
            }
        } else {
            openFloatVideoPlayer()
            false
        }

    }

    var topVedioInfo: VideoLiveMsg? = null

    /**
     * EventBus delivers on the main thread; the activity registers in onStart and unregisters in
     * onStop, so events sent while stopped are not received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showRegisterView(eventMsg: EventMsg) {
        when(eventMsg.tag){
          "to_login"->{
              AppHelper.toLoginPage(this)
          }

            "click_live_video_list_item" -> {
                agentEvent("click_zhibo_page_shipin")
            }
            "course_auth" -> {
                // The payload must be an Int visibility value; the cast throws for any other type.
                val courseVisibility: Int = eventMsg.msg as Int
                register_course.visibility = courseVisibility
            }

            "show_buy_course_dialog"->{
                showBuyCourseDialog()
            }
        }

    }

    /**
     * The dialog is created on first use and reused afterwards, so later changes to rootId do not
     * reach it.
     */
    private fun showBuyCourseDialog() {
        AppHelper.checkLoginAction(this) {
            if (dialog == null) {
                dialog = BuyCourseDialog(this, rootId ?: "", "3")
            }
            dialog?.show()
        }
    }

    /**
     * Stores the room info, sets the cover unless the page was restored and cancels any pending
     * countdown. A live room (status 1) with no next session returns without polling. Otherwise
     * the next session's start date, empty if there is none, feeds playTime. A null msg starts
     * polling at once. Parse errors from playTime are caught and logged here.
     */
    fun setTopInfo(msg: VideoLiveMsg?) {
        try {
            topVedioInfo = msg
            if (!isRestorePage) {
                if (live_vedio_top != null) {
                    live_vedio_top?.setCoverImage(msg?.coverImg ?: "")
                }
            }

            cancelDownTime()
            if (msg?.nextLiveInfoVo == null && topVedioInfo?.liveStatus == 1) {
                return
            }
            if (msg != null) {
                startDate = msg.nextLiveInfoVo?.dateFrom ?:""
                playTime()
            } else {
                initData()
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(TAG,e)
        }
    }

    /**
     * An empty or past start date starts polling at once. A future date starts a one-second
     * CountDownTimer whose onFinish starts polling. Example: a start 90 s ahead gives ms ≈ 90000,
     * so initData runs about 90 s later. The date is parsed as "yyyy-MM-dd HH:mm:ss" in the
     * device's default time zone.
     */
    private fun  playTime() {
        cancelDownTime()
        if (startDate.isEmpty()) {
            initData()
        } else {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = format.parse(startDate)
            var ms = date.time - System.currentTimeMillis()
            if (ms < 0) {
                initData()
            } else {
                mCountDownTimer = object : CountDownTimer(ms, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        ms = millisUntilFinished
                    }

                    override fun onFinish() {
                        initData()
                    }
                }.start()
            }
        }

    }

    /**
     * Does nothing when no timer exists, so callers can invoke it before every restart.
     */
    private fun cancelDownTime() {
        mCountDownTimer?.let {
            it.cancel()
            mCountDownTimer = null
        }
    }

    /**
     * Formats milliseconds as zero-padded HH:mm:ss after whole days are dropped. Example: 90061000
     * ms % 86400000 = 3661000 gives hour 1, minute 1, second 1, so "01:01:01".
     */
    internal fun dealTime( time:Long): String {
        var time = time
        var timeStr = ""
        time %= 24 * 60 * 60 * 1000

        val hour = time / (60 * 60 * 1000)
        time %= 60 * 60 * 1000

        val minute = time / (60 * 1000)
        time %= 60 * 1000

        val second = time / 1000

        if (hour <= 9) {
            timeStr = "0$hour"
        } else {
            timeStr = hour.toString()
        }

        if (minute <= 9) {
            timeStr += ":0$minute"
        } else {
            timeStr += ":$minute"
        }

        if (second <= 9) {
            timeStr += ":0$second"
        } else {
            timeStr += ":$second"
        }

        return timeStr
    }

    /**
     * Builds the tab set from room info: two titles when hasHideChat is 1, otherwise three. When
     * the room is live and not restored, the stream becomes a live list item. With hasTimingLive 1
     * it is marked as an offline live whose watchedTimes is liveProgress/1000, e.g. 125000 becomes
     * 125.
     */
    private fun initTabView(data: VideoLiveMsg) {
        if (!isRestorePage) {
            live_vedio_top?.clearList()
        }
        val mTitle = if (data.hasHideChat != null && data.hasHideChat == 1) {
            resources.getStringArray(R.array.live_video_tab_two)
        } else {
            resources.getStringArray(R.array.live_video_tab_three)
        }
        if (data.liveStatus != null && data.liveStatus == 1 && !isRestorePage) {
            if (!TextUtils.isEmpty(data.liveStream)) {
                val vedioData = VideoShowData()
                vedioData.videoName = data.columnName ?: ""
                vedioData.videoUrl = data.liveStream ?: ""
                vedioData.videoThumbnail = data.columnThumbnail ?: ""
                vedioData.videoCover = data.coverImg ?: ""
                vedioData.isLive = true
                // Reads videoLiveMsg, which the "vedioTopInfo" observer assigns before it calls
                // this method.
                vedioData.hasAuth = videoLiveMsg?.hasAuth == true
                //回放开关打开
                if (data.hasTimingLive == 1) {
                    vedioData.isOffLive = true
                    vedioData.watchedTimes = data.liveProgress/1000
                }
                live_vedio_top?.addLiveItem(vedioData)
            }
            live_vedio_top?.setLiveState(data.liveStatus)
        }

        if (data.nextLiveInfoVo != null) {
            // Only built when a next session exists; a null lecturer or name appears as the text
            // "null" through string concatenation.
            reContent = data.columnLecturerInfo?.name + "——" +
                    "【" + data.columnName + "】" + "专题报告会，不可错过的…"
        }
        isVideoTime= LiveInfo?.isVideoTime
        initPagerView(mTitle)
    }

    private var viewModel: LiveChatViewModel? = null
    /**
     * Runs on every room-info response, so the old adapter and pager views are cleared before a
     * new adapter and indicator are built.
     */
    private fun initPagerView(mTitle: Array<String>) {

        if (isLog){
            ZfLog.d(TAG,"initPagerView")
        }
        live_vedio_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Any page change shows rl_study2 while the user has no auth.
                if (!hasAuth) {
                    rl_study2.visibility = View.VISIBLE
                }
            }

        })
        adapter?.clear()
        live_vedio_pager.removeAllViews()
        val navigator = CommonNavigator(this)
        titlePager =
            MarketTitleNavAdapter(mTitle, live_vedio_pager)
        navigator.adapter = titlePager
        live_vedio_indicator.navigator = navigator
        ViewPagerHelper.bind(live_vedio_indicator, live_vedio_pager)
        adapter = LiveVedioAdapter(
            supportFragmentManager,
            rootId ?: "0",
            mTitle
        )
        live_vedio_pager.adapter = adapter
        // A limit equal to the tab count keeps every tab's page retained while the user swipes
        // between tabs.
        live_vedio_pager.offscreenPageLimit = mTitle.size
        // Opening tab: with two tabs, a logged-in user with auth starts at 0, others at 1. With
        // three tabs, auth users start at 0 and the selected messages load; others go to index 3
        // and the selected-messages page is marked as having no auth.
        if (mTitle.size == 2) {
            if (AppHelper.isAppLogin && hasAuth) {
                live_vedio_pager.currentItem = 0
            } else {
                live_vedio_pager.currentItem = 1
            }

        } else {
            if (AppHelper.isAppLogin && hasAuth) {
                live_vedio_pager.currentItem = 0
                //精选消息加载
                httpLoadMsgChose()
            } else {
                live_vedio_pager.currentItem = 3
                adapter?.getChoseItem()?.setNoAuth()
            }
        }

        // A requested tab title overrides the choice above; a title not in the list gives
        // indexOfFirst -1, which becomes tab 0.
        if (!TextUtils.isEmpty(defTab)) {
            val defIndex = mTitle.indexOfFirst { it == defTab }.let { if (it < 0) 0 else it }
            live_vedio_pager.currentItem = defIndex
            navigator.notifyDataSetChanged()
        }
        // Reapplies the theme because the page items were just recreated.
        onPageThemeChange(AppKeyCons.IS_BLACK)

    }

    /**
     * authId and videoGrpId both take msg.videoId; videoGrpId is sent as "grpId" when listing
     * videos and stays 0 until room info arrives.
     */
    var authId: Long = 0

    var videoGrpId: Long = 0

    fun getChatId() = chatId.toString()

    /**
     * Taken from room info; the socket handlers and the chat requests all key on it.
     */
    internal var chatId: Long = 0
    /**
     * Each socket callback checks its event against this room, either by chatId or by columnId
     * compared as a string with rootId. Example: columnId 123 matches rootId "123" but not "0123".
     * Open and close events re-fetch room info, which rebuilds the tabs and the countdown.
     */
    private fun initWebSocket() {
        msgViewModel = AppUntil.obtainViewModel(this, MsgViewModel::class.java)
        msgViewModel?.subscribe()


        msgViewModel?.regConnectedChange { _, _, _, _ ->
            if (isLog) ZfLog.d(TAG,"Socket,connectedChange()")
        }
        msgViewModel?.regForbidRes {
            if (it.chatId == chatId) {
                // Forbid type 0 enables speech; any other type disables it.
                adapter?.getChatItem()?.setEnableSpeech(it.type == 0)
            }
        }

        msgViewModel?.regLiveOpen {
            if (it.columnId.toString() == rootId) {
                httpGetLiveVideoInfo()
            }
        }
        msgViewModel?.regLiveClose {
            if (it.columnId.toString() == rootId) {
                httpGetLiveVideoInfo()
            }

        }
        msgViewModel?.regMsg { body -> //有效消息
            if (body.chatId == chatId) {
                // Types 1, 21 and 13 go to the chat list. Text type-1 messages and type-13 quick
                // replies also become barrage items, flagged when the sender is the current
                // account. Types 11 and 12 are only listed; any other type is dropped.
                if (body.msgType == 1 || body.msgType == 21 || body.msgType == 13) {
                    adapter?.getChatItem()?.addData(body)
                    if (body.msgType == 1 && DefMsgUtils.isText(body.msgContent)) {
                        //触发弹幕
                        live_vedio_top?.getLiveVideoPlayer()?.addBarrage(body.msgContent, body.msgFrom == AppHelper.getAcId())
                    }else if(body.msgType == 13 && body.msgContentQuick!=null){
                        live_vedio_top?.getLiveVideoPlayer()?.addBarrage(body.msgContentQuick!!.text, body.msgFrom == AppHelper.getAcId())
                    }
                }else if(body.msgType == 11 || body.msgType == 12){
                    adapter?.getChatItem()?.addData(body)
                }
            }
        }
        msgViewModel?.regMsgChat { }
        msgViewModel?.regMsgUndo {
            if (it.chatId == chatId) {
                adapter?.getChatItem()?.deleteMsg(it.msgId)
            }
        }
        msgViewModel?.regMsgTop {
            if (it.columnId.toString() == rootId) {
                adapter?.getChatItem()?.showBroadMsg(it)
            }
        }
        msgViewModel?.regActOpen {
            if (it.columnId.toString() == rootId) {
                adapter?.getChatItem()?.showActivity(true, it)
            }
        }
        msgViewModel?.regActClose {
            if (it.columnId.toString() == rootId) {
                // The close payload is cast to ActOpenRes because showActivity takes that type.
                adapter?.getChatItem()?.showActivity(false, it as ActOpenRes)
            }
        }
    }

    /**
     * Handles raw socket frames on the UI thread. Only "msg", "live-evt-open" and "live-evt-close"
     * do work; the other listed ops return silently, and any other op reaches the debug warning.
     * The "msg" branch routes message types the same way as regMsg but does not filter by chatId.
     */
    private fun socketParseMessage(op:String, jsonObject:JSONObject) {
        runOnUiThread {
            when (op) {
                "forbid" //禁言打开关闭
                -> return@runOnUiThread
                "msg" //消息
                -> {
                    val dataJson = jsonObject.getJSONObject("data").toString()
                    // The "data" object is re-serialised and parsed with Gson into LiveMsgData;
                    // getJSONObject throws if "data" is missing.
                    val msgData: LiveMsgData = GsonHelper.newInstance().fromJson(dataJson, LiveMsgData::class.java)
                    if (msgData.msgType == 1 || msgData.msgType == 21 || msgData.msgType == 13) {
                        adapter?.getChatItem()?.addData(msgData)
                        if (msgData.msgType == 1 && (DefMsgUtils.isText(msgData.msgContent))) {
                            //触发弹幕
                            live_vedio_top?.getLiveVideoPlayer()?.addBarrage(msgData.msgContent, msgData.msgFrom == AppHelper.getAcId())
                        }else if(msgData.msgType == 13 && msgData.msgContentQuick!=null){
                            live_vedio_top?.getLiveVideoPlayer()?.addBarrage(msgData.msgContentQuick!!.text, msgData.msgFrom == AppHelper.getAcId())
                        }
                    }else if(msgData.msgType == 11 || msgData.msgType == 12){
                        adapter?.getChatItem()?.addData(msgData)
                    }
                    return@runOnUiThread
                }
                "reply" //回复消息
                -> return@runOnUiThread
                "live-evt-open" //直播开始
                -> {
                    //刷新顶部信息
                    httpGetLiveVideoInfo()
                    return@runOnUiThread
                }
                "live-evt-close" //直播结束
                -> {
                    //刷新顶部信息
                    httpGetLiveVideoInfo()
                    return@runOnUiThread
                }
                "live-evt-msg-undo" //消息撤回
                -> return@runOnUiThread
                "live-evt-top" //置顶信息
                -> return@runOnUiThread
                "activity-evt-open" //活动开启
                -> return@runOnUiThread
                "activity-evt-close" //活动关闭
                -> return@runOnUiThread
            }
            if (isLog) {
                ZfLog.w(TAG,"Socket,未处理op=$op")
            }
        }
    }

    /**
     * Read by initTabView and isNowPlay.
     */
    private var LiveInfo: LiveInfo? = null
    private fun initHttp() {
        // Each observer below is keyed by a string name that the matching request method in
        // LiveChatViewModel posts to, and is bound to this activity's lifecycle.
        viewModel =AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        //页面头部相关信息
        viewModel?.get<VideoLiveMsg>("vedioTopInfo")?.observe(this, androidx.lifecycle.Observer { msg ->
            if (isLog){
                ZfLog.i(TAG,"Http,vedioTopInfo()")
            }
            // Float mode needs the saved preference and, from API 23 on, the permission checked by
            // Util.hasPermission.
            isFloatPlayer= SpUtils.decodeBoolean("Live_isSmallPlay", false) &&
                    (Build.VERSION.SDK_INT < 23 || Util.hasPermission(this))
            videoLiveMsg=msg
            // Must run before initTabView, since initPagerView chooses the opening tab from
            // hasAuth.
            dealLiveAuthAndPlay()

        // Throws if the response has no chatId; it has to be set before the forbid and message
        // requests below, which send it.
        chatId = msg.chatId!!
        // rootId is sent as a Long, 0 when null; a non-numeric rootId throws here.
        msgViewModel?.setChartId(chatId, rootId?.toLong() ?: 0)
        initTabView(msg)
        setTopInfo(msg)
        // Called after initTabView so it reaches the chat page of the newly built adapter.
        adapter?.getChatItem()?.showBroadMsg(msg)
        authId=msg.videoId
        videoGrpId = msg.videoId

            adapter?.getWebItem()?.setInfo()
            httpGetLivePlan(msg.columnId ?: 0)
            httpGetVideoList(1, 0)
        //加载快捷发言
        httpGetShortMsg()
        //获取当前禁言状态
        httpGetMsgIsForbid()

            // The quick-message observers only load history the first time they create
            // quickMsgMap, so later room-info refreshes reload messages here.
            if (quickMsgMap != null) {
                httpLoadMsg()
            }
        })

        //快捷发言
        viewModel?.get<ApiException>("getMediaListFail")?.observe(this, androidx.lifecycle.Observer { e: ApiException ->
            if (isLog) ZfLog.w(TAG,"Http,getMediaListFail(),快捷发言,"+e.statusDesc)
            //加载消息
            if (quickMsgMap==null){
                // A failed quick-message request still creates the map and loads history, so the
                // chat is not left empty; null is passed as the list.
                quickMsgMap= LinkedHashMap()
                //加载消息
                httpLoadMsg()
            }
            adapter?.getChatItem()?.updateQuickMsgList(null,quickMsgMap!!)
        })

        viewModel?.get<MutableList<MediaListBean>>("getMediaList")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.i(TAG,"Http,getMediaList(),快捷发言,"+GsonHelper.newInstance().toJson(it))

            if (quickMsgMap==null){
                quickMsgMap= LinkedHashMap()
                //加载消息
                httpLoadMsg()
            }
            // Entries are keyed by mediaId, so a repeated id replaces the earlier entry and
            // insertion order is kept.
            it?.let {
                it.forEach {
                    quickMsgMap?.put(it.mediaId,it)
                }
            }

            adapter?.getChatItem()?.updateQuickMsgList(it,quickMsgMap!!)
        })

        //禁言接口
        viewModel?.get<ApiException>("getMsgIsForbidFail")?.observe(this, androidx.lifecycle.Observer { e: ApiException ->
            if (isLog) ZfLog.w(TAG,"Http,getMsgIsForbidFail()," + e.statusDesc)
        })

        viewModel?.get<Boolean>("getMsgIsForbid")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.i(TAG,"Http,getMsgIsForbid()," + it)
            // A true result disables speech.
            adapter?.getChatItem()?.setEnableSpeech(it == false)
        })


        viewModel?.get<LiveDataBean>("liveTimeData")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.i(TAG,"Http,liveTimeData(),"+ GsonHelper.newInstance().toJson(it))
        })

        //视频
        viewModel?.get<List<VideoShowData>>("videoList")?.observe(this, androidx.lifecycle.Observer { vedios->
            if (isLog) ZfLog.i(TAG,"Http,videoList(),"+ GsonHelper.newInstance().toJson(vedios))
       setVideo(vedios )
        })

        viewModel?.get<VideoChangeData>("videoUrlInfo")?.observe(this, androidx.lifecycle.Observer { info->
            if (isLog) ZfLog.i(TAG,"Http,videoUrlInfo(),"+ GsonHelper.newInstance().toJson(info))
      setVideoUrl(info)
        })

        viewModel?.get<ApiException>("LivePlanDataFail")?.observe(this, androidx.lifecycle.Observer { e: ApiException ->
            if (isLog) ZfLog.w(TAG,"Http,LivePlanDataFail()," + e.statusDesc)
        })

        viewModel?.get<MutableList<LivePlanData>>("LivePlanData")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.i(TAG,"Http,LivePlanData()")
            val webItem = adapter?.getWebItem()
            // A null or empty plan hides the plan section instead of showing an empty one.
            if (it == null || it.size == 0) {
             webItem?.setPlanGone()
            } else {
              webItem?.setPlanData(it)
            }
        })

        viewModel?.get<ApiException>("LiveMsgDataFail")?.observe(this, androidx.lifecycle.Observer { e: ApiException ->
            if (isLog) ZfLog.w(TAG,"Http,LiveMsgDataFail(),互动," + e.statusDesc)
        })

        viewModel?.get<List<LiveMsgData>>("LiveMsgData")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.i(TAG,"Http,LiveMsgData(),互动,....msg")
            adapter?.getChatItem()?.showView(CallBackType.SUCCESS)
            if (it != null && it.size>0) {
                // Reverses the received list in place and records the first msgId after reversal.
                // Example: ids [30, 29, 28] become [28, 29, 30], so oldMessageId is 28.
                listData = it as MutableList<LiveMsgData>
                listData.reverse()
                oldMessageId =listData[0].msgId
                adapter?.getChatItem()?.setData(listData)
            }
        })

        viewModel?.get<ApiException>("LiveMsgData2Fail")?.observe(this, androidx.lifecycle.Observer { e: ApiException ->
            if (isLog) ZfLog.w(TAG,"Http,LiveMsgData2Fail(),精选," + e.statusDesc)
        })

        viewModel?.get<List<LiveMsgData>>("LiveMsgData2")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.i(TAG,"Http,LiveMsgData2(),精选,....msg")
            if (it != null ) {
                (it as MutableList<LiveMsgData>).reverse()
                // Throws if the pager adapter has not been built.
                adapter!!.getChoseItem()?.setData(it, true)
            }
        })

        viewModel?.get<ApiException>("liveTimeLoadDataMoreFail")?.observe(this, androidx.lifecycle.Observer {e: ApiException  ->
            if (isLog) ZfLog.w(TAG,"Http,liveTimeLoadDataMoreFail(),更多")
            adapter?.getChatItem()?.loadMoreError()
        })

        //加载更多(全部)
        viewModel?.get<MutableList<LiveMsgData>>("liveTimeLoadData_0_5")?.observe(this, androidx.lifecycle.Observer { msg->
            if (isLog) ZfLog.i(TAG,"Http,liveTimeLoadData_0_5(),更多,全部")
            // A null or empty page is passed on as an empty list, so the chat page always gets an
            // answer to its load-more.
            if (msg != null && msg.size > 0) {
                adapter?.getChatItem()?.addOldData(msg)
            }else {
                adapter?.getChatItem()?.addOldData(mutableListOf())
            }
        })

        //加载更多(老师)
        viewModel?.get<MutableList<LiveMsgData>>("liveTimeLoadData_0_99")?.observe(this, androidx.lifecycle.Observer { msg->
            if (isLog) ZfLog.i(TAG,"Http,liveTimeLoadData_0_99(),更多,老师")
            if (msg != null && msg.size > 0) {
                adapter?.getChatItem()?.addOldData(msg)
            }else {
                adapter?.getChatItem()?.addOldData(mutableListOf())
            }
        })

        viewModel?.get<ApiException>("sendMsgFail")?.observe(this, androidx.lifecycle.Observer {e: ApiException  ->
            if (isLog) ZfLog.w(TAG,"Http,sendMsgErr()," + e.statusDesc)
            ToastUtils.toast(this, "发送失败!")
        })

        viewModel?.get<LiveMsgData>("sendMsg")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.w(TAG,"Http,sendMsg()")
            adapter?.getChatItem()?.onSendMessageOk()
        })

        viewModel?.get<ApiException>("getLiveProgressFail")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.w(TAG,"Http,getLiveProgressFail()")
        })

        viewModel?.get<Long>("getLiveProgress")?.observe(this, androidx.lifecycle.Observer {
            if (isLog) ZfLog.i(TAG,"Http,getLiveProgress()")
            // A positive progress seeks the player there and starts it; zero or less means the
            // live has ended, and a toast says so.
            if (it > 0) {
                live_vedio_top?.getLiveVideoPlayer()?.seekTo(it)
                live_vedio_top?.getLiveVideoPlayer()?.getGSYVideoManager()?.start()
            } else {
                ToastUtils.toast(this, "直播已结束!")
            }


        })
    }

    /**
     * 直播信息查询
     */
    private fun httpGetLiveVideoInfo() {
        if (isLog) ZfLog.d(TAG,"Http,httpGetLiveVideoInfo()")
        // A null rootId is sent as "0".
        viewModel?.getShowVedioInfo(rootId ?: "0")
    }

    /**
     * 快捷发言
     */
    private fun httpGetShortMsg() {
        if (!TextUtils.isEmpty(rootId)) {
            viewModel?.getQuickMsgList(rootId!!)
        }
    }

    /**
     * 禁言
     */
    private fun httpGetMsgIsForbid() {
        if (isLog) ZfLog.d(TAG,"Http,httpGetMsgIsForbid()")
        // The account id is stored as a Long preference and sent as text.
        val acId = PreferenceUtil.getPreferenceByKeyLong("acId").toString()
        viewModel?.getMsgIsForbid(acId, chatId.toString())
    }

    /**
     * 直播计划
     */
    private fun httpGetLivePlan(columnId: Int) {
        if (isLog) ZfLog.d(TAG,"Http,httpGetLivePlan()")
        val map: MutableMap<String, Any> = HashMap()
        map["columnId"] = columnId
        viewModel?.getLivePlan(map)
    }

    /**
     * 视频列表
     */
    fun httpGetVideoList(pageIndex: Int = 1, maxSortId: Int) {
        if (isLog) ZfLog.d(TAG,"Http,httpGetVideoList()")
        val map: MutableMap<String, Any> = HashMap()
        map["grpId"] = videoGrpId
        map["num"] = 20
        map["order"] = "desc"
        // Page 1 sends no sort keys; the removals are no-ops on this fresh map. Later pages send
        // maxSortId. Example: pageIndex 2 with maxSortId 57 adds maxSortId=57 to grpId, num 20 and
        // order desc.
        if (pageIndex == 1) {
            map.remove("maxSortId")
            map.remove("minSortId")
        } else {
            map["maxSortId"] = maxSortId
        }
        viewModel?.videoList(map)
    }

    /**
     *  发送消息
     */
    fun httpSendMsg(msg: String, msgType: Int=0) {
        if (isLog) ZfLog.d(TAG,"Http,httpSendMsg()")
        // Every field is sent as a string, including the numeric chatId and msgType.
        val map: MutableMap<String, Any> = hashMapOf(
            "chatId" to "$chatId",
            "msgContent" to msg,
            "msgType" to msgType.toString()
        )
        map["utoken"] = AppHelper.getAppToken()
        viewModel?.sendMsg(  map)
    }

    internal fun httpLoadMsg() {
        if (isLog) ZfLog.d(TAG,"Http,httpLoadMsg()")
        val map: MutableMap<String, Any> = HashMap()
        map["chatId"] = chatId
        // Debug builds load 5 messages and release builds 20.
        map["num"] = if (Apps.isDebug()) 5 else 20
        viewModel?.loadMsg(map)
    }

    fun httpLoadMsgMore(position: Int, msgType: String, params: HashMap<String, Any?>) {
        if (isLog) ZfLog.d(TAG,"Http,httpLoadMsgMore(),postion="+position+",msgType="+msgType)
        // Writes chatId into the caller's map before the cast and the request.
        params["chatId"] = chatId
        viewModel?.loadMsgMore(position,msgType,params as HashMap<String, Any>)
    }

    private fun httpLoadMsgChose() {
        if (isLog) ZfLog.d(TAG,"Http,httpLoadMsgChose()")
        val map: MutableMap<String, Any> = HashMap()
        // Only called from initPagerView, which runs after videoLiveMsg is set, so the chatId is
        // present here.
        map["chatId"] = videoLiveMsg?.chatId.toString()
        map["num"] = 20
        map["msgClass"] = 4
        viewModel?.loadMsgChose(  map)
    }

    private fun httpGetLiveTime() {
        if (isLog) ZfLog.d(TAG,"Http,httpGetLiveTime()")
        param["id"] = "$rootId"
        // Each poll rewrites the same fields in the shared param map.
        param["v"] = "31"
        param["utoken"] = AppHelper.getLiveToken()
        param["init"] = "1"
        viewModel?.liveTime(param)
    }

    private fun httpGetLiveProgress() {
        viewModel?.getLiveProgress(videoLiveMsg?.columnId.toString())
    }

    /**
     *
     * @param model     操作所在的模块/频道
     * @param eventType    事件类型
     * @param videoDuration     视频总时长
     * @param videoId       视频ID
     * @param videoTitle    视频标题
     */
    private fun httpSaveBehavior(
        model: String,
        eventType: Int=0,
        videoDuration: Int=0,
        videoId: Long=0,
        videoTitle: String?=null
    ) {
        if (isLog) ZfLog.d(TAG,"Http,httpSaveBehavior()")
        // Optional fields are only added when they differ from their defaults. roomId is rootId
        // parsed as Int, which throws for non-numeric text; org.json drops a key whose value is
        // null, so an unset roomName is left out.
        val json = JSONObject()
        json.put("model", model)
        if (eventType != 0) {
            json.put("eventType", eventType)
        }
        if (videoDuration > 0) {
            json.put("videoDuration", videoDuration)
        }
        if (videoId > 0) {
            json.put("videoId", videoId)
        }
        if (videoTitle != null) {
            json.put("videoTitle", videoTitle)
        }
        json.put("roomId", rootId?.toInt())
        json.put("roomName", roomName)
        viewModel?.saveBehavior( json)
    }


    /**
     *
     * @param vedioId       视频ID
     */
    private fun httpSaveBehavior(position: Int, vedioId: Long, isLive: Boolean) {
        if (isLog) ZfLog.d(TAG,"Http,httpSaveBehavior2()")
        // The first part requests the playable URL for this list position; the answer comes back
        // through "videoUrlInfo" to setVideoUrl. The second part records a watch_video event for
        // the same id.
        val map: MutableMap<String, Any> = HashMap()
        map["id"] = rootId ?: "0"
        map["videoId"] = vedioId
        viewModel?.getVideoUrl(position,isLive,  map)

        val json = JSONObject()
        json.put("actionId", "watch_video")
        json.put("target", vedioId)
        json.put("targetType", "past_video")
        viewModel?.saveNewBehavior( json)
    }


    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK is set for callers that pass a non-activity context, such as the
         * application instance used by the floating window's fullscreen button.
         */
        fun toLiveVideo(context: Context?, rootId: String, defaultPosition: Int=0, isWeb: Boolean=false, isSmallPlay: Boolean=false) {
            onEvent(context, rootId, isSmallPlay)
            val intent = Intent(context, LiveVideoActivity::class.java)
            if (isWeb) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("rootId", rootId)
            if (defaultPosition != 0) {
                //仅作为第一次进入，选中视频
                intent.putExtra("defaultPosition", defaultPosition)
            }
            context?.startActivity(intent)
        }

        /**
         * The video id and tab title are passed as extras; initData reads them into defaultVideoId
         * and defTab.
         */
        fun toRecordVideo(context: Context?, rootId: String, videoId: Long, tab: String="回放", isSmallPlay: Boolean=false) {
            onEvent(context, rootId, isSmallPlay)
            val intent = Intent(context, LiveVideoActivity::class.java)
            intent.putExtra("rootId", rootId)
            intent.putExtra("videoId", videoId)
            intent.putExtra("defTab", tab)
            context?.startActivity(intent)
        }

        /**
         * Unless the caller continues from the floating window, the shared media player is
         * released and the window destroyed before the new page opens.
         */
        private fun onEvent(context: Context?, rootId: String, isSmallPlay: Boolean) {
            AppHelper.agentEvent("access_shipinzb",null, rootId, null)
            if (!isSmallPlay) {
                stopSmallWindow()
            }
        }

        private fun stopSmallWindow() {
            GSYVideoManager.instance().releaseMediaPlayer()
            FloatWindow.destroy()
        }
    }

    override fun getPlayIndex(): Int {

        // The top layout's position takes precedence; playIndex is used when the layout or its
        // position is null.
        return  if (live_vedio_top != null) live_vedio_top?.playPosition?:playIndex else playIndex

    }
    /**
     * With both a name and a URL the PDF group is shown and a fragment is added once; while it
     * exists, later calls only make the group visible. Missing data shows a toast instead.
     */
    fun pdfShow(titleName: String, pdfName: String, pdfUrl: String) {
        if(pdfName.isNotEmpty() && pdfUrl.isNotEmpty()){
            pdfGroup.visibility = View.VISIBLE
            if(pdfFragment == null){
                pdfFragment = PdfFragment(titleName, pdfName,pdfUrl, View.OnClickListener { closePdfFragment() }, R.drawable.bg_so_white_a100_r8t)
                supportFragmentManager.beginTransaction().add(R.id.pdfGroup, pdfFragment!!).show(pdfFragment!!).commit()
            }
        }else{
            showToast("Pdf不存在!")
        }

    }

    override fun showToast(mesg: String) {
        // Toasts are shown through the web page's dialog, so this needs the adapter built by the
        // first room-info response.
        adapter!!.getWebItem()?.showDialog(ToastData(3, 4, mesg))
    }

    /**
     * commitNow removes the fragment synchronously. The result is true only when a fragment was
     * removed, so the back key is consumed by closing the PDF first.
     */
    private fun closePdfFragment(): Boolean {
        pdfGroup.visibility = View.GONE
        pdfFragment?.also {  fragment->
            supportFragmentManager.beginTransaction().remove(fragment).commitNow()
            pdfFragment = null
            return true
        }
        return false
    }
    private var pdfFragment: PdfFragment? = null

    /**
     * Back is handled in order: close an open PDF, then move the player to the floating window
     * when float mode is on and the player is not fullscreen, otherwise the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closePdfFragment()) {
                return true
            } else if (isFloatPlayer && live_vedio_top?.getLiveVideoPlayer()?.isFull != true) {
                openFloatVideoPlayer()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent) = super.dispatchKeyEvent(event)

    /**
     * Only sets the flags; the next room-info response recomputes isFloatPlayer from preferences.
     */
    fun changeSmallBackPlay(isSmallPlay: Boolean, isBackPlay: Boolean) {
        isFloatPlayer = isSmallPlay
        isBackPlayer = isBackPlay
    }

    /**
     * Hands the player to a floating window, reusing an existing one or building a new one. The Y
     * position is the screen height minus 9/16 of 0.7 of the screen width. Example: width 1080 and
     * height 2340 give 1080 × 0.7 × 9 / 16 = 425.25, truncated to 425, so Y is 1915.
     */
    @Synchronized private fun openFloatVideoPlayer() {
        try {
            AppHelper.agentEventUpdate( "access_shipinzb",null,rootId.toString(), null)
            if (live_vedio_top == null) {
                return
            }
            AppManager.get().removeActivity(this)
            live_vedio_top?.getLiveVideoPlayer()?.isSmallWindow = true
            //将播放器加入悬浮窗
            live_vedio_top?.getLiveVideoPlayer()?.setSmallClick(OpenFloatVideoPlayerClick, {
                //播放器全屏按钮
                toLiveVideo(Apps.instance(), rootId!!, 0, isWeb = true, isSmallPlay = true)
            })
            videoGp.removeView(live_vedio_top)
            if (FloatWindow.get() != null) {
                //悬浮球存在
                FloatWindow.get().addView(live_vedio_top)
                FloatWindow.get().show()
            } else {
                //悬浮球不存在
                FloatWindow
                        .with(applicationContext)
                        .setView(live_vedio_top!!)
                        .setWidth(0, 0.7f) //设置悬浮球宽高
                        .setHeight(0, 0.39374998f)
                        .setX(DisplayUtil.dpToPxInt(16))
                        .setY(Util.getScreenHeight(Apps.instance()) - (Util.getScreenWidth(Apps.instance()) * 0.7f * 9 / 16).toInt())
                        .setMoveType(3)
                        .setFilter(false) // //过滤显示和隐藏的页面
                        .setMoveStyle(500, BounceInterpolator()) //设置贴边时的动画时间和插值器
                        .setRoomId(rootId) //设置房间id，用户判断同类型房间播放
                        .build()
                FloatWindow.get().show()
            }
        } finally {
            // Runs even on early return or error; clearing the reference keeps this activity's
            // onPause, onStop and onDestroy from stopping the player that the window now owns.
            live_vedio_top = null
            finish()
        }
    }

    private fun closeFloatVideoPlayer() {
        if (FloatWindow.get() != null) {
            // The window's child is cast back to LiveVideoTopLayout and becomes this page's
            // player; with no child, nothing is reclaimed. The window's tracking event ends with
            // the reclaimed layout's room id.
            FloatWindow.get()?.childView?.also {  childView->
                live_vedio_top = childView as LiveVideoTopLayout
                FloatWindow.get().removeView(live_vedio_top)
                FloatWindow.destroy()
                AppHelper.agentEventEnd("access_shipinzb",null,live_vedio_top?.roomId.toString(), null)
            }
        }
    }

    /**
     * Stays null until the first quick-message response, success or failure, creates it.
     */
    private var quickMsgMap: MutableMap<Int,MediaListBean>? = null

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }
    private fun dealLiveAuthAndPlay(){
        // Auto-plays the first list item unless the player was restored, so a reclaimed player
        // keeps its current video; getShowList throws if the layout is missing.
        if (getShowList().size > 0 && !isRestorePage) {
            onPlay(0, getShowList()[0])
        }
        if (videoLiveMsg?.hasAuth==true){
            hasAuth=true
            rl_study2.visibility = View.GONE
            // The auth result is also saved to the "authority" preference.
            PreferenceUtil.putPreference("authority", true)
        }else{
            hasAuth=false
            PreferenceUtil.putPreference("authority", false)
        }
    }
    override fun onResume() {
        super.onResume()
        live_vedio_top?.onResume()
        // A global flag set elsewhere triggers one room-info refresh here and is then cleared.
        if (AppKeyCons.LOGIN_LIVE_STATE ){
            httpGetLiveVideoInfo()
            AppKeyCons.LOGIN_LIVE_STATE=false
        }

        AppHelper.agentEventStart("access_shipinzb",null,rootId.toString(), null)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }
    override fun onRestart() {
        super.onRestart()
        ZfLog.d(this.TAG,"onRestart()")

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        isStop = true
        // The player is stopped unless background play is on; a finishing activity always stops
        // it.
        if (!isBackPlayer || isFinishing) {
            live_vedio_top?.onStop()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isBackPlayer || isFinishing) {
            live_vedio_top?.onPause()
        }
        // In float mode the tracking event is left open; closeFloatVideoPlayer ends it when the
        // window is dismissed.
        if (!isFloatPlayer) {
            AppHelper.agentEventEnd( "access_shipinzb",null,rootId.toString(), null)
        }
    }

    private fun setVideoUrl(msg: VideoChangeData?) {
        try {
            // A missing position keeps the current playIndex, and a missing video id becomes -1.
            playIndex = msg?.position ?:playIndex
            live_vedio_top?.playPosition = msg?.position ?:playIndex
            live_vedio_top?.playVideoId = msg?.videoId?:-1
            live_vedio_top?.upDataIndex()
            live_vedio_top?.setVideoUrl(msg)
            if (msg?.videoUrl!=null&&!msg.videoUrl.isNullOrEmpty()) {
                adapter!!.getListItem()?.UpDataList(live_vedio_top?.getShowList())
                // Plays the entry at the response's position in the show list; an index out of
                // range is caught and logged below.
                playItem(live_vedio_top!!.getShowList()!![msg.position])
            }

        } catch (e: Exception) {
            ZfLog.printStackTrace(TAG,e)
        }

    }

    /**
     * Throws when the top layout or its list is null.
     */
    fun getShowList():List<VideoShowData>  = live_vedio_top?.getShowList()!!

    private fun setVideo(videos: List<VideoShowData>?) {
        if (videos == null) {
            return
        }
        if (isLog) ZfLog.d(TAG,"setVideo(),defaultPosition="+defaultPosition+",defaultVideoId="+defaultVideoId)
        val listItem = adapter?.getListItem()
        val oldShow = live_vedio_top?.getShowList()
        // A restored page must not reset the list while it plays. If the first fetched video is
        // already shown, only the next page is requested; otherwise the list is replaced. An empty
        // fetch on a restored page changes nothing in the player.
        if (isRestorePage) {
            // 完全清空会导致视频停止播放, 从视频列表获取第一条ID查询是否存在 决定加载后面的分页还是重置
                if (videos.size > 0) {
                        val first = videos[0]
                       val contains = oldShow?.any { it.videoId==first.videoId }?:false
                        // 重置列表或继续加载
                        if (contains) {
                            listItem?.loadMoreData(1)
                            return
                        } else {
                            live_vedio_top?.setVideo(videos as MutableList<VideoShowData>, true, defaultPosition, defaultVideoId)
                        }
                }
            } else {
                // A single existing item that is a live entry is put back at the front of the
                // fetched list, after setVideo, before the list page receives it.
                if (oldShow != null && oldShow.size == 1) {
                    val oldItem = oldShow[0]
                    // The second argument is true when the layout already has a playing item.
                    live_vedio_top?.setVideo(videos as MutableList<VideoShowData>, live_vedio_top?.getPlayVideoShowData() != null, defaultPosition, defaultVideoId)
                    if (oldItem.isLive) {
                        (videos as MutableList<VideoShowData>).add(0, oldItem)
                    }
                } else {
                    live_vedio_top?.setVideo(videos as MutableList<VideoShowData>, live_vedio_top?.getPlayVideoShowData() != null, defaultPosition, defaultVideoId)
                }
            }
            listItem?.setList(videos)
    }
    private fun isNowPlay(): Boolean {
        // True only when isVideoTime is 1 in LiveInfo.
        return LiveInfo != null && LiveInfo?.isVideoTime == 1
    }

    private fun playItem(item: VideoShowData) {
        live_vedio_top?.playItem(item)
    }

    override fun isShowPlayStat(position: Int): Boolean {
        // Only position 0 can show the playing state, and only while isNowPlay is true.
        return isNowPlay() && position == 0
    }

    /**
     * Does nothing for logged-out users. The cover is hidden with 8, the value of View.GONE. A
     * video with a URL plays at once and is logged; one without a URL has its URL requested first
     * and plays later from setVideoUrl.
     */
    override fun onPlay(position: Int, item: VideoShowData) {
        if (!AppHelper.isAppLogin) {
            return
        }
        live_vedio_top?.showCoverImage(8)
        if (!TextUtils.isEmpty(item.videoUrl)) {
            //视频地址存在
            playIndex=position
            live_vedio_top?.playPosition = position
            live_vedio_top?.playVideoId = item.videoId
            live_vedio_top?.upDataIndex()
            playItem(item)
            httpSaveBehavior(
                "app.video_live_page.previous_video",
                0,
                item.videoLength,
                item.videoId,
                item.videoName
            )
        } else {
            //播放地址为空，需要去接口获取
            httpSaveBehavior(position, item.videoId, item.isLive)
        }
    }

    @Deprecated("订阅已废弃")
    override fun onRetention(startTime: String, content: String) {
        if (!rootId.isNullOrEmpty()) {
            viewModel?.retentionVideo(rootId!!, startTime, content)
        }
    }

    override fun initData() {
        if (isLog) ZfLog.d(TAG,"initData()")
        //查询直播时间，定时刷新
        MainHandler.getInstance().postDelayed(queryInfo, 0)
    }


    override fun upProgessTime(oldItem: VideoShowData) {
        val param = HashMap<String, Any>()
        // rootId is sent as an Int, 0 when null, together with the item's watched time.
        param["id"] = rootId?.toInt() ?: 0
        param["videoId"] = oldItem.videoId
        param["playTime"] = oldItem.watchedTimes
        viewModel?.stopVideo(param)
    }

    override fun onFullScreen(isFull: Boolean) {
        // Skipped once the activity is finishing or destroyed, so window calls never run against a
        // dead activity.
        if (!this.isFinishing && !this.isDestroyed) {
            if (isFull) {
                //隐藏输入框
                adapter?.getChatItem()?.closeInputBoard()
                ImmersionBar.hideStatusBar(this.window)
                mImmersionBar?.transparentBar()
                videoConsGp?.setPadding(0, 0, 0, 0)
            } else {
                ImmersionBar.showStatusBar(window)
                mImmersionBar?.statusBarColor(R.color.black)
                videoConsGp?.setPadding(0, getStatusBarHeight(), 0, 0)
            }
        }


    }

    override fun onLoadMoreData() {
        if (isLog) ZfLog.d(TAG,"onLoadMoreData()")
        showToast("暂未获取到数据")
    }

    /**
     * 处理回放视频，点击播放按钮问题
     * @return 回放视频可以播放return true.其余情况return false
     */
    override fun onOfflineClickPlayButton(item: VideoShowData, isPlay: Boolean): Boolean {
        // For a play press, true only when the item is an offline live whose URL equals the room's
        // live stream; then the live progress is requested so playback can seek to it. Any other
        // play press returns false, and a pause returns false as well.
        if (isPlay) {
            if (item.isOffLive && item.videoUrl == videoLiveMsg?.liveStream) {
                //与直播流一致，查询直播进度
                httpGetLiveProgress()
                return isPlay
            }
            return false
        } else {
            return isPlay
        }
    }


    override fun onBarrageChange(isBarrage: Boolean) {
        // The barrage on/off state is saved so it can be read back from the "live_is_barrage"
        // preference.
        PreferenceUtil.putPreference("live_is_barrage", isBarrage)
    }

    override fun onDestroy() {
        // The socket subscription is dropped first. The player is destroyed only if this activity
        // still holds it, and polling and the countdown are stopped. An access-time event of type
        // 2 is recorded.
        msgViewModel?.unSubscribe()

        live_vedio_top?.onDestroy()
        MainHandler.getInstance().removeCallbacks(queryInfo)
        httpSaveBehavior("app.video_live_page.access_time", 2)
        cancelDownTime()
        super.onDestroy()
    }

    override fun showDialog() {
    }

    /**
     * Passes the theme to the list, web and selected-message pages, then switches the indicator
     * and root backgrounds between the dark and light colours.
     */
    override fun onPageThemeChange(isDark: Boolean,isFirst:Boolean){
        adapter?.getListItem()?.apply{
            this.onPageThemeChange(isDark)
        }
        adapter?.getWebItem()?.onPageThemeChange(isDark,isFirst)
        adapter?.getChoseItem()?.apply{
            this.onPageThemeChange(isDark)
        }
        if (isDark){
            titlePager?.changeBlack(true)
            live_vedio_indicator?.setBackgroundResource(R.color.bg_chat_live)
            live_vedio_root?.setBackgroundResource(R.color.bg_chat_live)
        }else{
            titlePager?.changeBlack(false)
            live_vedio_indicator?.setBackgroundResource(R.color.white)
            live_vedio_root?.setBackgroundResource(R.color.app_bg)
        }
    }
}
