/*
 * Stores a password-login response in preferences and brings up the RongIM connection. saveInfo
 * writes the session data: tokens, profile fields, customer-service contact, wx ids and auth
 * flags. It also copies rids into BehaviorData. Both public entry points call saveInfo first, then
 * store hasPwd and call toConnect when the client is not CONNECTED. Only saveUserInfo then sets
 * the four AppKeyCons login flags and calls finishAllOneActivity with UserActionActivity.
 */
package com.garvetix.tougu.ui.account.login

import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.appmodule.net.data.BehaviorData
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.utils.RongIMhHelper
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

class UserInfoSaveUtil {

    fun saveUserInfo(passwordLoginData: PasswordLoginData) {
        saveInfo(passwordLoginData)
        PreferenceUtil.putPreference(
            "hasPwd",
            passwordLoginData.info.hasPwd
        )
        // toConnect is skipped when RongIM already reports CONNECTED, so any other status
        // (connecting, disconnected and so on) triggers a connect attempt.
        if (RongIM.getInstance().currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMhHelper.getHelper().toConnect()
        }
        // These flags are set only after every preference write above has run.
        AppKeyCons.LOGIN_STATE = true
        AppKeyCons.LOGIN_HOME_STATE = true
        AppKeyCons.LOGIN_MAIN_STATE = true
        AppKeyCons.LOGIN_LIVE_STATE = true
        AppManager.get().finishAllOneActivity(UserActionActivity::class.java)
    }


    /**
     * Does the same storage and connection work as saveUserInfo but leaves the AppKeyCons flags
     * and open activities untouched; isFirst defaults to false.
     */
    fun saveUserInfoNotJump(passwordLoginData: PasswordLoginData, isFirst: Boolean = false) {
        saveInfo(passwordLoginData)
        PreferenceUtil.putPreference(
            "hasPwd",
            passwordLoginData.info.hasPwd
        )

        // With isFirst, toConnect runs without a status check, and the check below can call it
        // again if the status is not yet CONNECTED.
        if (isFirst) {
            RongIMhHelper.getHelper().toConnect()
        }
        if (RongIM.getInstance().currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMhHelper.getHelper().toConnect()
        }
    }


    /**
     * Null strings are stored as "", so each key always holds a string. id, avatar, bindWechat,
     * csId and acLevel are passed through as they are.
     */
    fun saveInfo(passwordLoginData: PasswordLoginData) {
        BehaviorData.rids = passwordLoginData.rids
        PreferenceUtil.putPreference(
            "phone_number",
            passwordLoginData.info.phone ?: ""
        )
        PreferenceUtil.putPreference(
            "user_id",
            passwordLoginData.info.id
        )
        PreferenceUtil.putPreference(
            "token",
            passwordLoginData.at ?: ""
        )
        PreferenceUtil.putPreference(
            "nike_name",
            passwordLoginData.info.nickName ?: ""
        )
        PreferenceUtil.putPreference(
            "avatar",
            passwordLoginData.info.avatar
        )
        PreferenceUtil.putPreference(
            "bindWeChat",
            passwordLoginData.info.bindWechat
        )
        PreferenceUtil.putPreference(
            "videoToken",
            passwordLoginData.vt ?: ""
        )
        PreferenceUtil.putPreference(
            "rongToken",
            passwordLoginData.rongToken ?: ""
        )
        PreferenceUtil.putPreference(
            "csName",
            passwordLoginData.csName ?: ""
        )
        PreferenceUtil.putPreference(
            "wxOpenId",
            passwordLoginData.wxOpenId ?: ""
        )
        PreferenceUtil.putPreference(
            "wxUnionId",
            passwordLoginData.wxUnionId ?: ""
        )
        PreferenceUtil.putPreference(
            "csId",
            passwordLoginData.csId
        )
        PreferenceUtil.putPreference(
            "csAvatar",
            passwordLoginData.csAvatar ?: ""
        )
        // If auth is null, all three auth keys (nine_turn_auth, king_auth, AI) are stored as
        // false.
        PreferenceUtil.putPreference(
            "nine_turn_auth",
            passwordLoginData.auth?.magicNineTurnsAuthFlag ?: false
        )
        PreferenceUtil.putPreference(
            "king_auth",
            passwordLoginData.auth?.stockPoolAuthFlag ?: false
        )
        // A null acId is stored as 0L.
        PreferenceUtil.putPreference(
            "acId",
            passwordLoginData.info.acId ?: 0L
        )
        PreferenceUtil.putPreference(
            "AI",
            passwordLoginData.auth?.aiStockAuthFlag ?: false
        )
        PreferenceUtil.putPreference(
            "rid",
            passwordLoginData.rid ?: ""
        )
        // acLevel is stored under the key "loginType".
        PreferenceUtil.putPreference(
            "loginType",
            passwordLoginData.acLevel
        )
    }

}
