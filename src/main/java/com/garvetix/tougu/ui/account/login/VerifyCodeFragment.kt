/*
 * Runs the verification-code step for either code login or phone binding, chosen by the
 * "bindPhone" argument. initData wires the page, starts the resend countdown, reads the phone
 * number, then obtains two view models and observes their keyed results. A completed code entry
 * calls loginByCode or bindPhone; either success requests getUserInfo, whose observer saves the
 * user, may bind the push device token, posts a VerifyCodeEvent and calls Login.onLoginInfo.
 * mCountDownTimer is shared by startCountdown, the getCode failure path, onFinish and onDestroy,
 * and null means no countdown is running.
 */
package com.garvetix.tougu.ui.account.login

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.EventBusUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.tougu.R
import com.garvetix.tougu.data.event.VerifyCodeEvent
import com.garvetix.tougu.ui.account.self.SelfViewModel
import com.garvetix.tougu.ui.account.self.UserSelfInfoActivity
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.OnVerifyInputCompleteListener
import com.garvetix.tougu.weiget.VerifyEditText
import org.json.JSONObject

class VerifyCodeFragment : ModuleFragment() {

    /**
     * Both view models stay null until initHttp runs, and every call goes through ?., so a request
     * made earlier would be silently skipped.
     */
    private var viewModel: LoginViewModel? = null
    private var selfViewModel: SelfViewModel? = null

    /**
     * startCountdown only builds a timer while this is null, so each path that stops a countdown
     * must also reset it to null.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Filled from arguments in initData after initPageView; only httpBindPhone reads this field,
     * while the other requests read the argument directly.
     */
    private var phoneNumber = ""

    private val contentId: Int = (R.layout.fragment_verify_code)

    override fun getContentId(): Int {
        return contentId
    }

    override fun initView() {
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Listeners set here use viewModel only when the user acts, which happens after initHttp
        // has assigned it. The countdown starts on entry without a getCode request from this
        // fragment.
        initPageView()
        requireView().findViewById<VerifyEditText>(R.id.verify_code_input).requestFocus()
        startCountdown()
        phoneNumber = arguments?.getString("phoneNumber") ?: ""
        initHttp()
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        setBaseUpdata(viewModel)
        selfViewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)

