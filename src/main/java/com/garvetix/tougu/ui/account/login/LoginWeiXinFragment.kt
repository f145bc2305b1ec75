/*
 * Drives a WeChat sign-in screen: once the agreement box is ticked, a tap sends a WeChat auth
 * request, and when the fragment resumes with a stored "code" preference it exchanges that code
 * for a token through LoginViewModel. Results arrive as LiveData values looked up by name. A
 * successful "weChatLogin" or "loginByThree" stores the token and asks for user info. The
 * "getUserInfo" result then logs behaviour, saves the user, binds the "umeng" device token and
 * closes the activity. The isWX flag, set by whichever login result came last, carries state
 * between those observers.
 */
package com.garvetix.tougu.ui.account.login

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppLog
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.R
import org.json.JSONObject

class LoginWeiXinFragment : ModuleFragment() {

    private val contentId = R.layout.fragment_login_weixin
    override fun getContentId() = contentId


    private var viewModel: LoginViewModel? = null
    private var api: IWXAPI? = null
    /**
     * Set true by a weChatLogin success and false by loginByThree; when getUserInfo returns, it
     * picks targetType "wechat_login" or "one_login".
     */
    private var isWX = false
    private var isNeedBindMobileNumber = false
    /**
     * Sets the three AppKeyCons login flags and the agreement text, then builds the WeChat API,
     * click handlers and observers in that order. Every step calls requireView(), so this must run
     * after the view exists.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        Login.loginAppInitData()
        AppKeyCons.LOGIN_STATE = true
        AppKeyCons.LOGIN_HOME_STATE = true
        AppKeyCons.LOGIN_MAIN_STATE = true
        // LinkMovementMethod lets links inside the agreement text respond to taps.
        requireView().findViewById<TextView>(R.id.agreeTxt).movementMethod  = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.agreeTxt).text =  Login().getLoginAgreements(requireContext())
        initWeiXin()
        initPageView()
        initHttp()
    }

    private fun initHttp() {
        // Observers below are registered with the fragment itself as lifecycle owner.
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        setBaseUpdata(viewModel)
        viewModel?.get<ApiException>("weChatLoginFail")?.observe(this, Observer<ApiException> {
            // Dropping the stored code stops onResume from resending a code that already failed.
            PreferenceUtil.removePreferenceByKey("code")
        })
        viewModel?.get<Result<LoginData>>("weChatLogin")?.observe(this, Observer<Result<LoginData>> {
            // Only status 200 continues; other statuses are ignored here and leave the "code"
            // preference in place, so the next onResume sends it again.
            if (it.status == 200) {
                isWX = true
                val data = it.data
                // The token is stored before user info is requested; that result is handled by the
                // getUserInfo observer below.
                PreferenceUtil.putPreference("token", data?.token.toString())
                viewModel?.getUserInfo()
                Login.onLoginApp()
            }
        })
        // Same path as weChatLogin, but it clears isWX and does not call Login.onLoginApp.
        viewModel?.get<Result<LoginData>>("loginByThree")?.observe(this, Observer<Result<LoginData>> {
            if (it.status == 200) {
                isWX = false
                val data = it.data
                PreferenceUtil.putPreference("token", data?.token.toString())
                viewModel?.getUserInfo()
            }
        })

        viewModel?.get<Result<PasswordLoginData>>("getUserInfo")?.observe(this, Observer<Result<PasswordLoginData>> {
            if (it.status == 200) {
                val data = it.data
                // With status 200 but null data, nothing below runs: no toast, no save, and the
                // activity stays open.
                data?.also { loginData ->
                    if (isWX) {
                        val params = JSONObject()
                        params.put("actionId", "login")
                        params.put("target", loginData.info.acId)
                        params.put("targetType", "wechat_login")
                        viewModel?.saveNewBehavior(params)
                    } else {
                        val params = JSONObject()
                        params.put("actionId", "login")
                        params.put("target", loginData.info.acId)
                        params.put("targetType", "one_login")
                        viewModel?.saveNewBehavior(params)
                    }

                    // This loginMethod 3 record is only sent by saveBehavior after the
                    // device-token binding step.
                    val saveJson = JSONObject()
                    saveJson.put("model", "app.login_page.login_success")
                    saveJson.put("loginMethod", 3)
                    ToastUtils.toast(requireContext(), getString(R.string.login_success))
                    // Clearing the code here keeps a later onResume from logging in again with it.
                    PreferenceUtil.removePreferenceByKey("code")
                    UserInfoSaveUtil().saveUserInfo(loginData)

                    // Both the "umeng" and "token" preferences must be non-empty before the device
                    // token is bound with acTerminalType 1.
                    if (PreferenceUtil.getPreferenceByKey("umeng").toString().isNotEmpty() && PreferenceUtil.getPreferenceByKey(
                            "token"
                        ).toString().isNotEmpty()
                    ) {
                        val maps = mutableMapOf<String, Any>()
                        maps["deviceToken"] = PreferenceUtil.getPreferenceByKey("umeng") ?: ""
                        maps["acTerminalType"] = 1
                        viewModel?.bindUMeng(maps)
                    }

                    viewModel?.saveBehavior(saveJson)
                    // The activity is finished before Login.onLoginInfo is called.
                    requireActivity().finish()
                    Login.onLoginInfo()
                }
            }
        })

    }


    private fun initWeiXin() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    private fun initPageView() {
        requireView().findViewById<FrameLayout>(R.id.btn_close).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        // Closes this screen and opens the password login page in UserActionActivity.
        requireView().findViewById<LinearLayout>(R.id.otherLoginBtn).setOnAntiShakeClickListener {
            requireActivity().finish()
            UserActionActivity.toUserAction(requireContext(),UserActionActivity.PAGE_PWD_LOGIN)
        }
        requireView().findViewById<LinearLayout>(R.id.weiXinLoginBtn)
            .setOnAntiShakeClickListener {
                // The checkbox is read at click time; if unchecked, a toast is shown and no WeChat
                // request is sent.
                val isAgree = requireView().findViewById<CheckBox>(R.id.agreeCb).isChecked
                if (!isAgree) {
                    ToastUtils.toast(requireContext(), "请先阅读并同意协议")
                } else {
                    httpWeiXinReqInfo()
                }
            }

        // After each change, the agreeToastImg hint is visible only while the box is unchecked.
        requireView().findViewById<CheckBox>(R.id.agreeCb)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                requireView().findViewById<ImageView>(R.id.agreeToastImg).visibility =
                    if (isChecked) View.GONE else View.VISIBLE
            }

    }

    /**
     * Asks the WeChat app for authorization with the snsapi_userinfo scope. No reply comes back to
     * this method; onResume picks up a stored "code" preference instead.
     */
    private fun httpWeiXinReqInfo() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api?.sendReq(req)
    }

    /**
     * Builds the exchange request from the appId, the authorization code and source 20. It is sent
     * through weChatLogin, whose result reaches the observer in initHttp.
     */
    private fun httpWeiXinLogin(code: String) {
        val maps = mutableMapOf<String, Any>()
        maps["appId"] = "YOUR_WECHAT_LOGIN_APP_ID"
        maps["code"] = code
        maps["source"] = 20
        viewModel?.weChatLogin(maps)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the WeChat app; any non-empty stored
        // code triggers a login request.
        val code = PreferenceUtil.getPreferenceByKey("code")
        if (!code.isNullOrEmpty()) {
            AppLog.log(code)
            httpWeiXinLogin(code)
        }
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
