/*
 * Declares a Retrofit GET for advisory detail. Its QueryMap entries become URL query parameters,
 * and the leading slash makes the path resolve from the host root, ignoring any base-URL path.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.AdvisoryDetail
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface _Advisory {

    /**
     * 投顾信息详情
     */
    @GET("/app/v1/advisory/detail")
    @Headers("url_name:info")
    fun getAdvisoryDetail( @QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<AdvisoryDetail>>

}
