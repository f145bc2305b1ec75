/*
 * Shows a centred popup with a formatted time and a description passed to the constructor, plus a
 * close icon that dismisses it.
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
import com.garvetix.tougu.utils.DateUtils

class YiDongDialog: Dialog {
    private var mContext: Context? = null

    /**
     * A themeResId of 0 lets Dialog fall back to the context's dialog theme; the time and
     * description stay empty.
     */
    constructor(context: Context, themeResId: Int = 0) : super(context, themeResId) {
    }

    constructor(context: Context, time: String, des: String) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.time = time
        this.des = des
    }

    /**
     * Initializers run before the constructor body, so the values set by the constructor are kept.
     */
    private var time = ""
    private var des = ""

    private var tv_time : TextView? = null
    private var tv_des : TextView? = null

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_yidong)
        window!!.let {
            val layoutParams = it.attributes
            with(layoutParams){
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height =  WindowManager.LayoutParams.WRAP_CONTENT
            }
            it.attributes= layoutParams
            it.setGravity(Gravity.CENTER)

        }
        // Both texts are filled once, during onCreate, from the constructor values.
        tv_time = findViewById<View>(R.id.tv_time) as TextView
        tv_des = findViewById<View>(R.id.tv_des) as TextView
        val imgClose  = findViewById<ImageView>(R.id.img_close)
        // The raw time string goes through DateUtils().getShowDate for display, so the format it
        // accepts is decided by that helper.
        tv_time?.text = "异动时间：" + DateUtils().getShowDate(time)
        tv_des?.text = "异动说明：" + des

        imgClose.setOnAntiShakeClickListener {
            dismiss()
        }
    }

}
