/*
 * Sends the account screen's requests to the server and hands each result back through liveData
 * under a string key. Each method builds one call on mainManager(), wraps it in request(), and
 * posts the success value under a fixed key, so observers must use exactly the same strings. Most
 * failures only show statusDesc as a toast. bindWeChat, loginOut2, getAuth and appVersion also
 * post a separate "…Fail" key so the screen can react to the error. Only upDataAvatar shows a
 * loading dialog.
 */
package com.garvetix.tougu.ui.account.self

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.net.service.uploadPhotoByPath

class SelfViewModel(context: Application) : ModuleNetViewModel(context) {
    /**
     * 头像上传
     *
     * @param filePath
     */
    fun upDataAvatar(filePath: String) {
        // onStart and onEnd wrap the upload in the loading dialog, so the dialog closes on both
        // success and failure.
        request(mainManager().uploadPhotoByPath(filePath))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail {
                // The safe call means a failure with no response object still reaches showToast,
                // with null.
                showToast(it?.statusDesc)
            }
            .onSuccess {
                liveData.post("upDataAvatar", it)
            }
    }

    /**
     * 昵称
     *
     * @param param
     */
    fun upDataNikeName(param: Map<String, Any>) {
        request(mainManager().upDataNikeName(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                liveData.post("upDataNikeName", it)
            }
    }

    /**
     * 密码
     *
     * @param param
     */
    fun upDataPassword(param: Map<String, Any>) {
        request(mainManager().upDataPassword(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                liveData.post("upDataPassword", it)
            }
    }

    /**
     * 获取验证码
     */
    fun tokenGetCode(param: Map<String, Any>) {
        request(mainManager().tokenGetCode(4))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                // The result is posted as "getCode", not under the method's name, so observers
                // must listen for that key.
                liveData.post("getCode", it)
            }
    }

    /**
     * 绑定微信
     */
    fun bindWeChat(param: Map<String, Any>) {
        request(mainManager().bindWeChat(param))
            .onFail {
                showToast(it?.statusDesc)
                // The failure is posted as well as toasted, so the screen can reset its bind state
                // when the bind fails.
                liveData.post("bindWeChatFail", it)
            }
            .onSuccess {
                liveData.post("bindWeChat", it)
            }
    }

    /**
     * 退出登录
     */
    fun loginOut(param: Map<String, Any>) {
        request(mainManager().loginOut(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                liveData.post("loginOut", it)
            }
    }

    /**
     * 注销
     */
    fun loginOut2() {
        request(mainManager().loginOut2())
            .onFail {
                // No toast is shown here, so any error message depends on the observer of
                // "loginOut2Fail".
                liveData.post("loginOut2Fail", it)
            }
            .onSuccess {
                liveData.post("loginOut2", it)
            }
    }

    /**
     * 获取推送授权
     */
    fun getAuth(param: Map<String, Any>) {
        request(mainManager().getPushAuth(param))
            .onFail {
                // Failures are silent apart from this post, and the observer decides how to react.
                liveData.post("getAuthFail", it)
            }
            .onSuccess {
                liveData.post("getAuth", it)
            }
    }

    /**
     * 版本更新
     */
    fun appVersion(param: Map<String, Any>) {
        request(mainManager().appVersion(param))
            .onFail {
                showToast(it?.statusDesc)
                // Posting the failure lets the screen act when the version check fails, in
                // addition to the toast.
                liveData.post("appVersionFail", it)
            }
            .onSuccess {
                liveData.post("appVersion", it)
            }
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(param: Map<String, Any>) {
        request(mainManager().bindPhone(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                liveData.post("bindPhone", it)
            }
    }

    /**
     * 绑定友盟key
     */
    fun bindUMeng(param: Map<String, Any>) {
        // Failures are swallowed completely, and only a successful bind reaches observers.
        request(mainManager().bindUMeng(param))
            .onFail {
            }
            .onSuccess {
                liveData.post("bindUMeng", it)
            }
    }

    /**
     * VIP客服
     */
    fun getVipService() {
        request(mainManager().getVipService())
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                // Only the response's data field is posted here, unlike most methods, so
                // "getVipService" observers get the payload rather than the full response.
                liveData.post("getVipService", it.data)
            }
    }

    /**
     * 获取图片地址
     */
    fun getImgUrl() {
        request(mainManager().getImgUrl())
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                // Like getVipService, "getImgUrl" observers receive it.data, not the whole
                // response.
                liveData.post("getImgUrl", it.data)
            }
    }
}
