/*
 * Drives the verification-code step for either code login or phone binding, chosen by the
 * "bindPhone" argument. initData registers observers on LoginViewModel keys "getCode",
 * "loginByCode" and "getUserInfo" and on SelfViewModel key "bindPhone". A complete code triggers
 * loginByCode or bindPhone, and both success paths call getUserInfo, whose observer records a
 * login behavior and saves the user info. A 60-second CountDownTimer in mCountDownTimer keeps the
 * resend label disabled, and either the timer finishing or a failed code request re-enables it.
 */
package com.garvetix.tougu.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.R.id
import com.garvetix.tougu.R.string
import com.garvetix.tougu.data.PasswordLoginData
import com.garvetix.tougu.ui.self.SelfViewModel
import com.garvetix.tougu.ui.self.UserSelfInfoActivity
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.OnVerifyInputCompleteListener
import com.garvetix.tougu.weiget.VerifyEditText
import org.json.JSONObject

class VerifyCodeFragment : ModuleFragment() {

    override val contentId: Int
        get() = R.layout.fragment_verify_code

    override fun initView() {
        super.initView()
        getPersionArray()
    }


    /**
     * Handles the code request, code login and user-info fetch. It stays null until initData
     * obtains it.
     */
    private var viewModel: LoginViewModel? = null
    private var selfViewModel: SelfViewModel? = null


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Listeners are registered before viewModel is assigned. They read it only when clicked or
        // completed, and by then initData has set it.
        initAction()
        val verify_code_input =
            requireView().findViewById<VerifyEditText>(id.verify_code_input)
        verify_code_input.requestFocus()
        // Starts the countdown on open, so resending is blocked for the first 60 seconds.
        startCountdown()
        // Only the bind branch reads this field. The login branch and resend read the argument
        // directly.
        phoneNumber = arguments?.getString("phoneNumber")
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        setBaseUpdata(viewModel!!)
        selfViewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        viewModel?.let { viewModel ->
            viewModel.get("getCode")?.observe(this,
                { result ->
                    if (result.status == 200) {
                        context?.let {
                            ToastUtils.toast(
                                it,
                                getString(R.string.verification_code_sent)
                            )
                        }
                    } else {
                        // A failed request resets the labels much as onFinish does, but with
                        // R.color.blue instead of blue_007AFF_100.
                        toast(result.msg)
                        requireView().findViewById<TextView>(id.tv_time).text = ""
                        requireView().findViewById<TextView>(id.tv_resend_code).text =
                            getString(string.resend_the_verification_code)
                        requireView().findViewById<TextView>(id.tv_resend_code).isEnabled = true
                        requireView().findViewById<TextView>(id.tv_resend_code).setTextColor(
                            resources.getColor(
                                R.color.blue
                            )
                        )
                        mCountDownTimer?.cancel()
                        // Nulling is required because startCountdown only builds a new timer when
                        // this field is null.
                        mCountDownTimer = null
                    }
                })
        }

        viewModel?.let { viewModel ->
            viewModel.get("loginByCode")?.observe(this,
                { result ->
                    if (result.status == 200) {
                        val loginDataNew = result.data
                        // Calling toString on a null token stores the text "null".
                        PreferenceUtil.putPreference("token", (loginDataNew?.token).toString())
                        // A successful login does not finish the flow by itself. The getUserInfo
                        // observer does the saving.
                        this@VerifyCodeFragment.viewModel?.getUserInfo()
                    }
                })
        }


        selfViewModel?.let { viewModel ->
            viewModel.get("bindPhone")?.observe(this,
                { result ->
                    if (result.status == 200) {
                        agentEvent("toast_shoujihao_success")
                        ToastUtils.toast(context!!, getString(R.string.bind_success))
                        // Binding also ends in a user-info fetch, so both flows converge on the
                        // getUserInfo observer.
                        this@VerifyCodeFragment.viewModel?.getUserInfo()
                    }
                })
        }

