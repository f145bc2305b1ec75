/*
 * A deprecated login screen that offers an SMS code, one-tap phone login and WeChat login, each
 * behind an agreement check. initData first resets stored session state through
 * Login.loginAppInitData, raises three AppKeyCons login flags, attaches the clickable agreement
 * text and creates the WeChat API. It then calls initHttp before initPageView, so the observers
 * exist before any button can fire a request. A successful code request navigates to code entry,
 * while phone and WeChat logins store the returned token and fetch user info. The getUserInfo
 * observer then finishes the login for both routes, using isWX to label which route was taken.
 */
package com.garvetix.tougu.ui.account.login

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleFragment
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
class LoginCodeFragment : ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_code_login
    /**
     * Gates one-tap phone login and WeChat login; the SMS-code button checks the agreeCb checkbox
     * instead.
     */
    var isAgreeProtocol = false
    var viewModel: LoginViewModel? = null
    private var api: IWXAPI? = null
    /**
     * Set by whichever login observer fired last, and read in the getUserInfo observer to choose
     * the wechat_login or one_login behavior label.
     */
    private var isWX = false
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        Login.loginAppInitData()
        AppKeyCons.LOGIN_STATE = true
        AppKeyCons.LOGIN_HOME_STATE = true
        AppKeyCons.LOGIN_MAIN_STATE = true
        //协议链接跳转支持
        (requireView().findViewById<TextView>(R.id.agreeTxt)).movementMethod =
            LinkMovementMethod.getInstance()
        (requireView().findViewById<TextView>(R.id.agreeTxt)).text =
            Login().getLoginAgreements(requireContext())

        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
        initHttp()
        initPageView()
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        setBaseUpdata(viewModel)
        // On status 200, opens UserActionActivity at its code-input page with the phone number
        // currently typed in the field.
        viewModel?.get<Result<Boolean>>("getCode")?.observe(this, Observer { res ->
            if (res.status == 200) {
                UserActionActivity.toUserAction(
                    context,
                    UserActionActivity.PAGE_CODE_INPUT,
                    requireView().findViewById<ClearEditText>(R.id.et_phone_number).text.toString()
                )
            }
        })
        // A failed WeChat login clears the stored code preference, as the successful user-info
        // path also does.
        viewModel?.get<ApiException>("weChatLoginFail")?.observe(this, Observer { error ->
            PreferenceUtil.removePreferenceByKey("code")
        })
        viewModel?.get<Result<LoginData>>("weChatLogin")?.observe(this, Observer { res ->
            if (res.status == 200) {
                // isWX is set before the token is stored and user info is requested, so the
                // getUserInfo observer labels this login as WeChat.
                isWX = true
                val result = res.data
                PreferenceUtil.putPreference("token", result?.token.toString())
                viewModel?.getUserInfo()
            }

        })
        viewModel?.get<Result<LoginData>>("loginByThree")?.observe(this, Observer { res ->
            if (res.status == 200) {
                // Same flow as the WeChat observer, but marks the login as one-tap phone so the
                // behavior record uses one_login.
                isWX = false
                val result = res.data
                PreferenceUtil.putPreference("token", result?.token.toString())
                viewModel?.getUserInfo()
            }
        })
        viewModel?.get<Result<PasswordLoginData>>("getUserInfo")?.observe(this, Observer { res ->
            if (res.status == 200) {
                val result = res.data
                // Login completes only on status 200 with non-null data: behavior record, success
                // toast, code cleanup, user-info save, optional push binding and tracking event,
                // in that order.
                if (result != null) {
                    if (isWX) {
                        val map = JSONObject()
                        map.put("actionId", "login")
                        map.put("target", result.info.acId)
                        map.put("targetType", "wechat_login")
                        viewModel?.saveNewBehavior(map)
                    } else {
                        val map = JSONObject()
                        map.put("actionId", "login")
                        map.put("target", result.info.acId)
                        map.put("targetType", "one_login")
                        viewModel?.saveNewBehavior(map)
                    }
                    //登录成功埋点
                    val map = JSONObject()
                    map.put("model", "app.login_page.login_success")
                    map.put("loginMethod", 3)
                    ToastUtils.toast(requireContext(), getString(R.string.login_success))
                    PreferenceUtil.removePreferenceByKey("code")
                    UserInfoSaveUtil().saveUserInfo(result)
                    // Push-token binding runs only when both the umeng and token preferences
                    // convert to non-empty strings.
                    if (PreferenceUtil.getPreferenceByKey("umeng")
                            .toString().isNotEmpty() && PreferenceUtil.getPreferenceByKey("token")
                            .toString().isNotEmpty()
                    ) {
                        val map = linkedMapOf<String, Any>()
                        map["deviceToken"] = PreferenceUtil.getPreferenceByKey("umeng") ?: ""
                        map["acTerminalType"] = 1
                        viewModel?.bindUMeng(map)
                    }
                    // This map is the tracking map carrying the login_success model, because the
                    // deviceToken map declared inside the if block is out of scope here.
                    viewModel?.saveBehavior(map)
                }
            }

        })
    }

    private fun initPageView() {
        //获取验证码
        requireView().findViewById<Button>(R.id.code_login_bnt).setOnAntiShakeClickListener {
            if (!requireView().findViewById<CheckBox>(R.id.agreeCb).isChecked) {
                ToastUtils.toast(requireContext(), "请先阅读并同意协议")
                return@setOnAntiShakeClickListener
            }
            // The keyboard is hidden before the request, and httpGetCode disables the button to
            // block repeat sends.
            hideSoftInput()
            httpGetCode(requireView().findViewById<Button>(R.id.code_login_bnt))
        }
        //手机登录
        requireView().findViewById<ClearEditText>(R.id.et_phone_number)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Enabled only at exactly 11 characters. Typing the 11th digit enables it,
                    // while deleting back to 10 or pasting a 12th character disables it.
                    requireView().findViewById<Button>(R.id.code_login_bnt).isEnabled =
                        s?.length == 11
                }

            })
        requireView().findViewById<RelativeLayout>(R.id.rl_phone_login).setOnAntiShakeClickListener {
            if (!isAgreeProtocol) {
                ToastUtils.toast(requireContext(), "请先阅读并同意协议")
                return@setOnAntiShakeClickListener
            }
            // PhoneLogin hands back a token through login(), which is sent to loginByThree as the
            // code field; close and error leave the screen unchanged.
            PhoneLogin().initData(requireContext(), object : LoginStatusListener {
                override fun login(token: String?) {
                    val data = linkedMapOf<String, Any>()
                    data["appId"] = "YOUR_APP_ID"
                    data["code"] = token ?: ""
                    data["source"] = "20"
                    viewModel?.loginByThree(data)
                }

                override fun close() {
                }

                override fun error() {
                }

            })
        }
        //微信登录
        requireView().findViewById<AppImageView>(R.id.login_weixin).setOnAntiShakeClickListener {
            if (isAgreeProtocol) {
                // api is assigned in initData before initPageView runs, so the !! holds once the
                // view is set up. Without the WeChat app installed, a toast is shown instead.
                if (api!!.isWXAppInstalled) {
                    // Requests the snsapi_userinfo scope; the WeChat response is not processed
                    // anywhere in this class.
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api?.sendReq(req)
                } else {
                    ToastUtils.toast(requireContext(), getString(R.string.no_wechat))
                }
            } else {
                ToastUtils.toast(requireContext(), "请先阅读并同意协议")
            }
        }
    }


    private fun httpGetCode(subView: Button) {
        // The button is disabled before the request is sent, and the text watcher re-enables it on
        // the next edit that leaves exactly 11 characters.
        subView.isEnabled = false
        val hashMap = linkedMapOf<String, Any>()
        hashMap["phone"] = (requireView().findViewById<ClearEditText>(R.id.et_phone_number)).text.toString()
        viewModel?.getCode(hashMap)
    }

    /**
     * 第一次进入是否需要展示登陆未完成弹框,默认不需要
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }

}
