/*
 * Shows a centred confirmation box with a title, a message and two actions. Texts and callbacks
 * come in through the constructors and are applied only when onCreate builds the view. The left
 * action calls OnSureListener.onSure and then dismisses. The right action and the close icon both
 * dismiss first, then pass the clicked view to the optional right listener. Empty title and button
 * texts keep whatever the layout defines, while the message is always written, even when empty.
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
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel

class UnSubscribeDialog: Dialog,View.OnClickListener {
    private var mContext: Context? = null
    /**
     * Leaves every text empty and both listeners null, so the buttons only close the dialog.
     */
    constructor(context: Context) : super(context, R.style.dataselectstyle) {
        this.mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
    }

    constructor(context: Context, content: String, onSureListener: OnSureListener, rightClick: View.OnClickListener? = null) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.content = content
        onLeftListener = onSureListener
        onRightListener = rightClick
    }
    /**
     * These initializers run right after the super call and before any constructor body, so the
     * values assigned in the constructor bodies are not overwritten, even though these
     * declarations come later in the source.
     */
    private var kingViewModel:KingViewModel? = null
    private var content:String = ""
    private var title:String = ""
    private var btnLeftTxt:String = ""
    private var btnRightTxt:String = ""
    private var onLeftListener: OnSureListener? = null
    private var onRightListener: View.OnClickListener? = null
    constructor(context: Context, title: String, content: String, leftTxt: String, rightTxt: String, leftClick: OnSureListener, rightClick: View.OnClickListener) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.title = title
        this.content = content
        this.btnLeftTxt = leftTxt
        this.btnRightTxt = rightTxt
        this.onLeftListener = leftClick
        this.onRightListener = rightClick
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_unsubscribe)
        // Wrap-content sizing lets the layout decide the size of the box, which is centred on
        // screen.
        val params =  window?.attributes
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)
        initView()
    }


    private fun  initView(){
        findViewById<LinearLayout>(R.id.ll_contact).setOnAntiShakeClickListener {
            // The sure callback runs while the dialog is still showing, and the dialog closes
            // afterwards.
            onLeftListener?.onSure()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.invoice_apply_action).setOnAntiShakeClickListener {
            // Closes first, so the right listener runs with the dialog already dismissed; it
            // receives this layout view, not a button.
            dismiss()
            onRightListener?.onClick(it)
        }
        findViewById<ImageView>(R.id.iv_close).setOnAntiShakeClickListener {
            dismiss()
            onRightListener?.onClick(it)
        }
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (btnLeftTxt.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_left).text = btnLeftTxt
        }
        if (btnRightTxt.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_right).text = btnRightTxt
        }
        findViewById<TextView>(R.id.tv_des).text = content
    }

    override fun onClick(v: View) {
    }

    interface OnSureListener{
        fun onSure()
    }
}
