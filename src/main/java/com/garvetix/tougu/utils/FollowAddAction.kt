/*
 * Sends a follow request for one consultant through the view model and, on success, toasts,
 * notifies the caller and records a favor_add behavior event.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.ui.main.MainViewModel
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class FollowAddAction(private val icId: String?,
                              private val viewModel: MainViewModel?,
                              private val context: Context,
                              private val onResult: () -> Unit) : () -> Unit {
    override fun invoke() {
        val param = Ref.ObjectRef<MutableMap<String, Any>>()
        param.element = mutableMapOf()
        // A null icId is sent as integer 0, which is why the map holds Any; the same value becomes
        // the event's target.
        param.element["icId"] = icId ?: 0
        viewModel?.request({ it.getFollow(param.element) }, {
            ToastUtils.toast(context, "关注成功")
            onResult()
            val behavior = JSONObject()
            behavior.put("target", param.element["icId"])
            behavior.put("targetType", "investment_consultant")
            behavior.put("actionId", "favor_add")
            viewModel?.saveNewBehavior(behavior)
        })
    }
}
