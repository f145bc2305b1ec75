/*
 * Shows messages as toasts, doing nothing for a null or empty message and using
 * AppAppliction.appliction when no context is given. One overload places the text in the custom
 * R.layout.toast view, centred; the other uses the platform toast with a chosen duration.
 */
package com.garvetix.tougu.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.garvetix.applibs.AppAppliction
import com.garvetix.tougu.R

object ToastUtils {
    /**
     * 吐司一个提示信息
     * @param context 为空使用全局上下文
     * @param msg    消息对象
     */
    fun toast(context: Context?, msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }

        val toast = Toast(context ?: AppAppliction.appliction)
        val view = View.inflate(context ?: AppAppliction.appliction, R.layout.toast, null)
        // The message goes into the layout's toast_tv TextView, and this inflated view replaces
        // the toast's default content.
        val tv = view.findViewById<View>(R.id.toast_tv) as TextView
        val para = tv.layoutParams
        tv.layoutParams = para
        tv.text = msg
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * @param context 为空使用全局上下文
     * @param msg     消息对象
     * @param length  显示时间
     */
    fun toast(context: Context?, msg: String?, length: Int = Toast.LENGTH_SHORT) {
        if (TextUtils.isEmpty(msg)) {
            return
        }

        // msg!! cannot fail here, because the isEmpty check has already returned for null.
        Toast.makeText(context ?: AppAppliction.appliction, msg!!, length).show()
    }
}
