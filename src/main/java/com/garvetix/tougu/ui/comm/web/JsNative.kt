/*
 * Bridges page JavaScript to native code: the page calls androidAction with a JSON string naming a
 * funcName, and the method either answers with a JSON string (UI sizes, user info, app info) or
 * performs the action and returns an empty string. Navigation actions start activities from the
 * WebView's context. Most other actions go to the JsNativeListener as a numeric type code plus
 * either the "parames" sub-object or the whole request. The listener, WebView and activity come
 * from the three-argument constructor, while executeJs and showEdit run script in the opposite
 * direction, from native code into the page.
 */
package com.garvetix.tougu.ui.comm.web

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.net.data.BehaviorData
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.ui.account.login.LoginPhoneActivity
import com.garvetix.tougu.ui.commit.CommitInfoActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import org.json.JSONObject

class JsNative {
    var listener: JsNativeListener? = null
    private var activity: FragmentActivity? = null

    /**
     * The no-argument form leaves listener, webView and activity null, so getUIParams falls back
     * to an empty string and every listener call is skipped.
     */
    constructor() {}
    constructor(listener: JsNativeListener?, webView: WebView?, activity: FragmentActivity) {
        this.listener = listener
        // This value is not overwritten by the later webView declaration, because property
        // initializers run before a secondary constructor's body.
        this.webView = webView
        this.activity = activity
    }

    private var webView: WebView? = null
    private var jsMoshed = "NativeToJs"
    private val tag = JsNative::class.java.simpleName
    /**
     * The page's call evaluates to the returned string; a malformed params string makes the
     * JSONObject constructor throw JSONException out of this method.
     */
    @JavascriptInterface
    fun androidAction(params: String): String {
        ZfLog.d(tag, "androidAction()," + params)
        if (TextUtils.isEmpty(params)) {
            return ""
        }
        val jsonObject = JSONObject(params)
        // opt returns Any?, so a missing or non-string funcName matches no branch and the call
        // returns an empty string.
        val funcName = jsonObject.opt("funcName")
        if (funcName == "pop") {
            return backPage()
        } else if (funcName == "UIParams") {
            return getUIParams()
        } else if (funcName == "getUserInfo") {
            return getUserInfo()
        } else if (funcName == "share") {
            val paramsJson = jsonObject.optJSONObject("parames")
            return appShare(paramsJson)
        } else if (funcName == "navConfig") {
            val paramsJson = jsonObject.optJSONObject("parames")
            return navConfig(paramsJson)
        } else if (funcName == "commentArticle") {
            val paramsJson = jsonObject.optJSONObject("parames")
            return showInput()
        } else if (funcName == "addSuggest") {
            CommitInfoActivity.toBack(webView?.context, CommitInfoActivity.PAGE_FEEDBACK)
        } else if (funcName == "suggestHistory") {
            CommitInfoActivity.toBack(webView?.context, CommitInfoActivity.PAGE_HISTORY)
        } else if (funcName == "handleLogin") {
            val intent = Intent(webView?.context, LoginPhoneActivity::class.java)
            // NEW_TASK lets the login screen start even when the context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            webView?.context?.startActivity(intent)
        } else if (funcName == "showBuyAleart") {
            // Listener codes 4, 11, 12 and 14 to 19 receive the whole request object, while 5 to
            // 10 and 13 receive only its "parames" object, so the receiver must read fields at the
            // matching level.
            listener?.onJsAction(4, jsonObject)
        } else if (funcName == "quotationDetail") {
            val paramsJson = jsonObject.optJSONObject("parames")
            listener?.onJsAction(5, paramsJson)
        } else if (funcName == "getAppInfo") {
            return getAppInfo()
        } else if (funcName == "addStatisticsEvent") {
            val paramsJson = jsonObject.optJSONObject("parames")
            listener?.onJsAction(6, paramsJson)
        } else if (funcName == "pushWebView") {
            val paramsJson = jsonObject.optJSONObject("parames")
            listener?.onJsAction(7, paramsJson)
        } else if (funcName == "statisticsWebInfo") {
            val paramsJson = jsonObject.optJSONObject("parames")
            listener?.onJsAction(8, paramsJson)
        } else if (funcName == "jumpRefund") {
            val paramsJson = jsonObject.optJSONObject("parames")
            listener?.onJsAction(9, paramsJson)
        } else if (funcName == "showRenew") {
            val paramsJson = jsonObject.optJSONObject("parames")
            listener?.onJsAction(10, paramsJson)
        } else if (funcName == "jumpWx") {
            // Starts a fixed external app's launcher activity by explicit component; if that app
            // is absent, startActivity throws ActivityNotFoundException and a short toast is shown
            // instead.
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                webView?.context?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(webView?.context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }
        } else if (funcName == "jumpService") {
            // The message screen opens only when AppHelper reports an IM login; otherwise the user
            // is sent to login.
            if (AppHelper.isImLogin) {
                RongMsgActivity.toMsg(webView?.context)
            } else {
                AppHelper.toLoginPage(webView?.context!!)
            }
        } else if (funcName == "showRenew") {
            listener?.onJsAction(10, jsonObject)
        } else if (funcName == "jumpToVideoLive") {
            val paramsJson = jsonObject.optJSONObject("parames")
            // liveId is required, because getString throws JSONException when it is missing.
            LiveVideoActivity.toLiveVideo(webView?.context, paramsJson.getString("liveId"), 0, true)
        } else if (funcName == "needSub") {
            listener?.onJsAction(11, jsonObject)
        } else if (funcName == "SubNotEnough") {
            listener?.onJsAction(12, jsonObject);
        } else if (funcName == "changeOption") {
            val paramsJson = jsonObject.optJSONObject("parames")
            listener?.onJsAction(13, paramsJson);
        } else if (funcName == "goBackSimulation") {
            listener?.onJsAction(14, jsonObject);
        } else if (funcName == "shareToWx") {
            listener?.onJsAction(15, jsonObject);
        } else if (funcName == "goColumnList") {
            listener?.onJsAction(16, jsonObject);
        } else if (funcName == "askQuestion") {
            listener?.onJsAction(17, jsonObject);
        } else if (funcName == "teacherHome") {
            listener?.onJsAction(18, jsonObject);
        } else if (funcName == "myAskQuestion") {
            listener?.onJsAction(19, jsonObject)
            return ""
        }
        return ""
    }

