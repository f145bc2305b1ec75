/*
 * Lets a logged-in user set a new password. It shows the stored phone number, requests a
 * verification code and submits the password with that code through SelfViewModel. Sending the
 * code starts a 60-second countdown that disables the resend button until it finishes. A
 * successful update calls setHasPwd with true and closes the activity. Both password fields accept
 * only letters, digits and underscores, up to 12 characters, and each has an eye icon that toggles
 * between plain and masked input.
 */
package com.garvetix.tougu.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.self.SelfViewModel
import com.garvetix.tougu.utils.ToastUtils

class PwdSetFragment : ModuleFragment() {
    private val contentId = R.layout.fragment_pwd_set
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * These flags hold the visibility state of the password field and the confirm field. Each eye
     * icon flips its own flag on every tap.
     */
    private var oneIsShow = false
    private var twoIsShow = false
    private var viewModel: SelfViewModel? = null
    override fun getContentId(): Int {
        return contentId
    }

    override fun isCanShowStutus(): Boolean {
       return false
    }

    override fun initData(saveInstanceState: Bundle?) {
        super.initData(saveInstanceState)
        // initAction runs before viewModel is assigned below. That works because the click
        // handlers read viewModel only when tapped, and by then it is set.
        initAction()
        requireView().findViewById<TextView>(R.id.et_phone_number)
            .setText("您的手机号为" + (getLoginPhoneNumber(this) ?: ""))
        viewModel = AppUntil.obtainViewModel(this,SelfViewModel::class.java)
        viewModel?.get<Result<Boolean>>("getCode")?.observe(this, Observer {
            if (it.status == 200) {
                ToastUtils.toast(requireContext(),getString(R.string.verification_code_sent))
                // Only a 200 result starts the countdown, so a failed request leaves the resend
                // button enabled.
                startCountdown()

            }
        })
        viewModel?.get<Result<Boolean>>("upDataPassword")?.observe(this, Observer {
            if (it.status == 200) {
                ToastUtils.toast(requireContext(),getString(R.string.change_success))
                setHasPwd(this, true)
                activity?.finish()
            }
        })

        // 限制输入框输入字符的格式及密码长度
        val filter = TypeFilter
        val passwordEdi = requireView().findViewById<ClearEditText>(R.id.et_password)
        // TypeFilter checks each inserted chunk as a whole, so pasting "ab-1" inserts nothing
        // rather than "ab1". The LengthFilter then caps the field at 12 characters.
        passwordEdi.filters = arrayOf(filter, InputFilter.LengthFilter(12))
        val rePasswordEdi = requireView().findViewById<ClearEditText>(R.id.et_re_password)
        rePasswordEdi.filters = arrayOf(filter, InputFilter.LengthFilter(12))
    }

    private fun initAction() {
        requireView().findViewById<TextView>(R.id.tv_resend_code).setOnAntiShakeClickListener {
            val param = mutableMapOf<String, Any>()
            // The request carries an empty map, so no form field is sent with it.
            viewModel?.tokenGetCode(param)

        }

        requireView().findViewById<TextView>(R.id.code_login_bnt).setOnAntiShakeClickListener{
            val password = requireView().findViewById<ClearEditText>(R.id.et_password)
            val rePassWprd =requireView().findViewById<ClearEditText>(R.id.et_re_password)
            // Checks run in this order: matching entries, then a length of 6 to 12, then a
            // 4-character code. The first failure shows its toast and nothing is sent. For
            // example, "abc12" in both fields passes the match but fails the length check.
            if (password.text.toString() != rePassWprd.text.toString()){
                ToastUtils.toast(requireContext(),getString(R.string.two_password_entries_are_different))
                return@setOnAntiShakeClickListener
            }
            if(6 <= password.text.toString().length&& 12 >= password.text.toString().length ){
                val code = requireView().findViewById<ClearEditText>(R.id.et_code)
                    if (code.text.toString().length !=4){
                        ToastUtils.toast(requireContext(),getString(R.string.please_enter_verification_code))
                        return@setOnAntiShakeClickListener
                    }
                val param = mutableMapOf<String, Any>()
                param["password"] = password.text.toString()
                param["verifyCode"] = code.text.toString()
                viewModel?.upDataPassword(param)
            }else{
                ToastUtils.toast(requireContext(),getString(R.string.my_username_tip))

            }
        }
        requireView().findViewById<ImageView>(R.id.iv_see_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips the flag and sets both the inputType and the eye image, so the
                // icon and the field change in step.
                if (!oneIsShow) {
                    oneIsShow = true
                    val password_edit = requireView().findViewById<ClearEditText>(R.id.et_password)
                    password_edit.inputType = 0x00000001 // 设置明文（可见）
                    requireView().findViewById<ImageView>(R.id.iv_see_one)
                        .setBackgroundResource(R.mipmap.login_eyes_open)
                } else {
                    oneIsShow = false
                    val password_sst =
                        requireView().findViewById<ClearEditText>(R.id.et_password)
                    password_sst.inputType = 0x00000081 // 设置掩码（不可见）
                    requireView().findViewById<ImageView>(R.id.iv_see_one)
                        .setBackgroundResource(R.mipmap.login_eyes_close)

                }
            }

        })
        requireView().findViewById<ImageView>(R.id.iv_see_two).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (!twoIsShow) {
                    //显示密码
                    twoIsShow = true
                    requireView().findViewById<ImageView>(R.id.iv_see_two).setBackgroundResource(R.mipmap.login_eyes_open)
                    val password_edit =
                        requireView().findViewById<ClearEditText>(R.id.et_re_password)
                    password_edit.inputType = 0x00000001 // 设置明文（可见）

                } else {
                    //隐藏密码
                    twoIsShow = false
                    requireView().findViewById<ImageView>(R.id.iv_see_two).setBackgroundResource(
                        R.mipmap.login_eyes_close)

                    val password_edit =
                        requireView().findViewById<ClearEditText>(R.id.et_re_password)
                    password_edit.inputType = 0x00000081 // 设置掩码（不可见）

                }

            }
        })
    }

    private fun startCountdown() {
        requireView().findViewById<TextView>(R.id.tv_resend_code).text = getString(R.string.resend_the_verification_code_after)
        requireView().findViewById<TextView>(R.id.tv_resend_code).isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_resend_code).setTextColor(resources.getColor(R.color.blue))
        // If a countdown is already running, the button text and state are reset but no second
        // timer is created, so the running one keeps counting.
        if (mCountDownTimer == null) {
            mCountDownTimer = object : CountDownTimer(60 * 1000.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    requireView().findViewById<TextView>(R.id.tv_time).text =
                        (millisUntilFinished / 1001).toString() + "秒"
                }

                override fun onFinish() {
                    // Clearing the field lets the next successful code request start a fresh
                    // timer.
                    mCountDownTimer = null
                    requireView().findViewById<TextView>(R.id.tv_time).text = ""
                    requireView().findViewById<TextView>(R.id.tv_resend_code).text = getString(R.string.resend_the_verification_code)
                    requireView().findViewById<TextView>(R.id.tv_resend_code).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tv_resend_code).setTextColor(resources.getColor(R.color.blue))
                }
            }.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops further onTick and onFinish calls, which would otherwise keep
        // reaching the view through requireView after the fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }
}
