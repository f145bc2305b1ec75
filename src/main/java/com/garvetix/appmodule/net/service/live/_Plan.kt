/*
 * Lists the viewpoints posted in a given board, with filters passed as query parameters.
 */
package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * An empty map requests the bare /live/plan/list URL.
 */
interface _Plan  {
    /**
     * 获取给定看板中观点
     * @return Flowable<Result<List<LivePlanData>>>
     */
    @Headers("url_name:live")
    @GET("/live/plan/list")
    fun getLivePlan(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<LivePlanData>>>
}
