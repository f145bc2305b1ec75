/*
 * Binds a quick message, whose content is JSON read into ContentMsgQuick, to a row that shows an
 * optional icon and a text line run through showKeyWords with the current keywords.
 */
package com.garvetix.tougu.ui.media.comm.chat.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.ContentMsgQuick
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R

class ShortChatHolder(
        context: Context,
        parent: ViewGroup,
        msgType: Int,
        isEnableDark: Boolean = true
) : BaseChatHolder(context, R.layout.view_live_chat_v2_short, parent, msgType, isEnableDark) {

    override fun onConvert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int, keywords: String) {
        val icoImg: ImageView? = holder?.getView<ImageView>(R.id.icoImg)
        val nameTxt: TextView? = holder?.getView<TextView>(com.garvetix.appmodule.R.id.nameTxt)
        // The parsed object is cached on the item, so later binds of the same message skip JSON
        // parsing.
        if (item.msgContentQuick == null) {
            item.msgContentQuick = GsonHelper.newInstance().fromJson(item.msgContent, ContentMsgQuick::class.java)
        }
        val quickMsgObj = item.msgContentQuick
        // The icon is only shown when there is a non-empty URL; otherwise it is set to GONE, so a
        // reused row does not keep an icon from an earlier message.
        if (!TextUtils.isEmpty(quickMsgObj?.imgUrl) && icoImg != null) {
            icoImg?.visibility = View.VISIBLE
            Glide.with(context).load(quickMsgObj?.imgUrl).error(R.mipmap.img_load_fail).into(icoImg)
        } else icoImg?.visibility = View.GONE
        nameTxt?.text = showKeyWords(quickMsgObj?.text, keywords)
    }
}
