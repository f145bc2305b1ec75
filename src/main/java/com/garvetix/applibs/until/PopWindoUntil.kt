package com.garvetix.applibs.until

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.garvetix.applibs.listener.CallBackListener

/**
 * Shows contentView in a popup under anchor. When the popup closes, listener gets code
 * [CODE_DISMISS].
 */
class PopWindoUntil(private val contentView: View, private val anchor: View) {
    var listener: CallBackListener? = null
    private var popupWindow: PopupWindow? = null
    private var offsetX = 0

    /** Horizontal offset from the anchor's left edge, in px. */
    fun setX(x: Int) {
        offsetX = x
    }

    fun bulider() {
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(0))
            setOnDismissListener { listener?.callBack(CODE_DISMISS, 0, null, null) }
        }
    }

    /** Below the anchor, moved by setX plus x and by y. */
    fun showBottom(x: Int, y: Int) {
        popupWindow?.showAsDropDown(anchor, offsetX + x, y)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    companion object {
        const val CODE_DISMISS = 12L
    }
}
