/*
 * Builds the launch intent for the screenshot screen and hosts ScreenCaptureFragment with its bar
 * hidden. toSelfPage puts pageType, contentType and contentId into the intent. When the caller
 * leaves contentType or contentId at -1, it fills them from the URL. An advisory page gives
 * CONTENT_TYPE_INFO and the id query value; a vite page gives CONTENT_TYPE_STOCK_POOL and the
 * stockId query value.
 */
package com.garvetix.tougu.ui.comm.sc

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.utils.TextUtils

class ScreenCaptureActivity : ModuleActivity() {

    companion object {
        const val PAGE_DEF = 0
        const val CONTENT_TYPE_INFO = 1
        const val CONTENT_TYPE_STOCK_POOL = 2

        fun toSelfPage(
            context: Context?,
            pageType: Int = PAGE_DEF,
            url: String?,
            contentType: Int = -1,
            contentId: Int = -1
        ) {
            var intent: Intent = Intent(context, ScreenCaptureActivity::class.java)
            intent.putExtra("pageType", pageType)

            intent.putExtra("contentType", contentType)
            intent.putExtra("contentId", contentId)
            try {
                // Removing the #/standard-stock-detail marker turns what follows it into the real
                // query, e.g. .../app/vite/index.html#/standard-stock-detail?stockId=7 parses with
                // stockId 7 instead of a fragment that holds it.
                val uri = url.let { url1 ->
                    url1.takeIf { !TextUtils.isEmpty(url1) }?.replace("#/standard-stock-detail", "")
                        ?.let {
                            Uri.parse(it)
                        }
                }
                if (uri?.path?.contains("app/advisory/new/index.html") == true) {
                    if (contentType == -1) {
                        intent.putExtra("contentType", CONTENT_TYPE_INFO)
                    }
                    if (contentId == -1) {
                        // A missing id gives 0; a non-numeric id throws, so the catch below logs
                        // it and contentId keeps the value put earlier.
                        intent.putExtra("contentId", uri?.getQueryParameter("id")?.let {
                            Integer.parseInt(it)
                        } ?: 0)
                    }
                } else if (uri?.path?.contains("app/vite/") == true
                    && uri.path?.contains("app/vite/index.html") == true
                ) {
                    if (contentType == -1) {
                        intent.putExtra("contentType", CONTENT_TYPE_STOCK_POOL)
                    }
                    if (contentId == -1) {
                        intent.putExtra("contentId", uri?.getQueryParameter("stockId")?.let {
                            Integer.parseInt(it)
                        } ?: 0)
                    }
                }
            } catch (e: Exception) {
                // Parse failures are only logged; the intent is still started with whatever extras
                // were already put.
                ZfLog.printStackTrace(e)
            }
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment {
        var pageType = intent?.getIntExtra("pageType", PAGE_DEF) ?: PAGE_DEF
        return ScreenCaptureFragment()
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        setBarGone()
    }
}
