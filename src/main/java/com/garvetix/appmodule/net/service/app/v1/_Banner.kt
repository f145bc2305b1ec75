/*
 * Declares one GET on app/v1/banner/ whose QueryMap entries become query parameters. The reply
 * decodes as a list of HomeBannerData inside Result, emitted by a Flowable.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.HomeBannerData
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface _Banner {

    /**
     * 首页轮播图
     */
    @GET("app/v1/banner/")
    @Headers("url_name:info")
    fun  getHomeBanner(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<HomeBannerData>>>

}
