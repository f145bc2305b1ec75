/*
 * Shows a centred dialog, sized to its content, with one action row and two ways to close.
 * Pressing the action row calls InvoiceApplyListener.onAction with type 1 and an empty string,
 * then dismisses. The cancel text and the close image only dismiss. onCreate sets the layout and
 * window, then initView attaches the three handlers.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

class InvoiceApplyDialog : Dialog, View.OnClickListener {

    private var mContext: Context? = null
    private var listener: InvoiceApplyListener? = null

    /**
     * This is the only constructor that takes a listener; with the others, the action row just
     * dismisses the dialog.
     */
    constructor(context: Context, listener: InvoiceApplyListener?) : super(
        context,
        R.style.dataselectstyle
    ) {
        mContext = context
        this.listener = listener
    }
    constructor(
        context: Context
    ) : super(context)

        constructor(context: Context, themeResId: Int) : super(context, themeResId)

        constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invoice_apply_dialog)


        val window = window
        val p = window?.attributes  //获取对话框当前的参数值

        p?.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        p?.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // window and p are handled with safe calls, so a missing window skips the sizing rather
        // than throwing.
        window?.setAttributes(p)
        window?.setGravity(Gravity.CENTER)


        initView()

    }



    override fun onClick(v: View) {

    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The listener is notified before dismiss, while the dialog is still showing.
                listener?.onAction(1,"")
                this@InvoiceApplyDialog.dismiss()
            }
        })

        findViewById<TextView>(R.id.invoice_apply_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })

        findViewById<ImageView>(R.id.iv_close).setOnAntiShakeClickListener{
            dismiss()
        }
    }
}
