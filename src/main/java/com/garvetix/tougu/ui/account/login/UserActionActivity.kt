/*
 * Hosts one account screen, chosen by a "pageType" extra. The companion's toUserAction overloads
 * build or start the launch intent, getFragment maps the type to a fragment, and initCreate picks
 * the bar title from the same type. pageType is shared state: getFragment writes it, and
 * initCreate and onDestroy read it, so the title lookup depends on getFragment having run first.
 * Leaving a code-login or password-login page resets TokenUtils.holder.
 */
package com.garvetix.tougu.ui.account.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.net.until.TokenUtils
import com.garvetix.tougu.ui.account.self.BindPhoneFragment
import com.garvetix.tougu.utils.AppHelper
import java.io.Serializable

class UserActionActivity : ModuleActivity() {

    /**
     * Holds one of the PAGE_ constants. It stays 0 until getFragment reads the intent.
     */
    private var pageType: Int = 0

    /**
     * The list is indexed by pageType - 1, so its order must follow the constants 1 to 7.
     */
    private var titles: ArrayList<String>? = arrayListOf()

    companion object
    {
        /**
         * 验证码登录
         */
        const val PAGE_CODE_LOGIN = 1

        /**
         * 密码登录
         */
        const val PAGE_PWD_LOGIN = 2

        /**
         * 验证码输入
         */
        const val PAGE_CODE_INPUT = 3

        /**
         * 密码设置
         */
        const val PAGE_PWD_SET = 4

        /**
         * 绑定手机使用验证码输入
         */
        const val PAGE_BIND_INPUT = 5

        /**
         * 绑定手机号
         */
        const val PAGE_BIND_PHONE = 6

        /**
         * 微信登录
         */
        const val PAGE_WX_LOGIN = 7


        /**
         *   跳转登录页并关闭当前页
         */
        const val PAGE_DEF_LOGIN = 8

        /**
         * 跳转使用Activity
         */
        fun toUserAction(context: Context?, pageType: Int, target: Class<*>)
        {
            val intent = Intent(context, UserActionActivity::class.java)
            intent.putExtra("pageType", pageType)
            // java.lang.Class implements Serializable, so this cast always succeeds. The class can
            // be read back under the "target" key.
            intent.putExtra("target", target as Serializable)
            // With a null context the intent is built but never started.
            context?.startActivity(intent)
        }

        /**
         * 跳转使用Activity
         */
        fun toUserAction(context: Context?, pageType: Int, phoneNumber: String)
        {
            val intent = Intent(context, UserActionActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("phoneNumber", phoneNumber)
            context?.startActivity(intent)
        }

        /**
         * 跳转使用Activity
         */
        fun toUserAction(context: Context?, pageType: Int)
        {
            val intent = Intent(context, UserActionActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }

        /**
         * 跳转使用Activity
         */
        fun toUserAction(context: Context?, intent: Intent)
        {
            // Starts a caller-built intent unchanged. Unless the caller added a "pageType" extra,
            // getFragment falls back to PAGE_PWD_LOGIN.
            context?.startActivity(intent)
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf(
            "验证码登录",
            "密码登录",
            "输入验证码",
            "修改密码",
            "输入验证码",
            "绑定手机号",
            "微信登录",
        )
        titles?.apply {
            // If pageType were still 0, this would be get(-1) and throw. For example, PAGE_PWD_SET
            // (4) gives index 3, "修改密码".
            setTitile(get(pageType - 1))
        }
    }

    override fun getFragment(): BaseFragment? {
        // A missing extra and a null intent both yield PAGE_PWD_LOGIN.
        pageType = intent?.getIntExtra("pageType", PAGE_PWD_LOGIN)?: PAGE_PWD_LOGIN
        return when (pageType) {
            PAGE_CODE_LOGIN -> LoginCodeFragment()
            PAGE_PWD_LOGIN -> {
                // Only the password login page hides the bar.
                setBarGone()
                LoginPwdFragment()
            }
            PAGE_CODE_INPUT -> VerifyCodeFragment()
            PAGE_PWD_SET -> PwdSetFragment()
            PAGE_WX_LOGIN -> LoginWeiXinFragment()
            PAGE_BIND_INPUT -> VerifyCodeFragment()
            PAGE_BIND_PHONE -> BindPhoneFragment()
            // No fragment is returned, because this activity closes right after handing off to the
            // login page.
            PAGE_DEF_LOGIN -> {
                AppHelper.toLoginPage(this)
                finish()
                null
            }
            else -> null
        }
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        // Only the two login page types reset TokenUtils.holder. Other pages, such as password set
        // or bind phone, leave it as it is.
        if(pageType == PAGE_CODE_LOGIN || pageType == PAGE_PWD_LOGIN)
            TokenUtils.holder.reset()
        super.onDestroy()
    }

}
