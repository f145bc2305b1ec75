/*
 * On click, logs an end event, releases the shared GSY media player, then destroys the floating
 * window.
 */
package com.garvetix.tougu.ui.media.live

import android.view.View

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.LiveVideoTopLayout
import com.garvetix.tougu.weiget.vedio.floatVp.utils.FloatWindow

internal object OpenFloatVideoPlayerClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        // A non-LiveVideoTopLayout child sends the text "null" as the room id.
        AppHelper.agentEventEnd("access_shipinzb", null, (FloatWindow.get().childView as? LiveVideoTopLayout)?.roomId.toString(), null)
        GSYVideoManager.instance().releaseMediaPlayer()
        FloatWindow.destroy(true)
    }
}
