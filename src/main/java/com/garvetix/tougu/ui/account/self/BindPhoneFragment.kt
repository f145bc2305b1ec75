/*
 * Lets the user enter a phone number to bind and asks the server for a verification code for it
 * through LoginViewModel. The send button is enabled only while the field holds exactly 11
 * characters. A successful code request opens UserActionActivity to enter the code. The
 * "checkBindMobile" and "checkBindMobileFail" results also lead to a code request, hiding or
 * showing warnTxt first. The fragment listens on EventBus from attach to detach and closes its
 * activity once binding is reported done.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer

import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.EventBusUtils
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.data.event.VerifyCodeEvent
import com.garvetix.tougu.ui.account.login.LoginViewModel
import com.garvetix.tougu.ui.account.login.UserActionActivity

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_bind_phone.*

import org.greenrobot.eventbus.Subscribe

// 绑定手机
class BindPhoneFragment: ModuleFragment() {

    override fun getContentId(): Int = R.layout.fragment_bind_phone

    /**
     * Null until initHttp runs; every call goes through ?., so a request made before then does
     * nothing.
     */
    private var viewModel: LoginViewModel? = null

    override fun isCanShowStutus(): Boolean = false

    /**
     * Views are wired before the view model is obtained, but both happen in this one call, so a
     * click can only arrive after viewModel is set.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPageView()
        initHttp()
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        // Only status 200 moves on: it opens UserActionActivity with pageType PAGE_BIND_INPUT and bindPhone
        // true, passing the number still in the field so the next page verifies that same number.
        viewModel?.get<Result<Boolean>>("getCode")?.observe(this, Observer<Result<Boolean>> {
            if (it.status == 200) {
                toast(getString(R.string.verification_code_sent))
                val intent = Intent(context, UserActionActivity::class.java)
                intent.putExtra("pageType",UserActionActivity.PAGE_BIND_INPUT)
                intent.putExtra("bindPhone",true)
                intent.putExtra("phoneNumber",et_phone_number.text.toString())
                // If arguments is null, the extra is put as null rather than false.
                intent.putExtra("bindWeiXin",arguments?.getBoolean("bindWeiXin",false)as Serializable?)
                UserActionActivity.toUserAction(context,intent)
            }
        })
        // A failed check still requests a code after showing the warning, so the flow never stops
        // at this point.
        viewModel?.get<ApiException>("checkBindMobileFail")?.observe(this, Observer<ApiException> {
            warnTxt.visibility = View.VISIBLE
            // 新的手机号 重新拿 验证码
            httpGetCode()
        })

        // 直接 拿验证码
        viewModel?.get<Result<Boolean>>("checkBindMobile")?.observe(this, Observer<Result<Boolean>> {
            warnTxt.visibility = View.INVISIBLE
            httpGetCode()
        })
    }

    private fun httpGetCode() {
        // Sends only the current field text under "phone", with no checks here; it relies on the
        // button being enabled only at 11 characters.
        var map = mutableMapOf<String, Any>()
        map["phone"] = et_phone_number.text.toString()
        viewModel?.getCode(map)
    }

    private fun httpCheckMobile() {
        // 直接拿验证码
        httpGetCode()
    }

    private fun initPageView() {

        code_login_bnt.setOnAntiShakeClickListener {
            httpCheckMobile()
        }

        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts characters, not digits: 10 characters leave the button disabled, 11
                // enable it, and 12 disable it again.
                code_login_bnt.isEnabled = s.toString().length == 11
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with unregister in onDetach, so events reach this fragment only while it is
        // attached.
        EventBusUtils.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBusUtils.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventBus(event: VerifyCodeEvent) {
        // Any other event type is ignored.
        if(event.type == VerifyCodeEvent.TYPE_BIND_OK){
            requireActivity().finish()
        }
    }
}
