/*
 * Opens the WeChat login screen. On create it asks the WeChat SDK whether the WeChat app is
 * installed. If it is, the screen hosts a LoginWeiXinFragment in R.id.fg_login. If not, it closes
 * and opens the password login page of UserActionActivity.
 */
package com.garvetix.tougu.ui.account.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

class LoginWeiXinActivity : ModuleActivity() {

    companion object {
        fun toSelf(context: Context?) {
            val intent = Intent(context, LoginWeiXinActivity::class.java)
            // With a null context the intent is built but nothing starts.
            context?.apply { startActivity(intent) }
        }
    }

    private val layoutId = R.layout.activity_login_wei_xin
    private var wxFragment: LoginWeiXinFragment? = null
    override fun getLayoutId(): Int = layoutId
    override fun isV26Transaction(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        val flag = wxapi.isWXAppInstalled
        if (flag) {
            // After recreation the fragment manager may already hold the fragment, so it is looked
            // up first and only added when absent, which avoids stacking a second copy.
            wxFragment = supportFragmentManager.findFragmentById(R.id.fg_login) as? LoginWeiXinFragment
            if (wxFragment == null) {
                wxFragment = LoginWeiXinFragment()
                supportFragmentManager.beginTransaction().add(R.id.fg_login, wxFragment!!).show(wxFragment!!).commit()
            }
        } else {
            // WeChat is not installed: fall back to the user action screen
            finish()
            UserActionActivity.toUserAction(this, UserActionActivity.PAGE_PWD_LOGIN)
        }
    }

}
