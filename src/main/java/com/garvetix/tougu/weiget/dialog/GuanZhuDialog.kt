/*
 * Asks the user to confirm an action in a full-width dialog pinned to the bottom of the screen.
 * onCreate installs the layout and window settings. setListener then stores the callback and wires
 * the confirm and cancel texts to onClick. Confirming calls sure and closes the dialog, while
 * cancelling only closes it, so the callback never hears about a cancel.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.tougu.R

class GuanZhuDialog : Dialog, View.OnClickListener {
    private var mContext: Context? = null
    private var listener: SharesListener? = null
    private var shareData: ShareData? = null
    private var isShare: Boolean = true    //默认

    private var onFollowChangeListener : OnFollowChangeListener?=null



    constructor(context: Context) : super(context, R.style.dataselectstyle)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, shareData: ShareData?, listener: SharesListener?, isShare: Boolean = true) : super(
        context,
        R.style.dataselectstyle
    ) {
        mContext = context
        this.listener = listener
        this.shareData = shareData
        this.isShare = isShare

    }

    /**
     * GuanZhuDialog
     * @param context Context
     * @param cancelable Boolean
     * @param cancelListener OnCancelListener?
     * @constructor
     * context
     * cancelable
     * cancelListener
     */
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_guanzhu)

        val p = this.window!!.attributes
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.window?.attributes = p

        this.window?.setGravity(Gravity.BOTTOM)

    }

    /**
     * Must run after the dialog has been shown, because it looks up tv_sure and tv_cancel in the
     * layout that onCreate sets. Until it runs, neither text reacts to taps.
     */
    public fun setListener(onFollowChangeListener:OnFollowChangeListener){
        this.onFollowChangeListener=onFollowChangeListener
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // sure is called before dismiss, so the callback runs while the dialog is still showing. A
        // click on any other view does nothing.
        if (v.id==R.id.tv_sure){
            onFollowChangeListener?.sure()
            dismiss()
        }else if (v.id==R.id.tv_cancel){
            dismiss()
        }
    }

    /**
     * Single callback for the confirm choice; there is no method for cancel.
     */
    interface OnFollowChangeListener{
        fun sure()
    }

}
