/*
 * Unfollows a consultant after confirmation: a GuanZhuDialog is shown first, and only its sure
 * callback sends the delete request, then toasts, notifies the caller and records a favor_cancel
 * event.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class FollowDelAction(private val icId: String?,
                              private val context: Context,
                              private val viewModel: MainViewModel?,
                              private val onResult: () -> Unit) : () -> Unit {
    override fun invoke() {
        val param = Ref.ObjectRef<MutableMap<String, Any>>()
        param.element = mutableMapOf()
        // A null icId falls back to integer 0 in both the request and the event target.
        param.element["icId"] = icId ?: 0
        val dialog = GuanZhuDialog(context).also { it.show() }
        dialog.setListener(object : GuanZhuDialog.OnFollowChangeListener {
            override fun sure() {
                // When viewModel is null, confirming does nothing.
                viewModel?.request({ it.deleteFollow(param.element) }, {
                    ToastUtils.toast(context, "取消成功")
                    onResult()
                    val behavior = JSONObject()
                    behavior.put("target", param.element["icId"])
                    behavior.put("targetType", "investment_consultant")
                    behavior.put("actionId", "favor_cancel")
                    viewModel?.saveNewBehavior(behavior)
                })
            }
        })
    }
}
