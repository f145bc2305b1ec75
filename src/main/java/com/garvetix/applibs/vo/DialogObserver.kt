package com.garvetix.applibs.vo

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.ToastUtils

/**
 * Shows a view model's dialog requests on activity: action 1 shows the dialog of the given type,
 * 2 closes it, 3 shows it and closes it after 1.5 s.
 */
class DialogObserver(activity: FragmentActivity) : Observer<ToastData?> {
    private var toastUtils: ToastUtils? = ToastUtils.get(activity)
    private val handler = Handler(Looper.getMainLooper())

    override fun onChanged(value: ToastData?) {
        val utils = toastUtils ?: return
        if (value == null) return
        handler.removeCallbacks(utils)
        if (value.action == 2) {
            utils.cancelDialog()
        } else {
            utils.showDialog(value.type, value.toastStr)
            if (value.action == 3) handler.postDelayed(utils, 1500)
        }
    }

    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        toastUtils?.cancelDialog()
        toastUtils = null
    }
}
