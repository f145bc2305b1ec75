/*
 * Shows and hides a ToastDialog over a FragmentActivity held through a soft reference, so this
 * helper does not keep the activity alive. get() builds a new instance on each call, so dialog
 * state belongs to one instance. showDialog first checks that the activity is reachable and not
 * finishing, then creates the dialog lazily. cancelDialog dismisses it and drops it, so the next
 * show builds a fresh dialog.
 */
package com.garvetix.applibs.until

import androidx.fragment.app.FragmentActivity
import com.garvetix.applibs.dialog.ToastDialog
import java.lang.ref.SoftReference

/**
 * ToastDialog 流程控制类
 */
class ToastUtils private constructor(activity: FragmentActivity) : Runnable {

    private var activitySRF: SoftReference<FragmentActivity>? = SoftReference(activity)

    private var dialog: ToastDialog? = null

    /**
     * True only while the activity is still reachable and not finishing.
     */
    fun isCanShow(): Boolean {
        if (activitySRF != null && activitySRF!!.get() != null)
            if (!activitySRF!!.get()!!.isFinishing)
                return true
            else return false
        return false
    }

    /**
     * 显示 dialog
     */
    fun showDialog(type: Int) {
        showDialog(type, "")
    }

    /**
     * 显示 dialog，toastStr 为空时不传提示文字
     */
    fun showDialog(type: Int, toastStr: String) {
        try {
            if (!isCanShow()) {
                return
            }
            if (dialog == null) {
                dialog = ToastDialog()
            }
            val fragmentManager = activitySRF!!.get()!!.supportFragmentManager
            // Running pending transactions first makes isAdded reflect a show that was committed
            // but not yet executed, so the dialog is not added twice.
            fragmentManager.executePendingTransactions()
            if (!dialog!!.isAdded) {
                if (toastStr.isEmpty()) {
                    dialog?.show(fragmentManager, type)
                } else {
                    dialog?.show(fragmentManager, type, toastStr)
                }
            }
        } catch (e: java.lang.Exception) {
            ZfLog.printStackTrace(e)
        }
    }


    fun cancelDialog() {
        if (dialog == null) {
            return
        }
        // A dialog that exists but is not showing is kept and reused by the next show.
        if (dialog!!.isShowing()) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Running this Runnable hides the dialog.
     */
    override fun run() {
        cancelDialog()
    }

    companion object {
        fun get(activity: FragmentActivity): ToastUtils {
            return ToastUtils(activity)
        }
    }
}
