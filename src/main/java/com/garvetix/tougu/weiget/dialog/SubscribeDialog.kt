/*
 * Centered notice dialog that shows a description with an optional title and right-button label,
 * and is closed by either the action row or the close icon. The constructors fill title, content
 * and btnRightTxt, which default to empty strings. onCreate inflates the layout, sizes the window
 * to its content and then calls initView to copy those strings into the views.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel

class SubscribeDialog : Dialog, View.OnClickListener {

    private var kingViewModel: KingViewModel? = null

    private var mContext: Context? = null

    private var title = ""

    private var content = ""

    private var btnRightTxt = ""

    constructor(context: Context) : super(context, R.style.dataselectstyle) {
        this.mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, content: String) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.content = content
    }

    constructor(
        context: Context,
        title: String,
        content: String,
        rightTxt: String
    ) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.title = title
        this.content = content
        this.btnRightTxt = rightTxt
    }

    constructor(
        context: Context, cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_subscribe)
        // Width and height both wrap the content; the attributes are reassigned to the window so
        // the size and the center gravity take effect.
        val lp: WindowManager.LayoutParams? = window?.attributes
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (window != null) {
            window!!.attributes = lp
        }
        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
        }
        initView()
    }

    /**
     * 获取控件
     */
    private fun initView() {
        // The action row and the close icon both only dismiss; no result is reported to the
        // caller.
        findViewById<LinearLayout>(R.id.invoice_apply_action).setOnAntiShakeClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnAntiShakeClickListener {
            dismiss()
        }
        // An empty title or button text leaves the layout's own text in place.
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (btnRightTxt.isNotEmpty()) {
            findViewById<TextView>(R.id.rightTxt).text = btnRightTxt
        }
        // content is always written, so a dialog built without content shows an empty description.
        findViewById<TextView>(R.id.tv_des).text = content
    }

    override fun onClick(v: View) {

    }

}
