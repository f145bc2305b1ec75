/*
 * Shows a centered, wrap-content notice dialog from the dialog_cancellation layout whose only
 * behavior is closing. The window is sized and centered after setContentView and before initView
 * wires the acknowledgment button and the close icon, both of which simply dismiss.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel

/**
 * 注销账户弹窗
 */
class CancellationDialog : Dialog, View.OnClickListener {
    private var mContext: Context? = null
    private var title: String = ""
    private var kingViewModel: KingViewModel? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context) : super(context, R.style.dataselectstyle) {
        mContext = context
    }

    constructor(context: Context, title: String) : super(context, R.style.dataselectstyle) {
        mContext = context
        this.title = title

    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancellation)
        val window = window
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Assigning the edited parameters back makes the window apply the wrap-content size; if
        // there is no window, the safe calls skip both sizing and gravity.
        getWindow()?.attributes = params
        getWindow()?.setGravity(Gravity.CENTER)

        initView()

    }

    /**
     * Both views use setOnAntiShakeClickListener instead of a plain click listener. Neither
     * reports anything back, so a caller learns of the close only through a dismiss listener it
     * sets itself.
     */
    private fun initView() {
        //我知道了按钮点击
        findViewById<TextView>(R.id.tv_know).setOnAntiShakeClickListener {
            dismiss()
        }
        //叉叉
        findViewById<ImageView>(R.id.iv_close).setOnAntiShakeClickListener {
            dismiss()
        }
    }

    override fun onClick(v: View) {

    }
}
