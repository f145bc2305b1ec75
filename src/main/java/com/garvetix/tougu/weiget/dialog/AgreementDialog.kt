/*
 * Shows a centered consent dialog that cannot be cancelled. Its text carries three tappable
 * document titles, and its buttons report the user's choice to an AgreementListener as an integer
 * code. onCreate inflates the layout and sizes the window. It then builds the styled text through
 * getContentStr, which asks getClickSpan for one span per title, and wires both buttons to
 * onClick. The codes are 1 for cancel, 2 for accept, and 3 to 5 for the three titles in the order
 * they appear in the text; the close icon dismisses with no callback.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

class AgreementDialog : Dialog, View.OnClickListener {

    private var dialog_cancel: TextView? = null
    private var dialog_ok: TextView? = null
    private var mContext: Context? = null
    private var dialog_content: TextView? = null
    /**
     * Only the listener constructor sets this; with the other constructors it stays null, so the
     * buttons just dismiss and the title spans do nothing.
     */
    private var listener: AgreementListener? = null

    constructor(context: Context, themeResId: Int = 0) : super(context, themeResId)

    /**
     * This is the constructor that delivers callbacks, and it also applies the dataselectstyle
     * theme.
     */
    constructor(context: Context,listener: AgreementListener?) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.listener = listener
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_agreement_dialog)

        window!!.apply {
            attributes.run {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning the edited parameters back is what makes the window apply the
                // wrap-content size.
                this@apply.attributes = this
            }

            setGravity(Gravity.CENTER)
        }

        dialog_cancel = findViewById<View>(R.id.agreement_cancel) as TextView
        dialog_ok = findViewById<View>(R.id.agreement_ok) as TextView
        dialog_content = findViewById<View>(R.id.agreement_content) as TextView
        // Without a LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        dialog_content?.movementMethod = LinkMovementMethod.getInstance()

        dialog_content?.text = getContentStr()

        dialog_ok?.setOnClickListener(this)
        dialog_cancel?.setOnClickListener(this)

        setCanceledOnTouchOutside(false)
        // Back presses and outside taps are both ignored, so the dialog only closes through the
        // two buttons or the close icon.
        setCancelable(false)

        findViewById<ImageView>(R.id.iv_close).setOnAntiShakeClickListener { dismiss() }


    }


    /**
     * Finds each bracketed title by its first occurrence and covers exactly its characters,
     * bracket marks included, with a span whose code is 3, 4 or 5 in text order.
     */
    private fun getContentStr(): SpannableString? {
        //拼接完整字符串
        /**
         * “在正式通过本APP享受相关服务前，请务必审慎阅读《用户协议》、《隐私政策》和《免责声明》内的所有条款。如您同意以上协议内容，
         * 请点击“我已阅读并同意”，开始使用我们的产品与服务。”
         */
        val repContent = "在正式通过本APP享受相关服务前，请务必审慎阅读《用户协议》、《隐私政策》和《免责声明》内的所有条款。如您同意以上协议内容，请点击“我已阅读并同意”，开始使用我们的产品与服务。"
        //可点击规则区域1
        var start1 = 0
        var end1 = 0
        if (repContent.contains("《用户协议》")) {
            start1 = repContent.indexOf("《用户协议》")
            end1 = start1 + "《用户协议》".length
        }
        //可点击规则区域2
        var start2 = 0
        var end2 = 0
        if (repContent.contains("《隐私政策》")) {
            start2 = repContent.indexOf("《隐私政策》")
            end2 = start2 + "《隐私政策》".length
        }
        //可点击规则区域3
        var start3 = 0
        var end3 = 0
        if (repContent.contains("《免责声明》")) {
            start3 = repContent.indexOf("《免责声明》")
            end3 = start3 + "《免责声明》".length
        }
        //加入点击监听
        val spannableString = SpannableString(repContent)
        spannableString.setSpan(getClickSpan(3), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(getClickSpan(4), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(getClickSpan(5), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    //可点击规则
    private fun getClickSpan(backType: Int): ClickableSpan? {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onAgreeAction(backType)

            }

            override fun updateDrawState(ds: TextPaint) { //设置被点击之后变化的样式属性
                super.updateDrawState(ds)
                //设置被点击超链接文字的颜色
                ds.color = ContextCompat.getColor(context, R.color.blue)
                //设置超链接文字是否要添加下划线
                ds.isUnderlineText = true
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.agreement_cancel ->{
                // Dismiss runs before the callback, so the listener already sees the dialog
                // closed.
                dismiss()
                listener?.onAgreeAction(1)
            }
            R.id.agreement_ok -> {
                dismiss()
                listener?.onAgreeAction(2)
            }
            else -> {

            }
        }

    }


}
