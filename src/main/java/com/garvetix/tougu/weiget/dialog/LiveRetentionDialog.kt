/*
 * Shows a centered dialog with a title, a body text, an acknowledge button, a cancel action and a
 * close icon. The caller supplies a RetentionListener through the constructor or
 * setRetentionListener. The text is filled with setTitle, which needs the content view that
 * onCreate sets, so it has to be called after show(). Acknowledging or closing only dismisses the
 * dialog, while the cancel action is forwarded to the listener and does not dismiss the dialog
 * itself.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

class LiveRetentionDialog : Dialog, View.OnClickListener {
    private var retentionListener: RetentionListener? = null
    constructor(retentionListener: RetentionListener, context: Context) : super(
        context,
        R.style.dataselectstyle
    ) {
        this.retentionListener = retentionListener
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.retention_dialog)
        val window = window
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.window?.setAttributes(params)
        this.window?.setGravity(Gravity.CENTER)
        initView()
    }


    /**
     * Bold and color are applied only when the title equals the retention_success string and the
     * content is longer than 35 characters; every other case shows the content plainly. For
     * example, 40 characters of content with start 5 and end 12 highlights characters 5 through
     * 11, while the defaults of 0 and 0 give an empty range.
     */
    fun setTitle(title: String, content: String, start: Int = 0, end: Int = 0) {
        val textView = findViewById<TextView>(R.id.retention_title)
        textView.text = title
        if (title != context.resources.getString(R.string.retention_success) || content.length <= 35){
            val textView = findViewById<TextView>(R.id.tv_content)
            textView.text = content
        }else{
            val spStr = SpannableString(content)
            spStr.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    0
            )
            spStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#D9000000")),
                    start,
                    end,
                    0
            )
            val textView = findViewById<TextView>(R.id.tv_content)
            textView.text = spStr
        }
    }

    fun setRetentionListener(retentionListener: RetentionListener) {
        this.retentionListener = retentionListener
    }
    private fun initView() {
        findViewById<TextView>(R.id.already_know).setOnClickListener(this)
        findViewById<TextView>(R.id.retention_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnAntiShakeClickListener {
            dismiss()
        }
    }

    /**
     * Both text buttons share this one handler, which tells them apart by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.already_know -> {
                dismiss()
            }
            R.id.retention_cancel -> {
                if(retentionListener != null){
                    retentionListener!!.onCancelRetention()
                }
            }
        }
    }
}
