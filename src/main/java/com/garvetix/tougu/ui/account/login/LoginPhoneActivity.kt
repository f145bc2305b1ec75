/*
 * Runs a one-tap phone login screen. The base class reports through toSelectAction whether every
 * requested permission was granted, and only then does getData start PhoneLogin, whose login
 * callback sends the returned token to LoginViewModel.loginByThree. The observers set up in
 * initHttp chain the remaining steps. A 200 result from loginByThree stores the token and requests
 * getUserInfo. A 200 result from getUserInfo saves the user, binds the device token when both
 * preference values are non-empty, sets the shared AppKeyCons login flags and closes the screen.
 * initHttp runs before the permission request in onCreate, so the observers exist before any login
 * result can arrive.
 */
package com.garvetix.tougu.ui.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.Observer

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LoginStatusListener
import com.garvetix.tougu.weiget.PhoneLogin

import org.json.JSONObject

@Deprecated("v2.7.4废弃,为了安全")
class LoginPhoneActivity : ModuleActivity() {


    /**
     * Created in initHttp and null before then, so every use goes through a safe call.
     */
    private var viewModel: LoginViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initHttp()
        getPhonePerssionAction()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation requests are dropped only on API 26 exactly; every other level passes them
        // to the platform. getData separately resets the stored orientation to unspecified.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun isV26Transaction(): Boolean {
        return true
    }

    /**
     * isAll true starts one-tap login; otherwise a toast says phone permission is missing and the
     * screen closes. type is not read.
     */
    override fun toSelectAction(type: Int, isAll: Boolean) {
        if (isAll) {
            getData()
        } else {
            ToastUtils.toast(this,"未获取电话权限，无法使用一键登录")
            finish()
        }
    }

    private fun initHttp() {

        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        viewModel?.let { it ->

            it.get<Result<LoginData>>("loginByThree")?.observe(this, Observer<Result<LoginData>> {
                // Only status 200 continues. The token is stored under "token" before getUserInfo
                // is requested, so the bind check in the getUserInfo observer finds a non-empty
                // token.
                if (it.status.equals(200)) {
                    var data = it.data
                    PreferenceUtil.putPreference("token", data?.token.toString())
                    viewModel?.getUserInfo()
                    Login.onLoginApp()
                }
            })
        }
        viewModel?.let { it ->
            it.get<Result<PasswordLoginData>>("getUserInfo")?.observe(this, Observer<Result<PasswordLoginData>> {
                if (it.status.equals(200)) {
                    it.data?.let { data ->
                        //记录 埋点
                        var jsonObject = JSONObject()
                        jsonObject.let {
                            it.put("model", "app.login_page.login_success")
                            it.put("loginMethod", 3)
                        }

                        ToastUtils.toast(this@LoginPhoneActivity,getString(R.string.login_success))

                        PreferenceUtil.removePreferenceByKey("code")
                        UserInfoSaveUtil().saveUserInfo(data)

                        //获取友盟fireBaseToken 必须获取到了，token有值 再绑定
                        if (PreferenceUtil.getPreferenceByKey("umeng").toString().length > 0 && PreferenceUtil.getPreferenceByKey("token").toString().length > 0) {

                            var map = mutableMapOf<String, Any>()
                            map["deviceToken"] = PreferenceUtil.getPreferenceByKey("umeng") ?: ""
                            map["acTerminalType"] = 1
                            viewModel?.bindUMeng(map)
                        }
                        //处理登录状态，通知其他界面登录状态改变
                        AppKeyCons.LOGIN_STATE = true
                        AppKeyCons.LOGIN_HOME_STATE = true
                        AppKeyCons.LOGIN_MAIN_STATE = true

                        // finish only schedules the teardown, so saveBehavior and
                        // Login.onLoginInfo still run after it in this callback.
                        finish()

                        viewModel?.saveBehavior(jsonObject)
                        Login.onLoginInfo()
                    }

                }
            })
        }
    }

    /**
     * Sets the orientation held in Activity's private mActivityInfo field to unspecified through
     * reflection, then starts PhoneLogin. If the field cannot be read or written, the exception is
     * logged and login still goes ahead.
     */
    fun getData() {
        try {
            //通过反射将屏幕方向重置为未指定
            val activityClass = Activity::class.java
            val activityInfoField = activityClass.getDeclaredField("mActivityInfo")
            activityInfoField.isAccessible = true
            val info = activityInfoField.get(this) as ActivityInfo
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfoField.isAccessible = false
        } catch (t: Exception) {
            ZfLog.printStackTrace(t)
        }
        Login.loginAppInitData()
        val phoneLogin = PhoneLogin()
        phoneLogin.initData(this, object : LoginStatusListener {
            // A null token is sent as an empty code. source is always "20".
            override fun login(token: String?) {
                ZfLog.d(getTAG(), "login(),一键登录")
                var map = mutableMapOf<String, Any>()
                map["appId"] = "YOUR_APP_ID"
                map["code"] = token ?: ""
                map["source"] = "20"
                viewModel?.loginByThree(map)
            }

            // Both failure and dismissal just close the screen; no other login route is opened
            // from here.
            override fun error() {
                ZfLog.v(getTAG(), "error(),一键登录失败or点击其他登录")
                finish()
            }

            override fun close() {
                ZfLog.v(getTAG(), "close(),一键登录关闭")
                finish()
            }
        })
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        /**
         * A null context is accepted; the intent is still built, but nothing is started.
         */
        fun toUserAction(context: Context?) {
            val intent = Intent(context, LoginPhoneActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
