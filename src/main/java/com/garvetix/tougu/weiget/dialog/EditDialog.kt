/*
 * Asks for a line of text in a centred dialog and passes non-empty input to an EditListener.
 * onCreate inflates the layout and keeps references to the two buttons and the edit field. It also
 * makes the dialog ignore back presses and outside taps, so only the buttons close it. Pressing OK
 * with empty input shows a toast and keeps the dialog open.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.tougu.R

class EditDialog : Dialog, View.OnClickListener {

    private var mContext: Context? = null
    private var listener: EditListener? = null
    private var dialog_ok: TextView? = null
    private var dialog_cancel: TextView? = null
    private var dialog_content: ClearEditText? = null

    constructor(context: Context, listener: EditListener?) : super(
        context,
        R.style.dataselectstyle
    ) {
        this.mContext = context
        this.listener = listener
    }

    /**
     * A themeResId of 0 makes Dialog fall back to the context's default dialog theme, and this
     * path sets no listener.
     */
    constructor(context: Context, themeResId: Int = 0) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_edit_dialog)
        val w: Window = window!!
        val lp: WindowManager.LayoutParams = w.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        w.attributes = lp
        w.setGravity(Gravity.CENTER)
        dialog_cancel = findViewById<View>(R.id.edit_dialog_cancel) as TextView
        dialog_ok = findViewById<View>(R.id.edit_dialog_ok) as TextView
        dialog_content = findViewById<ClearEditText>(R.id.edit_dialog_ed)
        // 绑定按钮监听事件
        dialog_ok?.setOnClickListener(this);
        dialog_cancel?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.edit_dialog_cancel) {
            dismiss()
            return
        }
        if (v.id == R.id.edit_dialog_ok) {
            // TextUtils.isEmpty treats null and an empty string alike, so once the check passes,
            // content is non-null for the !! below.
            val content = dialog_content?.text?.toString()
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(context, "请输入内容", Toast.LENGTH_LONG).show()
                return
            }
            // The listener gets the text before dismissal, so if onAction throws, the dialog stays
            // open.
            listener?.onAction(content!!)
            dismiss();
        }
    }

}
