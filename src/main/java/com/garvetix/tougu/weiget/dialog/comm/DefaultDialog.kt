package com.garvetix.tougu.weiget.dialog.comm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

/**
 * Title, description and each button are hidden when their text is empty, so callers pass only the
 * parts they need.
 */
open class DefaultDialog(context: Context, title: String, desc: String, left: String = "", right: String = "",
                         leftClick: View.OnClickListener? = null, rightClick: View.OnClickListener? = null,
                         closeClick: View.OnClickListener? = null) :
        Dialog(context, R.style.dataselectstyle) {
    protected val TAG = javaClass.simpleName

    protected var titleStr = title
    protected var descStr = desc
    protected var leftStr = left
    protected var rightStr = right

    protected var leftClick: View.OnClickListener? = leftClick
    protected var rightClick: View.OnClickListener? = rightClick
    protected var closeClick: View.OnClickListener? = closeClick

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_default)
        window?.apply {
            val wlp = this.attributes
            wlp?.width = WindowManager.LayoutParams.WRAP_CONTENT
            wlp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Reassigning attributes applies the WRAP_CONTENT size, so the dialog sizes to its
            // layout and stays centred.
            this.attributes = wlp
            setGravity(Gravity.CENTER)
        }
        // Views are filled before the subclass hook, so overrides see the final text and
        // visibility.
        initView()
        onCreate(findViewById(R.id.closeBtn),
                findViewById(R.id.titleTxt),
                findViewById(R.id.descTxt),
                findViewById(R.id.leftBtn),
                findViewById(R.id.rightBtn),
                findViewById(R.id.line1View),
                findViewById(R.id.line2View))
    }

    private fun initView() {
        findViewById<ImageView>(R.id.closeBtn).setOnAntiShakeClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.titleTxt).text = titleStr
        findViewById<TextView>(R.id.titleTxt).visibility = if (TextUtils.isEmpty(titleStr)) {
            View.GONE
        } else View.VISIBLE

        findViewById<TextView>(R.id.descTxt).text = descStr
        findViewById<TextView>(R.id.descTxt).visibility = if (TextUtils.isEmpty(descStr)) {
            View.GONE
        } else View.VISIBLE

        findViewById<TextView>(R.id.leftBtn).text = leftStr
        findViewById<TextView>(R.id.leftBtn).visibility = if (TextUtils.isEmpty(leftStr)) {
            View.GONE
        } else View.VISIBLE

        // Tapping a button dismisses before its callback, so closeClick runs ahead of leftClick or
        // rightClick.
        findViewById<TextView>(R.id.leftBtn).setOnAntiShakeClickListener {
            dismiss()
            leftClick?.onClick(it)
        }

        findViewById<TextView>(R.id.rightBtn).text = rightStr
        findViewById<TextView>(R.id.rightBtn).visibility = if (TextUtils.isEmpty(rightStr)) {
            View.GONE
        } else View.VISIBLE

        findViewById<TextView>(R.id.rightBtn).setOnAntiShakeClickListener {
            dismiss()
            rightClick?.onClick(it)
        }

        findViewById<View>(R.id.line2View).visibility = if (findViewById<TextView>(R.id.leftBtn).visibility == View.VISIBLE && findViewById<TextView>(R.id.rightBtn).visibility == View.VISIBLE) {
            View.GONE
        } else View.VISIBLE
        // The separator above the buttons goes only when neither button shows.
        findViewById<View>(R.id.line1View).visibility = if (findViewById<TextView>(R.id.leftBtn).visibility == View.GONE && findViewById<TextView>(R.id.rightBtn).visibility == View.GONE) {
            View.GONE
        } else View.VISIBLE
    }

    /**
     * Every dismissal, whether by close icon, button, back press or code, reports to closeClick
     * with a null view.
     */
    override fun dismiss() {
        super.dismiss()
        if (null != closeClick) {
            closeClick?.onClick(null)
        }
    }

    open fun onCreate(closeImg: ImageView, titleTxt: TextView, descText: TextView, leftTxt: TextView, rightTxt: TextView, line1: View, line2: View) {

    }

}
