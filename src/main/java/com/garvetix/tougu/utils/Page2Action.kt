/*
 * Opens LiveChatActivity for the banner item's graphicLiveId, which is converted to a string
 * because toLiveChat takes one.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.media.chat.LiveChatActivity

internal class Page2Action(
    private val context: Context,
    private val item: HomeBannerData
) : (() -> Unit) {
    override fun invoke() {
        LiveChatActivity.toLiveChat(
            context,
            item.graphicLiveId.toString()
        )
    }
}
