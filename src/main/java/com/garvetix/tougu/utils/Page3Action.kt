/*
 * Opens LiveVideoActivity for the banner item's videoLiveId, which is converted to a string
 * because toLiveVideo takes one.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.media.live.LiveVideoActivity

internal class Page3Action(
    private val context: Context,
    private val item: HomeBannerData
) : (() -> Unit) {
    override fun invoke() {
        LiveVideoActivity.toLiveVideo(
            context,
            item.videoLiveId.toString()
        )
    }
}
