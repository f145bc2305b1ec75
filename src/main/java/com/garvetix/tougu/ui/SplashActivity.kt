/*
 * Launch screen that starts the stock list download, records bar heights, moves stored accounts,
 * clears old logs and may clear behavior statistics before choosing the next screen. On resume it
 * either waits a fixed delay or, with a saved token, refreshes user info through LoginViewModel
 * and reacts to its LiveData results. After the delay or a result, control reaches toNextPage, or
 * MainActivity.toMain directly, and the splash finishes. The single CountDownTimer is replaced,
 * cancelled on navigation and cancelled on destroy, so it cannot fire twice or after the activity
 * is gone.
 */
package com.garvetix.tougu.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.appmodule.greendao.StatisticDataDao
import com.garvetix.appmodule.greendao.manager.DaoManager
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.login.LoginViewModel
import com.garvetix.tougu.ui.account.login.UserInfoSaveUtil
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.ExceptionHandler

class SplashActivity : ModuleActivity() {
    private var viewModel: SplashViewModel? = null
    private var loginViewModel: LoginViewModel? = null
    private var downTimer: CountDownTimer? = null
    /**
     * Delay in milliseconds between starting the timer and calling toNextPage.
     */
    private val SP_DOWN_TIME: Long = 2000//定义SP启动屏时间

    private val layoutId: Int = R.layout.activity_splash

