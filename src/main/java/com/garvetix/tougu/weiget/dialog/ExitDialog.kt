/*
 * Asks the user to confirm an action in a full-width dialog at the bottom of the screen, with
 * confirm and cancel buttons. Confirm calls the OnChangeHeadListener's changeHead and then
 * dismisses; cancel only dismisses. A title passed to setTitle before the first show replaces the
 * layout's title text during onCreate.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.tougu.R

class ExitDialog : Dialog, View.OnClickListener {

    /**
     * An empty value keeps the title text defined in the layout.
     */
    private var title: String = ""
    private var mContext: Context? = null
    private var listener: OnChangeHeadListener? = null
    private var isShare: Boolean = true
    private var shareData: ShareData? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        shareData: ShareData?,
        listener: OnChangeHeadListener?,
        isShare: Boolean = true
    ) : super(
        context,
        R.style.dataselectstyle
    ) {
        this.mContext = context
        this.listener = listener
        this.shareData = shareData
        this.isShare = isShare
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**
     * Stores only the listener; mContext stays null, and onClick does not use it.
     */
    constructor(context: Context, listener: OnChangeHeadListener) : super(
        context,
        R.style.dataselectstyle
    ) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit)
        val attributes: WindowManager.LayoutParams = window!!.attributes
        attributes.width = -1
        attributes.height = -2
        if (window != null) {
            window?.setAttributes(attributes)
        }
        if (window != null) {
            window?.setGravity(Gravity.BOTTOM)
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    /**
     * onCreate reads title only once, so calls made after the dialog has first been shown do not
     * change the visible text. Given a String argument, Kotlin picks this overload over
     * Dialog.setTitle(CharSequence), so the window title is left untouched.
     */
    fun setTitle(title: String) {
        this.title = title
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_sure) {
            // The listener runs before dismissal, and with a null listener, confirm behaves like
            // cancel.
            listener?.changeHead()
            dismiss()
            return
        }
        if (v.id == R.id.tv_cancel) {
            dismiss()
            return
        }
    }

    interface OnChangeHeadListener {
        fun changeHead()
    }

}
