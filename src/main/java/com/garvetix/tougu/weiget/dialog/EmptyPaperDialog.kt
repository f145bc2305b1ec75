/*
 * Shows a full-width notice in the centre of the screen that closes when its single button is
 * tapped. onCreate inflates the layout, sets the width to MATCH_PARENT (-1) and the height to
 * WRAP_CONTENT (-2), centres the window and wires the button. No listener is notified on close.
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

class EmptyPaperDialog : Dialog, View.OnClickListener {

    private var mContext: Context? = null
    private var listener: SharesListener? = null
    private var isShare: Boolean = true
    private var shareData: ShareData? = null

    /**
     * Applies the same dataselectstyle theme as the four-argument constructor but stores no
     * context or listener, neither of which onClick needs.
     */
    constructor(context: Context) : super(context, R.style.dataselectstyle)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        shareData: ShareData?,
        listener: SharesListener?,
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_empty_paper)
        val attributes: WindowManager.LayoutParams = window!!.attributes
        attributes.width = -1
        attributes.height = -2
        if (window != null) {
            window?.setAttributes(attributes)
        }
        if (window != null) {
            // Unlike the other dialogs in this package, this one sits in the middle of the screen
            // rather than at the bottom.
            window?.setGravity(Gravity.CENTER)
        }
        findViewById<TextView>(R.id.tv_know).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_know) {
            dismiss()
            return
        }
    }

}
