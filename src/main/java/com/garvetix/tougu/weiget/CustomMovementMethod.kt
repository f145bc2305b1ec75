/*
 * Shares one instance through getInstance. onTouchEvent maps the touch point to a character offset
 * and looks for a ClickableSpan there: on down it selects the span's text, on up it calls the
 * span's onClick, and either way it consumes the event. Any other touch clears the selection and
 * returns false, so the view handles it itself.
 */
package com.garvetix.tougu.weiget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Lets the links of a text be tapped, while a tap elsewhere in the text goes on to the view's
 * own click listener (LinkMovementMethod alone would swallow it).
 */
class CustomMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Turns view coordinates into layout coordinates; a tap at x 50 with 10 px left
            // padding and no scroll is layout x 40.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            // Before the text is laid out there is no layout, so the touch is left unhandled.
            val layout = widget.layout ?: return false
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                } else {
                    // Selecting the span on down shows which link is pressed before it fires on
                    // up.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
                }
                return true
            }
            Selection.removeSelection(buffer)
        }
        return false
    }

    companion object {
        private var sInstance: CustomMovementMethod? = null

        fun getInstance(): CustomMovementMethod {
            if (sInstance == null) sInstance = CustomMovementMethod()
            return sInstance!!
        }
    }
}
