/*
 * Runs the app's main screen: a non-swipeable pager with five bottom tabs and a VIP tab. showPager
 * and showIndexIcon swap the tab icons and labels, and currentIndex remembers which page is
 * visible. At creation the activity registers for bus events and opens the stock socket. initData
 * wires the tabs, builds the icon lists and the view-model observers, then gates everything else
 * on the privacy agreement through showAgreeDialog. After agreement, agreePrivacy requests the
 * images, the app version, the message socket address and any pending push authorization, and the
 * observers set up in initHttp handle the replies (upgrade prompts, APK cleanup, socket connects,
 * push routing).
 */
package com.garvetix.tougu.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.analytics.MobclickAgent
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.DeleteFile
import com.garvetix.applibs.until.EventBusUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.view.NoScrollViewPager
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.AppVersionData
import com.garvetix.appmodule.data.ImgUrl
import com.garvetix.appmodule.data.StockUrl
import com.garvetix.appmodule.data.WebUrl
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.appmodule.netty.stock.StockManager
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.data.AuthData
import com.garvetix.tougu.data.event.GetSocketEvent
import com.garvetix.tougu.data.event.MainDialogEvent
import com.garvetix.tougu.data.event.UserEvent
import com.garvetix.tougu.ui.account.self.SelfViewModel
import com.garvetix.tougu.ui.main.child.ChangeBottomTab
import com.garvetix.tougu.ui.message.MessageHelper
import com.garvetix.tougu.ui.message.MessageViewModel
import com.garvetix.tougu.ui.setting.protocol.ProtocolActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.utils.downapk.DownloadApk
import com.garvetix.tougu.utils.downapk.DownloadTask
import com.garvetix.tougu.weiget.dialog.AgreementDialog
import com.garvetix.tougu.weiget.dialog.AgreementListener
import com.garvetix.tougu.weiget.dialog.UpgradeDialog
import com.garvetix.tougu.weiget.dialog.UpgradeListener
import com.garvetix.tougu.weiget.vedio.floatVp.utils.FloatWindow

import java.io.File
import java.io.FileFilter
import java.net.URI

import org.greenrobot.eventbus.Subscribe

/**
 * Implements ChangeBottomTab for the pager adapter: initPager passes this activity to
 * MainPagerAdapter, so a child page can call isShow to turn the first tab into a back-to-top
 * control.
 */
class MainActivity : ModuleActivity(), ChangeBottomTab {
    override fun getLayoutId(): Int = R.layout.activity_main

    private var isSaveInstance = false;//状态恢复
    /**
     * Mirrors the last page passed to showPager. The first-tab listener installed by isShow checks
     * it before scrolling the home page to top.
     */
    private var index = 0

