/*
 * Opens the banner item's jumpUrl in AppWebActivity; a null jumpUrl is passed on as an empty
 * string.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.comm.web.AppWebActivity

internal class Page11Action(
    private val context: Context,
    private val item: HomeBannerData
) : (() -> Unit) {
    override fun invoke() {
        AppWebActivity.toAppWeb(context, item.jumpUrl ?: "")
    }
}
