package com.garvetix.tougu.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.UnRead
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatPagerAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.websocket.MyWebSocket
import com.garvetix.tougu.weiget.LiveChatTopLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * 图文直播
 */
class LiveChatActivity : ModuleActivity() {

    private var pageData: LiveDataBean? = null

    //接口请求延迟时间
    private val delayTime: Long = 5 * 1000

    private var viewModel: LiveChatViewModel? = null

    private var oldMessageId = 0
    private var param: HashMap<String, Any> = HashMap()
    private var listData: MutableList<LiveMsgData> = ArrayList()
    //直播间id
    private var columnId: String = ""
    private var chatId: String = ""
    override val layoutId: Int
        get() = R.layout.activity_live_chat

    /**
     * initParam must run first because it creates viewModel. Observers in upDataUi are registered
     * before initNet starts the requests that feed them.
     */
    override fun initData(bundle: Bundle?) {
        agentEvent("access_tuwen_page")
        columnId = intent?.getStringExtra("rootId") ?: ""
        initParam()
        setTitile("图文直播")
        val statusBarHeight: Int = getStatusBarHeight()
        findViewById<LiveChatTopLayout>(R.id.live_chat_tops)?.layoutAdjust(statusBarHeight)
        upDataUi()
        initPage()
        getTopInfo()
        initNet()
    }

    private var serviceChatId: Long = 0L
    private var hasAuth = true
    fun initNet() {
        setDataWatch(0, "5")
        viewModel?.getChatLiveInfo(columnId)
        var socket = MyWebSocket.getMyWebSocket()
        socket?.setWebSocketListener(object : MyWebSocket.WebSocketListener {
            override fun getMessage(message: String?) {
                Log.e("zlzmessage", message)
                caseMessage(message ?: "")
            }

            override fun closeWebSocket(code: Int, reason: String?, remote: Boolean) {
            }

            override fun reConnect() {
                subMessage()
            }
        })
    }

    private fun caseMessage(message: String) {
        // The listener may be called off the main thread, and fragments must be touched on the UI
        // thread.
        runOnUiThread({
            if (message.isNotEmpty()) {
                // Each frame must be a JSON object with an "op" string. Ops not listed here fall
                // through with no effect.
                var jsonObject = JSONObject(message)
                var type = jsonObject.getString("op")
                when (type) {
                    "reply" -> {
                    }
                    "msg" -> {
                        var jsonObjectData = JSONObject(message).getJSONObject("data")
                        if (jsonObjectData.getString("chatId") == chatId) {
                            var data = GsonHelper.newInstance()
                                    .fromJson(jsonObjectData.toString(), LiveMsgData::class.java)

                            // Types 1 and 21 go to the chat tab (page 0), and 11 and 12 go to the
                            // record tab (page 1). Any other msgType is ignored.
                            if (data.msgType == 1 || data.msgType == 21) {//直播聊天信息
                                liveChatAdapter?.getPositionFragment(0)?.let { it.addData(data) }
                            } else if (data.msgType == 11 || data.msgType == 12) {//投教战绩信息
                                val data2: LiveMsgData = GsonHelper.newInstance()
                                        .fromJson(JSONObject(message).getJSONObject("data").toString(), LiveMsgData::class.java)
                                liveChatAdapter?.getPositionZhanFragment(1)?.let { it.addData(data2) }
                            }
                        }
                    }
                    "live-evt-top" -> {//直播间广播消息
                        var data = JSONObject(message).getJSONObject("data")
                        showBroadMsg(data)
                    }
                    "live-evt-msg-undo" -> {//直播消息撤回
                        var data = JSONObject(message).getJSONObject("data")
                        deleteMsg(data)
                    }
                    "chat" -> {
                        var fromUserId: Long = jsonObject.getJSONObject("data").getLong("fromUserId")!!
                        // Chat frames sent by this account (same acId) do not raise the unread
                        // count.
                        val acId = PreferenceUtil.getPreferenceByKeyLong("acId")
                        //不是自己发起方未读消息
                        if (fromUserId != acId) {//客服会话刷新未读数
                            // When page 0 has no fragment, this returns from the whole UI-thread
                            // block, so the unread update for this frame is dropped.
                            var chatAdapterPositionFragment = liveChatAdapter?.getPositionFragment(0) ?: return@runOnUiThread
                            chatAdapterPositionFragment.setUnReadMessage(JSONObject(message).getJSONObject("data"))
                        }
                    }
                    "live-evt-close" -> {//收盘
                    }
                    "live-evt-open" -> {//开盘
                    }
                }
            }
        })
    }


    private fun getTopInfo() {
        var map: HashMap<String, Any> = HashMap()
        map.put("type", 8)
        viewModel?.getBanner(map)
    }