    companion object {
        /**
         * tWing is read only in onNewIntent, where it picks the page to show. This launch uses the
         * caller's context without adding any flags.
         */
        fun toMain(context: Context,tWing:Int=0,login:Boolean=false) {
            var intent = Intent(context, MainActivity::class.java);
            intent.putExtra("tWing",tWing)
            intent.putExtra("login",login)
            context.startActivity(intent);
        }
        /**
         * Forces page 0 and the login extra onto a caller-built intent. setFlags replaces any
         * flags the caller set, leaving only FLAG_ACTIVITY_NEW_TASK, which lets a non-activity
         * context start it.
         */
        fun toMain(context: Context,intent: Intent) {
            intent.putExtra("tWing",0)
            intent.putExtra("login",true)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent);
        }
    }

    //当前显示页面
    private var currentIndex = 0;


    //所有可以显示的个数----写死，如果后台动态显示 需要在编写
    private val allShowCount = 5;

    private var homeFrag: HomeFragment? = null
    /**
     * Icon resources are indexed by page number. Positions 0–4 are the bottom tabs and 5 is the
     * VIP tab, so this order must match icons and the pager's pages.
     */
    private var selectIconRes = arrayListOf<Int>();
    private var unSelectIconRes = arrayListOf<Int>();
    private var tvs = arrayListOf<TextView>();
    private var icons = arrayListOf<AppImageView>()
    
    //适配器
    private var mainPagerAdapter: MainPagerAdapter? = null;
    /**
     * Time of the back press that last showed the exit hint. exit compares against it for the
     * two-second double-press window.
     */
    private var mExitTime = 0L;
    var messageViewModel: MessageViewModel? = null
    var appVersion: AppVersionData? = null
    /**
     * Filled by the getAuth observer so that the messageExist observer, which is registered only
     * once, reads the latest values when its reply arrives.
     */
    var jumpUrl:String = ""
    var hasAuth:Int = 0
    private var viewModel: SelfViewModel? = null
    private var mainModel: MainViewModel? = null
    //更新弹窗
    private var upgradeDialog: UpgradeDialog? = null
    /**
     * Login state at the last onResume, used to detect a login made while the screen was away.
     */
    private var isResumeLoginStatus = AppHelper.isAppLogin()
    //隐私政策
    private var agreeDialog: AgreementDialog? = null
    var apkDownloadFinish = false //apk是否下载完成


    override fun isSaveInstance(): Boolean {
        return isSaveInstance
    }

    override fun setSaveInstance(isSave: Boolean) {
        isSaveInstance = isSave;
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The !! throws if the stored flag is null; the value is copied into a global before any
        // page is built.
        AppKeyCons.IS_BLACK = PreferenceUtil.getBlackPreferenceByKeyBoolean("isBlack")!!;
        // Order matters here. initPageData fills tvs and icons before initMainTab indexes them.
        // initHttp must create viewModel and its observers before showAgreeDialog can reach
        // agreePrivacy; otherwise every viewModel?. request there would be silently skipped.
        initPageData()
        initAction();
        initMainTab()
        initHttp()
        showAgreeDialog()
        var path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath+"/示例应用"
        val file = File(path)
        Runnable {
            DeleteFile().deleteDirectory(file.toString());
        }
    }

    /**
     * Runs once the agreement is accepted, now or earlier. showPager(0) runs before initPager, so
     * the fresh adapter starts on page 0, and initPager's initMainTab then resets the icons. The
     * requests below are answered in the initHttp observers.
     */
    private fun agreePrivacy() {
        showPager(0)
        initPager(true)
        viewModel?.getImgUrl()//获取更新背景图片
        // Besides requesting the version, checkAppVersion dismisses and drops the agreement
        // dialog.
        checkAppVersion() //获取APP升级信息
        httpGetLiveSocketUrl()//获取直播socket链接
        // The device token is bound with terminal type 1 only when a stored value exists and is
        // non-empty.
        if (!PreferenceUtil.getPreferenceByKey("umeng").isNullOrEmpty()
        ) {
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["deviceToken"] = PreferenceUtil.getPreferenceByKey("umeng") ?: ""
            map["acTerminalType"] = 1
            viewModel?.bindUMeng(map)
        }

        // Runs last, after the view model exists, so a pending push's getAuth request is actually
        // sent.
        pushJump()
    }

    @Deprecated("未使用")
    private fun httpGetStockSocketUrl() {
        viewModel?.request(
            { it.getSocketUrl() },
            {
                // The !! throws on a null reply, and toInt throws NumberFormatException if the
                // port text is not numeric.
                BaseHttpUrls.setSocketMarket(it!!.stock_base_ip, it.stock_base_port.toInt())
            }
        )
    }

    /**
     * Also re-run when a GetSocketEvent of TYPE_NULL arrives.
     */
    private fun httpGetLiveSocketUrl() {
        viewModel?.request(
            { it.geWebSocketUrl() },
            {
                try {
                    // The address is stored under msg_socket_url before timelyConnect runs, so it
                    // is in place for that call. Any exception, including a null reply hitting !!,
                    // is only logged.
                    val mmkv = SpUtils.foreverMv()
                    mmkv.encode("msg_socket_url", it!!.webUrl)
                    MsgManager.getInstance().timelyConnect()
                }catch (e:Exception){
                    ZfLog.printStackTrace(e)
                }
            }
        )
    }

    private fun initHttp() {
        // Every observer below is keyed by a string on the view model, so a key typo silently
        // leaves a reply unhandled.
        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        viewModel?.get("appVersionFail")
            ?.observe(this, Observer<Any> {
                // MainDialogEvent(0) is posted on version-check failure, 1 when no update is
                // needed, and 2 when the upgrade dialog is dismissed.
                EventBusUtils.post(MainDialogEvent(0))
            })
        viewModel?.get("appVersion")
            ?.observe(this, Observer<Result<AppVersionData>> {
                // Only status 200 with data continues; any other reply posts no dialog event at
                // all.
                if (it.status == 200 && it.data != null) {
                    val appUpdateData = it.data!!
                    // Compares the server's version string with the installed version name.
                    val isUpdate = ToolUntil.isApkUpdate(
                        appUpdateData.version,
                        ToolUntil.getVersionName(applicationContext)
                    )
                    if (isUpdate) {//需要升级
                        SpUtils.foreverMv()
                            .encode("newApkVerName", appUpdateData.version)

                        // Stored before any dialog is shown, because showUpgradeDialog's download
                        // callback dereferences appVersion with !!.
                        appVersion = appUpdateData
                        val file = File(
                            DownloadTask.getInstance().getApkDir(),
                            DownloadApk.getApkFileName(appUpdateData.version)
                        )
                        // A downloaded APK is reused only in non-debug builds and only when its
                        // byte length equals the size the server reports. For example, a
                        // 52,428,800-byte file with size 52428800 installs at once, while a
                        // partial 30,000,000-byte file falls through to the prompt.
                        if (!Apps.isDebug() && file.exists() && file.length()>0 && (file.length()==(appUpdateData.size))) {
                            DownloadApk.installApk(this@MainActivity, file)
                        } else {
                            // Prevents a second download from starting while one is running.
                            if (DownloadApk.isApkDownloading()) {
                                ToastUtils.toast(this@MainActivity, "正在下载中...")
                            } else {
                                // mandatoryUpdate == 1 becomes the dialog's isUpData flag; null
                                // version and content become empty strings.
                                showUpgradeDialog(
                                    appUpdateData.version ?: "",
                                    appUpdateData.content ?: "", appUpdateData.mandatoryUpdate == 1
                                )
                            }
                        }
                    } else {//不需要升级
                        EventBusUtils.post(
                            MainDialogEvent(
                                1
                            )
                        )
                        // Deletes every .apk file, matched case-insensitively so X.APK counts, in
                        // the new-APK directory. listFiles returns null when the directory cannot
                        // be listed, hence the null check.
                        var baseApkFile = File(DownloadApk.getNewApkLocalDir());
                        if (baseApkFile.exists()) {
                            var list = baseApkFile.listFiles(FileFilter {
                                it?.name?.endsWith(
                                    ".apk",
                                    true
                                ) == true
                            })
                            if (list != null && list.isNotEmpty()) {
                                for (file in list) {
                                    file.delete();
                                }
                            }
                        }
                        // Deletes files whose names start with Zfjs_ (case-sensitive) from the
                        // download task's APK directory.
                        var baseFile = File(DownloadTask.getInstance().getApkDir());
                        if (baseFile.exists()) {
                            var list = baseFile.listFiles(FileFilter {
                                it?.name?.startsWith(
                                    "Zfjs_"
                                ) == true
                            })
                            if (list != null && list.isNotEmpty()) {
                                for (file in list) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            })
        //消息中心连接
        viewModel?.get("getWebSocketUrl")?.observe(this, Observer<WebUrl> {
            try {
                // A connect failure is logged and swallowed, leaving the message socket
                // unconnected.
                MsgManager.getInstance().connect(it.webUrl)
            }catch (e:Exception){
                ZfLog.printStackTrace(e)
            }
        })
        //图片更新地址
        viewModel?.get("getImgUrl")?.observe(this, Observer<List<ImgUrl>> {
            // Stores the whole list globally, then looks for the first entry with dictType
            // image_list and dictLabel home_image. Only when its value differs from the saved
            // Home_Header_Bg_Url is it saved and posted on the bus, so a launch with an unchanged
            // image posts nothing; break stops at that first match either way.
            StatisticsCons.imgUrls = it
            for (item in StatisticsCons.imgUrls) {
                if (item.dictType == "image_list" && item.dictLabel == "home_image") {
                    val homeBgUrl = SpUtils.foreverMv().decodeString("Home_Header_Bg_Url")
                    if(homeBgUrl!=item.dictValue){
                        SpUtils.foreverMv().encode("Home_Header_Bg_Url", item.dictValue)
                        EventBusUtils.post(item)
                    }
                    break
                }
            }
        })

        //股票链接地址
        viewModel?.get("getSocketUrl")?.observe(this, Observer<StockUrl> {
            // toInt throws NumberFormatException if the port text is not numeric.
            BaseHttpUrls.setSocketMarket(it.stock_base_ip, it.stock_base_port.toInt())
        })

        // Routes a pending push by the stored follow_up_action. Actions 0, 2, 3, 4, 5, 15, 16 and
        // 17 jump immediately with this reply's jumpUrl and hasAuth. Any other action first asks
        // messageExist and jumps only from that reply's observer.
        viewModel?.get("getAuth")?.observe(this, Observer<Result<AuthData>> { it ->
            val followUpAction = PreferenceUtil.getPreferenceByKeyInt("follow_up_action")!!
            jumpUrl = it.data?.jumpUrl ?: ""
            hasAuth = it.data?.hasAuth!!

            val messageId = PreferenceUtil.getPreferenceByKeyInt("pushAuth")!!
            StatisticsCons.messageId = messageId

            if(followUpAction==0
                || followUpAction==2
                || followUpAction==3
                || followUpAction==4
                || followUpAction==5
                || followUpAction==15
                || followUpAction==16
                || followUpAction==17){

                MessageHelper.jumpActivity(this@MainActivity,
                    null,
                    followUpAction,
                    it.data?.jumpUrl ?: "", it.data?.hasAuth)

            }else{
                // messageViewModel is created once, so its observers are attached only for the
                // first deferred push; later pushes reuse them and just send a new messageExist
                // request.
                if (messageViewModel == null) {
                messageViewModel = AppUntil.obtainViewModel(this@MainActivity, MessageViewModel::class.java)
                messageViewModel?.get("messageExist")?.observe(this@MainActivity, Observer<Result<Any>>{
                    // Re-reads follow_up_action when the reply arrives, rather than using the
                    // value captured when the request was sent.
                    val followUpAction = PreferenceUtil.getPreferenceByKeyInt("follow_up_action")
                    MessageHelper.jumpActivity(
                        this@MainActivity,
                        null,
                        followUpAction!!,
                        jumpUrl, hasAuth
                    )
                })

                messageViewModel?.get("messageExistFail")?.observe(this@MainActivity, Observer<ApiException>{
                    // A missing message clears all three stored push keys.
                    PreferenceUtil.removePreferenceByKey("follow_up_action")
                    PreferenceUtil.removePreferenceByKey("action_parameter")
                    PreferenceUtil.removePreferenceByKey("pushAuth")
                })
                }

                val map: MutableMap<String, Any> = LinkedHashMap()
                map["messageId"] = messageId
                messageViewModel?.messageExist(map)
            }
        })
        viewModel?.get("getAuthFail")?.observe(this, Observer<Any> {
            ZfLog.e("zlz", "authFail")
            // An authorization failure clears the same three push keys as a missing message does.
            PreferenceUtil.removePreferenceByKey("follow_up_action")
            PreferenceUtil.removePreferenceByKey("action_parameter")
            PreferenceUtil.removePreferenceByKey("pushAuth")
        })
        //获取VIP权限
        viewModel?.get("getVipAuth")?.observe(this, Observer<Any>{
            // Rebuilds the pager with VIP access and returns to page 0. showAgreeDialog then
            // either shows the dialog or, if the agreement was already accepted, calls
            // agreePrivacy again, which re-issues its requests including the version check and
            // push lookup.
            initPager(true)
            showPager(0)
            showAgreeDialog()
            ZfLog.e("zlzcurrentIndex", currentIndex.toString())
            // The not-logged-in banner shows only on page 0 and only while no token is stored. The
            // same rule is repeated in onResume, the first-tab click and isShow.
            if(currentIndex == 0){
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = if(PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty()) View.VISIBLE else View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
            }

        })
        viewModel?.get("getVipAuthFail")?.observe(this, Observer<Any>{
            // Same as the success path, but the pager is rebuilt without VIP access and the
            // agreement check runs only if the agreement has not been accepted yet.
            initPager(false)
            showPager(0)
            if (!SpUtils.decodeBoolean("isShowAgreeDialog", false)) {
                showAgreeDialog()
            }
            if(currentIndex == 0){
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = if(PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty()) View.VISIBLE else View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
            }
        })
    }

    private fun pushJump() {
        // A stored pushAuth other than -1 marks a pending push. Its id is sent to getAuth, whose
        // reply the getAuth observer routes. This runs after agreement and on every new intent.
        ZfLog.v(TAG,"pushJump()")
        val pushAuth = PreferenceUtil.getPreferenceByKeyInt("pushAuth")
        if( pushAuth!=-1){
            ZfLog.d(TAG,"pushJump(),true")
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["messageId"] = PreferenceUtil.getPreferenceByKeyInt("pushAuth")!!
            viewModel?.getAuth(map)
        }
    }


    /**
     * 获取page页面数据
     */
    private fun initPageData() {
        // A failed view lookup or cast is caught and logged; any lists assigned before the failure
        // keep their new values and the rest stay as they were.
        try {
            // Six entries each: five bottom tabs, then the VIP tab at index 5, aligned with icons.
            selectIconRes = arrayListOf(
                R.mipmap.bot_ic_home_s, R.mipmap.bot_ic_zixuan_s,R.mipmap.bot_ic_kecheng_s, R.mipmap.bot_ic_message_s,
                R.mipmap.bot_ic_mine_s,R.mipmap.bot_ic_vip_s
            )

            unSelectIconRes = arrayListOf(
                R.mipmap.bot_ic_home_d, R.mipmap.bot_ic_zixuan_d,R.mipmap.bot_ic_kecheng_d, R.mipmap.bot_ic_message_d,
                R.mipmap.bot_ic_mine_d,R.mipmap.bot_ic_vip_d
            )

            tvs = arrayListOf(
                findViewById(R.id.main_tab_one_tv),
                findViewById(R.id.main_tab_two_tv), findViewById(R.id.main_tab_three_tv),
                findViewById(R.id.main_tab_four_tv),findViewById(R.id.main_tab_five_tv), findViewById(R.id.main_tab_five_tv),

            )
            icons = arrayListOf(
                findViewById(R.id.main_tab_one_icon),
                findViewById(R.id.main_tab_two_icon), findViewById(R.id.main_tab_three_icon),
                findViewById(R.id.main_tab_four_icon),findViewById(R.id.main_tab_five_icon), findViewById(R.id.main_tab_vip_icon)
            )
            // The nullable lookup skips the listener if tv_login is absent. The banner tap below
            // forwards to tv_login through the anti-shake listener, so both open the login page.
            findViewById<TextView?>(R.id.tv_login)?.setOnClickListener {
                AppHelper.toLoginPage(this@MainActivity)
            }
            findViewById<RelativeLayout>(R.id.rl_not_login).setOnAntiShakeClickListener{
                findViewById<TextView>(R.id.tv_login).performClick()
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }

    override fun onStart() {
        super.onStart()
        // Depends on mainModel, which initHttp assigns; the ?. on mainModel leaves a null value to
        // AppHelper.
        AppHelper.updateAgentEvent(mainModel)
    }

    override fun onResume() {
        super.onResume()
        // Posts a login event only on a logged-out to logged-in change since the last resume. For
        // example, false at the last resume and true now posts; a logout in between posts nothing.
        if(!isResumeLoginStatus && AppHelper.isAppLogin() != isResumeLoginStatus){
            EventBusUtils.post(UserEvent(UserEvent.TYPE_LOGIN))
        }
        isResumeLoginStatus = AppHelper.isAppLogin()
        if(currentIndex == 0){
            findViewById<RelativeLayout>(R.id.rl_not_login).visibility = if(PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty()) View.VISIBLE else View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
        }
        // LOGIN_MAIN_STATE is a one-shot global flag, cleared here so the device token is bound
        // once per login. Binding happens only when a device token is stored and the token string
        // is non-empty.
        if(AppKeyCons.LOGIN_MAIN_STATE){//登录
            AppKeyCons.LOGIN_MAIN_STATE = false
            if (!PreferenceUtil.getPreferenceByKey("umeng").isNullOrEmpty()  && PreferenceUtil.getPreferenceByKey("token").toString()
                    .length > 0
            ) {
                val map: MutableMap<String, Any> = LinkedHashMap()
                map["deviceToken"] = PreferenceUtil.getPreferenceByKey("umeng") ?: ""
                map["acTerminalType"] = 1
                viewModel?.bindUMeng(map)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 初始化适配器
     */
    private fun initPager(hasVipAuth:Boolean) {
        // Each call builds a new adapter on the same fragment manager, with hasVipAuth choosing
        // the VIP variant. An offscreenPageLimit of 5 keeps up to five pages on each side alive,
        // so tab switches do not rebuild them.
        findViewById<NoScrollViewPager>(R.id.main_pager).setNoScroll(true)
        mainPagerAdapter =
            MainPagerAdapter(supportFragmentManager, allShowCount,hasVipAuth);
        mainPagerAdapter!!.setChangeBottomTab(this)
        findViewById<NoScrollViewPager>(R.id.main_pager).adapter = mainPagerAdapter;
        findViewById<NoScrollViewPager>(R.id.main_pager).offscreenPageLimit =
            allShowCount;
        // Resets the icons to page 0 selected but leaves currentIndex untouched.
        initMainTab();
    }

    private fun initMainTab() {
        // Covers only tabs 0–4; the VIP icon at index 5 keeps its current image.
        showIndexIcon(0, true);
        showIndexIcon(1, false);
        showIndexIcon(2, false);
        showIndexIcon(3, false);
        showIndexIcon(4, false);
    }

    private fun initAction() {
        // Each tab logs its analytics event and then switches page. The fourth tab switches only
        // through AppHelper.checkLoginAction's callback, and the VIP tab logs no event.
        findViewById<LinearLayout>(R.id.main_tab_one)
            .setOnClickListener {
                AppHelper.agentEvent("click_shouye",null,null,null)
                showPager(0)
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = if(PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        findViewById<LinearLayout>(R.id.main_tab_two)
            .setOnClickListener {
                AppHelper.agentEvent("click_hangqing",null,null,null)
                showPager(1)
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
            }
        findViewById<LinearLayout>(R.id.main_tab_three)
            .setOnClickListener {
                AppHelper.agentEvent("click_xuexi",null,null,null)
                showPager(2)
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
            }
        findViewById<LinearLayout>(R.id.main_tab_four)
            .setOnClickListener {
                AppHelper.agentEvent("click_xiaoxi",null,null,null)
                AppHelper.checkLoginAction(this) {
                    showPager(3)
                    findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
                }
            }
        findViewById<LinearLayout>(R.id.main_tab_five)
            .setOnClickListener {
                AppHelper.agentEvent("click_wode",null,null,null)
                showPager(4)
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
            }
        findViewById<LinearLayout>(R.id.main_tab_vip)
            .setOnClickListener {
                showPager(5)
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = View.GONE
            }
    }

    
    /**
     * Selects the new icon before deselecting the old one and jumps without animation. Choosing
     * the page already shown only sets clickBottom. For example, with currentIndex 1, showPager(3)
     * selects icon 3, deselects icon 1, moves the pager to 3 and sets currentIndex to 3.
     */
    fun showPager(index: Int) {
        //标记为底部点击切换
        StatisticsCons.clickBottom = true
        if (currentIndex != index) {
            showIndexIcon(index, true)
            showIndexIcon(currentIndex, false)
            this.index = index
            findViewById<NoScrollViewPager>(R.id.main_pager).setCurrentItem(
                index,
                false
            )
            currentIndex = index
        }
    }

    /**
     * 是否显示,是否激活
     * 对应图片，和颜色
     */
    private fun showIndexIcon(index: Int, isCurrent: Boolean) {
        // Only indices below allShowCount (0–4) touch tvs, so the VIP index 5 changes just its
        // icon. Selecting any index rewrites the first tab's label: index 0 with isShow set shows
        // 回顶部 and the top icon, and every other selected index resets the label to 首页.
        if (index < allShowCount) {//isSelected 只改变颜色，不影响图标
            tvs[index].isSelected = isCurrent
        }
        if (isCurrent) {
            icons[index].setImageResource(selectIconRes[index])
            if(isShow && index==0){
                findViewById<TextView>(R.id.main_tab_one_tv).text = "回顶部"
                icons[index].setImageResource(R.mipmap.top)
            }else{
                findViewById<TextView>(R.id.main_tab_one_tv).text = "首页"
            }
        } else {
            icons[index].setImageResource(unSelectIconRes[index])
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // tWing 99 shows page 0 and calls scrollToNews on its fragment. Any other value selects
        // that page directly, and a missing extra defaults to 0. pushJump then checks again for a
        // pending push.
        val tWing = intent?.getIntExtra("tWing", 0) ?: 0
        if (tWing == 99) {
            showPager(0)
            mainPagerAdapter?.getPositionFragment(0)?.scrollToNews()
        } else {
            showPager(tWing)
        }
        pushJump()
    }

    /**
     * 升级弹窗
     */
    private fun showUpgradeDialog(version: String, des: String, isUpData: Boolean) {
        // Dialog action 1 starts the download and action 2 leaves the app. The download callback
        // returns early once the activity is finishing or destroyed, and it updates views only
        // through runOnUiThread.
        upgradeDialog = UpgradeDialog(this, object : UpgradeListener {
            override fun onAction(type: Int, info: String) {
                if (type == 1) {
                    DownloadApk.downloadApk(
                        appVersion!!.linkUrl,
                        appVersion!!.version
                    ) { code, err, progress, down, _, _ ->
                        if (isFinishing() || isDestroyed()) return@downloadApk
                        this@MainActivity.runOnUiThread {
                            // Code 0 reports progress, 200 means finished and anything else is an
                            // error. For example, down = 5,242,880 becomes 5.00Mb; String.format
                            // uses the default locale, so the decimal separator can differ.
                            if (code == 0) {
                                upgradeDialog?.setPresent(progress)
                                val mbSize = down / 1024.0 / 1024.0
                                upgradeDialog?.setSize(String.format("%.02fMb", mbSize))
                            } else if (code == 200) {
                                apkDownloadFinish = true
                                upgradeDialog?.dismiss()
                            } else {
                                ToastUtils.toast(this@MainActivity, err)
                                // After an error, a retry is offered only if the dialog is still
                                // on screen.
                                if (upgradeDialog?.isShowing == true) {
                                    upgradeDialog?.reDownloadShow()
                                }
                            }
                        }
                    }
                } else if (type == 2) {
                    exitApp2()
                }
            }
        }, version, des, isUpData)
        // Clearing the reference makes the onDestroy check a no-op. This listener also runs when a
        // finished download (code 200) dismisses the dialog, posting MainDialogEvent(2) then too.
        upgradeDialog?.setOnDismissListener {
            upgradeDialog = null;
            EventBusUtils.post(MainDialogEvent(2))
        }
        upgradeDialog?.show()

    }

    override fun back(): Boolean {
        // Always returns false once exit has handled the press.
        exit()
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 退出
     */
    private fun exit() {
        // Two presses within 2000 ms leave the app. For example, presses at 10,000 and 11,500 ms
        // differ by 1,500, so the second press exits; a press at 12,500 would instead show the
        // hint again and restart the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            mExitTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Notifies the analytics agent before exitApp2 finishes all activities.
            MobclickAgent.onKillProcess(AppAppliction.appliction);
            exitApp2()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy, so bus events reach this
        // activity only between the two. The stock socket connects at creation, independently of
        // the agreement.
        EventBusUtils.register(this)
        //socket
        StockManager.getInstance().connect(URI.create(BaseHttpUrls.urlMdcSocket))
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
        // Dismissing here also fires the dismiss listener, which posts MainDialogEvent(2).
        if (upgradeDialog?.isShowing == true) {
            upgradeDialog?.dismiss()
        }
    }


    @Subscribe
    fun onEvent(event: GetSocketEvent) {
        // TYPE_NULL fetches the message socket address again. TYPE_LOGIN reconnects only when not
        // already connected. Logout or the login page disconnects, releases the video player and
        // destroys the floating window.
        if (event.type == GetSocketEvent.TYPE_NULL) {
            httpGetLiveSocketUrl()
        } else if (event.type == GetSocketEvent.TYPE_LOGIN) {

            if (!MsgManager.getInstance().isConnected()) {
                MsgManager.getInstance().requestUri()
            }

        } else if (event.type == GetSocketEvent.TYPE_LOGOUT || event.type == GetSocketEvent.TYPE_LOGIN_PAGE) {

            MsgManager.getInstance().disconnect()
            GSYVideoManager.instance().releaseMediaPlayer();
            FloatWindow.destroy(true);
        }
    }


    /**
     * 显示隐私政策dialog
     */
    private fun showAgreeDialog() {
        // A stored isShowAgreeDialog of true means the agreement was accepted earlier, so this
        // goes straight to agreePrivacy. Otherwise the dialog is created once and reused, and the
        // isShowing check stops it from being shown twice when the VIP callbacks call this again.
        if (!SpUtils.decodeBoolean("isShowAgreeDialog", false)) {
            if (null == agreeDialog) {
                agreeDialog = AgreementDialog(this, object : AgreementListener {
                    override fun onAgreeAction(type: Int) {
                        // Type 1 kills the process. Type 2 saves both flags, initializes
                        // privacy-dependent setup and continues. Types 3, 4 and 5 open protocol
                        // pages 4, 3 and 2 and leave the dialog up. Any other type continues
                        // without saving the flags.
                        if (type == 1) {//取消
                            exitApp()
                        } else if (type == 2) {//同意
                            SpUtils.encode("isShowAgreeDialog", true)
                            SpUtils.encode("isAgree", true)
                            (Apps.instance() as? Apps)?.initPrivacy()
                            agreePrivacy()
                        } else if (type == 3) {
                            ProtocolActivity.toProtocol(
                                this@MainActivity,
                                4
                            )
                        } else if (type == 4) {
                            ProtocolActivity.toProtocol(
                                this@MainActivity,
                                3
                            )
                        } else if (type == 5) {
                            ProtocolActivity.toProtocol(
                                this@MainActivity,
                                2
                            )
                        } else {
                            agreePrivacy()
                        }
                    }
                })
            }
            if (agreeDialog?.isShowing != true) {
                agreeDialog?.show()
            }
        } else {
            agreePrivacy()
        }
    }

    private fun checkAppVersion() {
        val map: MutableMap<String, Any> = LinkedHashMap()
        // Sends system type 1 and the device's SDK level with the version request.
        map["systemType"] = 1
        map["systemVerCode"] = android.os.Build.VERSION.SDK_INT
        viewModel?.appVersion(map)

        if (agreeDialog?.isShowing == true) {
            agreeDialog?.dismiss()
        }
        // Dropping the dialog means a later showAgreeDialog with the flag still unset would build
        // a new one.
        agreeDialog = null
    }

    private fun exitApp() {
        // Used when the agreement is refused: it finishes every activity, then ends this process.
        AppManager.get().finishAllActivity()
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }


    /**
     * 退出app，回到桌面并关闭所有页面
     */
    internal fun exitApp2() {
        // Opens the home screen first; if that fails, the failure is logged and the activities are
        // still finished. The process itself keeps running.
        try {
            val intent = Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
        AppManager.get().finishAllActivity()
    }

    /**
     * 设置未读消息
     */
    fun setUnReadMessage(number:Int){
        // Values below 1 hide the badge, 1–99 show the number and 100 or more show 99+. For
        // example, 7 shows 7 and 150 shows 99+.
        if(number<1){
            findViewById<TextView>(R.id.home_title_mess_tv).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.home_title_mess_tv).visibility = View.VISIBLE
            if(number<100){
                findViewById<TextView>(R.id.home_title_mess_tv).text = number.toString()
            }else{
                findViewById<TextView>(R.id.home_title_mess_tv).text = "99+"
            }
        }

    }


    @SuppressLint("SetTextI18n")
    override fun isShow(isShow: Boolean) {
        // Rewrites the first tab's label and icon, then replaces its click listener. The new
        // listener captures this call's isShow, scrolling the home fragment to top only when that
        // value is true and index is 0.
        this.isShow = isShow
        if(isShow){
            findViewById<TextView>(R.id.main_tab_one_tv).text = "回顶部"
            icons[0].setImageResource(R.mipmap.top)
        }else{
            findViewById<TextView>(R.id.main_tab_one_tv).text = "首页"
            icons[0].setImageResource(selectIconRes[0])
        }
        findViewById<LinearLayout>(R.id.main_tab_one)
            .setOnClickListener {
                if(isShow && index == 0){
                    mainPagerAdapter?.getPositionFragment(0)?.setScrollToTop()
                }
                showPager(0)
                findViewById<RelativeLayout>(R.id.rl_not_login).visibility = if(PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty()) View.VISIBLE else View.GONE
            }
    }

    /**
     * Read by showIndexIcon, so reselecting tab 0 keeps the back-to-top label.
     */
    private var isShow = false

    override fun toSelectAction(type:Int,isAll:Boolean) {
    }

    fun getHomeFrag(): HomeFragment? {
        return homeFrag
    }

    /**
     * setHomeFrag and setHome write the same field that getHomeFrag returns.
     */
    fun setHomeFrag(homeFrag: HomeFragment?) {
        this.homeFrag = homeFrag
    }

    fun setHome(homeFragment: HomeFragment?) {
        this.homeFrag = homeFragment
    }
}
