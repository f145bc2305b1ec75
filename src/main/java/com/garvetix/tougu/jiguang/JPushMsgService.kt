/*
 * Receives JPush callbacks and turns them into app actions. Custom messages and the registration
 * id are rebroadcast as intents under one shared action, told apart by the "msg" or "rid" extra.
 * Opening a notification parses its extras JSON and records an analytics event for known message
 * types. It then stores the follow-up fields in preferences and brings up MainActivity, either
 * through that activity's own routing when it is already open or as a new task. Most of the
 * remaining callbacks only log or defer to the base class.
 */
package com.garvetix.tougu.jiguang

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService

import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.utils.AppHelper

import org.json.JSONException
import org.json.JSONObject

class JPushMsgService : JPushMessageService() {
    private val TAG = "JPushMsgService"

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        ZfLog.v(TAG, "[onMessage] " + customMessage)
        val intent = Intent("com.jiguang.demo.message")
        intent.putExtra("msg", customMessage.message)
        context.sendBroadcast(intent)
    }

    @Throws(JSONException::class)
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        ZfLog.v(TAG, "[onNotifyMessageOpened] $message")
        val extras = message.notificationExtras
        ZfLog.d(TAG, extras)
        // Parsed before the try, so malformed extras throw JSONException out of this method
        // instead of being logged by the catch below.
        val jsonObject = JSONObject(extras)
        try {
            if (jsonObject.has("message_type")) {
                // Maps message_type to an analytics event name; for example 4 selects the third
                // name, while 2, 3, 5 or any other unlisted code yields null and no event is sent.
                val type =
                    when (jsonObject.getInt("message_type")) {
                        0 -> "click_xxzc_pttztuisong"
                        1 -> "click_xxzc_rdzxtuisong"
                        4 -> "click_xxzc_zftytuisong"
                        6 -> "click_xxzc_zfgctuisong"
                        else -> null
                    }
                if (!type.isNullOrEmpty()) {
                    AppHelper.agentEvent(type, null, null, null)
                }
            }
            val mIntent = Intent(context, MainActivity::class.java)
            // Preferences are written before MainActivity starts, so it can read the follow-up
            // action and parameter; a missing key throws here, and the catch then skips launching
            // entirely.
            PreferenceUtil.putPreference("follow_up_action", jsonObject.getInt("follow_up_action"))
            // message_id must be a numeric string; a value like "abc" throws
            // NumberFormatException, which is caught below, leaving follow_up_action stored but
            // nothing opened.
            PreferenceUtil.putPreference("pushAuth", (jsonObject.getString("message_id") ?: "").toInt())
            PreferenceUtil.putPreference("action_parameter", jsonObject.getString("action_parameter"))
            // If MainActivity is already in the app's activity stack, the intent goes to its own
            // entry point rather than starting another copy.
            if (AppManager.get().findOneActivity(MainActivity::class.java)) {
                MainActivity.toMain(context, mIntent)
            } else {
                // Needed because the context here is not an activity, and starting an activity
                // from such a context requires the new-task flag.
                mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(mIntent)
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(TAG, e)
        }
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent) {
        ZfLog.v(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // Throws if the intent carries no extras at all; only a missing action extra key is
        // handled by the null check below.
        val nActionExtra = intent.extras!!.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            ZfLog.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }
        if (nActionExtra == "my_extra1") {
            ZfLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一")
        } else if (nActionExtra == "my_extra2") {
            ZfLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二")
        } else if (nActionExtra == "my_extra3") {
            ZfLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三")
        } else {
            ZfLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义")
        }
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
        ZfLog.v(TAG, "[onNotifyMessageArrived] $message")
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
        ZfLog.v(TAG, "[onNotifyMessageDismiss] $message")
    }

    override fun onRegister(context: Context, registrationId: String) {
        ZfLog.v(TAG, "[onRegister] $registrationId")
        // Same action as onMessage, so listeners tell the two apart by whether "rid" or "msg" is
        // present.
        val intent = Intent("com.jiguang.demo.message")
        intent.putExtra("rid", registrationId)
        context.sendBroadcast(intent)
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        ZfLog.v(TAG, "[onConnected] isConnected=$isConnected")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
        ZfLog.v(TAG, "[onCommandResult] $cmdMessage")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(
        context: Context?,
        isOn: Boolean,
        source: Int
    ) {
        super.onNotificationSettingsCheck(context, isOn, source)
        ZfLog.v(TAG, "[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }
}
