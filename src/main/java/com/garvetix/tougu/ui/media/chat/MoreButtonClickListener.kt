/*
 * On click, opens the chat "more" dialog with the fragment's current teacher and ad flags. Item
 * choices go to MoreDialogItemClickListener, which reaches the fragment through this listener.
 */
package com.garvetix.tougu.ui.media.chat

import android.view.View

import com.garvetix.tougu.weiget.dialog.ChatMoreDialog

class MoreButtonClickListener(
    val fragment: LiveChatChatFragment
):View.OnClickListener {
    override fun onClick(p0: View?) {
        ChatMoreDialog(fragment.requireContext(), fragment.isShowTeacher, fragment.isShowAd,MoreDialogItemClickListener(this)).show()
    }
}
