/*
 * Shows a centred consent dialog with three tappable agreement titles in its text, plus cancel and
 * confirm buttons. Every user action goes to one AgreementListener as an integer code: 1 for
 * cancel, 2 for confirm, and 3, 4 and 5 for the three titles in reading order. Only the
 * constructor that takes a listener stores one, so a dialog built any other way reports nothing.
 * The views, the spanned text and the click wiring exist only after onCreate has run, which
 * happens when the dialog is shown.
 */
package com.garvetix.tougu.dialog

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
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvetix.tougu.R

class AgreementDialog : Dialog , View.OnClickListener{

    private var mContext: Context? = null
    private var dialog_cancel: TextView? = null
    private var dialog_ok: TextView? = null
    private var dialog_content: TextView? = null

    private var listener: AgreementListener? = null

    constructor(context: Context,listener: AgreementListener?) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.listener = listener
    }
    /**
     * A theme id of 0 makes the platform use its default dialog theme.
     */
    constructor(context: Context, themeResId: Int = 0) : super(context, themeResId) {
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
            context,
            cancelable,
            cancelListener
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_agreement_dialog)

        //设置布局的大小为wrap_content，如果不设置，默认为占满全屏
        val window = window!!
        // The attributes are edited on a local copy and then assigned back, because the window
        // applies the changes only on that assignment.
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        //设置弹框的位置是屏幕中间
        window.setGravity(Gravity.CENTER)

        dialog_cancel = findViewById<View>(R.id.agreement_cancel) as TextView
        dialog_ok = findViewById<View>(R.id.agreement_ok) as TextView
        dialog_content = findViewById<View>(R.id.agreement_content) as TextView

        // Without LinkMovementMethod the clickable spans would still look like links, but taps
        // would never reach them.
        dialog_content?.movementMethod = LinkMovementMethod.getInstance()

        dialog_content?.text = getContentStr()

        //点击监听
        dialog_ok?.setOnClickListener(this)
        dialog_cancel?.setOnClickListener(this)

        setCanceledOnTouchOutside(false) //外部点击无效
        setCancelable(false) //true点击外部返回会dismiss  false点击外部和按键返回都不会dismiss
    }

    private fun getContentStr(): SpannableString {
        // Each bracketed title is 6 characters long, brackets included, so its span runs from its
        // index to index plus 6: 24 to 30, 31 to 37 and 38 to 44. If a title were missing, its
        // start and end would stay 0 and its span would be empty.
        var str: String = "在正式通过本APP享受相关服务前，请务必审慎阅读《用户协议》、《隐私协议》和《免责声明》内的所有条款。如您同意以上协议内容，请点击“我已阅读并同意”，开始使用我们的产品与服务。"
        var start1 = 0
        var end1 = 0
        if(str.contains("《用户协议》")){
            start1 = str.indexOf("《用户协议》")
            end1 = start1 + 6
        }
        var start2 = 0
        var end2 = 0
        if(str.contains("《隐私协议》")){
            start2 = str.indexOf("《隐私协议》")
            end2 = start2+6
        }
        var start3 = 0
        var end3 = 0
        if(str.contains("《免责声明》")){
            start3 = str.indexOf("《免责声明》")
            end3 = start3+6
        }
        val span = SpannableString(str)
        // The codes 3, 4 and 5 follow the order in which the titles appear in the text.
        val clickSpan1 = getClickSpan(3)
        val  clickSpan2= getClickSpan(4)
        val  clickSpan3= getClickSpan(5)
        span.setSpan(clickSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(clickSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(clickSpan3, start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * Each span captures its own backType, so a tap reports which title was pressed.
     */
    private fun getClickSpan(backType: Int): ClickableSpan {
        return object : ClickableSpan() {
            // 点击链接回调
            override fun onClick(widget: View) {
                listener?.onAgreeAction(backType)
            }

            // 显示的内容链接颜色
            override fun updateDrawState(ds: TextPaint) {
                // The base call applies the default link styling first, and then the colour is
                // replaced with R.color.blue from the dialog's context.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(
                    context,
                    R.color.blue
                )
                // 显示链接下划线
                ds.isUnderlineText = true
            }
        }
    }

    /**
     * Neither button dismisses the dialog here, and back and outside taps are disabled, so closing
     * it is up to the listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.agreement_cancel -> {
                listener?.onAgreeAction(1)
            }
            R.id.agreement_ok -> {
                listener?.onAgreeAction(2)
            }
        }
    }
}
