package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.VipCourseTab
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface _Live {

    /**
     * The leading slash resolves from the host root. Query parameters come from params.
     */
    @GET("/app/v2/live/allCurriculum")
    @Headers("url_name:info")
    fun getVipAllCourseTab(@QueryMap params: Map<String, Any>): Flowable<Result<List<VipCourseTab>>>

}