    private var isFirstIn = true
    private fun upDataUi() {
        viewModel?.get("liveTimeData")?.observe(this, Observer<LiveDataBean> {
            if (it != null) {
                // While "init" is in param, the reply is taken as the full page. Once a reply
                // carries uDate, "init" is removed and "udate" is sent, so later polls go through
                // updateChildData.
                if (param.containsKey("init")) {
                    pageData = it
                    findViewById<LiveChatTopLayout>(R.id.live_chat_tops)?.setLiveInfo(it)
                    setChildData()
                } else {
                    updateChildData(it)
                }
            }
            if (it?.uDate != null) {
                var uDate: String? = it.uDate
                param.put("udate", uDate ?: "")
                param.remove("init")
            }
        })
        viewModel?.get("sendMsg")?.observe(this, Observer<LiveMsgData> {
            var json = JSONObject()
            json.put("messageId", it.msgId)
            json.put("model", "app.graphic_live_page.speak")
            json.put("roomId", columnId)
            json.put("roomName", pageData?.liveInfo?.liveName)
            viewModel?.saveBehavior(json)
            agentEvent("toast_tuwen_page_fayan")
        })
        viewModel?.get("sendMsgErr")?.observe(this, Observer<Int> {
            liveChatAdapter?.getPositionFragment(0)?.showDialog(ToastData(3, 1, "发送失败"))
        })

        viewModel?.get("ChatLiveRoomInfo")?.observe(this, Observer<ChatLiveRoomInfo> {
            findViewById<LiveChatTopLayout>(R.id.live_chat_tops)?.setTopInfo(it)
            hasAuth = it.hasAuth
            if (it != null) {
                serviceChatId = it.serviceChatId
                // A serviceChatId of 0 skips the unread query.
                if (serviceChatId != 0L) {
                    viewModel?.getUnreadChatInfo(serviceChatId.toString())
                }
                chatId = it.chatId.toString()
                subMessage()
                // Without auth, no history is loaded and the record tab shows its no-auth state.
                // With auth, the last 20 chat messages and 20 record messages (msgClass 4) are
                // requested.
                if (hasAuth) {
                    var map: HashMap<String, Any> = HashMap()
                    map.put("chatId", chatId)
                    map.put("num", 20)
                    viewModel?.loadMsg(map)
                    var map2: HashMap<String, Any> = HashMap()
                    map2.put("chatId", chatId)
                    map2.put("num", 20)
                    map2.put("msgClass", 4)
                    viewModel?.loadZhanJiMsg(map2)
                    showBroadMsg(it)
                } else {
                    liveChatAdapter?.getPositionZhanFragment(1)?.setNoAuth()
                }
                findViewById<LiveChatTopLayout>(R.id.live_chat_tops).bindView(findViewById<ViewPager>(R.id.live_chat_pager), chatId)
                liveChatAdapter?.getPositionFragment(0)?.setChatId(it.chatId.toString(), hasAuth)

            }
        })


        viewModel?.get("LiveMsgData")?.observe(this, Observer<List<LiveMsgData>> {
            if (it != null && it.isNotEmpty()) {
                // reverse() reorders, in place, the list the LiveData holds, so other observers of
                // "LiveMsgData" see the reversed order. For example, ids [5,4,3] become [3,4,5]
                // and oldMessageId is 3.
                listData = it as MutableList<LiveMsgData>
                listData.reverse()
                oldMessageId = listData[0].msgId
                liveChatAdapter?.getPositionFragment(0)?.setData(listData)
            }

        })

        viewModel?.get("LiveMsgData2")?.observe(this, Observer<MutableList<LiveMsgData>> {
            if (it != null) {
                it.reverse()
                liveChatAdapter?.getPositionZhanFragment(1)?.setData(it)
            }
        })

        viewModel?.get("liveTimeLoadData_0_5")?.observe(this, Observer<List<LiveMsgData>> {
            liveChatAdapter?.getPositionFragment(0)?.addOldData(it)
        })

        viewModel?.get("loadError")?.observe(this, Observer<ApiException> {
            liveChatAdapter?.getPositionFragment(0)?.loadError()
        })


        viewModel?.get("liveTimeLoadData_0_99")?.observe(this, Observer<List<LiveMsgData>> {
            liveChatAdapter?.getPositionFragment(0)?.addOldData(it)
        })

        viewModel?.get("loadError")?.observe(this, Observer<ApiException> {
            liveChatAdapter?.getPositionFragment(0)?.loadError()
        })

        viewModel?.get("homeBanner")?.observe(this, Observer<List<HomeBannerData>> {
            if (it != null && it.size > 0) {
                liveChatAdapter?.getPositionFragment(0)?.setImg(it)
            }
        })

        viewModel?.get("getUnreadChatInfo")?.observe(this, Observer<UnRead> {
            try {
                liveChatAdapter?.getPositionFragment(0)?.setUnReadMessage(it.undoCnt,it.chatId)
            }  catch (e: Exception) {
            }
        })

    }

    fun upDataLoad(position: Int, msgType: String, it: List<LiveMsg>) {
        pageData?.addStart(position, msgType, it)
    }

