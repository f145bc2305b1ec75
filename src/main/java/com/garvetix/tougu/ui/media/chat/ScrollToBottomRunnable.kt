/*
 * When run, scrolls the fragment's list to the adapter's last position.
 */
package com.garvetix.tougu.ui.media.chat

class ScrollToBottomRunnable (val fragment: LiveChatChatFragment): Runnable {
        override fun run() {
            fragment.baseRv?.scrollToPosition(fragment.mAdapter!!.itemCount - 1)
        }
    }
