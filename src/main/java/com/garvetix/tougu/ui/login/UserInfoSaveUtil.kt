/*
 * Stores a login response in preferences and marks the app as logged in. saveInfo is the shared
 * step. It sets the agreement flag, initialises SDKs if the application is not yet initialised,
 * and writes tokens, profile, customer-service and authorisation fields. Null strings become empty
 * strings, and null flags become false. saveUserInfo then connects RongIM if needed, sets all four
 * login flags and hands UserActionActivity's class to AppManager. saveUserInfoNotJump stores the
 * same data but sets the flags only when isFirst is true.
 */
package com.garvetix.tougu.ui.login

import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.net.data.BehaviorData
import com.garvetix.tougu.Apps
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.PasswordLoginData
import com.garvetix.tougu.utils.RongIMhHelper

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

class UserInfoSaveUtil {
    fun saveUserInfo(passwordLoginData: PasswordLoginData) {
        saveInfo(passwordLoginData)
        PreferenceUtil.putPreference("hasPwd", passwordLoginData.info.hasPwd)
        val service = RongIM.getInstance()
        // toConnect is called only when the RongIM status is anything other than CONNECTED.
        if (service.currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMhHelper.helper.toConnect()
        }
        AppKeyCons.LOGIN_STATE = true
        AppKeyCons.LOGIN_HOME_STATE = true
        AppKeyCons.LOGIN_MAIN_STATE = true
        AppKeyCons.LOGIN_LIVE_STATE = true
        // This runs last, after the data is stored and the login flags are set.
        AppManager.get().finishAllOneActivity(UserActionActivity::class.java)
    }

    fun saveUserInfoNotJump(passwordLoginData: PasswordLoginData, isFirst: Boolean = false) {
        saveInfo(passwordLoginData)
        PreferenceUtil.putPreference("hasPwd", passwordLoginData.info.hasPwd)
        // On a first login toConnect is called here unconditionally. The status check below can
        // call it again if the status is not yet CONNECTED.
        if (isFirst){
            RongIMhHelper.helper.toConnect()
            AppKeyCons.LOGIN_STATE = true
            AppKeyCons.LOGIN_HOME_STATE = true
            AppKeyCons.LOGIN_MAIN_STATE = true
            AppKeyCons.LOGIN_LIVE_STATE = true
        }
        val service = RongIM.getInstance()
        if (service.currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMhHelper.helper.toConnect()
        }
    }

    fun saveInfo(passwordLoginData: PasswordLoginData){
        SpUtils.encode("isShowAgreeDialog", true)
        // SDK setup runs only while isInit reports false. All three casts require the application
        // object to be an Apps.
        if (!(AppAppliction.appliction as Apps).isInit()) {
            (AppAppliction.appliction as Apps).init3Sdk()
            (AppAppliction.appliction as Apps).initUmSdk()
        }
        // rids is kept in BehaviorData rather than in preferences, unlike rid below.
        BehaviorData.rids = passwordLoginData.rids
        // Each nullable string falls back to an empty string, so every key is written on each
        // login.
        PreferenceUtil.putPreference("phone_number", passwordLoginData.info.phone?:"")
        PreferenceUtil.putPreference("user_id", passwordLoginData.info.id)
        PreferenceUtil.putPreference("token", passwordLoginData.at?:"")
        PreferenceUtil.putPreference("nike_name", passwordLoginData.info.nickName?:"")
        PreferenceUtil.putPreference("avatar", passwordLoginData.info.avatar)
        PreferenceUtil.putPreference("bindWeChat", passwordLoginData.info.bindWechat)
        PreferenceUtil.putPreference("videoToken", passwordLoginData.vt?:"")
        PreferenceUtil.putPreference("rongToken", passwordLoginData.rongToken?:"")
        PreferenceUtil.putPreference("csName", passwordLoginData.csName?:"")
        PreferenceUtil.putPreference("wxOpenId", passwordLoginData.wxOpenId?:"")
        PreferenceUtil.putPreference("wxUnionId", passwordLoginData.wxUnionId?:"")
        PreferenceUtil.putPreference("csId", passwordLoginData.csId)
        PreferenceUtil.putPreference("csAvatar", passwordLoginData.csAvatar ?: "")
        // A null auth block stores false for all three authorisation flags: nine_turn_auth,
        // king_auth and AI.
        PreferenceUtil.putPreference("nine_turn_auth",passwordLoginData.auth?.magicNineTurnsAuthFlag?:false)
        PreferenceUtil.putPreference("king_auth", passwordLoginData.auth?.stockPoolAuthFlag ?: false)
        // A null acId falls back to 0L, so the value written is always a Long.
        PreferenceUtil.putPreference("acId", passwordLoginData.info.acId?:0L)
        PreferenceUtil.putPreference("AI", passwordLoginData.auth?.aiStockAuthFlag ?: false)
        PreferenceUtil.putPreference("rid", passwordLoginData.rid ?: "")
    }
}
