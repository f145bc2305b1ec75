/*
 * Shows a centered confirm dialog with a message and two buttons, and reports the choice through
 * OperateTipsListener.onOperate: 1 for cancel and 2 for confirm. The constructors only store the
 * texts and listener; onCreate later inflates operate_tips_dialog, sizes the window to its content
 * and fills in the three TextViews. The dialog is its own click listener for both buttons. The
 * inherited Dialog constructors leave the content empty, the button texts null and the listener
 * unset.
 */
package com.garvetix.applibs.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garvetix.applib.R

/**
 * 操作提示
 */
class OperateTipsDialog : Dialog, View.OnClickListener {
    private var mContext: Context?=null
    private var content:String =""
    private var cancel: String? =null
    private var ok:String? =null
    private var backListener: OperateTipsListener? =null
    constructor(context: Context):super(context)
    /**
     * With these constructors no listener is set, so either button only dismisses the dialog.
     */
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    interface OperateTipsListener {
        fun onOperate(type:Int)
    }


    /**
     * Uses the dataselectstyle theme, whatever theme the caller's context has.
     */
    constructor(context: Context, backListener: OperateTipsListener?, content:String, cancel:String,ok:String)
            : super(context, R.style.dataselectstyle){
        this.mContext = context
        this.backListener = backListener
        this.content = content
        this.cancel = cancel
        this.ok = ok
    }

    /**
     * Supplies default cancel and confirm labels when only the message is given.
     */
    constructor(context: Context, backListener: OperateTipsListener?,content:String)
            : this(context, backListener, content,"取消","确认")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operate_tips_dialog)
        // setContentView has run, so the dialog's window is expected here; the !! throws if it is
        // missing.
        val window = window!!
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        getWindow()!!.setAttributes(lp)
        getWindow()!!.setGravity(Gravity.CENTER)

        findViewById<TextView>(R.id.operate_tips_cancel).text=cancel

        findViewById<TextView>(R.id.operate_tips_ok).text=ok

        findViewById<TextView>(R.id.operate_tips_content).text=content

        findViewById<TextView>(R.id.operate_tips_ok).setOnClickListener(this)
        findViewById<TextView>(R.id.operate_tips_cancel).setOnClickListener(this)
    }


    /**
     * The dialog is dismissed first, and then the listener gets 1 or 2. Clicks on any other view
     * do nothing.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.operate_tips_cancel) {
            dismiss()
            if (backListener != null) {
                backListener!!.onOperate(1)
            }
        }else if(v.id == R.id.operate_tips_ok){
            dismiss()
            if (backListener != null) {
                backListener!!.onOperate(2)
            }
        }
    }
}
