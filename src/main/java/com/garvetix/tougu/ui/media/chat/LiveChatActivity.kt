/*
 * Hosts a text-and-image live room: it reads the room id from the launching intent, requests the
 * room info, and when that info arrives builds the tabbed pager, fills the header and title bar,
 * and starts follow-up requests for banners, quick replies, mute state and messages.
 * LiveChatViewModel results come back through keyed observers registered in initHttp. MsgViewModel
 * pushes socket events, which are filtered by chatId, serviceChatId or rootId before reaching the
 * tab fragments. viewModel is null until initHttp runs, so initData must set up both view models
 * before it calls httpGetChatLiveInfo. chatId and serviceChatId stay 0 until the first room info,
 * and several requests skip themselves while they are 0.
 */
package com.garvetix.tougu.ui.media.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.MsgViewModel
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.FeaturedStand
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.netty.msg.res.MsgTopRes
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.data.MediaListBean
import com.garvetix.tougu.data.TabBaseData
import com.garvetix.tougu.ui.media.chat.child.LiveChatChooseFragment
import com.garvetix.tougu.ui.media.chat.child.ResearchReportFragment
import com.garvetix.tougu.ui.media.chat.child.TacticsFragment
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.comm.LiveChoseMsgFragment
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LiveChatTopLayout
import com.garvetix.tougu.weiget.tab.ChatTabNavigator

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedHashMap

import net.lucode.hackware.magicindicator.MagicIndicator

import org.json.JSONObject

class LiveChatActivity: ModuleActivity() {

    override fun getLayoutId(): Int = R.layout.activity_live_chat

    override fun isSaveInstance(): Boolean = false

    var isImmersionBarEnabled: Boolean = true

    var isImmersionStatusDark: Boolean = false

    /**
     * Source of every HTTP result observed in initHttp; every request method calls it through ?.
     * so requests are silently dropped while it is null.
     */
    private var viewModel: LiveChatViewModel?= null
    internal var msgViewModel: MsgViewModel?= null
    /**
     * Id compared against regMsgChat events and used for unread-count requests; 0 means room info
     * has not arrived yet.
     */
    private var serviceChatId: Long= 0
    /**
     * Id of the room's message stream; it filters socket events and is sent with every message
     * request. It stays 0 until room info is observed.
     */
    internal var chatId: Long= 0

    /**
     * Query map reused for every liveTime request; initHttpParam seeds it, and the liveTimeData
     * observer replaces its "init" marker with the latest "udate".
     */
    private var param: MutableMap<String, Any> = HashMap()
    private var listData: MutableList<LiveMsgData> = arrayListOf()
    /**
     * Stays null until the first quick-reply result, success or failure. Its creation is the
     * signal that lets room info trigger httpLoadMsg directly.
     */
    private var quickMsgMap: MutableMap<Int, MediaListBean>?= null
    /**
     * Message id of the first element of the last initial page after reversal.
     */
    private var oldMessageId: Int = 0

    private var pageData: LiveDataBean?= null

    private var pagerList: MutableList<TabBaseData<Fragment?>> = arrayListOf()
    private var pagerAdapter: SimpleTabPagerAdapter<TabBaseData<Fragment?>>?= null
    private var tabNavigator: ChatTabNavigator?= null

    /**
     * Tab descriptors whose key strings are matched in onNewFragment, showTabTag and changeTab, so
     * renaming a key must be done in all three places.
     */
    private var chatTab = TabBaseData<LiveChatChatFragment>("互动", "直播互动")
    private var choseTab = TabBaseData<LiveChoseMsgFragment>("精选", "精选")
    private var stockPoolTab = TabBaseData<LiveChatStockFragment>("股池", "股池")
    private var descTab = TabBaseData<LiveChatDesFragment>("简介", "简介")
    private var tacticsTab = TabBaseData<TacticsFragment>("策略", "策略")
    private var researchReportTab = TabBaseData<ResearchReportFragment>("研报", "研报")

    private var rootId: String = ""
    /**
     * Defaults to true and is overwritten by each room info. The value seen at the first room info
     * decides which optional tabs exist.
     */
    internal var hasAuth: Boolean = true

