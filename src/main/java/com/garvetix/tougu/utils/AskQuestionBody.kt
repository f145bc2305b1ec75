/*
 * Request step of the question permission check: given the service, it returns getQuestionAuth
 * with the optional advisor id.
 */
package com.garvetix.tougu.utils

import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

internal class AskQuestionBody(private val icId: String?) : (MainModuleService) -> Flowable<Result<Boolean>> {
    override fun invoke(it: MainModuleService): Flowable<Result<Boolean>> {
        val param = mutableMapOf<String, Any>()
        // A null or empty icId leaves the map empty, so the check is sent without an advisor.
        if (!icId.isNullOrEmpty()) {
            param["icId"] = icId
        }
        return it.getQuestionAuth(param)
    }

}
