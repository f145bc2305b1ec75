/*
 * Binds a bottom-style live-chat row. Backgrounds and label colours follow isDark(), and the label
 * background depends on whether the sender matches AppHelper.acId. The label is then hidden, and
 * tapping the whole row opens a ChatTipDialog. Only views already in the item layout are styled;
 * nothing is added to contentView.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.dialog.ChatTipDialog

@Deprecated("未使用")
class BottomViewHolder(itemView: View, var isEnableDark: Boolean) : BaseLiveChatHolder(itemView, isEnableDark) {

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData,pagerType: Int,position:Int,msgId: Int, keyWord: String, pageIndex: Int) {
        getView<TextView>(R.id.tv_live_type)?.setTextColor(context.resources.getColor(if (isDark()) R.color.white_50 else R.color.black_000000_40))

        contentView?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else R.drawable.bg_white_5radius)

        getView<LinearLayout>(R.id.live_chat_item_left_content)?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else R.drawable.bg_white_5radius)

        // Runs after the colour set a few lines above, so this is the value the label keeps.
        getView<TextView>(R.id.tv_live_type)?.setTextColor(context.resources.getColor(if (isDark()) R.color.white_50 else R.color.black_000000_85))


        if (itemData.msgFrom == AppHelper.acId) {
            getView<TextView>(R.id.tv_live_type)?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else R.drawable.right_live_chat_bgs)
        } else {
            getView<TextView>(R.id.tv_live_type)?.setBackgroundResource(if (isDark()) R.drawable.bg_302f45_5radius else R.drawable.bg_white_5radius)
        }

        getView<TextView>(R.id.tv_live_type)?.visibility = View.GONE

        // A new listener is set on each bind and replaces the one left by the row's previous item.
        getView<LinearLayout>(R.id.live_root_view)?.setOnClickListener {
            ChatTipDialog(context,R.style.dataselectstyle).show()
        }
    }

}