    private val isLog = Apps.isDebug()
    private var icId: String ?= ""
    /**
     * Three states: null while httpLoadMsg is in flight, true after the first page arrives, false
     * after it fails.
     */
    internal var isInitLoadMsg: Boolean? = false
    private var linkStockPools: ArrayList<String> = arrayListOf()//直播间绑定股票

    private val delayTime: Long= 5 * 1000L

    private var chooseFrag: LiveChatChooseFragment?= null

    /**
     * Each run requests the live-time data and reposts itself delayTime (5000 ms) later. Once
     * posted, it repeats until onPause removes it from MainHandler.
     */
    private val queryInfo = object : Runnable {
        override fun run() {
            httpGetLiveTimeList()
            MainHandler.getInstance().postDelayed(this, delayTime)
        }
    }

    companion object {
        /**
         * The access event is recorded even when mContext is null, in which case no activity is
         * started.
         */
        fun toLiveChat(mContext: Context?, rootId: String) {
            AppHelper.agentEvent("access_tuwenzb", null, rootId, null)
            val intent = Intent(mContext, LiveChatActivity::class.java)
            intent.putExtra("rootId", rootId)
            mContext?.startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            finish()
        }
        agentEvent("access_tuwen_page")
        // rootId must be read before initHttpParam and httpGetChatLiveInfo, because both copy it
        // into their requests.
        rootId = intent.getStringExtra("rootId") ?: ""
        setTitile("图文直播")
        setTitle("图文直播")
        findViewById<Toolbar>(R.id.toolbar)?.setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        // Observers are registered before any request is made, so that the room info response has
        // somewhere to go.
        initHttp()
        initHttpParam()
        initWebSocket()
        httpGetChatLiveInfo()

        findViewById<ImageView>(R.id.base_title_right_iv).setOnAntiShakeClickListener {
            httpSubscribeRoom(findViewById<ImageView>(R.id.base_title_right_iv).tag as Boolean)
        }

        // Starts the 5-second statistics heartbeat described in updateStatistic.
        updateStatistic(true)
    }

    private fun updateStatistic(b: Boolean= false) {
        // Reschedules itself every 5000 ms on the back button's view. It stops on the first tick
        // after the activity is finishing or destroyed, and that tick makes no call.
        if (this@LiveChatActivity.isFinishing || this@LiveChatActivity.isDestroyed) {
            // activity销毁了
        }else{
            findViewById<ImageView>(R.id.base_title_back).postDelayed({
                AppHelper.agentEventUpdate("access_tuwenzb", null, rootId, null)
                updateStatistic()
            }, 5 * 1000L)
        }
    }