    /**
     * Auth is sent before the "sub" frame on the same shared socket.
     */
    private fun subMessage() {
        MyWebSocket.getMyWebSocket()?.sendAuth()
        var json = JSONObject()
        // seq is the current time in milliseconds, sent as a string.
        json.put("seq", "" + System.currentTimeMillis())
        json.put("v", 1)
        json.put("op", "sub")
        var jsonArray = JSONArray()
        jsonArray.put(chatId)
        json.put("chat", jsonArray)
        var socket = MyWebSocket.getMyWebSocket()
        socket?.sendMessage(json.toString())
    }

    private fun cancelMessage() {
        var json = JSONObject()
        json.put("seq", "" + System.currentTimeMillis())
        json.put("v", 1)
        json.put("op", "cancel")
        var jsonArray = JSONArray()
        jsonArray.put(chatId)
        json.put("chat", jsonArray)
        var socket = MyWebSocket.getMyWebSocket()
        socket?.sendMessage(json.toString())
        MyWebSocket.getMyWebSocket()?.removeListener()
    }

    private fun showBroadMsg(liveData: ChatLiveRoomInfo) {
        liveChatAdapter?.getPositionFragment(0)?.showBroadMsg(liveData)
    }

    private fun showBroadMsg(liveData: JSONObject) {
        liveChatAdapter?.getPositionFragment(0)?.showBroadMsg(liveData)
    }

    private fun deleteMsg(liveData: JSONObject) {
        liveChatAdapter?.getPositionFragment(0)?.deleteMsg(liveData)
    }

    private fun upDataSend(msg: LiveMsgData) {
        liveChatAdapter?.getPositionFragment(0)?.addData(msg, true)
        liveChatAdapter?.getPositionFragment(0)
    }

    private fun initParam() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        param.put("id", "" + columnId)
        param.put("v", "2")
        param.put("utoken", AppHelper.getLiveToken())
    }

    private var liveChatAdapter: LiveChatPagerAdapter? = null
    private fun initPage() {
        var tabs = findViewById<LiveChatTopLayout>(R.id.live_chat_tops).tabs
        var viewPager = findViewById<ViewPager>(R.id.live_chat_pager)
        // Keeping every tab alive lets getPositionFragment(0) and getPositionZhanFragment(1) reach
        // their fragments while off-screen.
        viewPager.offscreenPageLimit = tabs.size
        liveChatAdapter =
                LiveChatPagerAdapter(supportFragmentManager, tabs, columnId)
        viewPager.setAdapter(liveChatAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Because of the safe call, reconnect runs only when a socket object exists but is not
        // open.
        if (MyWebSocket.webSocket == null || MyWebSocket.webSocket?.isOpen == false) {
            MyWebSocket.webSocket?.reconnect()
            Log.e("zlzwwww", "reconnect")
        }
    }

    private fun firstRequest() {
        // Only the first call forces a full load. Later calls keep the stored "udate".
        if (isFirstIn) {
            param.put("init", "1")
            param.remove("udate")
            isFirstIn = false
        }
        queryInfo.run()
    }

    override fun onPause() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.onPause()
    }

    /**
     * Posts itself again every delayTime, so polling runs until onPause removes the callback.
     */
    private val queryInfo = object : Runnable {
        override fun run() {
            getLiveTimeList()
            MainHandler.getInstance().postDelayed(this, delayTime)
        }
    }

    private fun getLiveTimeList() {
        viewModel?.liveTime(param)
    }

    private fun setChildData() {

    }

    private fun updateChildData(it: LiveDataBean?) {

    }

    fun setDataWatch(position: Int, msgType: String) {
    }

    fun changePageData(position: Int, msgType: String) {
        if (position == 0) {
            var fragment = liveChatAdapter?.getPositionFragment(0)
            if (msgType == "5") {
                // msgType "5" shows liveMsgs and "20" shows teacherLiveMsgs. Other values leave
                // the fragment unchanged.
                if (fragment != null) fragment.setData(pageData?.liveMsgs)
            } else {
                if (msgType == "20") {
                    if (fragment != null) fragment.setData(pageData?.teacherLiveMsgs)
                }
            }

        }
    }

    fun loadMsg(position: Int, msgType: String, params: HashMap<String, Any>) {
        params.put("chatId", chatId)
        viewModel?.loadMsg(position, msgType, params)
    }

    fun senMesg(msg: String, msgtype: String) {
        var map: HashMap<String, Any> = hashMapOf("chatId" to "" + chatId, "msgContent" to msg, "msgtype" to "0")
        map.put("utoken", AppHelper.getAppToken())
        viewModel?.sendMsg(map)
    }

    fun upDataOneList(type: Int, liveMsg: List<LiveMsgData>) {
        pageData?.upDataOneList(type, liveMsg)
    }

    companion object {
        /**
         * rootId is read back as columnId in initData. When mContext is null, nothing starts.
         */
        fun toLiveChat(mContext: Context?, rootId: String) {
            val intent = Intent(mContext, LiveChatActivity::class.java)
            intent.putExtra("rootId", rootId)
            mContext?.startActivity(intent)
        }
    }

    override fun onDestroy() {
        // Unsubscribes chatId and removes the listener before teardown, so the shared socket no
        // longer calls back into this activity.
        cancelMessage()
        super.onDestroy()
    }
}
