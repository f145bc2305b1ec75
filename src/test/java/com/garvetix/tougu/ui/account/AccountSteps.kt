package com.garvetix.tougu.ui.account

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.ui.comm.web.JsNative
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Test helper for the account jobs: taps on what the user reads, the app's toast, the page the app
 * started last (with its controller, for a page the user comes back to), and the other side of
 * WeChat's sign-in and of an H5 page's script.
 */
object AccountSteps {

    /** AppStart.backend on a phone whose stored preferences are empty and whose token handler is idle (both outlive a test). */
    fun backend(phone: String? = null): com.garvetix.backend.Backend {
        PreferenceUtil.clearAllPreferen()
        com.garvetix.appmodule.net.until.TokenUtils.holder.reset()
        return AppStart.backend(phone)
    }

    /** AppStart.stop, and the account signed out again: a later test starts with no stored token, an idle token handler and no reply of this one. */
    fun stop() {
        AppStart.idle(1000) // replies still on their way land in this test, not in the next one's start
        AppStart.stop()
        AppStart.idle(500)
        PreferenceUtil.clearAllPreferen()
        com.garvetix.appmodule.net.until.TokenUtils.holder.reset()
    }

    /** The page the app started last, with its controller (for a page the user comes back to). */
    fun open(): ActivityController<Activity> {
        AppStart.until { shadowOf(AppStart.app).peekNextStartedActivity() != null }
        val intent = shadowOf(AppStart.app).nextStartedActivity ?: error("the app started no activity")
        @Suppress("UNCHECKED_CAST")
        val c = Class.forName(intent.component!!.className) as Class<Activity>
        val page = Robolectric.buildActivity(c, intent).setup()
        AppStart.idle(1500)
        return page
    }

    /** Whether the page comes to show all these texts. */
    fun shows(page: Activity, vararg texts: String): Boolean = AppStart.until { AppStart.texts(page).containsAll(texts.toList()) }

    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the view that shows this text (or the row holding it), as a finger on it does. */
    fun tap(root: View, text: String) {
        AppStart.until { find(root, text) != null }
        var view: View? = find(root, text) ?: error("nothing shows \"$text\": ${AppStart.texts(root)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        AppStart.idle(1000)
        frames(root.rootView)
    }

    /** Draws a few frames, as the screen does: a pager's smooth scroll ends on them. */
    private fun frames(root: View) {
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), android.graphics.Bitmap.Config.ARGB_8888))
        repeat(10) {
            root.draw(canvas)
            AppStart.idle(100)
        }
    }

    fun tap(page: Activity, text: String) = tap(page.window.decorView, text)

    /** Taps a choice in the dialog that is showing. */
    fun choose(text: String) {
        AppStart.until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { find(it.window!!.decorView, text) } != null }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, text)
    }

    fun type(page: Activity, id: Int, text: String) {
        page.findViewById<EditText>(id).apply { requestFocus(); setText(text) }
        AppStart.idle(500)
    }

    /** The text of the last toast (the app's toasts carry it in their own view). */
    fun toast(): String? = ShadowToast.getLatestToast()?.let {
        it.view?.findViewById<TextView>(com.garvetix.applib.R.id.toast_tv)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /** The last toast, once the expected one has come (or the wait is over). */
    fun toast(expected: String): String? {
        AppStart.until { toast() == expected }
        return toast()
    }

    /** 我的 as the user sees it on coming back to the main screen: taps 首页, then 我的. */
    fun mine(main: Activity): List<String> {
        AppStart.tab(main, 0)
        AppStart.tab(main, 4)
        return AppStart.texts(main)
    }

    fun token(): String = PreferenceUtil.getPreferenceByKey("token") ?: ""

    /** Puts WeChat on the phone (the SDK looks for its package). */
    fun installWeChat() {
        shadowOf(AppStart.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
    }

    /** WeChat's answer to the app's sign-in request: the user allowed it; WeChat hands back this code. */
    fun weChatAnswers(code: String) {
        val answer = Bundle()
        SendAuth.Resp().apply { this.code = code; errCode = 0 }.toBundle(answer)
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(AppStart.app, MMessageActV2.Args().apply {
            targetPkgName = AppStart.app.packageName
            bundle = answer
            content = "weixin://sendresp"
        })
    }

    /** A WeChat account signed in on the backend replacement before the start (its token stored, as BackendLogin does). */
    fun weChatUser(code: String): String {
        val reply = BackendLogin.call("POST", "fei/customer/v1/sso/oauth2", null, "{\"code\":\"$code\",\"source\":20}")
        val token = Regex("\"token\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
        PreferenceUtil.putPreference("token", token)
        return token
    }

    /** What an H5 page's script does: calls the app's bridge JS2Native on the page's web view. */
    fun script(page: Activity, call: String): String {
        fun web(v: View): WebView? {
            if (v is WebView) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) web(v.getChildAt(i))?.let { return it }
            return null
        }
        val view = web(page.window.decorView) ?: error("the page holds no web view")
        val reply = (shadowOf(view).getJavascriptInterface("JS2Native") as JsNative).androidAction(call)
        AppStart.idle(500)
        return reply
    }
}
