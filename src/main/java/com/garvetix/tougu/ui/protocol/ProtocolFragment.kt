/*
 * Web page fragment for the protocol screens: showWeb selects one of four fixed addresses by the
 * pageType argument, connects a JsNative bridge to the WebView and loads the page. The
 * JsNativeListener callbacks are left empty.
 */
package com.garvetix.tougu.ui.protocol

import android.webkit.WebView
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.tougu.ui.web.JsNative
import com.garvetix.tougu.ui.web.JsNativeListener
import org.json.JSONObject

class ProtocolFragment() : ModuleWebFragment(), JsNativeListener {
    private var urls: ArrayList<String>? = ArrayList()
    private var jsNative: JsNative? = null

    override fun showWeb(wv: WebView) {
        val pageType = arguments?.getInt("pageType", 1)?:1
        urls?.add("https://portal.example/prod-api/app/advisory/aboutUs.html")
        urls?.add("https://portal.example/prod-api/app/advisory/disclaimer.html")
        urls?.add("https://portal.example/prod-api/app/advisory/privacyPolicy.html")
        urls?.add("https://portal.example/prod-api/app/advisory/agreement.html")
        // pageType 2 picks index 1, the second address; values outside 1 to 4 have no entry.
        val url = urls!!.get(pageType - 1)
        jsNative = JsNative(this as JsNativeListener, wv, activity!!)
        // Registered before loadUrl so scripts on this page can call it under the name JS2Native.
        wv.addJavascriptInterface(jsNative, "JS2Native")
        wv.loadUrl(url)
    }

    override fun pageFinished(view: WebView, url: String) {
        super.pageFinished(view, url)
        // Calls notShowTitleBar with the view after each finished load.
        notShowTitleBar(view)
    }

    override fun onProgressChang(view: WebView?, newProgress: Int) {
    }

    override fun dealurl(url: String, url_para: Map<String, String>?) {
    }

    override fun onJsAction(type: Int, ja: JSONObject?) {
    }

    override fun onReceivedErrored(view: WebView?) {
    }
}
