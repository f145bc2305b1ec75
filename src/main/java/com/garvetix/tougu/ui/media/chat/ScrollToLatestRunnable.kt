/*
 * Posted by NewMsgClickHandler; scrolls the fragment's list to the adapter's last item.
 */
package com.garvetix.tougu.ui.media.chat

class ScrollToLatestRunnable(val handler: NewMsgClickHandler) : Runnable {
        override fun run() {
                handler.fragment.baseRv?.scrollToPosition(handler.fragment.mAdapter!!.itemCount - 1)
        }
    }
