/*
 * Builds the body for behaviorSubmit: the action maps go under "actions" (an empty list when
 * null), next to a "common" map holding the account id as text, a brand_model_release device
 * string and a fixed version string.
 */
package com.garvetix.tougu.utils

import android.os.Build
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

internal class UpdateAgentEventBody(
    private val actions: List<Map<String, Any?>>?
) : (MainModuleService) -> Flowable<Result<Any>> {
    /**
     * actions is read when invoked, so the list sent is whatever it holds then.
     */
    override fun invoke(it: MainModuleService): Flowable<Result<Any>> {
        return it.behaviorSubmit(
            mapOf(
                "actions" to actions.orEmpty(),
                "common" to mapOf(
                    "uid" to AppHelper.acId.toString(),
                    "os" to "${Build.BRAND}_${Build.MODEL}_${Build.VERSION.RELEASE}",
                    "version" to "2.9.5"
                )
            )
        )
    }
}
