/*
 * Live chat holder for image messages. setContentView builds an image view, loads the message's
 * img URL into it, appends it to the given container and opens a preview on tap.
 */
package com.garvetix.tougu.adapter

import android.view.View
import android.widget.LinearLayout
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.media.comm.oldholder.BaseLiveChatHolder

class KingImageLiveChatHolder(itemView: View) : BaseLiveChatHolder(itemView,false) {

    fun setContentView(contentView: LinearLayout?, itemData: KingMessageData) {
        val imageView = createImageView()
        val url = itemData.img
        SimpleLoader.loadImage(imageView, url, R.mipmap.img_load_fail)
        // A null container leaves the image loaded but not attached to any layout.
        contentView?.addView(imageView);
        imageView?.setOnClickListener {
            PhotoPreActivity.previewPhoto(
                itemView.context,
                url,
                0
            )
        }
    }
}
