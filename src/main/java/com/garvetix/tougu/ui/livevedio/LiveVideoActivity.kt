/*
 * Drives a live-video room screen. It takes a room id from the launching Intent, asks
 * LiveChatViewModel for the room name and room details, and reacts to results that the ViewModel
 * hands back as LiveData looked up by key. When room details arrive, it records the user's
 * authority, builds the tab pager, and fills the top area and its reservation countdown. It then
 * requests the plan, the video list and chat history, and subscribes to the room's chat channel
 * over MyWebSocket, whose frames are routed by their op field. The top player view calls back
 * through LiveVideoBindListener for playing, reservations and full screen, and a runnable polls
 * live-time data every 20 seconds until onDestroy.
 */
package com.garvetix.tougu.ui.livevedio

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveInfo
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.appmodule.vedio.LiveVideoBindListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveVedioAdapter
import com.garvetix.tougu.adapter.MarketTitleNavAdapter
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.dialog.BuyCourseDialog
import com.garvetix.tougu.dialog.LiveRetentionDialog
import com.garvetix.tougu.dialog.RetentionListener
import com.garvetix.tougu.ui.chat.LiveChatPaperActivity
import com.garvetix.tougu.ui.chat.LiveChatViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.websocket.MyWebSocket

import java.text.SimpleDateFormat
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_live_vedio.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * 直播界面
 */
class LiveVideoActivity : ModuleActivity(), LiveVideoBindListener, RetentionListener, ViewPager.OnPageChangeListener {

    private lateinit var retentionIcon: Drawable
    private var adapter: LiveVedioAdapter? = null
    private var dialog: BuyCourseDialog? = null
    var authId: Long = 0
    /**
     * Read by isNowPlay and setTitle; while it is null, isNowPlay returns false and setTitle sets
     * isVideoTime to null.
     */
    private var LiveInfo: LiveInfo? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var isHasLiveUrl: Boolean? = null
    private var IsVideoTime: Int? = null
    /**
     * Reused by getInitInfo on every poll; the same four keys are overwritten each time.
     */
    private var param: MutableMap<String, Any> = HashMap()
    private var isStop: Boolean = false
    var rootId: String? = null//直播室ID
    var roomName: String? = null//直播室名称
    var videoGrpId: Long = 0//直播专题ID
    var topVedioInfo: VideoLiveMsg? = null//直播视频信息列表顶部

    private var viewModel: LiveChatViewModel? = null
    var defaultPosition: Int = 0

    /**
     * Filled from the room details' chatId. The sub and cancel socket frames, history loads and
     * sending all use it, and it stays empty until room details arrive.
     */
    var chatId = "" //直播消息连接通道ID
    private var videoLiveMsg: VideoLiveMsg? = null
    private var listData = mutableListOf<LiveMsgData>()
    private var firstAuth = true
    /**
     * Start of the next session, which playTime parses as yyyy-MM-dd HH:mm:ss; null or empty means
     * no countdown.
     */
    private var startDate: String? = ""//预约时间
    private var reContent: String? = ""//预约内容
    private var liveRetentionDialog: LiveRetentionDialog? = null
    private var isVideoTime: Int? = 0//是否是直播时间判断
    /**
     * Set by getAuth. It decides the default tab in initPager and whether onPageSelected shows the
     * rl_study2 overlay.
     */
    private var hasAuth = false//是否有直播间权限
    private var titlePager: MarketTitleNavAdapter? = null
    private var liveVedioWebFragment: LiveVedioWebFragment? = null

    /**
     * msgId of the first history message after the list has been reversed.
     */
    private var oldMessageId: Int = 0

    override val layoutId = R.layout.activity_live_vedio

