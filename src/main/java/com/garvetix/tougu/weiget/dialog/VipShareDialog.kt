/*
 * Shows a full-width bottom sheet with two share targets, a save action and cancel, and reports
 * the chosen option as an integer to VipSharesListener. Every option closes the sheet first and
 * only then delivers its code; cancel only closes.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.tougu.R

class VipShareDialog: Dialog, View.OnClickListener {
    private var mContext: Context? = null
    /**
     * Set only by the two-argument constructor; with the other constructors, taps just close the
     * sheet.
     */
    private var listener:VipSharesListener? = null
    constructor(context: Context, listener: VipSharesListener?) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.listener = listener
    }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
    }


    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vip_share_dailog)
        // Full width with bottom gravity places the sheet along the lower edge of the screen.
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (window != null) {
            window!!.attributes = params
        }
        window?.setGravity(Gravity.BOTTOM)
        initView()
    }


    private fun initView() {
        // All four views share this dialog as their click handler, which dispatches on the view id
        // in onClick.
        findViewById<LinearLayout>(R.id.share_one).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_two).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.save).setOnClickListener(this)
        findViewById<TextView>(R.id.share_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {

        if (v.id == R.id.share_one) {
            // Dismissing before the callback means a listener that opens another screen or dialog
            // starts with the sheet already closed.
            dismiss()
            listener?.shareBack(1)
        }
        else if (v.id == R.id.share_two){
            dismiss()
            listener?.shareBack(2)
        }

        else  if (v.id == R.id.share_cancel){
            dismiss()
        }
        else if (v.id == R.id.save){
            dismiss()
            listener?.shareBack(3)
        }
    }
}
