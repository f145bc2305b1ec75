package com.garvetix.tougu.utils

import android.os.Build
import com.garvetix.appmodule.data.StatisticData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable
import kotlin.jvm.internal.Ref

internal class UpdateAgentEventRequest(
    private val statisticList: Ref.ObjectRef<List<StatisticData>>
) : (MainModuleService) -> Flowable<Result<Any>> {
    /**
     * actions is read from the Ref when invoked, so the list sent is whatever element holds then.
     */
    override fun invoke(it: MainModuleService): Flowable<Result<Any>> {
        return it.behaviorSubmit(
            mapOf(
                "actions" to statisticList.element,
                "common" to mapOf(
                    "uid" to AppHelper.acId.toString(),
                    "os" to "${Build.BRAND}_${Build.MODEL}_${Build.VERSION.RELEASE}",
                    "version" to "2.9.5"
                )
            )
        )
    }
}
