/*
 * Like and unlike calls send their map only as query parameters, the POST included, since neither
 * declares a body. Each reply decodes as an Int.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.DELETE
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * @Description:    点赞
 */
@JvmSuppressWildcards
interface _Interact {

    @POST("app/v2/interact/like")
    @Headers("url_name:info")
    fun giveLike(@QueryMap params: Map<String, Any>): Flowable<Result<Int>>

    @DELETE("app/v2/interact/unlike")
    @Headers("url_name:info")
    fun giveUnlike(@QueryMap params: Map<String, Any>): Flowable<Result<Int>>
}
