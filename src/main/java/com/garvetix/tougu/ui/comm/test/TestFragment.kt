/*
 * Shows one WebView from the fragment_test_web layout and loads the url string taken from the
 * fragment arguments; status display and reload are both turned off.
 */
package com.garvetix.tougu.ui.comm.test

import android.os.Bundle
import com.tencent.smtt.sdk.WebView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.MsgViewModel
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainViewModel

class TestFragment:ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_test_web

    private var mainModel:MainViewModel?=null
    private var msgModel:MsgViewModel?=null
    override var isImmersionStatusDark= false

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // This uses the fragment's root view, so it must run after that view exists, because
        // view!! throws when the view is null.
        val webview=view!!.findViewById<WebView>(R.id.webView)
        webview.loadUrl(arguments?.getString("url"))
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }
}
