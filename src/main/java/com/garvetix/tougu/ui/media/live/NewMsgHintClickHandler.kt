/*
 * Handles a tap on the new-message hint: it hides the bubble, moves buffered newList messages into
 * the shown list, clears isShowToast, and then scrolls to the end 100 ms later.
 */
package com.garvetix.tougu.ui.media.live

import android.view.View
import android.widget.ImageView
import com.garvetix.tougu.R

/**
 * 点击提示，跳转到最新消息
 */
internal class NewMsgHintClickHandler(val fragment: LiveVideoChatFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // 设置气泡提示icon为隐藏状态
        fragment.requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE

        // Buffered messages are merged only when the adapter already holds rows.
        if (fragment.mAdapter != null && fragment.mAdapter!!.itemCount > 0
            && fragment.newList.size > 0
        ) {
            fragment.adapterList.addAll(fragment.newList)
            fragment.newList.clear()
            fragment.mAdapter?.notifyDataSetChanged()
        }
        fragment.isShowToast = false

        fragment.baseRv?.postDelayed(ScrollToNewestRunnable(this), 100)
    }
}
