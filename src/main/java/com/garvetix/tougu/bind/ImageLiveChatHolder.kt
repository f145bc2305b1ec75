/*
 * Shows an image message as one tappable picture in the content layout, taking the image address
 * from msgContent and caching it on the item.
 */
package com.garvetix.tougu.bind

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity

class ImageLiveChatHolder(itemView: View) : BaseLiveChatHolder(itemView) {

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData,
                                pagerType: Int, position: Int, msgId: Int, keyWord: String, pageIndex: Int) {
        val iv = createImageView()
        val imgs = itemData.msgContent
        // playUrlTime doubles as a cache: once filled with the text between "[img=" and the first
        // "]", later binds reuse it without parsing msgContent again.
        if (TextUtils.isEmpty(itemData.playUrlTime)) {
            val index = imgs.indexOf("[img=")
            val index2 = imgs.indexOf("]")
            val imaUrl = imgs.substring(index + 5, index2)
            itemData.playUrlTime = imaUrl
        }
        val img = dealLiveUrl(itemData.playUrlTime)

        SimpleLoader.loadImage(iv, img, R.mipmap.img_load_fail)

        contentView?.addView(iv)
        iv?.setOnClickListener { v -> PhotoPreActivity.previewPhoto(itemView.context, img, 0) }
    }


}
