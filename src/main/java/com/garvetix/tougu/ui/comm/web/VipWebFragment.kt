/*
 * Shows the VIP page of the H5 app in a WebView. showWeb registers a JsNative bridge named
 * JS2Native, with this fragment as its listener, before loading the page, so the page's script can
 * reach native code from its first run. After each page finishes, the base pageFinished runs first
 * and the native title bar is then hidden.
 */
package com.garvetix.tougu.ui.comm.web

import android.webkit.WebView
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.net.url.WebHttpUrls

class VipWebFragment: AppWebFragment() {
    private var jsNative: JsNative? = null
    private var urls: ArrayList<String>? = ArrayList()
    override fun onReceivedErrored(view: WebView?) {

    }

    override fun onProgressChang(view: WebView?, newProgress: Int) {

    }

    override fun pageFinished(view: WebView, url: String) {
        super.pageFinished(view,url)
        notShowTitleBar(view)
    }

    override fun showWeb(wv: WebView) {
        urls?.add(WebHttpUrls.getH5Url("app/advisory/aboutUs.html"))//关于我们
        urls?.add(WebHttpUrls.getH5Url("app/advisory/disclaimer.html"))//免责条款
        urls?.add(WebHttpUrls.getH5Url("app/advisory/privacyPolicy.html"))//隐私政策
        urls?.add(WebHttpUrls.getH5Url("app/advisory/agreement.html"))//用户协议
        jsNative = JsNative(this, wv, requireActivity())
        wv.addJavascriptInterface(jsNative!!, "JS2Native")
        wv.loadUrl(BaseHttpUrls.urlInfo+"app/vite/index.html#/vip")
    }

    override fun dealurl(url: String, url_para: MutableMap<String, String>?) {

    }
}
