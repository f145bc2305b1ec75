/*
 * Shows a text tip in a full-width dialog at the bottom of the screen, with a close icon as its
 * only control. onCreate inflates the layout, sizes and places the window, then hooks up the close
 * icon. setContent fills the text view in that layout.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.tougu.R

class ChatTipDialog : Dialog, View.OnClickListener {

    private var mContext: Context? = null
    private var listener: SharesListener? = null
    private var isShare: Boolean = true
    private var shareData: ShareData? = null

    constructor(context: Context) : super(context)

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
        setContentView(R.layout.dialog_chat_tip)
        val attributes = window!!.attributes
        // Clearing the decor view's padding lets the content reach the screen edges instead of
        // sitting inside the theme's inset.
        window!!.decorView.setPadding(0, 0, 0, 0)
        attributes.width = -1
        attributes.height = -2
        window?.attributes = attributes
        window?.setGravity(Gravity.BOTTOM)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    }

    /**
     * The text view exists only after onCreate has inflated the layout, so call this after show();
     * before that the lookup finds no view.
     */
    fun setContent(content: String) {
        findViewById<TextView>(R.id.tv_content).text = content
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                dismiss()
            }
        }
    }

}
