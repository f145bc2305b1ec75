/*
 * Shows one login or account page, chosen by the integer pageType extra that the companion's
 * toUserAction overloads put into the launching Intent. getFragment reads that extra, falling back
 * to code login, builds the matching fragment and stores the type in a field. initCreate uses that
 * stored type to pick the bar title, so the title matches the extra only once getFragment has run.
 * onDestroy resets the token holder for the two login pages only.
 */
package com.garvetix.tougu.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.net.until.TokenUtils
import com.garvetix.tougu.ui.self.BindPhoneFragment

import java.io.Serializable

class UserActionActivity : ModuleActivity() {
    private var pageType = PAGE_CODE_LOGIN
    private var titles: MutableList<String>? = mutableListOf()

    override fun getFragment(): BaseFragment? {
        // A missing Intent or a missing extra both give the code-login page, and the value is kept
        // for initCreate and onDestroy.
        pageType = intent?.getIntExtra("pageType", PAGE_CODE_LOGIN) ?: PAGE_CODE_LOGIN
        return when (pageType) {
            PAGE_CODE_LOGIN -> CodeLoginFragment()
            PAGE_PWD_LOGIN -> PwdLoginFragment()
            PAGE_CODE_INPUT -> VerifyCodeFragment()
            PAGE_PWD_SET -> PwdSetFragment()
            // Page types 3 and 5 both build a VerifyCodeFragment, and in this class they differ
            // only in the title shown.
            PAGE_BIND_INPUT -> VerifyCodeFragment()
            PAGE_BIND_PHONE -> BindPhoneFragment()
            else -> null
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf("手机号登录",
            "密码登录",
            "输入验证码",
            "设置/修改密码",
            "输入验证码",
            "绑定手机号"
        )
        // The title list is zero-based, so pageType 1 maps to the first entry. A pageType outside
        // 1 to 6 throws here, while getFragment just returns null for it.
        setTitile(titles!![pageType - 1])
        setBlueBar()
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        // Only the two login entry pages reset TokenUtils.holder when closed, and every other page
        // leaves it as it is.
        if (pageType == PAGE_CODE_LOGIN || pageType == PAGE_PWD_LOGIN) {
            TokenUtils.holder.reset()
        }
        super.onDestroy()
    }

    companion object {
        //1.手机号登录，2.密码登录 3.验证码输入 4.密码设置/修改 5.绑定验证码输入 6.手机号绑定
        const val PAGE_CODE_LOGIN = 1
        const val PAGE_PWD_LOGIN = 2
        const val PAGE_CODE_INPUT = 3
        const val PAGE_PWD_SET = 4
        const val PAGE_BIND_INPUT = 5
        const val PAGE_BIND_PHONE = 6

        fun toUserAction(context: Context?, pageType: Int, target: Class<*>) {
            val intent = Intent(context, UserActionActivity::class.java)
            intent.putExtra("pageType", pageType)
            // java.lang.Class implements Serializable, so the cast only selects the Serializable
            // putExtra overload.
            intent.putExtra("target", target as Serializable)
            context?.startActivity(intent)
        }

        fun toUserAction(context: Context?, pageType: Int) {
            val intent = Intent(context, UserActionActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }

        fun toUserAction(context: Context?, pageType: Int, phoneNumber: String) {
            val intent = Intent(context, UserActionActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("phoneNumber", phoneNumber)
            context?.startActivity(intent)
        }

        /**
         * Starts the caller's Intent unchanged, so getFragment falls back to code login unless the
         * caller set pageType.
         */
        fun toUserAction(context: Context?, ins: Intent?) {
            context?.startActivity(ins)
        }
    }
}
