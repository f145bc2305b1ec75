/*
 * Declares liveTime, a live-tagged GET returning a nullable LiveDataBean wrapped in Result and
 * delivered as a Flowable.
 */
package com.garvetix.appmodule.net.service.api

import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface _TimelyData {

    /**
     * Each map entry becomes one query parameter, its value converted to a string.
     */
    @Headers("url_name:live")
    @GET("/api/TimelyData/{pathId}")
    fun liveTime(@Path(value = "pathId") pathId: String,
                 @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<LiveDataBean?>>

}
