/*
 * Declares the live-tagged GET that loads a list of LiveMsg for the given pathId, with query
 * parameters from the map.
 */
package com.garvetix.appmodule.net.service.api

import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface _LoadMsgData {

    /**
     * Map values are typed nullable, but Retrofit rejects a null query-map value with an
     * IllegalArgumentException when building the request.
     */
    @Headers("url_name:live")
    @GET("/api/LoadMsgData/{pathId}")
    fun loadMsg(@Path(value = "pathId") pathId: String,
                @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<LiveMsg>?>>

}
