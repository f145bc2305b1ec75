/*
 * When run, jumps the fragment's list to the last adapter position without animation.
 */
package com.garvetix.tougu.ui.media.live

/**
 * 滚动到列表最底部
 */
internal class ScrollToBottomRunnable(private val fragment: LiveVideoChatFragment) : Runnable{
    override fun run() {
        fragment.baseRv?.scrollToPosition(fragment.mAdapter!!.itemCount - 1)
    }
}
