/*
 * Reacts to the keyboard opening and closing as reported by the custom constraint layout, updating
 * the fragment's input layout and tip bar. The tip is shown or hidden through runnables posted to
 * the main handler, not inline.
 */
package com.garvetix.tougu.ui.media.chat

import android.view.View
import android.widget.LinearLayout

import com.garvetix.applibs.until.MainHandler
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.InputLayout
import com.garvetix.tougu.weiget.MyConstrainLayout

class SoftInputListener(val fragment: LiveChatChatFragment): MyConstrainLayout.OnSoftListener {
    override fun close() {
        fragment.requireView().findViewById<InputLayout>(R.id.live_chat_input).setInputShow(false)
        // The tip comes back only when the input is empty and the fragment's quick messages are
        // initialised.
        if(!fragment.requireView().findViewById<InputLayout>(R.id.live_chat_input).isInput()){
            if(fragment.isInitQuickMsg) MainHandler.getInstance().post(
                ShowTipRunnable(this)
            )
        }

    }

    override fun open(width: Int, height: Int) {
        fragment.requireView().findViewById<InputLayout>(R.id.live_chat_input).setInputShow(true)
        // Opening also hides the notice tab group, and close() does not restore it.
        fragment.requireView().findViewById<LinearLayout>(R.id.tabNoticeGp).visibility = View.GONE
        MainHandler.getInstance().post(HideTipRunnable(this))
    }
}
