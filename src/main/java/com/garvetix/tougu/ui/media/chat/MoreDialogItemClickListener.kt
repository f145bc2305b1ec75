/*
 * Acts on the item chosen in the chat "more" dialog by reading and changing state on the fragment
 * held by the button listener. Type 1 flips isShowTeacher and switches the message type, type 2
 * opens the paper screen on its search page, and type 4 flips isShowAd and shows or hides two ad
 * cards. Every other type opens the paper screen on its find page.
 */
package com.garvetix.tougu.ui.media.chat

import android.view.View

import androidx.cardview.widget.CardView

import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.dialog.ChatMoreDialog

class MoreDialogItemClickListener(val click: MoreButtonClickListener) : ChatMoreDialog.OnItemClickListener{

    override fun onCLick(type: Int) {
        val fragment = click.fragment
        when (type) {
            1 -> {
                // If the flag is true, the type becomes "5" and the flag clears; otherwise the
                // type becomes "99" and the flag sets. The dialog then opens with the new value
                // next time.
                if (fragment.isShowTeacher) {
                    fragment.changeMsgType("5")
                    fragment.isShowTeacher = false
                } else {
                    fragment.changeMsgType("99")
                    fragment.isShowTeacher = true
                }
            }
            2 -> {
                // A null chatId is passed on as an empty string.
                LiveChatPaperActivity.toLivePaper(
                    fragment.context,
                    LiveChatPaperActivity.PAGE_SEARCH,
                    fragment.chatId ?: ""
                )
            }
            4 -> {
                // The flag flips first, and both cards then follow the new value; for example,
                // true becomes false and both cards go GONE.
                fragment.isShowAd = !fragment.isShowAd
                if (fragment.isShowAd) {
                    fragment.requireView().findViewById<CardView>(R.id.live_1Gp).visibility = View.VISIBLE
                    fragment.requireView().findViewById<CardView>(R.id.live_2Gp).visibility = View.VISIBLE
                } else {
                    fragment.requireView().findViewById<CardView>(R.id.live_1Gp).visibility = View.GONE
                    fragment.requireView().findViewById<CardView>(R.id.live_2Gp).visibility = View.GONE
                }
            }
            else -> {
                // Every type other than 1, 2 or 4 ends up here, including 3.
                LiveChatPaperActivity.toLivePaper(
                    fragment.context,
                    LiveChatPaperActivity.PAGE_FIND,
                    fragment.chatId ?: ""
                )
            }
        }
    }
}
