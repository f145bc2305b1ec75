/*
 * Adapts a MainModuleService into an app-version request stream for code that expects a function
 * from service to Flowable.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.appmodule.data.AppVersionData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable
import kotlin.jvm.internal.Ref

/**
 * Requests the app version with the parameters held in [param].
 */
internal class SelfInfoApkVersionFunction(private val param: Ref.ObjectRef<Map<String, String>>) :
    Function1<MainModuleService, Flowable<Result<AppVersionData>>> {
    override fun invoke(it: MainModuleService): Flowable<Result<AppVersionData>> {
        // Reads param.element at call time, so whatever map the shared ref holds when invoked is
        // sent, not the one present at construction.
        return it.appVersion(param.element)
    }
}