    /**
     * Black status bar with keyboard handling; onFullScreen switches between this and a
     * transparent bar.
     */
    override fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.keyboardEnable(true)?.statusBarColor(R.color.black)?.init()
    }

    /**
     * A missing room id becomes an empty string. defaultPosition is later passed to the top view's
     * setVedio.
     */
    override fun initData(savedInstanceState: Bundle?) {
        rootId = intent?.getStringExtra("rootId") ?: ""
        defaultPosition = intent?.getIntExtra("defaultPosition", 0) ?: 0
        initCreate(savedInstanceState)
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        agentEvent("access_zhibo_page")
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        setBarVisible(false)
        live_vedio_top?.setListener(this)
        live_vedio_top?.setPadding(0, getStatusBarHeight(), 0, 0)
        liveRetentionDialog = LiveRetentionDialog(this, this)
        requestRoomName()
        initEvent()
        upDataUi()
        getShowVedioInfo()
        // The listener is set on the shared socket instance. Frames go to caseMessage with null
        // treated as empty, and reConnect resends the auth and sub frames for the current chatId.
        val socket = MyWebSocket.getMyWebSocket()
        socket?.setWebSocketListener(object : MyWebSocket.WebSocketListener {
            override fun closeWebSocket(code: Int, reason: String?, remote: Boolean) {

            }

            override fun getMessage(message: String?) {
                Log.e("zlzmessage", message)
                caseMessage(message ?: "")
            }

            override fun reConnect() {
                subMessage()
            }
        })
        // Opens LiveChatPaperActivity on page 4 for this room.
        tv_more.setOnAntiShakeClickListener {
            LiveChatPaperActivity.toLivePaper(this, 4, rootId ?: "")
        }
    }

    /**
     * Parses each socket frame on the UI thread and routes it by op. msg frames with msgType 1 or
     * 21 (chat) or 11 or 12 (stock alerts) are appended to the chat tab. live-evt-top goes to the
     * broadcast banner and live-evt-msg-undo deletes a message. live-evt-open and live-evt-close
     * refetch the room details, which reruns the vedioTopInfo observer. Reply frames, other
     * msgType values and empty frames change nothing.
     */
    private fun caseMessage(message: String) {
        runOnUiThread {
            if (message.isNotEmpty()) {
                val op = JSONObject(message).getString("op")
                when {
                    op == "msg" -> {
                        val dataStr = JSONObject(message).getJSONObject("data").toString()
                        val msg: LiveMsgData =
                            GsonHelper.newInstance().fromJson(dataStr, LiveMsgData::class.java)
                        //聊天室
                        if (msg.msgType == 1 || msg.msgType == 21) {
                            adapter?.chatItem?.addData(msg)
                        }//个股预警
                        else if (msg.msgType == 11 || msg.msgType == 12) {
                            // The alert branch parses the same data object again and yields the
                            // same message as the chat branch.
                            val dataStr = JSONObject(message).getJSONObject("data").toString()
                            val msg: LiveMsgData =
                                GsonHelper.newInstance()
                                    .fromJson(dataStr, LiveMsgData::class.java)
                            adapter?.chatItem?.addData(msg)
                        }
                    }
                    op == "reply" -> {
                    }
                    op == "live-evt-top" -> {
                        val dataStr = JSONObject(message).getJSONObject("data")
                        adapter?.chatItem?.showBroadMsg(dataStr)
                    }
                    op == "live-evt-msg-undo" -> {
                        val dataStr = JSONObject(message).getJSONObject("data")
                        adapter?.chatItem?.deleteMsg(dataStr)
                    }
                    op == "live-evt-close" || op == "live-evt-open" -> getShowVedioInfo()
                }
            }
        }
    }

    /**
     * Sends the socket auth first, then a sub frame whose seq is the current time in milliseconds
     * and whose chat array holds only the current chatId. It runs once room details have set
     * chatId, and again on reConnect so a reconnect restores the subscription.
     */
    private fun subMessage() {
        MyWebSocket.getMyWebSocket()?.sendAuth()

        val msg = JSONObject()
        msg.put("seq", System.currentTimeMillis().toString())
        msg.put("v", 1)
        msg.put("op", "sub")
        val chat = JSONArray()
        chat.put(chatId)
        msg.put("chat", chat)
        MyWebSocket.getMyWebSocket()
            ?.sendMessage(msg.toString())
    }


    private fun initEvent() {
        register_to_watch.setOnAntiShakeClickListener {
            showBuyCourseDialog()
        }
    }

    private fun requestRoomName() {
        val map = mutableMapOf<String, Any>()
        // Reads the room id from the Intent rather than the rootId field. The name comes back on
        // the getRoomName key.
        map["id"] = intent?.getStringExtra("rootId") ?: ""
        viewModel?.getRoomName(map)
    }

    /**
     * 保存用户行为
     */
    private fun saveBehavior(
        model: String,
        eventType: Int = 0,
        videoDuration: Int = 0,
        videoId: Long = 0,
        videoTitle: String? = null
    ) {
        // Optional fields are written only when set: eventType when not 0, duration and videoId
        // when positive, title when not null. For example, the room-name observer logs access_time
        // with eventType 1 and onDestroy logs it with eventType 2. Each of those entries carries
        // only model, eventType, roomId and roomName.
        val jsonObject = JSONObject()
        jsonObject.put("model", model)
        if (eventType != 0)
            jsonObject.put("eventType", eventType)
        if (videoDuration > 0)
            jsonObject.put("videoDuration", videoDuration)
        if (videoId > 0)
            jsonObject.put("videoId", videoId)
        if (videoTitle != null)
            jsonObject.put("videoTitle", videoTitle)
        // rootId is converted to Int. A null rootId puts null, which JSONObject.put treats as
        // removing the key.
        jsonObject.put("roomId", rootId?.toInt())
        jsonObject.put("roomName", roomName)
        viewModel?.saveBehavior(jsonObject)
    }

    /**
     * Runs first in the room-details observer because initPager, reached through setTitle, reads
     * hasAuth to pick the default tab. It also starts the first entry of the top view's current
     * show list through onPlay, which does nothing for a logged-out user, and mirrors the
     * authority flag into preferences.
     */
    private fun getAuth() {
        if (showList != null && showList.size > 0)
            onPlay(0, showList[0])
        if (videoLiveMsg?.hasAuth == true) {
            hasAuth = true
            rl_study2.visibility = View.GONE
            PreferenceUtil.putPreference("authority", true)
        } else {
            hasAuth = false
            PreferenceUtil.putPreference("authority", false)
        }
    }


    /**
     *  是否允许返回
     */
    override fun back(): Boolean {
        // The top view gets first say on Back; when its backPress returns false, the press is
        // consumed and the activity stays open.
        if (!live_vedio_top.backPress()) {
            return false
        }
        return super.back()
    }

    /**
     * EventBus消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showRegisterView(msg: EventMsg) {
        // Events are delivered only between onStart and onStop, while this activity is registered
        // on EventBus. course_auth expects msg.msg to be an Int visibility constant for
        // register_course.
        when (msg.tag) {
            "show_buy_course_dialog" -> showBuyCourseDialog()
            "course_auth" -> register_course.visibility = msg.msg as Int
            "to_login" -> AppHelper.toLoginPage(this)
            "click_live_video_list_item" -> {
                agentEvent("click_zhibo_page_shipin")
            }
        }
    }

    /**
     * 显示课程购买弹窗
     */
    private fun showBuyCourseDialog() {
        // Requires login. The dialog field is cleared on dismiss, so it refers only to the dialog
        // currently open.
        AppHelper.checkLoginAction(this) {
            dialog = BuyCourseDialog(this, rootId ?: "", "3")
            dialog?.setOnDismissListener { dialog = null }
            dialog?.show()
        }
    }

    /**
     * 获取直播间信息
     */
    private fun getShowVedioInfo() {
        // Each call requests room details and replaces the reserve button's click listener. After
        // login, a click reserves only when a next session exists, is not yet subscribed, and both
        // startDate and reContent are filled; if either is missing, a toast is shown. In every
        // other case, including when there is no next session, it asks to cancel the reservation
        // for the top view's start date.
        viewModel?.getShowVedioInfo(rootId ?: "0")
        //预约接口
        tv_live_subscribe.setOnClickListener {
            AppHelper.checkLoginAction(this) {
                if (topVedioInfo?.nextLiveInfoVo != null && topVedioInfo?.nextLiveInfoVo?.hasSub == false) {
                    if (!startDate.isNullOrEmpty()) {
                        if (!reContent.isNullOrEmpty()) {
                            onRetention(startDate!!, reContent!!)
                        } else
                            showToast("预约信息不正确")
                    } else {
                        showToast("预约信息不正确")
                    }

                } else {
                    viewModel?.cancelRetention(rootId ?: "", live_vedio_top.getStartDate())
                }
            }

        }
    }

    /**
     * Stores the details, sets the cover and stops any running countdown. A live room with no next
     * session hides the reservation area and gets no countdown. With details present, the button
     * shows reserved or not reserved and the countdown restarts from nextLiveInfoVo.dateFrom. With
     * null details, the clock shows zeros, the button is disabled and polling starts through
     * initData. Any exception, including a start-date parse failure in playTime, ends the update
     * silently.
     */
    fun setTopInfo(vedioInfo: VideoLiveMsg?) {
        // Exceptions while filling the top area are caught and ignored.
        try {
            topVedioInfo = vedioInfo
            live_vedio_top.setCoverImage(vedioInfo?.coverImg ?: "")
            cancelDownTime()
            if (vedioInfo?.nextLiveInfoVo == null && topVedioInfo?.liveStatus == 1) {
                cl_retention.visibility = View.GONE
                return
            }
            if (vedioInfo != null) {
                cl_retention.visibility = View.VISIBLE
                if (vedioInfo.nextLiveInfoVo?.hasSub == true) {
                    setHasRetention()
                } else {
                    setNotRetention()
                }
                startDate = vedioInfo.nextLiveInfoVo?.dateFrom
                playTime()
            } else {
                live_video_time.text = "00:00:00"
                tv_live_subscribe.isClickable = false
                tv_live_subscribe.isSelected = false
                cl_retention.visibility = View.GONE
                initData()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Both button states share this background; only the reserved state clears the compound
     * drawables.
     */
    fun setHasRetention() {
        tv_live_subscribe.setCompoundDrawables(null, null, null, null)
        tv_live_subscribe.setBackgroundResource(R.drawable.bg_3c7ce6_2radius)
        tv_live_subscribe.setText(R.string.live_has_retention)
    }

    fun setNotRetention() {
        tv_live_subscribe.setBackgroundResource(R.drawable.bg_3c7ce6_2radius)
        tv_live_subscribe.setText(R.string.live_retention)
    }

    /**
     * Counts down to startDate, parsed in the device's default time zone. The old timer is
     * cancelled first so that two timers never write the same label. A missing or past start shows
     * 00:00:00, hides the reservation area and starts polling via initData. Otherwise a
     * CountDownTimer ticks every 1000 ms and formats the remainder with dealTime; for a start 90 s
     * away, the first tick shows about 00:01:30.
     */
    private fun playTime() {
        cancelDownTime()
        if (startDate.isNullOrEmpty()) {
            live_video_time.text = "00:00:00"
            cl_retention.visibility = View.GONE
            initData()
        } else {
            val startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate)
            val endTime = startTime.time - System.currentTimeMillis()
            if (endTime < 0) {
                live_video_time.text = "00:00:00"
                cl_retention.visibility = View.GONE
                initData()
                return
            }
            mCountDownTimer = object : CountDownTimer(endTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val time = dealTime(millisUntilFinished)
                    live_video_time.text = time
                }

                override fun onFinish() {
                    live_video_time.text = "00:00:00"
                }
            }.start()
        }
    }

    /**
     * Calling this with no timer does nothing, so setTopInfo, playTime and onDestroy can call it
     * at any time.
     */
    private fun cancelDownTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }

    /**
     * Formats a millisecond span as HH:mm:ss after dropping whole days. For example, 90061000 ms
     * (1 day, 1 h, 1 min, 1 s) leaves 3661000 ms, giving hours 1, minutes 1 and seconds 1, so the
     * result is 01:01:01. Any field of 9 or less gets a leading zero, so each field has two
     * digits.
     */
    fun dealTime(time: Long): String {
        val minHour = 9
        //不足一天的部分
        val days = (time % (60 * 60 * 1000 * 24))
        //计算目前设置时间的 时
        val hours = (days / (60 * 60 * 1000))
        //计算目前设置时间的 分
        val minutes = (days % (60 * 60 * 1000) / (60 * 1000))
        //计算目前设置时间的 秒
        val seconds = (days % (60 * 1000) / 1000)
        var dhours = hours.toString()
        var dminutes = minutes.toString()
        var dseconds = seconds.toString()
        //不足两位时补0
        if (hours <= minHour) {
            dhours = "0$dhours"
        }
        if (minutes <= minHour) {
            dminutes = "0$dminutes"
        }
        if (seconds <= minHour) {
            dseconds = "0$dseconds"
        }
        return "$dhours:$dminutes:$dseconds"
    }

    /**
     * 获取视频列表
     */
    fun getVedioList(index: Int = 1, maxId: Int) {
        // Requests 20 videos of the topic in descending order. Page 1 sends no sort bound, because
        // the removals act on a fresh map and change nothing. Any other index sends maxId as
        // maxSortId. Results arrive on the vedioList key.
        val map = HashMap<String, Any>()
        map["grpId"] = videoGrpId
        map["num"] = 20
        map["order"] = "desc"
        if (index == 1) {
            map.remove("maxSortId")
            map.remove("minSortId")
        } else {
            map["maxSortId"] = maxId
        }
        viewModel?.videoList(map)
    }

    private fun upDataUi() {
        // Wires each ViewModel result key to its handler, tied to this activity's lifecycle. The
        // liveTimeData observer, fed by the 20-second poll, has an empty body.
        viewModel?.get("getRoomName")?.observe(this, { list ->
            roomName = list.toString()
            saveBehavior("app.video_live_page.access_time", 1)
        })
        viewModel?.get("liveTimeData")?.observe(this, Observer<LiveDataBean> {

        })
        //视频列表
        viewModel?.get("vedioList")?.observe(this, { list ->
            setVedio(list)
        })
        //设置要播放的视频
        viewModel?.get("videoUrlInfo")?.observe(this, { url ->
            setVideoUrl(url)
        })
        /**************设置视频预约******************/
        viewModel?.get("retentVideo")?.observe(this, {
            // After a successful reservation, the local copy is marked subscribed and setTopInfo
            // reruns, so the button and countdown update without a refetch. The action is then
            // logged to both behavior endpoints.
            liveRetentionDialog?.show()
            liveRetentionDialog?.setTitle("预约成功", "预约成功后，直播间每次直播开始前3分钟都会提醒您")
            setHasRetention()
            topVedioInfo?.nextLiveInfoVo?.hasSub = true
            setTopInfo(topVedioInfo)
            saveBehavior("app.video_live_page.retention")
            agentEvent("toast_zhibo_page_yuyue")
            val mesg = JSONObject()
            mesg.put("actionId", "sub_live")
            mesg.put("target", rootId)
            mesg.put("targetType", "live_video")
            viewModel?.saveNewBehavior(mesg)
        })
        viewModel?.get("cancelRetention")?.observe(this, {
            // Mirrors the reservation handler: it marks the local copy unsubscribed, refreshes
            // through setTopInfo and logs cancel_live.
            liveRetentionDialog?.show()
            liveRetentionDialog?.setTitle("已取消预约", "取消预约后，您将无法收到直播间的开播提醒")
            showToast("取消成功")
            setNotRetention()
            topVedioInfo?.nextLiveInfoVo?.hasSub = false
            setTopInfo(topVedioInfo)
            val mesg = JSONObject()
            mesg.put("actionId", "cancel_live")
            mesg.put("target", rootId)
            mesg.put("targetType", "live_video")
            viewModel?.saveNewBehavior(mesg)
        })
        //直播明细显示直播间显示
        viewModel?.get("vedioTopInfo")?.observe(this, { result ->
            videoLiveMsg = result
            // Order matters here. videoLiveMsg must be set before getAuth reads it, and hasAuth
            // must be set before setTitle builds the pager. The pager built in setTitle must exist
            // before adapter!! is used below, and chatId must be set before loadMsg and subMessage
            // use it.
            getAuth()
            chatId = result.chatId.toString()
            setTitle(result)
            setTopInfo(result)
            adapter?.chatItem?.showBroadMsg(result)
            // Hidden here even when setTopInfo showed it; onPageSelected shows it again only on
            // tab 2.
            cl_retention.visibility = View.GONE
            authId = result.videoId
            adapter!!.getWebItem()?.setInfo()
            val planMap = HashMap<String, Any>()
            planMap["columnId"] = result.columnId ?: 0
            viewModel?.getLivePlan(planMap)
            // authId and videoGrpId both take videoId, and getVedioList needs videoGrpId set
            // first.
            videoGrpId = result.videoId
            getVedioList(1, 0)
            // A local map that shadows the polling field; it asks for the latest 20 chat messages.
            val param: MutableMap<String, Any> = HashMap()
            param["chatId"] = chatId
            param["num"] = 20
            viewModel?.loadMsg(param)
            subMessage()
        })
        //直播计划
        viewModel?.get("LivePlanData")?.observe(this, { list ->
            val webItem = adapter!!.getWebItem()
            // A null or empty plan hides the plan section of the web tab.
            if (list == null || list.size == 0)
                webItem?.setPlanGone()
            else
                webItem?.setPlanData(list)
        })

        // History is reversed before display, and the first element's msgId is kept as
        // oldMessageId. A null or empty result leaves the chat tab unchanged.
        viewModel?.get("LiveMsgData")?.observe(this, { msg ->
            if (msg?.size ?: 0 > 0) {
                listData = msg
                listData.reverse()
                oldMessageId = listData[0].msgId
                adapter?.chatItem?.setData(listData)
            }
        })
        // Records for zhanjiItem are reversed in place before display; null is ignored.
        viewModel?.get("LiveMsgData2")?.observe(this, { msg ->
            if (msg != null) {
                msg.reverse()
                adapter!!.zhanjiItem?.setData(msg)
            }
        })
        // Older messages from this key are passed to addOldData; empty results are skipped.
        viewModel?.get("liveTimeLoadData_0_5")?.observe(this, { list ->
            if (list?.size ?: 0 > 0)
                adapter?.chatItem?.addOldData(list)
        })
        viewModel?.get("loadError")?.observe(this, {
            adapter?.chatItem?.loadError()
        })
        // Same handling for the second history key.
        viewModel?.get("liveTimeLoadData_0_99")?.observe(this, { list ->
            if (list?.size ?: 0 > 0)
                adapter?.chatItem?.addOldData(list)
        })
        viewModel?.get("loadError")?.observe(this, {
            adapter?.chatItem?.loadError()
        })

    }

    /**
     * Picks two tab titles when hasHideChat is 1 and three otherwise, after clearing the top
     * view's list. A live room with a stream URL gets a live entry carrying the current authority.
     * reContent is rebuilt only when a next session exists; otherwise it keeps its earlier value.
     * initPager runs last with the chosen titles.
     */
    private fun setTitle(data: VideoLiveMsg) {
        live_vedio_top.clearList()
        val arrays: Array<String> = if (data.hasHideChat != null && data.hasHideChat == 1) {
            resources.getStringArray(R.array.live_video_tab_two)
        } else
            resources.getStringArray(R.array.live_video_tab_three)

        if (data.liveStatus == 1) {
            if (!data.liveStream.isNullOrEmpty()) {
                val showData = VideoShowData()
                showData.videoNm = data.columnName
                showData.videoUrl = data.liveStream ?: ""
                showData.isLive = true
                showData.hasAuth = videoLiveMsg?.hasAuth ?: false
                live_vedio_top.addLiveItem(showData)
            }
            live_vedio_top.setLiveState(data.liveStatus)
        }
        if (data.nextLiveInfoVo != null) {
            reContent = "${data.columnLecturerInfo?.name}——【${data.columnName}】专题报告会，不可错过的…"
        }
        isVideoTime = LiveInfo?.isVideoTime
        initPager(arrays)

    }

    override fun onResume() {
        // When the shared LOGIN_LIVE_STATE flag is set, room name and details are requested again
        // and the flag is cleared, so the refresh happens once per set.
        if (AppKeyCons.LOGIN_LIVE_STATE) {
            requestRoomName()
            getShowVedioInfo()
            AppKeyCons.LOGIN_LIVE_STATE = false
        }
        super.onResume()

    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so EventBus events reach this screen only while it
        // is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        isStop = true
        live_vedio_top?.onStop()
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onPause() {
        live_vedio_top?.onPause()
        super.onPause()
    }


    /**
     * 设置视频播放地址，地址有效时播放对应条目
     * */
    private fun setVideoUrl(changeData: VideoChangeData?) {
        // Receives the result of getVedioUrl through videoUrlInfo. The result's position becomes
        // playIndex (the old value is kept when it is absent), and the top view gets the URL. Only
        // a non-empty URL marks that entry as live, refreshes the list tab and plays the entry at
        // the result's position. An out-of-range index or any other exception ends the method
        // silently.
        try {
            playIndex = changeData?.position ?: playIndex
            live_vedio_top.upDataIndex()
            live_vedio_top.setVideoUrl(changeData)
            if (changeData?.videoUrl != null && changeData.videoUrl!!.isNotEmpty()) {
                val list = adapter!!.getListItem()
                val showList = live_vedio_top.getShowList()
                showList[playIndex].isLive = true
                list?.UpDataList(showList)
                val data = showList[changeData.position]
                playItem(data)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Always read from the top view; this class keeps no copy.
     */
    val showList: List<VideoShowData>
        get() = live_vedio_top.getShowList()


    /**
     * A null list is ignored. Otherwise the top view takes the list with defaultPosition, and the
     * list tab gets the top view's resulting list rather than the raw one.
     */
    private fun setVedio(list: List<VideoShowData>?) {
        if (list == null) return
        live_vedio_top?.setVedio(list, defaultPosition)
        val listItem = adapter?.getListItem()
        listItem?.setList(live_vedio_top?.getShowList())
    }

    private fun getInitInfo() {
        // Sent by each run of queryInfo with v 31, the live token and init 1; the result arrives
        // on liveTimeData.
        param["id"] = "" + rootId
        param["v"] = "31"
        param["utoken"] = AppHelper.getLiveToken()
        param["init"] = "1"
        viewModel?.liveTime(param)
    }

    private fun initPager(mTitle: Array<String>) {
        // Tears down the old adapter and views, then rebuilds the indicator and adapter from the
        // titles. offscreenPageLimit equals the tab count, so no tab fragment is dropped.
        adapter?.clear()
        live_vedio_pager.removeAllViews()
        live_vedio_pager?.addOnPageChangeListener(this)
        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = false
        titlePager = MarketTitleNavAdapter(
            mTitle,
            live_vedio_pager
        )
        navigator.adapter = titlePager
        live_vedio_indicator.navigator = navigator
        ViewPagerHelper.bind(live_vedio_indicator, live_vedio_pager)
        live_vedio_pager.offscreenPageLimit = mTitle.size
        adapter = LiveVedioAdapter(
            supportFragmentManager, rootId ?: "0", mTitle
        )
        live_vedio_pager?.adapter = adapter
        // With two tabs, a logged-in user with authority opens tab 0 and anyone else opens tab 1.
        // With three tabs, such a user opens tab 0 and the 20 latest msgClass 4 records load for
        // zhanjiItem. Otherwise item 3 is requested and zhanjiItem is marked as lacking authority.
        if (mTitle.size == 2) {
            if (AppHelper.isAppLogin() && hasAuth)
                live_vedio_pager?.currentItem = 0
            else
                live_vedio_pager?.currentItem = 1
        } else
            if (AppHelper.isAppLogin() && hasAuth) {
                live_vedio_pager?.currentItem = 0
                val param = HashMap<String, Any>()
                param["chatId"] = "${videoLiveMsg?.chatId}"
                param["num"] = 20
                param["msgClass"] = 4
                viewModel?.loadZhanJiMsg(param)
            } else {
                live_vedio_pager?.currentItem = 3
                adapter?.getZhanjiItem()?.setNoAuth()
            }
    }


    /**
     * 判断当前是不是直播时间
     */
    private fun isNowPlay(): Boolean {
        // True only when LiveInfo is set and its isVideoTime is 1.
        if (LiveInfo != null && LiveInfo?.isVideoTime == 1)
            return true
        return false
    }

    /**
     * 播放视频
     *
     * @param data 播放的视频
     */
    private fun playItem(data: VideoShowData) {
        live_vedio_top?.playItem(data)
    }

    //加载聊天室历史消息

    fun loadMsg(position: Int, msgType: String, params: HashMap<String, Any>) {
        // Writes the current chatId into the caller's map, overwriting any chatId it held.
        params["chatId"] = this.chatId
        viewModel?.loadMsg(position, msgType, params)
    }


    //发送消息
    fun senMesg(msg: String, msgtype: String) {
        // Sends the text to the current chatId with the app token, not the live token that polling
        // uses.
        val param: MutableMap<String, Any> = HashMap()
        param["chatId"] = "" + chatId
        param["msgContent"] = msg
        param["msgtype"] = "0"
        param["utoken"] = AppHelper.getAppToken()
        viewModel?.sendMsg(param)
    }

    /**
     * Asks for a video's URL, which arrives on videoUrlInfo and is handled by setVideoUrl. It logs
     * a watch_video action for that id right away, before the URL is known.
     */
    private fun getVedioUrl(position: Int, vedioId: Long, isLive: Boolean) {
        val requestParam: MutableMap<String, Any> = HashMap()
        requestParam["id"] = rootId ?: "0"
        requestParam["videoId"] = vedioId
        viewModel?.getVideoUrl(position, isLive, requestParam)
        val mesg = JSONObject()
        mesg.put("actionId", "watch_video")
        mesg.put("target", vedioId)
        mesg.put("targetType", "past_video")
        viewModel?.saveNewBehavior(mesg)
    }


    /**
     * The play state shows only on the first row, and only while isNowPlay holds.
     */
    override fun isShowPlayStat(position: Int) = isNowPlay() && position == 0

    /**
     * -1 until a video is chosen. onPlay and setVideoUrl set it, and the top view reads it through
     * getPlayIndex.
     */
    private var playIndex = -1

    override fun getPlayIndex() = playIndex

    /**
     * 主要的播放逻辑
     *
     * @param position 点击的position
     * @param item     点击的视频
     */
    override fun onPlay(position: Int, item: VideoShowData) {
        // Logged-out users get no playback. An entry that already has a URL plays at once and logs
        // previous_video with its title, duration and id; otherwise its URL is fetched and
        // playback continues in setVideoUrl.
        if (!AppHelper.isAppLogin()) {
            return
        }
        live_vedio_top?.showCoverImage(View.GONE)
        if (!item.videoUrl.isNullOrEmpty()) {
            playIndex = position
            live_vedio_top?.upDataIndex()
            playItem(item)
            saveBehavior(
                "app.video_live_page.previous_video",
                videoTitle = item.videoNm,
                videoDuration = item.videoTimes ?: 0,
                videoId = item.videoId ?: 0
            )
        } else
            getVedioUrl(position, item.videoId ?: 0, item.isLive)


    }

    override fun onRetention(startTime: String, content: String) {
        // A null or empty rootId sends nothing; success arrives on retentVideo.
        if (!rootId.isNullOrEmpty()) {
            viewModel?.retentionVideo(rootId!!, startTime, content)
        }
    }

    override fun initData() {
        // Starts the poll at once, and queryInfo then reposts itself every 20 s. Each call posts
        // queryInfo again; setTopInfo and playTime call this whenever no countdown runs.
        MainHandler.getInstance().postDelayed(queryInfo, 0)
    }

    override fun showToast(mesg: String) {
        // Toasts go through the web tab's dialog, so the pager adapter must already exist.
        adapter!!.getWebItem()?.showDialog(ToastData(3, 4, mesg))
    }

    override fun upProgessTime(oldItem: VideoShowData) {
        val map = HashMap<String, Any>()
        // Reports how far the previous item was watched, with the room id as an Int and 0 for a
        // missing video id.
        map["id"] = rootId?.toInt() ?: 0
        map["videoId"] = oldItem.videoId ?: 0L
        map["playTime"] = oldItem.watchedTimes
        viewModel?.stopVideo(map)
    }

    override fun onFullScreen(isFull: Boolean) {
        // Full screen hides the status bar and removes the top padding that keeps the player below
        // it; leaving full screen restores both.
        if (isFull) {
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.transparentBar()
            live_vedio_top?.setPadding(0, 0, 0, 0)
        } else {
            ImmersionBar.showStatusBar(window)
            mImmersionBar?.statusBarColor(R.color.black)
            live_vedio_top?.setPadding(0, getStatusBarHeight(), 0, 0)
        }
    }

    override fun showDialog() {
        liveRetentionDialog?.show()
    }


    override fun onDestroy() {
        // Unsubscribes the chat and detaches the socket listener, releases the player view, and
        // stops the poll and the countdown. It then logs the exit with eventType 2, pairing with
        // the eventType 1 entry from the room-name observer.
        cancelMessage()
        live_vedio_top?.onDestroy()
        MainHandler.getInstance().removeCallbacks(queryInfo)
        cancelDownTime()
        saveBehavior("app.video_live_page.access_time", eventType = 2)
        super.onDestroy()
    }

    private fun cancelMessage() {
        // Same frame shape as subMessage, with op cancel for the current chatId.
        val msg = JSONObject()
        msg.put("seq", System.currentTimeMillis().toString())
        msg.put("v", 1)
        msg.put("op", "cancel")
        val chat = JSONArray()
        chat.put(this.chatId)
        msg.put("chat", chat)
        MyWebSocket.getMyWebSocket()?.sendMessage(msg.toString())
        MyWebSocket.getMyWebSocket()?.removeListener()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    fun showAuth(){

    }

    override fun onPageSelected(position: Int) {
        // Users without authority see rl_study2 again on any tab change. The reservation area
        // shows only on tab 2, and only when a next session exists and the room is not live.
        if (!hasAuth)
            rl_study2.visibility=View.VISIBLE
        if (position == 2) {
            if (topVedioInfo?.nextLiveInfoVo == null || topVedioInfo?.liveStatus == 1) {
                cl_retention.visibility = View.GONE
            } else {
                cl_retention.visibility = View.VISIBLE
            }
        } else {
            cl_retention.visibility = View.GONE
        }
    }

    override fun onCancelRetention() {
        // Cancels the reservation for the start date held by the top view; the result arrives on
        // cancelRetention.
        viewModel?.cancelRetention(rootId ?: "", live_vedio_top.getStartDate())
    }


    companion object {
        /**
         * 要显示的直播间id
         */
        fun toLiveVideo(context: Context?, rootId: String, defaultPosition: Int = 0) {
            val intent = Intent(context, LiveVideoActivity::class.java)
            intent.putExtra("rootId", rootId)
            // defaultPosition is stored only when non-zero; initData reads 0 when it is absent.
            if (defaultPosition != 0)
                intent.putExtra("defaultPosition", defaultPosition)
            context?.startActivity(intent)
        }

        fun webToLiveVideo(context: Context?, rootId: String, defaultPosition: Int = 0) {
            val intent = Intent(context, LiveVideoActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets the screen start from a Context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("rootId", rootId)
            if (defaultPosition != 0)
                intent.putExtra("defaultPosition", defaultPosition)
            context?.startActivity(intent)
        }
    }

    /**
     * Runs getInitInfo, then schedules itself again 20000 ms later; onDestroy removes it from
     * MainHandler.
     */
    private val queryInfo = object : Runnable {
        override fun run() {
            getInitInfo()
            MainHandler.getInstance().postDelayed(this, 20000)
        }
    }
}
