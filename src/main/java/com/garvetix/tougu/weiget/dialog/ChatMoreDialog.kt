/*
 * Shows a full-width panel at the bottom of the screen with four numbered action rows, a report
 * row and a cancel button. The four-argument constructor stores the two flags and the callback.
 * onCreate inflates the layout and sizes the window, then initView wires the clicks and styles the
 * first and fourth rows from those flags. Tapping a numbered row closes the dialog and reports
 * that row's number to the listener. Cancel and report only close it, and report first shows a
 * short toast.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R

class ChatMoreDialog : Dialog, View.OnClickListener {

    private var mContext: Context? = null
    private var listener: OnItemClickListener? = null

    /**
     * Set only by the four-argument constructor and read only by initView; the other constructors
     * leave both false.
     */
    private var isShowTeacher: Boolean = false
    private var isShowAd: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        isShowTeacher: Boolean,
        isShowAd: Boolean,
        listener: OnItemClickListener?
    ) : super(
        context,
        R.style.dataselectstyle
    ) {
        this.mContext = context
        this.listener = listener
        this.isShowTeacher = isShowTeacher
        this.isShowAd = isShowAd
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_more)
        // A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT, so the dialog spans
        // the screen width and is as tall as its content.
        val attributes: WindowManager.LayoutParams = window!!.attributes
        attributes.width = -1
        attributes.height = -2
        if (window != null) {
            window?.setAttributes(attributes)
        }
        if (window != null) {
            window?.setGravity(Gravity.BOTTOM)
        }
        initView()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.share_one).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_two).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_three).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_four).setOnClickListener(this)
        findViewById<TextView>(R.id.share_cancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.jubao).setOnClickListener(this)

        // When isShowTeacher is true, the first row gets the blue highlight colour and the
        // selected icon; otherwise it gets black text and the plain icon.
        if (isShowTeacher) {
            findViewById<TextView>(R.id.tv_teacher).setTextColor(Color.parseColor("#3C7CE6"))
            findViewById<AppImageView>(R.id.share_one_icon).setBackgroundResource(R.mipmap.teacher_select)
        } else {
            findViewById<TextView>(R.id.tv_teacher).setTextColor(Color.parseColor("#000000"))
            findViewById<AppImageView>(R.id.share_one_icon).setBackgroundResource(R.mipmap.teacher)
        }

        // The ad row uses the opposite mapping: true gives black text with the ad_close icon, and
        // false gives the blue highlight with ad_open.
        if (isShowAd) {
            findViewById<TextView>(R.id.tv_ad).setTextColor(Color.parseColor("#000000"))
            findViewById<AppImageView>(R.id.iv_four).setBackgroundResource(R.mipmap.ad_close)
        } else {
            findViewById<TextView>(R.id.tv_ad).setTextColor(Color.parseColor("#3C7CE6"))
            findViewById<AppImageView>(R.id.iv_four).setBackgroundResource(R.mipmap.ad_open)
        }

    }

    /**
     * Each numbered branch asks for dismissal before the listener runs, so anything the listener
     * opens appears after this dialog has been told to close. With a null listener, the numbered
     * rows only close the dialog. For example, tapping share_three dismisses the dialog and then
     * calls onCLick(3).
     */
    override fun onClick(v: View) {
        if (v.id == R.id.share_one) {
            dismiss()
            listener?.onCLick(1)
            return
        }
        if (v.id == R.id.share_two) {
            dismiss()
            listener?.onCLick(2)
            return
        }
        if (v.id == R.id.share_three) {
            dismiss()
            listener?.onCLick(3)
            return
        }
        if (v.id == R.id.share_four) {
            dismiss()
            listener?.onCLick(4)
            return
        }
        if (v.id == R.id.share_cancel) {
            dismiss()
            return
        }
        if (v.id == R.id.jubao) {
            Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }
    }

    /**
     * Receives 1 to 4 for the four numbered rows; cancel and report never reach it.
     */
    interface OnItemClickListener {
        fun onCLick(type: Int)
    }

}
