/*
 * Runs the phone-and-password login screen: two text watchers enable the login button only for an
 * 11-character phone and a 6–12 character password, and the button submits only after the
 * agreement checkbox is ticked. The submit goes to the view model, and three observers registered
 * in initData carry the result forward. A successful password login stores the token, then either
 * requests a code and opens UserActionActivity (user level below 10) or fetches user info. A
 * successful user-info fetch records two behavior events and saves the user data. initData must
 * run after the view exists, since it reads the synthetic view references directly.
 */
package com.garvetix.tougu.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.data.PasswordLoginData
import com.garvetix.tougu.ui.protocol.ProtocolActivity
import com.garvetix.tougu.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_pwd_login.*
import org.json.JSONObject
import java.util.regex.Pattern

class PwdLoginFragment : ModuleFragment() {
    override val contentId = R.layout.fragment_pwd_login
    /**
     * Assigned once in initData; every later call goes through ?. so it stays a silent no-op while
     * null.
     */
    private var viewModel: LoginViewModel? = null
    /**
     * Starts false, so the login button only shows a toast until the checkbox has been tapped an
     * odd number of times.
     */
    private var isAgreeProtocol = false
    /**
     * Starts false, matching the hidden-password state. The eye icon flips it before reading it.
     */
    private var isShowPassword = false
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        agentEvent("access_login_mima")
        initAction()
        tv_protocol.text = getContentStr()
        tv_protocol.movementMethod = LinkMovementMethod.getInstance()
        viewModel =
            AppUntil.obtainViewModel(this, LoginViewModel::class.java) as LoginViewModel?
        baseUpdata = viewModel as BaseViewModel
        // Only status 200 is handled here; any other status leaves the screen unchanged. A null
        // data counts as level 0 and takes the code branch.
        viewModel?.get("loginByPassword")?.observe(this, Observer<Result<LoginData>> {
            when (it.status) {
                200 -> {
                    // Low user levels must verify by SMS code before logging in
                    if ((it.data?.userLevel ?: 0) < 10) {
                        // The token is written in both branches before the next request is sent.
                        PreferenceUtil.putPreference("token", "${it.data?.token}")
                        val params = mutableMapOf<String, String>()
                        params["phone"] = et_phone_number.text.toString()
                        viewModel?.getCode(params)
                    } else {
                        PreferenceUtil.putPreference("token", "${it.data?.token}")
                        viewModel?.getUserInfo()
                    }

                }
            }
        })
        // Reached only through the low-level branch above. It hands the typed phone and password
        // on to UserActionActivity, with pageType 3 and exist false.
        viewModel?.get("getCode")
                ?.observe(this, Observer<Result<Boolean>> {
                    when (it.status) {
                        200 -> {
                            ToastUtils.toast(
                                requireContext(),
                                getString(R.string.verification_code_sent)
                            )
                            val intent = Intent(context, UserActionActivity::class.java)
                            intent.putExtra("pageType", 3)
                            intent.putExtra("phoneNumber", et_phone_number.text.toString())
                            intent.putExtra("password", et_password.text.toString())
                            intent.putExtra("exist", false)
                            UserActionActivity.toUserAction(context, intent)
                        }
                    }
                })
        // Reached only through the level ≥ 10 branch. It logs a success event and sends
        // saveBehavior and saveNewBehavior before saveUserInfo persists the data.
        viewModel?.get("getUserInfo")
                ?.observe(this, Observer<Result<Any>> {
                    when (it.status) {
                        200 -> {
                            agentEvent("toast_login_mima_success")

                            ToastUtils.toast(requireContext(), (getString(R.string.login_success)))
                            val behaviorJson = JSONObject()
                            behaviorJson.put("loginMethod", 2)
                            behaviorJson.put("model", "app.login_page.login_success")
                            behaviorJson.put("phone", et_phone_number.text.toString())
                            viewModel?.saveBehavior(behaviorJson)
                            // it.data arrives as Any. Serialising it to JSON and parsing it back
                            // turns it into a typed PasswordLoginData, so info.acId can be read.
                            val gson = GsonHelper.newInstance().toJson(it.data)
                            val data = GsonHelper.newInstance().fromJson(
                                gson, PasswordLoginData::class.java
                            )
                            val newBehavior = JSONObject()
                            newBehavior.put("actionId", "login")
                            newBehavior.put("target", data.info.acId)
                            newBehavior.put("targetType", "pwd_login")
                            viewModel?.saveNewBehavior(newBehavior)
                            UserInfoSaveUtil().saveUserInfo(data)
                        }
                    }
                })
    }

    /**
     * Marks three clickable ranges in a fixed string by locating each bracketed title. Each range
     * is the title plus its trailing separator: the first two are 7 characters, the last is 6. For
     * example, the first title starts at index 5, giving 5–12. The second then covers 12–19 and
     * the third 19–25.
     */
    private fun getContentStr(): SpannableString {
        val contentStr = "登录即同意《用户协议》、《隐私协议》、《免责声明》"
        var clickStart1 = 0
        var clickEnd1 = 0
        if (contentStr.contains("《用户协议》、")) {
            clickStart1 = contentStr.indexOf("《用户协议》、")
            clickEnd1 = clickStart1 + 7
        }

        var clickStart2 = 0
        var clickEnd2 = 0
        if (contentStr.contains("《隐私协议》、")) {
            clickStart2 = contentStr.indexOf("《隐私协议》、")
            clickEnd2 = clickStart2 + 7
        }

        var clickStart3 = 0
        var clickEnd3 = 0
        if (contentStr.contains("《免责声明》")) {
            clickStart3 = contentStr.indexOf("《免责声明》")
            clickEnd3 = clickStart3 + 6
        }

        val spannableString = SpannableString(contentStr)
        // The three ranges open ProtocolActivity with backType 4, 3 and 2 respectively.
        val clickSpan1 = getClickSpan(4)
        val clickSpan2 = getClickSpan(3)
        val clickSpan3 = getClickSpan(2)
        spannableString.setSpan(clickSpan1, clickStart1, clickEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickSpan2, clickStart2, clickEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickSpan3, clickStart3, clickEnd3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Each span opens ProtocolActivity with the given backType when tapped. It is drawn in the
     * black_000000_55 colour with no underline.
     */
    private fun getClickSpan(backType: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.toProtocol(context, backType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // activity!! throws if the fragment is detached while the text is being drawn.
                ds.color = ContextCompat.getColor(activity!!, R.color.black_000000_55)
                ds.isUnderlineText = false
            }
        }
    }

    private fun initAction() {
        // Only the edited field's watcher fires, so each watcher re-checks the other field as
        // well. For example, with a 6-character password, typing the 11th phone digit enables the
        // button. Deleting one digit disables it again.
        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length == 11) {
                    if (et_password.text.toString().length in 6..12) {
                        pwd_login_bnt.isEnabled = true
                        pwd_login_bnt.setBackgroundResource(R.drawable.bg_red_fa541c_10radius)
                    }else{
                        pwd_login_bnt.isEnabled = false
                        pwd_login_bnt.setBackgroundResource(R.drawable.bg_red_fa541c_u_10radius)
                    }
                } else {
                    pwd_login_bnt.isEnabled = false
                    pwd_login_bnt.setBackgroundResource(R.drawable.bg_red_fa541c_u_10radius)
                }
            }
        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Because of the LengthFilter(12) below, the password can never pass 12
                // characters. In practice only the lower bound of 6 decides this check.
                if (s.toString().length in 6..12) {
                    if (et_phone_number.text.toString().length == 11) {
                        pwd_login_bnt.isEnabled = true
                        pwd_login_bnt.setBackgroundResource(R.drawable.bg_red_fa541c_10radius)
                    }else{
                        pwd_login_bnt.isEnabled = false
                        pwd_login_bnt.setBackgroundResource(R.drawable.bg_red_fa541c_u_10radius)
                    }
                } else {
                    pwd_login_bnt.isEnabled = false
                    pwd_login_bnt.setBackgroundResource(R.drawable.bg_red_fa541c_u_10radius)
                }
            }
        })
        // Swaps between plain and masked display and the matching eye image. The cursor is placed
        // back at the end after the transformation changes.
        iv_eyes.setOnAntiShakeClickListener {
            isShowPassword = !isShowPassword
            if (isShowPassword) {
                iv_eyes.setBackgroundResource(R.mipmap.login_eyes_open)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                et_password.setSelection(et_password.text.toString().length)
            } else {
                iv_eyes.setBackgroundResource(R.mipmap.login_eyes_close)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                et_password.setSelection(et_password.text.toString().length)
            }
        }
        // Switches to the code-login page and finishes the hosting activity. The forgot-password
        // entry below leaves this screen open underneath.
        pwd_login_code.setOnAntiShakeClickListener {
            UserActionActivity.toUserAction(context, 1)
            root().finish()
        }
        pwd_login_forget.setOnAntiShakeClickListener {
            UserActionActivity.toUserAction(context, 4)
        }
        iv_protocol_check.setOnAntiShakeClickListener {
            isAgreeProtocol = !isAgreeProtocol
            if (isAgreeProtocol) {
                iv_protocol_check.setImageResource(R.mipmap.checkedbox_checked)
            } else {
                iv_protocol_check.setImageResource(R.mipmap.checkedbox_normal)
            }
        }
        // Without the agreement flag, this shows a toast and returns before anything is sent.
        // Otherwise it hides the keyboard and sends account, pass and a fixed source of 20.
        pwd_login_bnt.setOnAntiShakeClickListener {
            if (!isAgreeProtocol) {
                ToastUtils.toast(requireContext(), "请先阅读并同意协议")
                return@setOnAntiShakeClickListener
            }
            hideSoftInput()
            val params = mutableMapOf<String, Any>()
            params["source"] = 20
            params["pass"] = et_password.text.toString()
            params["account"] = et_phone_number.text.toString()
            viewModel?.loginByPassword(params)
        }
        // Only letters, digits and underscores are accepted in the password
        val textFilter = InputFilter { source, start, end, spanned, dstart, dend ->
            val regexStr = "[0-9a-zA-Z_]{1,}$"
            val pattern = Pattern.compile(regexStr)
            val matcher = pattern.matcher(source.toString())
            return@InputFilter if (matcher.matches()) null else ""
        }

        // The character filter runs before the 12-character length cap, so text is first checked
        // for characters and then trimmed.
        et_password.filters = arrayOf(textFilter, InputFilter.LengthFilter(12))
    }

    /**
     * Returns false to the base class's isCanShowStutus hook for this screen.
     */
    override fun isCanShowStutus() = false

}
