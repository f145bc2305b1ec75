/*
 * Shows a centered, wrap-content, non-cancelable dialog with a title, an HTML description whose
 * images load through HtmlGlideImageGetter, a close icon and an optional left button. The
 * framework onCreate inflates the layout, sizes the window, and fills and wires the views in
 * initView. It then passes those views to the overridable four-argument onCreate so subclasses can
 * adjust them.
 */
package com.garvetix.tougu.weiget.dialog.comm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.glide.HtmlGlideImageGetter

open class ComplexDialog(context: Context, title: String, desc: String, left: String = "", leftClick: View.OnClickListener? = null) :
        Dialog(context, R.style.dataselectstyle) {
    protected val TAG = javaClass.simpleName

    protected var titleStr = title
    protected var descStr = desc
    protected var leftStr = left

    protected var leftClick: View.OnClickListener? = leftClick

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_complex_info)
        window?.apply {
            val wlp = this.attributes
            wlp?.width = WindowManager.LayoutParams.WRAP_CONTENT
            wlp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.attributes = wlp
            setGravity(Gravity.CENTER)
        }
        // Back press and outside touches do not close the dialog, so the close icon and left
        // button are the built-in ways out.
        setCancelable(false)
        initView()
        // This runs after initView, so a subclass hook sees views that already hold their text and
        // listeners.
        onCreate(findViewById(R.id.closeBtn), findViewById(R.id.titleTxt), findViewById(R.id.descTxt), findViewById(R.id.leftBtn))
    }

    private fun initView() {
        findViewById<ImageView>(R.id.closeBtn).setOnAntiShakeClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.leftBtn).apply {
            text = leftStr
            // An empty label hides the button, which leaves leftClick unreachable.
            visibility = if (TextUtils.isEmpty(leftStr)) {
                View.GONE
            } else View.VISIBLE
        }.setOnAntiShakeClickListener {
            // The dialog is dismissed before the callback runs.
            dismiss()
            leftClick?.onClick(it)
        }

        initInfoView(findViewById(R.id.titleTxt), findViewById(R.id.descTxt), findViewById(R.id.leftBtn), titleStr, descStr, leftStr)
    }

    private fun initInfoView(titleTxt: TextView, descTxt: TextView, leftBtn: TextView, title: String, desc: String, more: String) {
        titleTxt.text = title
        val html = Html.fromHtml(desc, HtmlGlideImageGetter(context, descTxt), null)
        // trimEnd drops trailing whitespace, such as the newlines fromHtml adds after block tags.
        descTxt.text = html.trimEnd()
        leftBtn.text = more
    }

    /**
     * The default hook does nothing.
     */
    open fun onCreate(closeImg: ImageView, titleTxt: TextView, descText: TextView, leftTxt: TextView) {

    }

}
