/*
 * Runs the phone-number login screen. On start it wipes stored preferences, raises the three
 * AppKeyCons login flags and wires two LiveData results from LoginViewModel. A PhoneLogin helper
 * supplies a token, which is sent through loginByThree. A 200 result stores the returned token and
 * triggers getUserInfo, whose own 200 result saves the user, shows a toast, closes the activity
 * and records a behaviour event. Non-200 results are ignored at both steps, so the screen simply
 * stays open.
 */
package com.garvetix.tougu.ui.login

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.PasswordLoginData
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LoginStatusListener
import com.garvetix.tougu.weiget.PhoneLogin
import org.json.JSONObject

class PhoneLoginFragment : ModuleFragment() {

    private val contentId = R.layout.fragment_phone_login
    private var viewModel: LoginViewModel? = null
    override fun getContentId(): Int {
        return contentId
    }

    override fun isCanShowStutus(): Boolean {
       return false
    }

    override fun initData(saveInstanceState: Bundle?) {
        super.initData(saveInstanceState)
        agentEvent("access_login_shouijhao")
        // Both branches clear every preference and rewrite "umeng". The only difference is that
        // "isFirst" is put back as true when it was true, so a false value is not restored after
        // the clear.
        if (PreferenceUtil!!.getPreferenceByKeyBoolean("isFirst")!!) {
            PreferenceUtil!!.clearAllPreferen()
            PreferenceUtil!!.putPreference("isFirst", true)
            PreferenceUtil!!.putPreference("umeng", AppKeyCons.UMENG_TOKEN)
        } else {
            PreferenceUtil!!.clearAllPreferen()
            PreferenceUtil!!.putPreference("umeng", AppKeyCons.UMENG_TOKEN)
        }
        AppKeyCons.LOGIN_STATE = true
        AppKeyCons.LOGIN_HOME_STATE = true
        AppKeyCons.LOGIN_MAIN_STATE = true
        viewModel = AppUntil.obtainViewModel(this,LoginViewModel::class.java)
        setBaseUpdata(viewModel)
        //三方登录回调
        viewModel?.get<Result<LoginData>>("loginByThree")?.observe(this, Observer {
            if (it.status == 200) {
                // A non-200 result does nothing, so getUserInfo is only requested after the
                // returned token has been stored.
                PreferenceUtil.putPreference("token",it.data?.token.toString())
                viewModel?.getUserInfo()
            }
        })
        viewModel?.get<Result<Any>>("getUserInfo")?.observe(this, Observer {
            if (it.status == 200) {
                val bean =
                    GsonHelper.newInstance().toJson(it.data)
                val userLoginBean: PasswordLoginData =
                    GsonHelper.newInstance().fromJson(bean, PasswordLoginData::class.java)
                val mainBean = JSONObject()
                mainBean.put("model", "app.login_page.login_success")
                mainBean.put("loginMethod", 3)
                agentEvent("toast_login_other")
                ToastUtils.toast(requireContext(),getString(R.string.login_success))
                PreferenceUtil!!.removePreferenceByKey("code")
                val utis = UserInfoSaveUtil()
                utis.saveUserInfo(userLoginBean)
                requireActivity().finish()
                viewModel?.saveBehavior(mainBean)
            }

        })
        val mPhoneLogin: PhoneLogin = PhoneLogin()
        mPhoneLogin.initData(requireContext(), object : LoginStatusListener {
            // The token from PhoneLogin becomes the "code" parameter, sent alongside fixed "appId"
            // and "source" values.
            override fun login(loginToken: String) {
                val param = mutableMapOf<String, String>()
                param["appId"] = "YOUR_APP_ID"
                param["code"] = loginToken
                param["source"] = "20"
                viewModel?.loginByThree(param)
            }

            // close does nothing, while error sends the user to UserActionActivity with the value
            // 1.
            override fun close() {
            }

            override fun error() {
                UserActionActivity.toUserAction(context,1)
            }


        })
    }

    override fun onResume() {
        super.onResume()

    }
}
