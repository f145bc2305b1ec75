/*
 * Runs the profile, login and account network calls for the self screen and reports their results
 * to observers. Each method builds a request from selfManager() or infoManager(), passes it to the
 * inherited request(), and attaches callbacks. On success it posts to the inherited liveData under
 * a string key that observers must match exactly. On failure it does one of four things: shows a
 * toast of statusDesc, posts under a key ending in "Fail", logs the error, or does nothing.
 */
package com.garvetix.tougu.ui.self

import android.app.Application
import com.garvetix.applibs.until.AppLog
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.net.service.uploadPhotoByPath

class SelfViewModel(context: Application) : ModuleNetViewModel(context) {

    /**
     * This is the only call here that shows a progress dialog, and onEnd hides it again after the
     * call has finished.
     */
    fun upDataAvatar(filePath: String) {
        request(selfManager().uploadPhotoByPath(filePath))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("upDataAvatar", it) }
    }

    fun upDataNikeName(param: Map<String, Any>) {
        request(selfManager().upDataNikeName(param))
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("upDataNikeName", it) }
    }

    fun upDataPassword(param: Map<String, Any>) {
        request(selfManager().upDataPassword(param))
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("upDataPassword", it) }
    }

    /**
     * The result is posted under "getCode", which is not the method's name, so observers have to
     * listen for that key.
     */
    fun tokenGetCode(param: Map<String, Any>) {
        request(selfManager().tokenGetCode(4))
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("getCode", it) }
    }

    fun bindWeChat(param: Map<String, Any>) {
        // A failure both shows a toast and posts under "bindWeChatFail", so the screen can react
        // to the rejection as well as show the message.
        request(selfManager().bindWeChat(param))
            .onFail {
                showToast(it?.statusDesc)
                liveData.post("bindWeChatFail", it)
            }
            .onSuccess { liveData.post("bindWeChat", it) }
    }

    fun loginOut(param: Map<String, Any>) {
        request(selfManager().loginOut(param))
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("loginOut", it) }
    }

    /**
     * Unlike loginOut, this takes no parameters and shows no toast. Its failure reaches observers
     * only through "loginOut2Fail".
     */
    fun loginOut2() {
        request(selfManager().loginOut2())
            .onFail {
                liveData.post("loginOut2Fail", it)
            }
            .onSuccess { liveData.post("loginOut2", it) }
    }

    fun getAuth(param: Map<String, Any>) {
        request(selfManager().getAuth(param))
            .onFail {
                liveData.post("getAuthFail", it)
            }
            .onSuccess { liveData.post("getAuth", it) }
    }

    /**
     * A failure is only logged as JSON, so the user sees nothing and no observer is told.
     */
    fun weChatLogin(param: Map<String, Any>) {
        request(infoManager().weChatLogin(param))
            .onFail { AppLog.json(it.toString()) }
            .onSuccess { liveData.post("weChatLogin", it) }
    }

    fun appVersion(param: Map<String, Any>) {
        request(infoManager().appVersion(param))
            .onFail {
                showToast(it?.statusDesc)
                liveData.post("appVersionFail", it)
            }
            .onSuccess { liveData.post("appVersion", it) }
    }

    fun weChatAuth(param: Map<String, Any>) {
        request(infoManager().weChatAuth(param))
            .onFail { AppLog.json(it.toString()) }
            .onSuccess { liveData.post("weChatAuth", it) }
    }

    fun bindPhone(param: Map<String, Any>) {
        request(infoManager().bindPhone(param))
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("bindPhone", it) }
    }

    fun bindUMeng(param: Map<String, Any>) {
        request(infoManager().bindUMeng(param))
            .onFail { }
            .onSuccess { liveData.post("bindUMeng", it) }
    }

    /**
     * This posts only the response's data field, not the whole response as most of the other
     * methods do.
     */
    fun getVipService() {
        request(infoManager().getVipService())
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("getVipService", it.data) }
    }

    fun getWebSocketUrl() {
        request(infoManager().geWebSocketUrl())
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("getWebSocketUrl", it.data) }
    }

    /**
     * A failure here is silent to the user and is passed to observers under "getVipAuthFail".
     */
    fun getVipAuth() {
        request(selfManager().getVipAuth())
            .onFail {
                liveData.post("getVipAuthFail", it)
            }
            .onSuccess { liveData.post("getVipAuth", it) }
    }

}
