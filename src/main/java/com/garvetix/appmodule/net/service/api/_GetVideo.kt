/*
 * Declares one live-tagged GET: pathId fills the GetVideo path segment and map entries become
 * query parameters.
 */
package com.garvetix.appmodule.net.service.api

import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface _GetVideo {

    /**
     * The leading slash resolves the path from the host root, dropping any path in the base URL.
     */
    @Headers("url_name:live")
    @GET("/api/GetVideo/{pathId}")
    fun getVideo(@Path(value = "pathId") pathId: String,
                 @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<VideoShowData?>>

}