    override fun getLayoutId(): Int = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        val ac = AppManager.get().getActivity(1)
        // If the activity AppManager returns for 1 is a LiveVideoActivity, matched by class name,
        // its intent is started again and the splash finishes; super.onCreate still runs
        // afterwards because Android requires it on every path.
        if (ac != null && ac.javaClass.name == "com.garvetix.tougu.ui.media.live.LiveVideoActivity") {//防止重复启动
            startActivity(ac.intent)
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A splash with other activities beneath it in its task finishes at once and skips all the
        // startup work below.
        if (!isTaskRoot) {
            finish()
            return
        }
        initHttp()
        findViewById<ImageView?>(R.id.splash_tops)?.let {
            SimpleLoader.loadLocalImage(
                it,
                R.mipmap.splash_tops_icon,
                R.drawable.splash_icon_bg
            )//顶部图标
        }
        findViewById<ImageView?>(R.id.splash_bg)?.let {
            SimpleLoader.loadLocalImage(
                it,
                R.mipmap.splash_icons,
                R.drawable.splash_icon_bg
            )//悬浮图标
        }
        httpGetAllStockData()


        val statusBar = ImmersionBar.getStatusBarHeight(this)//状态栏高度
        val toolBar = resources.getDimensionPixelSize(R.dimen.app_title_height)//标题栏高度
        DisplayUtil.init(statusBar, toolBar)
        // Zero heights are not saved, so a value stored earlier stays in place.
        if (0 != statusBar) SpUtils.encode("statusHeight", statusBar)
        if (0 != toolBar) SpUtils.encode("titleHeight", toolBar)


        val accounts = SpUtils.decodeString("user_login_accounts_json", "")
        // The old key is removed after copying, so the move happens only once.
        if (!TextUtils.isEmpty(accounts)) {//从SharedPreferences拿出放入MMKV
            SpUtils.foreverMv().encode("user_login_accounts_json", accounts)
            SpUtils.removeKey("user_login_accounts_json")
        }

        ExceptionHandler.getInstance().uploadErrorToServer()
        ZfLog.deleteOutTimeLog()

        val isHttpFlag = SpUtils.foreverMv().decodeBool("is_http_test", true)
        // The stored flag defaults to true, and the second test alone decides the result:
        // statistics rows with a timestamp before now are deleted only when the stored flag
        // differs from Apps.isHttpTest(). For example, stored true with current false deletes;
        // stored false with current false keeps them. The current value is then saved for the next
        // start.
        if (isHttpFlag && !Apps.isHttpTest() || isHttpFlag != Apps.isHttpTest()) {
            DaoManager.getInstance().statisticDataDao.queryBuilder()
                .where(
                    StatisticDataDao.Properties.Ts.lt(System.currentTimeMillis())
                ).buildDelete().executeDeleteWithoutDetachingEntities()
            ZfLog.v(TAG, "http地址改变，删除行为统计")
        }
        SpUtils.foreverMv().encode("is_http_test", Apps.isHttpTest())
    }


    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, SplashViewModel::class.java)
    }

    /**
     * 获取服务器所有股票
     */
    private fun httpGetAllStockData() {
        viewModel?.getAllStockData()
    }

    override fun onResume() {
        super.onResume()

        val token = PreferenceUtil.getPreferenceByKey("token")
        if (token.isNullOrEmpty()) {
            initDownTime()//延时一定时间
        } else {//通过token登录
            loginViewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
            var params = linkedMapOf<String, Any>()
            loginViewModel?.refreshInfo(params)
            loginViewModel?.let {
                // onResume can run many times, so old observers are removed first; otherwise each
                // resume would add another observer and navigate again on the same result.
                it.get("refreshInfo")?.removeObservers(this)
                it.get("refreshInfo")?.observe(this, object : Observer<Result<Any>> {//autoLogin
                    override fun onChanged(arg: Result<Any>?) {
                        if (arg?.data != null) {
                            // The result data is typed Any, so it is serialized to JSON and parsed
                            // back to obtain a PasswordLoginData.
                            val json = GsonHelper.newInstance().toJson(arg.data)
                            val loginData =
                                GsonHelper.newInstance().fromJson(
                                    json,
                                    PasswordLoginData::class.java
                                )
                            loginData.info?.let {
                                UserInfoSaveUtil().saveUserInfoNotJump(loginData, true)
                            }
                            initDownTime()//延时一定时间
                        } else {
                            // A refresh with no data skips the delay and the MainActivity check
                            // and opens MainActivity directly.
                            MainActivity.toMain(this@SplashActivity)
                            finish()
                        }
                    }
                })
            }
            loginViewModel?.let {
                it.get("refreshInfoFail")?.removeObservers(this)
                it.get("refreshInfoFail")?.observe(this, object : Observer<Any> {    //autoLogin
                    override fun onChanged(arg: Any?) {
                        // A failed refresh navigates at once, without the delay.
                        toNextPage()
                    }
                })
            }
        }
    }

    private fun initDownTime() {
        // Cancelling first keeps a single timer alive when this runs again on a later resume or
        // result.
        cancelDownTime()
        downTimer = object : CountDownTimer(SP_DOWN_TIME, 1000) {
            override fun onTick(p0: Long) {}

            override fun onFinish() {
                toNextPage()
            }
        }
        downTimer?.start()
    }

    /**
     * 跳转到下一页
     */
    private fun toNextPage() {
        // Cancelling here stops a pending timer from calling toNextPage a second time after a
        // failure result has already navigated.
        cancelDownTime()
        val launcherShown = SpUtils.decodeBoolean("isShowLauncher", false)
        // If AppManager already holds a MainActivity, nothing new is started and the splash only
        // finishes.
        if (
            !AppManager.get().findOneActivity(MainActivity::class.java)
        ) {//防止中途点击进入到主页，后面又进一次
            if (isDeveloperToPage()) {
                ZfLog.e(TAG, "开发页面跳转！")
            } else {
                if (!launcherShown && launcherShown) {//第一次安装
                    PreferenceUtil.putPreference("isFirst", true)
                    SpUtils.encode(
                        "isShowLauncher",
                        true
                    )//设置为已展示过
                    GuiActivity.toGui(this)
                } else {//启动首页
                    MainActivity.toMain(this)
                }
            }
        }
        // The splash finishes in every branch, including when no new screen was started.
        finish()
    }


    private fun cancelDownTime() {
        downTimer?.cancel()
        downTimer = null
    }

    override fun onDestroy() {
        // Cancelling stops onFinish from navigating after the activity is destroyed.
        cancelDownTime()
        super.onDestroy()
    }

    /**
     * 判断是否直接跳转需要开发的页面
     */
    private fun isDeveloperToPage(): Boolean {
        if (Apps.isDebug()) {
        }
        return false
    }
}