        viewModel?.let { viewModel ->
            viewModel.get("getUserInfo")?.observe(this,
                { result ->
                    if (result.status == 200) {
                        agentEvent("toast_login_shouijhao_success")
                        // Serializing result.data to JSON and parsing it back converts whatever
                        // type it holds into PasswordLoginData.
                        val data = GsonHelper.newInstance().toJson(result.data)
                        val loginData =
                            GsonHelper.newInstance().fromJson(data, PasswordLoginData::class.java)
                        val param = JSONObject()
                        param.put("actionId", "login")
                        param.put("target", loginData.info.acId)
                        param.put("targetType", "code_login")
                        // Records a behavior with actionId "login", the account acId as target and
                        // targetType "code_login".
                        this@VerifyCodeFragment.viewModel?.saveNewBehavior(param)

                        context?.let {
                            ToastUtils.toast(
                                it,
                                getString(R.string.login_success)
                            )
                        }
                        var intent = Intent(
                            context,
                            UserSelfInfoActivity::class.java
                        )
                        val userInfoSaveUtil = UserInfoSaveUtil()
                        // Persists the fetched user data, which is the final step of both flows.
                        userInfoSaveUtil.saveUserInfo(loginData)
                    }
                })
        }

    }

    private fun initAction() {
        requireView().findViewById<TextView>(
            id.tv_resend_code
        ).setOnAntiShakeClickListener {
            //重新获取验证码
            var param = LinkedHashMap<String, String?>();
            // The phone number is read from the arguments on every click.
            param.put("phone", arguments?.getString("phoneNumber"))
            viewModel?.getCode(param)
            // The labels are reset at once. If a timer is still running, it is kept along with its
            // remaining time.
            startCountdown()
        }

        requireView().findViewById<VerifyEditText>(id.verify_code_input)
            .setOnVerifyInputCompleteListener(object : OnVerifyInputCompleteListener {
                override fun onCompleteInput(str: String) {
                    hideSoftInput()
                    // A missing "bindPhone" means login. Because "exist" defaults to true, a
                    // password is sent only when "exist" is explicitly false.
                    if (!(arguments!!.getBoolean("bindPhone", false))) {
                        val params = linkedMapOf<String, Any>()
                        params["source"] = 20
                        params["phone"] = arguments?.getString("phoneNumber") ?: ""
                        params["code"] = str
                        if (!arguments!!.getBoolean("exist", true)) {
                            params["password"] = arguments?.getString("password") ?: ""
                        }
                        viewModel?.loginByCode(params)
                    } else {
                        val params = linkedMapOf<String, Any>()
                        params["at"] = getToken(this@VerifyCodeFragment)
                        params["acTerminalType"] = 1
                        params["phone"] = phoneNumber ?: ""
                        params["verifyCode"] = str
                        selfViewModel?.bindPhone(params)
                    }
                }
            })
    }

    /**
     * Shared by startCountdown, the getCode failure observer and onDestroy. Null means no
     * countdown is running.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private var phoneNumber: String? = ""

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        requireView().findViewById<TextView>(id.tv_resend_code)?.text =
            getString(R.string.resend_the_verification_code_after)
        requireView().findViewById<TextView>(id.tv_resend_code)?.isEnabled = false
        requireView().findViewById<TextView>(id.tv_resend_code)
            ?.setTextColor(resources.getColor(R.color.blue))
        // The guard prevents two timers from ticking at once and both writing tv_time.
        if (mCountDownTimer == null) {
            mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The view is accessed null-safely because ticks can arrive after the view has
                    // been destroyed.
                    view?.findViewById<TextView>(id.tv_time)
                        ?.text = (millisUntilFinished / 1001).toString() + "秒"
                }

                override fun onFinish() {
                    // Cleared so that the next resend builds and starts a fresh 60-second timer.
                    mCountDownTimer = null
                    view?.findViewById<TextView>(id.tv_time)?.text = ""
                    view?.findViewById<TextView>(id.tv_resend_code)?.text =
                        getString(string.resend_the_verification_code)
                    view?.findViewById<TextView>(id.tv_resend_code)?.isEnabled = true
                    // The finished state uses blue_007AFF_100, while the running and failed states
                    // set R.color.blue.
                    view?.findViewById<TextView>(id.tv_resend_code)
                        ?.setTextColor(resources.getColor(R.color.blue_007AFF_100))
                }
            }
            mCountDownTimer?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks once the fragment is destroyed. While only its view is
        // gone (the page kept on the back stack), the ticks skip the labels.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
