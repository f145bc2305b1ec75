/*
 * Offers two phone entries and a cancel button in a full-width dialog at the bottom of the screen.
 * Tapping an entry hands a fixed number to the system dialer and closes the dialog; cancel only
 * closes it. onCreate inflates the layout, sizes the window and wires the three clicks.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.tougu.R

class ContactUsDialog : Dialog, View.OnClickListener {

    private var mContext: Context? = null
    private var listener: SharesListener? = null
    private var isShare: Boolean = true
    private var shareData: ShareData? = null

    /**
     * Only this constructor and the four-argument one store the context. With the other
     * constructors mContext stays null, so the phone entries start nothing and just close the
     * dialog.
     */
    constructor(context: Context) : super(context, R.style.dataselectstyle) {
        this.mContext = context
    }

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
        setContentView(R.layout.dialog_contact_us)
        val attributes: WindowManager.LayoutParams = window!!.attributes
        // Width is MATCH_PARENT (-1) and height is WRAP_CONTENT (-2).
        attributes.width = -1
        attributes.height = -2
        if (window != null) {
            window?.setAttributes(attributes)
        }
        if (window != null) {
            window?.setGravity(Gravity.BOTTOM)
        }
        findViewById<TextView>(R.id.tv_beijing).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sichuan).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_beijing) {
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // the user still has to press call.
            var intent = Intent("android.intent.action.DIAL", Uri.parse("tel:010-55501234"));
            mContext?.startActivity(intent)
            dismiss()
            return
        }
        if (v.id == R.id.tv_sichuan) {
            var intent = Intent("android.intent.action.DIAL", Uri.parse("tel:028-55505678"));
            mContext?.startActivity(intent)
            dismiss()
            return
        }
        if (v.id == R.id.tv_cancel) {
            dismiss()
            return
        }

    }

}
