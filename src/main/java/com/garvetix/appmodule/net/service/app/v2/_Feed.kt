/*
 * Fetches the feed list of GuangData as a Flowable of Result, with every map entry sent as a query
 * parameter on a relative path.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.GuangData
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @Description:    广场相关接口
 */
@JvmSuppressWildcards
interface _Feed {

    @GET("app/v2/feed/list")
    @Headers("url_name:info")
    fun getGuangListData(@QueryMap params: Map<String, Any>): Flowable<Result<List<GuangData>>>
}
