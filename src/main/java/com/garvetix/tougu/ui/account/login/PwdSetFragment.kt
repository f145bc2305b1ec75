/*
 * Lets a user change their password. On submit, the three input fields are checked, and the old
 * and new values are sent through SelfViewModel's request with modifyPassword. initData wires the
 * click handlers, fills the phone label and obtains the view model. The handlers only run after
 * the view is shown, so viewModel is already set when submit is tapped. A success shows a toast
 * and closes the host activity, whether it comes from the request callback or from an observed
 * "upDataPassword" result with status 200.
 */
package com.garvetix.tougu.ui.account.login

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.self.SelfViewModel
import com.garvetix.tougu.utils.ToastUtils

class PwdSetFragment : ModuleFragment() {

    /**
     * Null until initData obtains it. Because every use is a safe call, a request made before then
     * would do nothing.
     */
    private var viewModel: SelfViewModel? = null
    /**
     * Visibility flags for the old, new and confirm fields. False means the next tap on that
     * field's eye icon switches it to plain text.
     */
    private var oneLastIsShow = false
    private var oneIsShow = false
    private var twoIsShow = false

    override fun getContentId(): Int = R.layout.fragment_pwd_set

    private var mCountDownTimer: CountDownTimer? = null

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initAction()
        // The elvis fallback gives an empty string when getLoginPhoneNumber returns null, because
        // a null in a Kotlin string template would print the word "null".
        requireView().findViewById<TextView>(R.id.et_phone_number).text = "您的手机号为${getLoginPhoneNumber()?:""}"
        //data 注册
        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        // Observed with this fragment as lifecycle owner. Only status 200 is acted on, and any
        // other status leaves the screen open with no message from this observer.
        viewModel?.get<Result<Boolean>>("upDataPassword")?.observe(this, {
            if (it.status == 200) {
                ToastUtils.toast(requireContext(), getString(R.string.change_success))
                this@PwdSetFragment.setHasPwd(true)
                this@PwdSetFragment.activity?.finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a running timer, if there is one, and drops the reference, so it cannot tick
        // after the fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }

    private fun initAction() {
        //提交修改
        requireView().findViewById<TextView>(R.id.code_login_bnt).setOnAntiShakeClickListener {
            // The checks run in order and stop at the first failure: old length, new length,
            // confirmation match, then new differs from old. Lengths are counted in characters
            // over the inclusive range 6..20. For example, "abc12" (5 characters) is rejected, and
            // a 20-character value passes.
            if(requireView().findViewById<ClearEditText>(R.id.et_old_password).text.toString().length  !in 6..20){
                ToastUtils.toast(requireContext(), "请输入旧密码")
                return@setOnAntiShakeClickListener
            }
            if(requireView().findViewById<ClearEditText>(R.id.et_password).text.toString().length  !in 6..20){
                ToastUtils.toast(requireContext(), "新密码长度为6~20，必须包含数字和字母")
                return@setOnAntiShakeClickListener
            }
            // Compared as exact strings, so a confirmation that differs only by a trailing space
            // fails here.
            if (requireView().findViewById<ClearEditText>(R.id.et_password).text.toString() != requireView().findViewById<ClearEditText>(R.id.et_re_password).text.toString() ) {
                ToastUtils.toast(requireContext(), "新密码不一致")
                return@setOnAntiShakeClickListener
            }
            if (requireView().findViewById<ClearEditText>(R.id.et_old_password).text.toString() ==requireView().findViewById<ClearEditText>(R.id.et_password).text.toString()) {
                ToastUtils.toast(requireContext(), "新密码不能与旧密码相同")
                return@setOnAntiShakeClickListener
            }
            // Both values are sent exactly as typed, with no trimming.
            val param = mutableMapOf<String, Any>()
            param["newPassword"] = requireView().findViewById<ClearEditText>(R.id.et_password).text.toString()
            param["oldPassword"] = requireView().findViewById<ClearEditText>(R.id.et_old_password).text.toString()
            httpModifyPassword(param)
        }
        //旧密码显示切换
        requireView().findViewById<ImageView>(R.id.iv_see_last_one).setOnClickListener {
            if (!oneLastIsShow) {
                oneLastIsShow = true
                // TYPE_CLASS_TEXT alone shows the characters, and OR-ing in
                // TYPE_TEXT_VARIATION_PASSWORD in the else branch masks them again.
                requireView().findViewById<ClearEditText>(R.id.et_old_password).inputType = InputType.TYPE_CLASS_TEXT
                requireView().findViewById<ImageView>(R.id.iv_see_last_one).setBackgroundResource(R.mipmap.login_eyes_open)
            } else {
                oneLastIsShow = false
                requireView().findViewById<ClearEditText>(R.id.et_old_password).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                requireView().findViewById<ImageView>(R.id.iv_see_last_one).setBackgroundResource(R.mipmap.login_eyes_close)
            }
        }
        //新密码显示切换
        requireView().findViewById<ImageView>(R.id.iv_see_one).setOnClickListener {
            // Same toggle as the old-password field, driven by oneIsShow for the new password.
            if (!oneIsShow) {
                oneIsShow = true
                requireView().findViewById<ClearEditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT
                requireView().findViewById<ImageView>(R.id.iv_see_one).setBackgroundResource(R.mipmap.login_eyes_open)
            } else {
                oneIsShow = false
                requireView().findViewById<ClearEditText>(R.id.et_password).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                requireView().findViewById<ImageView>(R.id.iv_see_one).setBackgroundResource(R.mipmap.login_eyes_close)
            }
        }
        //确认密码显示切换
        requireView().findViewById<ImageView>(R.id.iv_see_two).setOnClickListener {
            // Same toggle for the confirmation field. Here the icon is set before the input type,
            // which does not change the outcome.
            if (!twoIsShow) {
                twoIsShow = true
                requireView().findViewById<ImageView>(R.id.iv_see_two).setBackgroundResource(R.mipmap.login_eyes_open)
                requireView().findViewById<ClearEditText>(R.id.et_re_password).inputType = InputType.TYPE_CLASS_TEXT
            } else {
                twoIsShow = false
                requireView().findViewById<ImageView>(R.id.iv_see_two).setBackgroundResource(R.mipmap.login_eyes_close)
                requireView().findViewById<ClearEditText>(R.id.et_re_password).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
        }
    }

    private fun httpModifyPassword(
        param: MutableMap<String, Any>
    ) {
        // The first lambda issues the modifyPassword call on whatever the view model passes in.
        // The second runs on success, showing a toast and finishing the activity, and this path
        // does not call setHasPwd.
        viewModel?.request({ it.modifyPassword(param) },{
            ToastUtils.toast(requireContext(), getString(R.string.change_success))
            requireActivity().finish()
        })
    }
}
