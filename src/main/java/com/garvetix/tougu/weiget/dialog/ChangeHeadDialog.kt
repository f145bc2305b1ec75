/*
 * Shows a full-width sheet at the bottom of the screen with a change-head action and a cancel
 * action, both routed through onClick. The change-head action calls the caller's
 * OnChangeHeadListener and then dismisses; cancel only dismisses.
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

class ChangeHeadDialog : Dialog, View.OnClickListener {

    private var listener: OnChangeHeadListener? = null
    private var mContext: Context? = null
    private var isShare: Boolean = true
    private var shareData: ShareData? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * This sets only the listener; mContext keeps its null default.
     */
    constructor(context: Context, listener: OnChangeHeadListener) : super(context, R.style.dataselectstyle) {
        this.listener = listener
    }

    constructor(
        context: Context,
        shareData: ShareData?,
        listener: OnChangeHeadListener?,
        isShare: Boolean = true
    ) : super(context, R.style.dataselectstyle) {
        mContext = context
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
        setContentView(R.layout.dialog_change_head)
        // MATCH_PARENT width with BOTTOM gravity pins the dialog across the bottom edge; the !!
        // throws if the dialog has no window.
        val window = getWindow()!!
        val params: WindowManager.LayoutParams = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        getWindow()?.setAttributes(params)
        getWindow()?.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.tv_change_head).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.tv_change_head -> {
                // A null listener, as with the theme-only or cancelable constructors, skips the
                // callback, but the dialog still dismisses.
                if (listener != null) {

                    listener?.changeHead()
                }
                dismiss()
            }
            R.id.tv_cancel -> {
                dismiss()
            }
        }
    }

    /**
     * The caller implements this to run its own head-change flow; changeHead runs before the
     * dialog is dismissed.
     */
    interface OnChangeHeadListener {
        fun changeHead()
    }

}
