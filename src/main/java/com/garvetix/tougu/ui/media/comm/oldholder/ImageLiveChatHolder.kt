/*
 * Binds an image message in a live-chat row. Backgrounds follow isDark() and whether the sender is
 * AppHelper.acId. The image URL is cut out of an [img=...] tag in msgContent and cached on the
 * item. It is then passed through dealLiveUrl, loaded with SimpleLoader and added to contentView,
 * and a tap on it opens the photo preview.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.utils.AppHelper

class ImageLiveChatHolder(itemView: View, var isEnableDark: Boolean) : BaseLiveChatHolder(itemView, isEnableDark) {

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData, pagerType: Int, position: Int, msgId: Int, keyWord: String, pageIndex: Int) {

        getView<LinearLayout>(R.id.live_chat_item_left_content)?.setBackgroundResource(if (isDark()) R.color.bg_chat_live else R.color.f5f5f5)
        getView<LinearLayout>(R.id.ll_teacher_bg)?.setBackgroundResource(if (isDark()) R.color.bg_chat_live else R.color.f5f5f5)


        getView<TextView>(R.id.tv_live_type)?.setTextColor(context.resources.getColor(if (isDark()) R.color.white_50 else R.color.black_000000_40))

        // Messages from AppHelper.acId get the right-side bubble in light mode; in dark mode both
        // branches use the same drawable.
        if (itemData.msgFrom == AppHelper.acId) {
            contentView?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else  R.drawable.right_live_chat_bgs)
            getView<LinearLayout>(R.id.live_chat_item_left_content)?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else  R.drawable.bg_white_5radius)
        } else {
            contentView?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else R.drawable.bg_white_5radius)
            getView<LinearLayout>(R.id.live_chat_item_left_content)?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else  R.drawable.bg_white_5radius)
        }
        val imagePic = createImageView()

        val keyChat = itemData.msgContent
        // Extract the image url from the "[img=...]" tag once and cache it
        if (TextUtils.isEmpty(itemData.playUrlTime)) {
            val resourceStart = keyChat.indexOf("[img=")
            val resourceEnd = keyChat.indexOf("]")
            // Takes the text between the first "[img=" and the first "]". For "[img=a.png]" the
            // indices are 0 and 10, giving substring(5, 10) = "a.png". Both markers must be
            // present in that order, or substring throws.
            val url = keyChat.substring(resourceStart + 5, resourceEnd)
            itemData.playUrlTime = url
        }
        var bitmapUrl = itemData.playUrlTime
        bitmapUrl = dealLiveUrl(bitmapUrl ?: "")
        SimpleLoader.loadImage(imagePic, bitmapUrl, R.mipmap.img_load_fail)
        contentView?.addView(imagePic)

        // The click lambda captures this val, so the preview opens the URL bound at this point.
        val finalBitmapUrl: String = bitmapUrl
        imagePic?.setOnClickListener {
            PhotoPreActivity.previewPhoto(itemView.context, finalBitmapUrl, 0)
        }
    }

}