    /**
     * 限制屏幕不能黑屏
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag is added to the window before super.onCreate inflates the
        // layout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    private fun initRecyclerView(flag: Int) {
        // The interaction tab is always page 0. The tactics and research tabs follow only when the
        // user has access and the matching flag bit is set. For example, flag 0x1800 gives three
        // pages and flag 0x800 gives two.
        pagerList.add(chatTab as TabBaseData<Fragment?>)
        if (hasAuth) {
            //策略
            if (flag and 0x800 == 0x800) {
                pagerList.add(tacticsTab as TabBaseData<Fragment?>)
            }
            //研报
            if (flag and 0x1000 == 0x1000) {
                pagerList.add(researchReportTab as TabBaseData<Fragment?>)
            }
        }
        // Fragments are created from the tab key. Each one receives the same arguments: its page
        // index, rootId as columnId, serviceChatId and the bound stock pools. Any key other than
        // the five listed gets the description fragment.
        pagerAdapter = object : SimpleTabPagerAdapter<TabBaseData<Fragment?>>(supportFragmentManager, pagerList) {
            override fun onNewFragment(position: Int, item: TabBaseData<Fragment?>): Fragment {
                val args = Bundle()
                args.putInt("position", position)
                args.putString("columnId", rootId)
                args.putString("serviceChatId", serviceChatId.toString())
                args.putStringArrayList("stockPoolIds", linkStockPools)
                val fragment= when (item.key) {
                    "互动" -> LiveChatChatFragment()
                    "精选" -> LiveChoseMsgFragment()
                    "股池" -> LiveChatStockFragment()
                    "策略" -> TacticsFragment()
                    "研报" -> ResearchReportFragment()
                    else -> LiveChatDesFragment()
                }
                fragment.arguments = args
                return fragment
            }

            override fun notifyDataSetChanged() {
                super.notifyDataSetChanged()
                // Keeps the offscreen limit equal to the page count, so every page stays created
                // after the tab list changes.
                findViewById<ViewPager>(R.id.live_chat_pager).offscreenPageLimit =
                    count
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return pagerList[position].name
            }
        }
        findViewById<ViewPager>(R.id.live_chat_pager).adapter = pagerAdapter
        this.findViewById<ViewPager>(R.id.live_chat_pager).offscreenPageLimit =
            pagerList.size
        tabNavigator =
            ChatTabNavigator(this, findViewById<ViewPager>(R.id.live_chat_pager))
        tabNavigator?.spaceSize = 28
        tabNavigator?.textColor = Apps.instance().resources.getColor(R.color.white_80)
        tabNavigator?.textSelectColor = Apps.instance().resources.getColor(R.color.white)
        // Must follow the textColor assignment, since the indicator reuses the unselected text color and
        // textColor is read with !!.
        tabNavigator?.indicatorColor = tabNavigator?.textColor!!
        tabNavigator?.textSelectSize = 17f
        tabNavigator?.textSize = 17f
        tabNavigator?.textIsBold = false
        tabNavigator?.textSelectIsBold = true //粗体
        findViewById<MagicIndicator>(R.id.tabMagicView).navigator = tabNavigator
        tabNavigator?.setAdjustMode(false)
        // On each page change, showTabTag is called with the selected tab's key and a null value.
        // For example, swiping to the 策略 page clears that tab's tag without refreshing the
        // navigator.
        DisplayUtil.bindViewPager(findViewById<MagicIndicator>(R.id.tabMagicView), findViewById<ViewPager>(
            R.id.live_chat_pager)) { viewPager: ViewPager, position: Int ->
            showTabTag(pagerList[position].key)
        }

    }

    //用以过滤，如果已经有标志了，且不是第一个或在绑定tab标志，就不要带上标志了
    fun showTabTag(key: String, value: String?= null) {
        // Only the 策略, 研报 and 互动 keys map to a tab. Any other key, including "", leaves viewTab
        // null, so no tag is set.
        val viewTab= when (key) {
            "策略" -> tacticsTab
            "研报" -> researchReportTab
            "互动" -> this.chatTab
            else -> null
        }

        //如果已经有标志了，且不是第一个或在绑定tab标志，就不要带上标志了
        if (value != null && value.isNotEmpty() && findViewById<ViewPager>(R.id.live_chat_pager).currentItem > 0 && findViewById<ViewPager>(R.id.live_chat_pager).currentItem<pagerList.size && pagerList[findViewById<ViewPager>(R.id.live_chat_pager).currentItem]==viewTab) {
            return
        }
        viewTab?.tag = value

        if (value != null && value.isNotEmpty()) {
            // The navigator is redrawn only when a marker is added, not when one is cleared.
            tabNavigator?.notifyDataSetChanged()
        }
    }

    fun changeTab(name: String) {
        var position: Int?= null
        var viewTab: TabBaseData<*>?= null
        // Only the tactics and research keys are handled. Each resets its fragment before the
        // switch, and other names leave viewTab null.
        when (name) {
            tacticsTab.key -> {
                tacticsTab.fragment?.resetInit()
                viewTab = tacticsTab
            }
            researchReportTab.key -> {
                researchReportTab.fragment?.resetInit()
                viewTab = researchReportTab
            }
        }
        val fragment = viewTab?.fragment as ModuleFragment?
        if (fragment != null) {
            position = pagerAdapter?.getItemPosition(viewTab?.fragment!!)
        }
        // A null position fails the range check, so the page switches without animation only when
        // the adapter gives an index inside pagerList.
        if (position in 0 until pagerList.size) {
            findViewById<ViewPager>(R.id.live_chat_pager).setCurrentItem(position!!, false)
        }
    }

    fun getTabCount(): Int {
        return pagerList.size
    }

    private fun initHttp() {
        viewModel= AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)?.apply {
            // Each observer below is keyed by a string that has to match the key the view model
            // publishes under. Every observer uses this activity as its lifecycle owner.
            get<ApiException>("ChatLiveRoomInfoFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                ZfLog.w(TAG, "Http,ChatLiveRoomInfoFail(),statusDesc=${it.statusDesc}")
            })
            get<ChatLiveRoomInfo>("ChatLiveRoomInfo")?.observe(this@LiveChatActivity, Observer<ChatLiveRoomInfo> { it ->
                ZfLog.i(TAG, "Http,ChatLiveRoomInfo()")
                it?.let {
                    hasAuth = it.hasAuth
                    serviceChatId = it.serviceChatId
                    chatId = it.chatId
                    // Stock pools are copied only once, into an empty list, so later room info
                    // cannot change the ids already handed to fragments.
                    if (linkStockPools.size==0 && it.stockPools?.isEmpty() == false) {
                        linkStockPools.addAll(it.stockPools!!)
                    }
                    // The pager is built only on the first room info, so repeated calls to
                    // httpGetChatLiveInfo update data without rebuilding the tabs.
                    if (pagerList.isEmpty()) {
                        initRecyclerView(it.flag)
                    }
                    findViewById<LiveChatTopLayout>(R.id.live_chat_tops)?.updatePageHeaderInfo(it)
                    // rootId is parsed to a Long, and 0 is sent when it is the empty string.
                    msgViewModel?.setChartId(chatId, if (rootId != "") rootId.toLong() else 0L)
                    findViewById<TextView>(R.id.base_title_name).text = it.columnName
                    this@LiveChatActivity.findViewById<ImageView>(R.id.liveStatusImg).visibility =
                        if (it.liveStatus == 1) View.VISIBLE else View.GONE
                    updateTitleSubscribeView(it.hasSub)
                    updateLiveStatusView(it.liveStatus == 1)
                    // The stored yyyyMMdd string is compared with today's. The chooser is shown at
                    // most once per calendar day, only to users with access, and the date is saved
                    // before it is shown.
                    if (SpUtils.decodeString("live_chat_show_date", "") != SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) && hasAuth) {
                        SpUtils.encode("live_chat_show_date", SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()))
                        showChooseFragment()
                    }
                    if (serviceChatId != 0L) {
                        httpGetUnreadChatInfo()
                    }
                    httpGetBanner()
                    updatePageTab(it.flag)
                    httpGetShortMsg()
                    httpGetMsgIsForbid()

                    // On the first room info quickMsgMap is still null, so messages are loaded
                    // later by the quick-reply observers. On later room info they reload
                    // immediately.
                    if (hasAuth) {
                        if (quickMsgMap != null) {
                            httpLoadMsg()
                        }
                        showBroadMsg(it)
                    } else {
                        choseTab.fragment?.setNoAuth()
                    }

                    chatTab.fragment?.setChatId(it.chatId.toString(), hasAuth)

                    descTab.fragment?.setInfo(it)
                }
            })
            get<ApiException>("getMediaListFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                if (isLog) ZfLog.w(TAG, "Http,getMediaListFail()," +
                        "快捷发言" +
                        ",${it.statusDesc}")
                // A failure still creates the empty map and starts the message load, so the
                // interaction tab is not blocked by the quick-reply request.
                if (quickMsgMap == null) {
                    quickMsgMap = LinkedHashMap()
                    httpLoadMsg()
                }
                chatTab.fragment?.updateQuickMsgList(null, quickMsgMap!!)
            })
            get<List<MediaListBean>>("getMediaList")?.observe(this@LiveChatActivity, Observer<List<MediaListBean>> {
                if (isLog) ZfLog.i(TAG, "Http,getMediaList()," +
                        "快捷发言" +
                        ",${GsonHelper.newInstance().toJson(it)}")
                // The first quick-reply result creates the map and loads messages; chatId is
                // already set here because httpGetShortMsg runs from the room info observer.
                if (quickMsgMap == null) {
                    quickMsgMap = LinkedHashMap()
                    httpLoadMsg()
                }
                if (it?.size?:0 > 0) {
                    it.forEach {
                        // Entries are keyed by mediaId, so a repeated id overwrites the earlier
                        // bean but keeps its original LinkedHashMap position.
                        quickMsgMap?.put(it.mediaId, it)
                    }
                }
                chatTab.fragment?.updateQuickMsgList(it, quickMsgMap!!)
            })
            get<ApiException>("getMsgIsForbidFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                if (isLog) ZfLog.w(TAG, "Http,getMsgIsForbidFail(),${it.statusDesc}")
            })
            get<Boolean>("getMsgIsForbid")?.observe(this@LiveChatActivity, Observer<Boolean> {
                if (isLog) ZfLog.i(TAG, "Http,getMsgIsForbid(),$it")
                // Speech is enabled only when the result is exactly false; a null result leaves it
                // disabled.
                chatTab.fragment?.setEnableSpeech(it == false)
            })
            get<ApiException>("homeBannerFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                ZfLog.w(TAG, "Http,homeBannerFail(),statusDesc=${it.statusDesc}")
            })
            get<List<HomeBannerData>>("homeBanner")?.observe(this@LiveChatActivity, Observer<List<HomeBannerData>> {
                if (it?.isNotEmpty() == true) {
                    chatTab.fragment?.setBannerImg(it)
                }
            })

            /**
             * 互动
             */
            get<ApiException>("LiveMsgDataFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                if (isLog) ZfLog.w(TAG, "Http,LiveMsgDataFail(),互动,${it.statusDesc}")
                isInitLoadMsg = false
                chatTab.fragment?.loadError(it.statusCode, it.statusDesc)
            })
            get<MutableList<LiveMsgData>>("LiveMsgData")?.observe(this@LiveChatActivity, Observer<MutableList<LiveMsgData>> {
                if (isLog) ZfLog.d(TAG, "Http,LiveMsgData(),互动")
                // isInitLoadMsg becomes true even when the page comes back empty.
                isInitLoadMsg = true
                //第一次加载20条
                if (it?.isNotEmpty() == true) {
                    // listData takes the received list instance and reverses it in place. If the
                    // server sends newest first, for example ids 120 down to 101, the result is
                    // 101 to 120 and oldMessageId becomes 101.
                    listData = it!!
                    listData.reverse()
                    oldMessageId = listData[0].msgId
                    chatTab.fragment?.setData(listData)
                }else{
                    // An empty first page is reported to the fragment as an error with status code
                    // 0 and no description.
                    chatTab.fragment?.loadError(0, null)
                }
            })
            get<ApiException>("LiveMsgData2Fail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                if (isLog) ZfLog.w(TAG, "Http,LiveMsgData2Fail(),精选,${it.statusDesc}")
            })
            get<MutableList<LiveMsgData>>("LiveMsgData2")?.observe(this@LiveChatActivity, Observer<MutableList<LiveMsgData>> {
                if (isLog) ZfLog.i(TAG, "Http,LiveMsgData2(),精选,....msg")
                it?.let {
                    // The selected messages are reversed in place, and the featured stocks are
                    // requested only after they arrive.
                    it.reverse()
                    choseTab.fragment?.setData(it)
                    httpGetChoseStocks()
                }
            })
            get<ApiException>("liveTimeLoadDataMoreFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                chatTab.fragment?.loadMoreError(it.statusCode, it.statusDesc)
            })
            // Both load-more keys feed the same fragment method; they differ only in their log
            // text.
            get<List<LiveMsgData>>("liveTimeLoadData_0_5")?.observe(this@LiveChatActivity, Observer<List<LiveMsgData>> {
                if (isLog) ZfLog.i(TAG, "Http,liveTimeLoadData_0_5(),更多,全部")
                chatTab.fragment?.addOldData(it)
            })
            get<List<LiveMsgData>>("liveTimeLoadData_0_99")?.observe(this@LiveChatActivity, Observer<List<LiveMsgData>> {
                if (isLog) ZfLog.i(TAG, "Http,liveTimeLoadData_0_5(),更多,老师")
                chatTab.fragment?.addOldData(it)
            })
            get<ApiException>("sendMsgFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                if (isLog) ZfLog.w(TAG, "Http,sendMsgErr()," +
                        "${it.statusDesc}")
            })
            get<Int>("sendMsgErr")?.observe(this@LiveChatActivity, Observer<Int> {
                if (isLog) ZfLog.w(TAG, "Http,sendMsgErr()")
                ToastUtils.toast(this@LiveChatActivity, "发送失败!")
            })
            get<LiveMsgData>("sendMsg")?.observe(this@LiveChatActivity, Observer<LiveMsgData> {
                if (isLog) ZfLog.i(TAG, "Http,sendMsg()")
                //统计
                val json = JSONObject()
                // Builds the analytics record for a sent message. When pageData has not arrived
                // yet, roomName is null, and org.json drops a key whose value is null.
                json.put("messageId", it.msgId)
                json.put("model", "app.graphic_live_page.speak")
                json.put("roomId", rootId)
                json.put("roomName", pageData?.liveInfo?.liveName)
                viewModel?.saveBehavior(json)
                agentEvent("toast_tuwen_page_fayan")
            })

            //股票
            get<ApiException>("FeaturedStandsFail")?.observe(this@LiveChatActivity, Observer<ApiException> {
                if (isLog) ZfLog.w(TAG, "Http,FeaturedStandsFail(),精选-股票,${it.statusDesc}")
            })
            get<List<FeaturedStand>>("FeaturedStands")?.observe(this@LiveChatActivity, Observer<List<FeaturedStand>> {
                if (isLog) ZfLog.i(TAG, "Http,FeaturedStands(),精选-股票")
                it?.let {
                    choseTab.fragment?.setStandList(it)
                }
            })

            get<LiveDataBean>("liveTimeData")?.observe(this@LiveChatActivity, Observer<LiveDataBean> {
                // pageData and the header are updated only while param still holds the "init"
                // marker.
                if (it != null && param.containsKey("init")) {
                    pageData = it

                    findViewById<LiveChatTopLayout>(R.id.live_chat_tops)?.setLiveInfo(it)
                }
                // A non-null uDate is stored as "udate" for the next liveTime request, and the
                // "init" marker is removed. From then on, responses only advance the udate.
                if (it?.uDate != null) {
                    param["udate"] = it.uDate ?: ""
                    param.remove("init")
                }
            })
        }
    }

    private fun initHttpParam() {
        param["id"] = rootId
        param["v"] = "2"
        // The live token is used here, while httpSenMsg sends the app token as utoken.
        param["utoken"] = AppHelper.getLiveToken()
    }

    /**获取基本信息 */
    fun httpGetChatLiveInfo() {
        if(isLog) ZfLog.d(TAG, "httpGetChatLiveInfo()")
        viewModel?.getChatLiveInfo(rootId)
    }

    //获取快捷发言
    private fun httpGetShortMsg() {
        if(isLog) ZfLog.d(TAG, "httpGetShortMsg()")
        if (!TextUtils.isEmpty(rootId)) {
            viewModel?.getQuickMsgList(rootId)
        }
    }

    /**获取在线聊天室消息的禁言状态接口*/
    private fun httpGetMsgIsForbid() {
        if(isLog) ZfLog.d(TAG, "Http,httpGetMsgIsForbid()")
        // The account id comes from preferences as a Long and is sent as a string together with
        // chatId.
        val acid = PreferenceUtil.getPreferenceByKeyLong("acId")
        viewModel?.getMsgIsForbid(acid.toString(), chatId.toString())
    }

    fun httpLoadMsg() {
        if(isLog) ZfLog.d(TAG, "httpLoadMsg()")
        // Without a chatId the request is skipped and isInitLoadMsg keeps its previous value.
        if (chatId == 0L) {
            return
        }
        // Marks the initial load as in flight until the LiveMsgData or LiveMsgDataFail observer
        // sets true or false.
        isInitLoadMsg = null
        val map = HashMap<String, Any>()
        map["chatId"] = chatId
        map["num"] = 20
        viewModel?.loadMsg(map)
    }

    @Deprecated("v2.7.5不再使用")
    private fun httpLoadMsgChose() {
        if(isLog) ZfLog.d(TAG, "httpLoadMsgChose()")
        if (chatId == 0L) {
            return
        }
        val map = HashMap<String, Any>()
        map["chatId"] = chatId
        map["num"] = 20
        map["msgClass"] = 4
        viewModel?.loadMsgChose(map)
    }

    fun httpLoadMsgMore(position: Int, msgType: String, params: HashMap<String, Any>) {
        if(isLog) ZfLog.d(TAG, "httpLoadMsgMore()")
        if (chatId == 0L) {
            return
        }
        // chatId is written into the caller's own map, so the caller sees it after the call.
        params["chatId"] = chatId
        viewModel?.loadMsgMore(position, msgType, params)
    }

    fun httpSenMsg(msg: String,msgType: Int= 0) {
        if(isLog) ZfLog.d(TAG, "httpSenMsg()")
        // Every value is sent as a string. msgType defaults to 0, and chatId is sent even when it
        // is still 0.
        val map = hashMapOf("chatId" to chatId.toString(), "msgContent" to msg, "msgType" to msgType.toString())
        map["utoken"] = AppHelper.getAppToken()
        viewModel?.sendMsg(map)
    }

    @Deprecated("？无实际意义")
    private fun httpGetUnreadChatInfo() {
        if(isLog) ZfLog.d(TAG, "httpGetUnreadChatInfo()")
        // Nothing is sent before room info sets serviceChatId. This means the call from the first
        // onResume is a no-op.
        if (serviceChatId == 0L) {
            return
        }
        viewModel?.request({
            it.getUnreadChatInfo(serviceChatId.toString())
        }, { it ->
            try {
                it?.let {
                    chatTab.fragment?.setUnReadMessage(it.undoCnt, it.chatId)
                }
            }catch (e: Exception){
                ZfLog.printStackTrace(TAG, e)
            }
        })
    }

    private fun httpGetBanner() {
        if(isLog) ZfLog.d(TAG, "httpGetBanner()")
        val params: MutableMap<String, Any> = hashMapOf("type" to 8)
        params["columnId"] = rootId
        viewModel?.getBanner(params)
    }

    private fun httpGetChoseStocks() {
        if(isLog) ZfLog.d(TAG, "httpGetChoseStocks()")
        viewModel?.loadFeaturedStands(rootId)
    }

    /**
     * 直播页面数据
     */
    private fun httpGetLiveTimeList() {
        if(isLog) ZfLog.d(TAG, "httpGetLiveTimeList()")
        viewModel?.liveTime(param)
    }

    /**
     * 订阅或取消订阅这个直播间
     */
    private fun httpSubscribeRoom(hasSub: Boolean) {
        // hasSub comes from the icon's tag. After each successful request the icon and tag are
        // updated, so the next tap does the opposite action.
        if (!hasSub) {
            AppHelper.agentEvent("click_tuwenzb_dingyue", null, rootId, null)
            viewModel?.request({
                it -> it.retentionVideo(LinkedHashMap<String, Any>(), rootId)
            }, {
                viewModel?.showToast("订阅成功")
                updateTitleSubscribeView(true)
            })
        }else {
            viewModel?.request({
                it -> it.cancelRetention(rootId)
            }, {
                viewModel?.showToast("已取消订阅")
                updateTitleSubscribeView(false)
            })
        }
    }

    private fun updateTitleSubscribeView(hasSub: Boolean) {
        findViewById<ImageView>(R.id.base_title_right_iv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.base_title_right_iv).setImageResource(if (hasSub) R.mipmap.live_chat_notice_selected else R.mipmap.live_chat_notice_default)
        findViewById<ImageView>(R.id.base_title_right_iv).tag = hasSub
    }

    private fun updateLiveStatusView(isLive: Boolean) {
        findViewById<ImageView>(R.id.liveStatusImg).visibility = if (isLive) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.liveStatusTxt).text = if (isLive) "·在线" else ""
        // The animated indicator is reloaded into the status image each time the live state
        // changes, including when it goes offline.
        GlideApp.with(this).asGif().load(R.drawable.video_home).into(findViewById<ImageView>(R.id.liveStatusImg));
    }

    fun getChatId(): String {
        return chatId.toString()
    }

    private fun initWebSocket() {
        msgViewModel= AppUntil.obtainViewModel(this, MsgViewModel::class.java)?.apply {
            // Subscribes when the view model is obtained, and onDestroy unsubscribes. Each handler
            // compares the event's ids with this room's ids, which are 0 until room info arrives.
            subscribe()

            regConnectedChange(WebSocketStateHandler(this@LiveChatActivity))

            regForbidRes {
                if (it.chatId == this@LiveChatActivity.chatId) {
                    chatTab.fragment?.setEnableSpeech(it.type==0)
                }
            }
            regLiveOpen {
                if (it.columnId.toString() == this@LiveChatActivity.rootId) {
                    updateLiveStatusView(true)
                }
            }
            regLiveClose {
                if (it.columnId.toString() == this@LiveChatActivity.rootId) {
                    updateLiveStatusView(false)
                }
            }
            regMsg {
                if (it.chatId == this@LiveChatActivity.chatId) {
                    // Message types 1, 21, 13 and 110 go only to the interaction tab. Types 11 and
                    // 12 also go to the selected tab, and every other type is dropped.
                    if (it.msgType==1 || it.msgType==21 || it.msgType==13 || it.msgType==110) {
                        chatTab.fragment?.addData(it)
                    } else if (it.msgType==11 || it.msgType==12) {
                        chatTab.fragment?.addData(it)
                        choseTab.fragment?.addData(it)
                    }
                }
            }
            regMsgChat {
                if (it.chatId == this@LiveChatActivity.serviceChatId) {
                    // Unread counts are pushed only while isActResume is true; events that arrive
                    // while paused are not replayed.
                    if (isActResume) {
                        chatTab.fragment?.setUnReadMessage(it)
                    }
                }
            }
            regMsgUndo {
                if (it.chatId == this@LiveChatActivity.chatId) {
                    deleteMsg(it.msgId)
                }
            }
            regMsgTop {
                if (it.columnId.toString() == this@LiveChatActivity.rootId) {
                    showBroadMsg(it)
                }
            }
            regActOpen(IgnoreActOpenRes)
            regActClose(IgnoreActCloseRes)
            regTabNotify {
                if (it.chatId==this@LiveChatActivity.chatId) {
                    chatTab.fragment?.notifyTabInfo(it)
                    // An evt of 1 marks the 策略 tab and an evt of 2 marks the 研报 tab. Any other evt
                    // gives an empty key, which sets no tag but still refreshes the navigator.
                    showTabTag(when(it.evt){
                        1-> "策略"
                        2-> "研报"
                        else-> ""
                    }, "1")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppHelper.agentEventStart("access_tuwenzb", null, rootId, null)
        // Runs on every resume, including the first one, where it does nothing because
        // serviceChatId is still 0.
        httpGetUnreadChatInfo()
    }

    override fun onPause() {
        // The polling runnable is removed before super.onPause, so no liveTime request runs while
        // the activity is paused.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.onPause()
        AppHelper.agentEventEnd("access_tuwenzb", null, rootId, null)
    }

    /**
     * 广播消息
     */
    private fun showBroadMsg(liveData: ChatLiveRoomInfo) {
        chatTab.fragment?.showBroadMsg(liveData)
    }

    /**
     * 广播消息
     */
    private fun showBroadMsg(liveData: MsgTopRes) {
        this.chatTab.fragment?.showBroadMsg(liveData)
    }

    /**
     * 删除消息
     */
    private fun deleteMsg(msgId: Long) {
        this.chatTab.fragment?.deleteMsg(msgId)
    }

    private fun upDataSend(it: LiveMsgData) {
        this.chatTab.fragment?.addData(it, true)

        this.chatTab.fragment
    }

    override fun onDestroy() {
        // Socket handlers are released before the base class tears down.
        msgViewModel?.unSubscribe()

        super.onDestroy()
    }

    /**
     * 标题栏
     */
    private fun setTitle(title: String) {
        // Adds AppBarOffsetListener to the app bar when the layout has one.
        findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(AppBarOffsetListener())
    }

    fun showChooseFragment() {
        findViewById<FrameLayout>(R.id.fragmentGroup).visibility = View.VISIBLE
        // The chooser fragment is created once and reused, and the container's visibility doubles
        // as the open state checked by onKeyDown.
        if (chooseFrag == null) {
            chooseFrag= LiveChatChooseFragment(chatId.toString())
            supportFragmentManager.beginTransaction().add(R.id.fragmentGroup, chooseFrag as Fragment).show(chooseFrag as Fragment).commit()
        }else {
            supportFragmentManager.beginTransaction().show(chooseFrag as Fragment).commit()
        }
    }

    fun hideChooseFragment() {
        findViewById<FrameLayout>(R.id.fragmentGroup).visibility = View.GONE
        if (chooseFrag != null) {
            supportFragmentManager.beginTransaction().hide(chooseFrag as Fragment).commit()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // While the chooser container is visible, back hides it and consumes the key;
                // otherwise back follows the default handling.
                if (findViewById<FrameLayout>(R.id.fragmentGroup).visibility == View.VISIBLE) {
                    hideChooseFragment()
                    true
                }else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun updatePageTab(flag: Int) {}

}
