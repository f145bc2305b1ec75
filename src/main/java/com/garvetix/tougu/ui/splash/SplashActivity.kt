/*
 * Splash screen that shows two local images and starts the stock-list download. If a token is
 * stored, each onResume refreshes the user info and, on success, waits through a two-second
 * countdown. Without a token it goes straight to the countdown. toNextPage then opens the guide on
 * first launch or the main screen otherwise, and always finishes the splash.
 */
package com.garvetix.tougu.ui.splash

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.garvetix.applibs.AppManager
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.data.PasswordLoginData
import com.garvetix.tougu.ui.login.LoginViewModel
import com.garvetix.tougu.ui.login.UserInfoSaveUtil
import com.garvetix.tougu.ui.main.MainActivity

/**
 * 启动页：倒计时结束后进入引导页或首页
 */
class SplashActivity : ModuleActivity() {

    private var viewModel: SplashViewModel? = null

    //倒计时
    private val SP_DOWN_TIME: Long = 2000
    /**
     * At most one timer exists at a time: it is cancelled and cleared before a new one starts and
     * when the activity is destroyed.
     */
    private var downTimer: CountDownTimer? = null
    private val layoutId = R.layout.activity_splash
    private var loginViewModel: LoginViewModel? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(savedInstanceState: Bundle?) {
        // When another activity already sits below this one in the task, the splash closes at once
        // and does no loading.
        if (!this.isTaskRoot) {
            finish()
            return
        }
        val imageView: ImageView? = findViewById(R.id.splash_tops)

        if (imageView != null) {
            SimpleLoader.loadLocalImage(imageView, R.mipmap.splash_tops_icon, R.drawable.splash_icon_bg)
        }
        val imageView2: ImageView? = findViewById(R.id.splash_bg)
        if (imageView2 != null) {
            SimpleLoader.loadLocalImage(imageView2, R.mipmap.splash_icons, R.drawable.splash_icon_bg)
        }


        viewModel = AppUntil.obtainViewModel(this, SplashViewModel::class.java)
        // The stock list is fetched on a pool thread inside the view model, and the splash does
        // not wait for it.
        viewModel?.getAllStockData()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so old observers are removed below before new ones are added,
        // which stops callbacks from piling up.
        val token = PreferenceUtil.getPreferenceByKey("token") as CharSequence?
        if (!token.isNullOrEmpty()) {
            //自动调用登录接口
            loginViewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
            val param: MutableMap<String, Any> = mutableMapOf()
            loginViewModel?.refreshInfo(param)
            loginViewModel?.get("refreshInfo")?.removeObservers(this)
            loginViewModel?.get("refreshInfo")?.observe(this, Observer<Result<Any>> {
                // With data, the user info is saved when it has an info part, then the countdown
                // starts; without data, the main screen opens at once and the countdown is
                // skipped.
                if (it?.data != null) {
                    val json = GsonHelper.newInstance().toJson(it.data)
                    val userDataSuc =
                        GsonHelper.newInstance().fromJson(json, PasswordLoginData::class.java)
                    if (userDataSuc.info != null) {
                        val userInfoSaveUtil = UserInfoSaveUtil()
                        userInfoSaveUtil.saveUserInfoNotJump(userDataSuc, true)
                    }
                    initDownTime()
                } else {
                    MainActivity.toMain(this)
                    finish()
                }


            })
            loginViewModel?.get("refreshInfoFail")?.removeObservers(this)
            // A failed refresh skips the countdown and goes straight to the next page.
            loginViewModel?.get("refreshInfoFail")?.observe(this, Observer<Any> {
                toNextPage()
            })
        } else {
            initDownTime()
        }
    }

    /**
     * 启动time
     */
    private fun initDownTime() {
        // Cancelling first keeps a repeated onResume from running two timers.
        cancelDownTime()
        // 2000 ms with 1000 ms ticks; onTick is empty, so only onFinish matters.
        downTimer = object : CountDownTimer(SP_DOWN_TIME, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                toNextPage()
            }
        }
        downTimer?.start()
    }

    private fun toNextPage() {
        cancelDownTime()
        // "isShowLauncher" is false on the first launch: the flags are set and the guide opens,
        // and on later launches the main screen opens instead.
        val isFist = SpUtils.decodeBoolean("isShowLauncher", false)
        // If a MainActivity already exists, no new screen is opened and the splash only finishes.
        val isMainahown = AppManager.get().findOneActivity(MainActivity::class.java)
        if (!isMainahown) {
            Log.e("devtag", "splash2")
            if (isFist) {
                MainActivity.toMain(this)
            } else {
                PreferenceUtil.putPreference("isFirst", true)
                SpUtils.encode("isShowLauncher", true)
                GuiActivity.toGui(this)
            }
        }

        finish()
    }

    private fun cancelDownTime() {
        downTimer?.cancel()
        downTimer = null

    }

    override fun onDestroy() {
        // Cancelling here keeps onFinish from navigating after the activity is gone.
        cancelDownTime()
        super.onDestroy()
    }

}
