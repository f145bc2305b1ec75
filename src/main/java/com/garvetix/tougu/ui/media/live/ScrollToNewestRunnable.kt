/*
 * Posted by NewMsgHintClickHandler, it jumps the fragment's list to the last adapter item.
 */
package com.garvetix.tougu.ui.media.live

/**
 * 点击提示，跳转到最新消息
 */
internal class ScrollToNewestRunnable(val owner: NewMsgHintClickHandler) : Runnable{
    override fun run() {
        owner.fragment.baseRv?.scrollToPosition(owner.fragment.mAdapter!!.itemCount - 1)  // 列表滚动到底部
    }
}
