/*
 * Builds a new LiveChatMoreDialog on every click from the fragment's teacher-only, small-window,
 * background-play and top-message state, keeps it in optDialog, shows it, then applies the colour
 * scheme.
 */
package com.garvetix.tougu.ui.media.live

import android.view.View
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.weiget.dialog.LiveChatMoreDialog

// 更多按钮点击事件
internal class MoreButtonClickListener(val fragment: LiveVideoChatFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Item picks reach the fragment through MoreItemClickListener, which holds this listener.
        fragment.optDialog = LiveChatMoreDialog(fragment.requireContext(),
            fragment.isShowTeacher, fragment.isSmallPlay, fragment.isBackPlay,
            true, fragment.topMsg, MoreItemClickListener(this@MoreButtonClickListener)
        )
        fragment.optDialog?.show()
        fragment.optDialog?.changeColor(AppKeyCons.IS_BLACK)
    }
}
