/*
 * Shows a courseware PDF card in a live-chat row. The normal message group is hidden and the PDF
 * panel is shown. Its title and file name come from msgContent, parsed as JSON into
 * LiveMsgDataPdf. Every text colour and background then follows isDark(), so the same holder
 * serves light and dark pages.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.LiveMsgDataPdf
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper

class CoursePdfChatHolder(itemView: View, var isEnableDark: Boolean) : BaseLiveChatHolder(itemView, isEnableDark) {

    private var mPlayUrl: String? = null

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData, pagerType: Int, position: Int, msgId: Int, keyWord: String, pageIndex: Int) {
        if (itemData.msgFrom == AppHelper.acId) {
        }
        val contentFillText = createTextView()

        // Both visibility calls are needed on each bind, because a recycled row may still carry
        // the other state from its last item.
        getView<View>(R.id.msgGroup)?.visibility = View.GONE
        getView<View>(R.id.live_chat_pdf)?.visibility = View.VISIBLE

        // msgContent must hold JSON for LiveMsgDataPdf; its title and coursewareName go straight
        // into the two TextViews below.
        val msg = GsonHelper.newInstance().fromJson(itemData.msgContent, LiveMsgDataPdf::class.java)

        getView<TextView>(R.id.pdfTitleTxt)?.text = msg.title
        getView<TextView>(R.id.pdfNameTxt)?.text = msg.coursewareName


        getView<TextView>(R.id.tv_live_type)?.setTextColor(context.resources.getColor(if (isDark()) R.color.white_50 else R.color.black_000000_40))
        contentFillText.setTextColor(context.resources.getColor(if (isDark()) R.color.white else R.color.black_000000_85))
        getView<LinearLayout>(R.id.live_chat_item_left_content)?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else R.drawable.bg_white_5radius)
        getView<View>(R.id.live_chat_pdf)?.setBackgroundResource(if (isDark()) R.color.bg_chat_live else R.color.white_00)
        getView<TextView>(R.id.pdfTitleTxt)?.setTextColor(context.resources.getColor(if (isDark()) R.color.white else R.color.black_000000_85))
        getView<TextView>(R.id.pdfNameTxt)?.setTextColor(context.resources.getColor(if (isDark()) R.color.white else R.color.black_000000_85))
    }

}
