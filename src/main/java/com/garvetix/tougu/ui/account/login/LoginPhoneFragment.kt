/*
 * A fragment form of the same one-tap phone login. initData sets the AppKeyCons login flags,
 * registers observers on LoginViewModel and at once starts PhoneLogin, whose token goes to
 * loginByThree. A 200 result stores the token and requests getUserInfo. A 200 result from
 * getUserInfo saves the user, binds the device token when the "umeng" and "token" preferences are
 * both non-empty, records a login-success behaviour event and finishes the host activity. Unlike
 * the activity, it waits for no permission result, and a PhoneLogin error opens the regular login
 * page instead of closing.
 */
package com.garvetix.tougu.ui.account.login

import android.os.Bundle

import androidx.lifecycle.Observer

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LoginStatusListener
import com.garvetix.tougu.weiget.PhoneLogin

import org.json.JSONObject

@Deprecated("未使用")
class LoginPhoneFragment : ModuleFragment() {

    private var viewModel: LoginViewModel? = null

    override fun getContentId(): Int {
        return R.layout.fragment_phone_login
    }
    override fun isCanShowStutus():Boolean {
        return false
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        Login.loginAppInitData()
        //处理登录状态，通知其他界面登录状态改变
        AppKeyCons.LOGIN_STATE= true
        AppKeyCons.LOGIN_HOME_STATE= true
        AppKeyCons.LOGIN_MAIN_STATE= true
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        setBaseUpdata(viewModel)
        viewModel?.let { it ->

            it.get<Result<LoginData>>("loginByThree")?.observe(this, Observer<Result<LoginData>> {
                // The token has to be stored before getUserInfo is requested, because the bind
                // check in the next observer reads it back from preferences.
                if (it.status.equals(200)) {
                    var data = it.data
                    PreferenceUtil.putPreference("token", data?.token.toString())
                    viewModel?.getUserInfo()
                }
            })
        }
        viewModel?.let { it ->
            it.get<Result<PasswordLoginData>>("getUserInfo")?.observe(this, Observer<Result<PasswordLoginData>>  {
                if (it.status.equals(200)) {
                    it.data?.let { data ->
                        //记录 埋点
                        var jsonObject = JSONObject()
                        jsonObject.let {
                            it.put("model", "app.login_page.login_success")
                            it.put("loginMethod", 3)
                        }

                        // requireContext and requireActivity throw if the fragment is detached
                        // when this result arrives.
                        ToastUtils.toast(requireContext(),getString(R.string.login_success))

                        PreferenceUtil.removePreferenceByKey("code")
                        UserInfoSaveUtil().saveUserInfo(data)

                        //获取友盟fireBaseToken 必须获取到了，token有值 再绑定
                        if (PreferenceUtil.getPreferenceByKey("umeng").toString().length > 0 && PreferenceUtil.getPreferenceByKey("token").toString().length > 0) {

                            var map = mutableMapOf<String, Any>()
                            map["deviceToken"] = PreferenceUtil.getPreferenceByKey("umeng") ?: ""
                            map["acTerminalType"] = 1
                            viewModel?.bindUMeng(map)
                        }
                        // This closes the whole host activity, not only the fragment. saveBehavior
                        // still runs afterwards, because finish does not end the current call.
                        requireActivity().finish()

                        viewModel?.saveBehavior(jsonObject)

                    }

                }
            })
        }


        val phoneLogin = PhoneLogin()
        phoneLogin.initData(requireContext(), object : LoginStatusListener {
            override fun login(token: String?) {
                var map = mutableMapOf<String, Any>()
                map["appId"] = "YOUR_APP_ID"
                map["code"] = token ?: ""
                map["source"] = "20"
                viewModel?.loginByThree(map)
            }

            override fun error() {
                // On failure the user is sent to the regular login page. close does nothing, so
                // the fragment stays in place.
                AppHelper.toLoginPage(requireContext())
            }

            override fun close() {
            }
        })
    }


    override fun onResume() {
        super.onResume()
    }

}
