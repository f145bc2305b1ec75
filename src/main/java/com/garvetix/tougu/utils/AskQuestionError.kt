/*
 * Handles a failed question request by its status code, choosing between a course-purchase dialog,
 * a fixed toast message and the server's own description.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.applibs.net.ApiException
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog

internal class AskQuestionError(private val context: Context) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        if (it.statusCode == 10001009) {
            val dialog = BuyCourseDialog(context, "如果您需要查看该内容", "qa", "11")
            dialog.show()
        } else if (it.statusCode == 10026001) {
            ToastUtils.toast(context, "本周可提问次数已耗尽")
        } else {
            // Fallback for every other status code.
            ToastUtils.toast(context, it.statusDesc)
        }

    }

}