    private fun backPage(): String {
        AppManager.get().finishActivity()
        return ""
    }

    /**
     * Answers with sizes in dp, e.g. {"statusBarHeight":24,"navBarHeight":56,"webViewHeight":640},
     * where navBarHeight is always 56. A null activity or a missing status_bar_height resource
     * ends in the catch: getIdentifier yields 0 and getDimensionPixelSize then throws. In both
     * cases the method returns an empty string.
     */
    fun getUIParams(): String {
        try {
            val resourceId = activity?.resources?.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = activity?.resources?.getDimensionPixelSize(resourceId!!)
            val statusBarHeightDp = px2dip(activity!!, statusBarHeight!!.toFloat())
            // Uses the height from the last measure pass, or 0 without a WebView; the re-measure
            // posted next runs later, so only subsequent calls can see its result.
            val webViewHeightDp = px2dip(activity!!, (webView?.measuredHeight ?: 0).toFloat())
            webView?.post { webView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED) }

            val map = hashMapOf<String, Any>(
                    "statusBarHeight" to statusBarHeightDp,
                    "navBarHeight" to 56,
                    "webViewHeight" to webViewHeightDp
            )
            return GsonHelper.newInstance().toJson(map)
        } catch (e: Exception) {
            return ""

        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest dp: 80 px at density 3.0 gives 26.67
        // + 0.5 = 27.17, truncated to 27.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Serializes the stored login profile for the page; absent string preferences become empty
     * strings, and id and acId are sent as strings.
     */
    fun getUserInfo(): String {
        val id = PreferenceUtil.getPreferenceByKeyInt("user_id").toString()
        val avatar = PreferenceUtil.getPreferenceByKey("avatar") ?: ""
        val nickName = PreferenceUtil.getPreferenceByKey("nike_name") ?: ""
        val phone = PreferenceUtil.getPreferenceByKey("phone_number") ?: ""
        val accessToken = PreferenceUtil.getPreferenceByKey("token") ?: ""
        val videoToken = PreferenceUtil.getPreferenceByKey("videoToken") ?: ""
        val wxOpenId = PreferenceUtil.getPreferenceByKey("wxOpenId") ?: ""
        val wxUnionId = PreferenceUtil.getPreferenceByKey("wxUnionId") ?: ""
        val acId = PreferenceUtil.getPreferenceByKeyLong("acId") ?: 0L
        val unionId = PreferenceUtil.getPreferenceByKey("wxUnionId") ?: 0
        val map = hashMapOf(
                "id" to id,
                "avatar" to avatar,
                "nickName" to nickName,
                "phone" to phone,
                "accessToken" to accessToken,
                "videoToken" to videoToken,
                "wxOpenId" to wxOpenId,
                "wxUnionId" to wxUnionId,
                "unionId" to unionId,
                "rids" to BehaviorData.rids,
                "rid" to (PreferenceUtil.getPreferenceByKey("rid") ?: ""),
                "acId" to acId.toString()
        )
        return GsonHelper.newInstance().toJson(map)
    }

    /**
     * Logs the script text, not the returned value, once evaluation completes; a null WebView does
     * nothing.
     */
    fun executeJs(webView: WebView?, methodStr: String) {
        webView?.evaluateJavascript(methodStr, object : ValueCallback<String> {
            override fun onReceiveValue(s: String) {
                ZfLog.d(tag, "executeJs(),result=" + methodStr)
            }
        })
    }

    /**
     * Hands the share request to the listener as type 1, and the page gets an empty string back.
     */
    private fun appShare(ja: JSONObject): String {
        val type = ja.optInt("type", 0)
        val url = ja.optString("url", "")
        val title = ja.optString("title", "")
        val thumb = ja.optString("thumb", "")
        val desc = ja.optString("desc", "")
        listener?.onJsAction(1, ja)
        return ""
    }

    /**
     * Comment requests pass no data to the listener: type 3 with a null object.
     */
    private fun showInput(): String {
        listener?.onJsAction(3, null)
        return ""
    }

    /**
     * Hands the navigation config to the listener as type 2; "show" toggles the native bar
     * (default true) and "title" sets its text.
     */
    private fun navConfig(ja: JSONObject): String {
        val show = ja.optBoolean("show", true)//是否显示当前页原生导航
        val title = ja.optString("title", "标题")//Native页面标题
        listener?.onJsAction(2, ja)
        return ""
    }

    fun showEdit(web: WebView, methodName: String) {
        // Calls a no-argument page function by name: methodName "openEditor" evaluates
        // javascript:openEditor(), and the result is ignored.
        web.evaluateJavascript("javascript:$methodName()") { }
    }

    /**
     * uid and touristId both come from the "imei" preference, and acId stays numeric here, unlike
     * the string form in getUserInfo.
     */
    fun getAppInfo(): String {
        val acId = PreferenceUtil.getPreferenceByKeyLong("acId") ?: 0L
        val unionId = PreferenceUtil.getPreferenceByKey("wxUnionId") ?: 0
        val map = hashMapOf(
                "version" to ToolUntil.getVersionName(AppAppliction.appliction),
                "phoneBrand" to (PreferenceUtil.getPreferenceByKey("phoneBrand") ?: ""),
                "os" to (Build.VERSION.RELEASE ?: ""),
                "uid" to (PreferenceUtil.getPreferenceByKey("imei") ?: ""),
                "touristId" to (PreferenceUtil.getPreferenceByKey("imei") ?: ""),
                "acId" to (acId),
                "unionId" to unionId,
                "rids" to BehaviorData.rids,
                "openId" to (PreferenceUtil.getPreferenceByKey("wxOpenId") ?: "")
        )
        return GsonHelper.newInstance().toJson(map)
    }


}
