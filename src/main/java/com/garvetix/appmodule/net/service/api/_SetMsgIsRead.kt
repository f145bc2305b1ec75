/*
 * Declares the live-tagged GET for setMsgIsRead; the response body stays untyped as Result of Any.
 */
package com.garvetix.appmodule.net.service.api

import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface _SetMsgIsRead {

    /**
     * pathId is URL-encoded before insertion, since encoded defaults to false.
     */
    @Headers("url_name:live")
    @GET("/api/SetMsgIsRead/{pathId}")
    fun setMsgIsRead(@Path(value = "pathId") pathId: String,
                     @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Any?>>

}
