/*
 * Submits behavior events; unlike the form and query calls elsewhere, the map goes out as the
 * whole request body through the Retrofit converter.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * @Description:    行为分析相关接口
 */
@JvmSuppressWildcards
interface _Behavior {

    @POST("/app/v2/behavior/submit")
    @Headers("url_name:info")
    fun behaviorSubmit(@Body params: Map<String, Any>): Flowable<Result<Any>>
}
