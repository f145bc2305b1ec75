/*
 * A web fragment that shows one of four H5 pages chosen by a "pageType" argument, using the same 1
 * to 4 numbering as ProtocolActivity. It registers a JsNative bridge under "JS2Native" before
 * loading and calls notShowTitleBar when each page finishes. The remaining listener callbacks do
 * nothing.
 */
package com.garvetix.tougu.ui.setting.protocol

import android.webkit.WebView
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.ui.comm.web.JsNative
import com.garvetix.tougu.ui.comm.web.JsNativeListener
import org.json.JSONObject

class ProtocolFragment: ModuleWebFragment(),JsNativeListener {

    private var urls: ArrayList<String>? = ArrayList()
    private var jsNative: JsNative? = null

    override fun showWeb(wv: WebView) {
        // A missing argument falls back to the about page.
        val pageType = arguments?.getInt("pageType",ProtocolActivity.PAGE_ABOUT) ?: ProtocolActivity.PAGE_ABOUT
        // The URLs are appended on every showWeb call. Because lookup counts from the front,
        // repeat calls still resolve to the first four entries.
        urls?.add(WebHttpUrls.getH5Url("app/advisory/aboutUs.html"))
        urls?.add(WebHttpUrls.getH5Url("app/advisory/disclaimer.html"))
        urls?.add(WebHttpUrls.getH5Url("app/advisory/privacyPolicy.html"))
        urls?.add(WebHttpUrls.getH5Url("app/advisory/agreement.html"))
        // The list order must match the PAGE_ constants, and a pageType outside 1 to 4 is out of
        // range.
        val url = urls!![pageType - 1]
        jsNative = JsNative(this, wv, requireActivity())
        // The bridge is added before loadUrl so the loaded page can call it.
        wv.addJavascriptInterface(jsNative!!,"JS2Native")
        wv.loadUrl(url)
    }

    override fun pageFinished(webView: WebView, url: String) {
        super.pageFinished(webView, url)
        notShowTitleBar(webView)
    }

    override fun dealurl(url: String, url_para: Map<String, String>?) {

    }

    override fun onReceivedErrored(view: WebView?) {

    }

    override fun onJsAction(type: Int, ja: JSONObject?) {

    }

    override fun onProgressChang(view: WebView?, newProgress: Int) {

    }
}
