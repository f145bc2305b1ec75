/*
 * Runs the login screens' account requests: each method passes a call from mainManager() to
 * request and chains callbacks that post the response to liveData under a string key. Observers
 * tell results apart by that key, such as "getCode", "loginByCode" or "weChatLoginFail". Most
 * methods pair showDialog in onStart with dissDialog in onEnd and toast on failure, while
 * bindUMeng and refreshInfo run without a dialog or toast.
 */
package com.garvetix.tougu.ui.account.login

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel

class LoginViewModel(context: Application) : ModuleNetViewModel(context) {

    /**
     * 获取验证码
     * @param param Map<String, Any?>
     */
    fun getCode(param: Map<String, Any>) {
        // The dialog opened in onStart is closed in onEnd, so the two are kept together on calls
        // that block the screen.
        request(mainManager().getPhoneCode(param))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail { showToast("请稍后重试！") }
            .onSuccess { liveData.post("getCode", it) }
    }

    /**
     * 绑定UMeng
     * @param param Map<String, Any?>
     */
    fun bindUMeng(param: Map<String, Any>) {
        // Failure is dropped: nothing is posted and no toast is shown, so observers of "bindUMeng"
        // only hear of success.
        request(mainManager().bindUMeng(param))
            .onFail { }
            .onSuccess { liveData.post("bindUMeng", it) }
    }

    /**
     * 授权登录
     * @param param Map<String, Any?>
     */
    fun loginByThree(param: Map<String, Any>) {
        request(mainManager().loginByThree(param))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail { showToast("请稍后重试！") }
            .onSuccess { liveData.post("loginByThree", it) }
    }

    /**
     * 获取当前用户信息
     */
    fun getUserInfo() {
        request(mainManager().getUserInfo())
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail {
                // Besides the toast, the failure is posted so the screen can react to a missing
                // profile.
                showToast("请稍后重试！")
                liveData.post("getUserInfoFail", it)
            }
            .onSuccess { liveData.post("getUserInfo", it) }
    }

    /**
     * 账号登录
     * @param param Map<String, Any?>
     */
    fun loginByPassword(param: Map<String, Any>) {
        // Unlike the fixed retry text used elsewhere, the toast here shows the server's statusDesc
        // from the failure.
        request(mainManager().loginByPassword(param))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("loginByPassword", it) }
    }

    /**
     * 验证码登录
     * @param param Map<String, Any?>
     */
    fun loginByCode(param: Map<String, Any>) {
        request(mainManager().loginByCode(param))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("loginByCode", it) }
    }

    /**
     * 刷新用户信息
     * @param param Map<String, Any?>
     */
    fun refreshInfo(param: Map<String, Any>) {
        // Both the token callback and a plain failure post under "refreshInfoFail", the first with
        // the code and the second with the failure object, so an observer of that key must handle
        // both payloads.
        request(mainManager().refreshInfo(param))
            .onToken { code, message -> liveData.post("refreshInfoFail", code) }
            .onFail { liveData.post("refreshInfoFail", it) }
            .onSuccess { liveData.post("refreshInfo", it) }
    }

    /**
     * 微信登录
     * @param param Map<String, Any?>
     */
    fun weChatLogin(param: Map<String, Any>) {
        request(mainManager().weChatLogin(param))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail {
                // The failure is posted before the toast, so the screen is told even when
                // statusDesc is null.
                liveData.post("weChatLoginFail", it)
                showToast(it?.statusDesc)
            }
            .onSuccess { liveData.post("weChatLogin", it) }
    }

}