        // On a failed send, the resend button is re-enabled and the timer cancelled and nulled, so
        // the next resend tap can start a fresh countdown.
        viewModel?.get<Result<Boolean>>("getCode")?.observe(this) {
            if (it.status == 200) {
                context?.let {
                        ctx -> ToastUtils.toast(ctx, getString(R.string.verification_code_sent))
                }
            } else {
                toast(it.statusDesc)
                requireView().findViewById<TextView>(R.id.tv_time).text = ""
                requireView().findViewById<TextView>(R.id.tv_resend_code).text = getString(R.string.resend_the_verification_code)
                requireView().findViewById<TextView>(R.id.tv_resend_code).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_resend_code).setTextColor(resources.getColor(R.color.blue))
                mCountDownTimer?.cancel()
                mCountDownTimer = null
            }

        }

        // The stored token is saved before getUserInfo is requested. A non-200 result has no
        // branch here.
        viewModel?.get<Result<LoginData>>("loginByCode")?.observe(this) {
            if (it.status == 200) {
                ToastUtils.toast(requireContext(), getString(R.string.login_success))

                val tokenData = it.data
                PreferenceUtil.putPreference("token", tokenData?.token.toString())
                viewModel?.getUserInfo()

                Login.onLoginApp()
            }
        }

        // A successful bind also ends in getUserInfo, whose observer then posts TYPE_BIND_OK
        // because the bindPhone argument is true.
        selfViewModel?.get<Result<Any>>("bindPhone")?.observe(this) {
            if (it.status == 200) {
                ToastUtils.toast(requireContext(), getString(R.string.bind_success))
                viewModel?.getUserInfo()
            }
        }

        // Shared by the login and bind paths; all steps below run only when the result is 200 and
        // data is present.
        viewModel?.get<Result<PasswordLoginData>>("getUserInfo")?.observe(this) {
            if (it.status == 200) {
                val userData = it.data

                if (userData != null) {
                    val traceObj = JSONObject()
                    traceObj.put("actionId", "login")
                    traceObj.put("target", userData.info.acId)
                    traceObj.put("targetType", "code_login")
                    viewModel?.let {
                        it.saveNewBehavior(traceObj)
                    }
                    context?.let {
                        val intent = Intent(context, UserSelfInfoActivity::class.java)
                    }

                    UserInfoSaveUtil().saveUserInfo(userData)

                    // 绑定友盟推送设备号
                    if (!PreferenceUtil.getPreferenceByKey("umeng")?.toString().isNullOrEmpty()
                        && PreferenceUtil.getPreferenceByKey("token").toString().isNotEmpty()
                    ) {
                        // Reached only when a stored "umeng" value and a non-empty token both
                        // exist; terminal type 1 matches the value sent by httpBindPhone.
                        val umengMap = mutableMapOf<String, Any>()
                        umengMap["deviceToken"] = PreferenceUtil.getPreferenceByKey("umeng") ?: ""
                        umengMap["acTerminalType"] = 1
                        viewModel?.bindUMeng(umengMap)
                    }

                    // The event type uses the same bindPhone argument as the page label and the
                    // input handler.
                    EventBusUtils.getDefault().post(
                        VerifyCodeEvent(
                            if (arguments?.getBoolean("bindPhone", false)!!) VerifyCodeEvent.TYPE_BIND_OK
                            else VerifyCodeEvent.TYPE_LOGIN_OK
                        )
                    )
                    Login.onLoginInfo()
                }
            }
        }
    }

    private fun initPageView() {

        // The button label reflects the mode: binding logs in automatically afterwards, plain code
        // entry just logs in.
        if (arguments?.getBoolean("bindPhone", false)!!) {
            requireView().findViewById<TextView>(R.id.code_login_bnt).text = "绑定后 自动登录"
        } else {
            requireView().findViewById<TextView>(R.id.code_login_bnt).text = "自动登录"
        }

        // The button is disabled while a countdown runs, so a tap normally arrives only after the
        // timer was nulled by onFinish or a failed send.
        requireView().findViewById<TextView>(R.id.tv_resend_code).setOnAntiShakeClickListener {
            // 重新获取验证码
            httpGetCode()
            startCountdown()
        }

        // Fires once the code field is complete; the keyboard is hidden before the request is
        // sent.
        requireView().findViewById<VerifyEditText>(R.id.verify_code_input).setOnVerifyInputCompleteListener(object : OnVerifyInputCompleteListener {
            override fun onCompleteInput(textContent: String) {
                hideSoftInput()
                if (arguments?.getBoolean("bindPhone", false)!!) {
                    // 绑定手机
                    httpBindPhone(textContent)
                } else {
                    // 通过验证码登录
                    httpLoginByCode(textContent)
                }

            }
        })

    }

    /**
     * The phone key is omitted when the argument is missing or empty, leaving an empty map for
     * getCode.
     */
    private fun httpGetCode() {
        val maps = mutableMapOf<String, Any>()

        arguments?.getString("phoneNumber")?.let {
            if (it.isNotEmpty()) {
                maps["phone"] = it
            }
        }
        viewModel?.getCode(maps)
    }

    private fun httpLoginByCode(code: String) {
        val map = mutableMapOf<String, Any>()
        // The source value 20 is sent with every code login.
        map["source"] = 20

        val phoneNumber = arguments?.getString("phoneNumber") ?: ""
        map["phone"] = phoneNumber
        map["code"] = code

        // A password is added only when "exist" is explicitly false; with the argument absent the
        // default true leaves it out.
        if (!requireArguments().getBoolean("exist", true)) {
            val password = arguments?.getString("password") ?: ""
            map["password"] = password
        }

        viewModel?.loginByCode(map)
    }

    private fun httpBindPhone(code: String) {
        // 绑定手机号
        val maps = mutableMapOf<String, Any>()
        // Binding authenticates with the current token and sends the phone number that initData
        // read.
        maps["at"] = getToken(this)
        maps["acTerminalType"] = 1

        maps["phone"] = phoneNumber
        maps["verifyCode"] = code
        selfViewModel?.bindPhone(maps)
    }

    /**
     * Always resets the button to its disabled, waiting state, but creates a timer only when none
     * is running.
     */
    private fun startCountdown() {
        // 获取验证码按钮设置为不可用状态 字体变为蓝色
        requireView().findViewById<TextView>(R.id.tv_resend_code)?.let {
            it.text = getString(R.string.resend_the_verification_code_after)
        }
        requireView().findViewById<TextView>(R.id.tv_resend_code)?.isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_resend_code)?.setTextColor(resources.getColor(R.color.blue))
        // 开始倒计时
        if (mCountDownTimer == null) {
            mCountDownTimer =
                object : CountDownTimer(60 * 1000.toLong(), 1000.toLong()) {
                    // Uses view?. because the timer can outlive the fragment's view; setting the
                    // field to null first lets a later resend start a new timer.
                    override fun onFinish() {
                        // 倒计时结束后恢复按钮为可用状态
                        mCountDownTimer = null
                        view?.findViewById<TextView>(R.id.tv_time)?.let {
                            it.text = ""
                        }
                        view?.findViewById<TextView>(R.id.tv_resend_code)?.let {
                            it.text = getString(R.string.resend_the_verification_code)
                        }
                        view?.findViewById<TextView>(R.id.tv_resend_code)?.let {
                            it.isEnabled = true
                        }
                        view?.findViewById<TextView>(R.id.tv_resend_code)?.let {
                            it.setTextColor(resources.getColor(R.color.blue_007AFF_100))
                        }
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // 显示倒计时的时间变化
                        view?.findViewById<TextView>(R.id.tv_time)?.let {
                            // Integer division by 1001, so about 60000 ms left shows 59 and 1500
                            // ms shows 1.
                            it.text =
                                "${millisUntilFinished / 1001}秒"
                        }
                    }
                }.start()
        }
    }


    /**
     * Cancelling stops later callbacks from touching this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 及时释放倒计时对象,防止内存泄漏
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
            mCountDownTimer = null
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
