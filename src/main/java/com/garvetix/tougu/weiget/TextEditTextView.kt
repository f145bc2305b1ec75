/*
 * onKeyPreIme gets keys before the input method, so the back key is seen while the keyboard is up.
 * The listener is told on the key's release only, and the event still goes on to super, so the
 * keyboard closes as usual.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText

/**
 * An input that tells its listener when the back key closes the soft keyboard.
 */
class TextEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    interface OnSoftListener {
        fun close()
    }

    private var softListener: OnSoftListener? = null

    fun setSoftListener(listener: OnSoftListener?) {
        softListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // A null listener simply skips the call.
            softListener?.close()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
