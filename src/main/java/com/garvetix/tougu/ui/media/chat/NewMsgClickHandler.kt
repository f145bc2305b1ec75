/*
 * Handles a tap on the new-message indicator. It hides the indicator, moves the buffered messages
 * from newList into the adapter's list, clears the toast flag, and then posts a delayed scroll to
 * the last item.
 */
package com.garvetix.tougu.ui.media.chat

import android.view.View
import android.widget.ImageView

import com.garvetix.tougu.R

class NewMsgClickHandler(
    val fragment: LiveChatChatFragment
):((View)->Unit) {
    override fun invoke(p1: View) {
        fragment.requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.hasNewMsgImg).visibility = View.GONE
        //添加新消息
        if (fragment.mAdapter != null && fragment.mAdapter!!.itemCount > 0) {
            // Buffered messages are merged only when the adapter already holds items; with an
            // empty or null adapter, newList keeps its contents.
            if (fragment.newList.size > 0) {
                fragment.adapterList.addAll(fragment.newList)
                fragment.newList.clear()
                fragment.mAdapter?.notifyDataSetChanged()
            }
        }
        fragment.isShowToast = false
        // The scroll is posted to run 100 ms later, after notifyDataSetChanged has already been
        // called, rather than running at once.
        fragment.baseRv?.postDelayed(
            ScrollToLatestRunnable(this),
            100
        )
    }
}
