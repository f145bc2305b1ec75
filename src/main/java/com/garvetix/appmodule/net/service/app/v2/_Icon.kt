/*
 * Loads home icon data: getFunction sends its map as query parameters and decodes HomeBannerData,
 * while getHomeAllQuick takes nothing and decodes AllQuickData. Both use relative paths under
 * app/v2/icon.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.AllQuickData
import com.garvetix.tougu.data.HomeBannerData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @Description:    首页小模块相关接口
 */
@JvmSuppressWildcards
interface _Icon {

    @GET("app/v2/icon/icons")
    @Headers("url_name:info")
    fun getFunction(@QueryMap params: Map<String, Any>): Flowable<Result<List<HomeBannerData>>>

    @GET("app/v2/icon/all")
    @Headers("url_name:info")
    fun getHomeAllQuick(): Flowable<Result<List<AllQuickData>>>
}
