/*
 * Drives a one-tap phone-number login through PhoneNumberAuthHelper and reports the result to a
 * LoginStatusListener. initData checks a stored hasInit flag; when it is set, initData stores the
 * context and listener, installs a token listener in sdkInit, builds the auth-page UI config, and
 * calls oneKeyLogin. oneKeyLogin requests a token with a 5000 ms timeout while a spinner dialog
 * shows. Both token callbacks hide the dialog: a success result with code 600000 passes the token
 * to listener.login on the UI thread and closes the auth page, while a failure or a parse error
 * calls listener.error. The context must be a BaseActivity for the UI config and a CustomActivity
 * for the success path.
 */
package com.garvetix.tougu.weiget

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.BaseActivity
import com.garvetix.applibs.vo.CustomActivity
import com.garvetix.tougu.mytel.config.BaseUIConfig

class PhoneLogin (){

    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private var mTokenResultListener: TokenResultListener? = null
    private var mUIConfig: BaseUIConfig? = null
    private var mProgressDialog: ProgressDialog? = null
    private var context: Context? = null
    private var listener: LoginStatusListener? = null

    fun initData(context: Context,listener: LoginStatusListener) {

        // The flag defaults to false, so when it is missing the toast is shown and error() is
        // called without touching the SDK.
        val hasinit: Boolean = SpUtils.decodeBoolean("hasInit", false)

        if (hasinit) {
            // The context and listener must be stored before sdkInit, because getInstance and the
            // callbacks read these fields.
            this.context = context
            this.listener = listener
            sdkInit("YOUR_AUTH_SDK_SECRET")
            // The cast throws ClassCastException unless the context is a BaseActivity.
            mUIConfig = BaseUIConfig.init(1, context as BaseActivity, mPhoneNumberAuthHelper, this.listener)
            oneKeyLogin()
        } else {
            Toast.makeText(context, "未获取电话权限，无法使用一键登录功能", Toast.LENGTH_SHORT).show()
            listener.error()
        }
    }

    /**
     * SDK init
     */
    fun sdkInit(secretInfo: String) {
        // The callbacks read the context and listener fields when they run, not when this object
        // is created.
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                hideLoadingDialog()
                ZfLog.e("login", "获取token成功")
                var tokenRet: TokenRet? = null
                try {
                    tokenRet = TokenRet.fromJson(ret)
                    // Code 600001 is only logged; only 600000 leads to login.
                    if ("600001" == tokenRet.code) {
                        ZfLog.e("TAG", "唤起授权页成功：$ret")
                    }
                    // login() and quitLoginPage() are posted to the activity's UI thread, and the
                    // auth page closes after the token is handed over.
                    if ("600000" == tokenRet.code) {
                        ZfLog.e("TAG", "获取token成功")
                        (context as CustomActivity).runOnUiThread {
                            // 处理token,进行登录操作
                            if(listener!=null){
                                listener!!.login(tokenRet!!.token)
                            }
                            mPhoneNumberAuthHelper?.apply { quitLoginPage() }
                        }
                    }
                } catch (e: Exception) {

                    // A parse failure or a non-CustomActivity context ends here and reports
                    // error().
                    if(listener!=null){
                        listener!!.error()
                    }
                    ZfLog.printStackTrace(e)
                }
            }

            // On failure the spinner and the SDK loading are hidden, error() is called, the parsed
            // message is toasted (or an empty string if msg is null), and then the helper's auth
            // listener is cleared.
            override fun onTokenFailed(ret: String) {
                ZfLog.e("login", "获取token失败：$ret")
                hideLoadingDialog()
                if(listener!=null){
                    listener!!.error()
                }
                mPhoneNumberAuthHelper!!.hideLoginLoading()
                try {
                    var tokenRet = TokenRet.fromJson(ret)
                    Toast.makeText(context, tokenRet?.msg ?: "", Toast.LENGTH_SHORT).show()
                    if ("700000" == tokenRet?.code) {
                    }
                } catch (e: Exception) {
                    ZfLog.printStackTrace(e)
                }

                mPhoneNumberAuthHelper!!.setAuthListener(null)
            }
        }
        // If getInstance throws, the failure is only logged and the helper stays null, so the ?.
        // calls below skip.
        try {
            mPhoneNumberAuthHelper =
                PhoneNumberAuthHelper.getInstance(context, mTokenResultListener)
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)
        mPhoneNumberAuthHelper?.setAuthSDKInfo(secretInfo)
    }

    /**
     * 弹出加载框
     *
     * @param hint 加载提示文本
     */
    fun showLoadingDialog(hint: String?) {
        // The dialog is created once, then reused with a new message on each call, and the user
        // can cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(context)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
        mProgressDialog!!.setMessage(hint)
        mProgressDialog!!.setCancelable(true)
        mProgressDialog!!.show()
    }

    /**
     * 关闭加载框
     */
    fun hideLoadingDialog() {
        mProgressDialog?.dismiss()
    }

    /**
     * 开始一键登录流程
     */
    private fun oneKeyLogin() {
        // The helper is fetched again with the same token listener before the environment check
        // and the auth-page setup.
        mPhoneNumberAuthHelper =
            PhoneNumberAuthHelper.getInstance(context, mTokenResultListener)
        mPhoneNumberAuthHelper?.checkEnvAvailable()
        mUIConfig?.configAuthPage()
        getLoginToken(5000)
    }

    /**
     * 获取登录token
     *
     * @param timeout 超时时间
     */
    fun getLoginToken(timeout: Int) {
        // The !! requires sdkInit to have produced a helper; the spinner opens after the request
        // and is closed by either token callback.
        mPhoneNumberAuthHelper!!.getLoginToken(context, timeout)
        showLoadingDialog("正在唤起授权页")
    }
}
