/*
 * Lets the user bind a phone number. The code button is enabled only while the field holds exactly
 * 11 characters. A click sends the raw text as "phone" to LoginViewModel.getCode. When the
 * "getCode" result has status 200, a toast is shown and UserActionActivity opens with pageType 5,
 * bindPhone true, the number and the bindWeiXin flag taken from the fragment arguments. initAction
 * runs before viewModel is assigned. This works because the click handler reads viewModel only
 * when the click happens.
 */
package com.garvetix.tougu.ui.self

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.login.LoginViewModel
import com.garvetix.tougu.ui.login.UserActionActivity

/**
 * 绑定手机号页面
 */
class BindPhoneFragment:ModuleFragment() {
    /**
     * Stays null until after initAction has registered the click handler.
     */
    private var viewModel: LoginViewModel?=null
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initAction()
        agentEvent("access_shoujihao")
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        //请求验证码
        viewModel?.get<Result<Boolean?>>("getCode")?.observe(
            this,
            Observer { result ->
                if (result.status == 200) {
                    // Results with any status other than 200 get no handling here.
                    toast(getString(R.string.verification_code_sent))
                    val intent = Intent(context, UserActionActivity::class.java)
                    intent.putExtra("pageType", 5)
                    intent.putExtra("bindPhone",true)
                    // The number is read from the field again when the response arrives, so an
                    // edit made after the click is what gets passed on.
                    intent.putExtra("phoneNumber",requireView().findViewById<ClearEditText>(R.id.et_phone_number).text.toString())
                    // When the fragment has no arguments, the value passed here is null rather
                    // than false.
                    intent.putExtra("bindWeiXin",arguments?.getBoolean("bindWeiXin",false))
                    UserActionActivity.toUserAction(context, intent)
                }
            })
    }

    private fun initAction() {
        setOnAntiShakeClickListener(
            this@BindPhoneFragment,
            requireView().findViewById<TextView>(R.id.code_login_bnt)
        ) {
            // No check is made here. The field's length rule, applied through the button's enabled
            // state, is the only gate.
            val params: MutableMap<String, String> = mutableMapOf()
            params["phone"] = requireView().findViewById<ClearEditText>(R.id.et_phone_number).text.toString()
            viewModel?.getCode(params)
        }
        requireView().findViewById<ClearEditText>(R.id.et_phone_number)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    val phone = s.toString()
                    // Only the character count is checked, not whether the characters are digits.
                    // Ten characters disable the button and switch it to the other background.
                    // Before the first edit, the button keeps whatever state the layout gives it.
                    if (phone.length == 11) {
                        requireView().findViewById<TextView>(R.id.code_login_bnt).isEnabled = true
                        requireView().findViewById<TextView>(R.id.code_login_bnt).setBackgroundResource(
                                R.drawable.bg_red_fa541c_10radius)
                    } else {
                        requireView().findViewById<TextView>(R.id.code_login_bnt).isEnabled = false
                        requireView().findViewById<TextView>(R.id.code_login_bnt)
                            .setBackgroundResource(R.drawable.bg_red_fa541c_u_10radius)
                    }
                }
            })
    }

    override fun getContentId(): Int {
        return R.layout.fragment_bind_phone
    }

    override fun isCanShowStutus(): Boolean {
       return false
    }
}
