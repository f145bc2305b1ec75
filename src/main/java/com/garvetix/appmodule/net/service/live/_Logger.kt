/*
 * Uploads Android error logs as a POST body.
 */
package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.net.data.Result
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Returns a plain Call, so nothing is sent until execute or enqueue runs.
 */
interface _Logger {
    /**
     * 日志上传
     */
    @Headers("url_name:logger")
    @POST("/logger/android")
    fun loggerAndroidError(@Body param: Map<String, @JvmSuppressWildcards Any>): Call<Result<Any?>>
}
