/*
 * A fullscreen activity that receives WeChat SDK callbacks. onCreate passes the launching intent
 * to a new API object, and that object calls back onResp or onReq. A successful auth response has
 * its code saved to preferences under "code". The activity finishes after every response.
 */
package com.garvetix.tougu.wxapi

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.applibs.until.PreferenceUtil

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false)
            .handleIntent(intent, this)
    }


    /**
     * 微信登录会回调此方法
     */
    override fun onResp(baseResp: BaseResp?) {
        if (baseResp?.errCode == BaseResp.ErrCode.ERR_OK && baseResp?.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast is reached only when the type is COMMAND_SENDAUTH, so the response is a
            // SendAuth.Resp.
            val resp = baseResp as SendAuth.Resp
            val code: String = resp.code
            //保存code到本地
            PreferenceUtil.putPreference("code", code)
        }
        // finish also runs for failed and non-auth responses, so no response leaves the activity
        // open.
        finish()
    }

    override fun onReq(baseReq: BaseReq?) {

    }

}
