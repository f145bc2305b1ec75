/*
 * Two GETs return the same AllTeacherList list from different resources: list, addressed from the
 * host root, and all, relative to the base URL path. Each sends its map as query parameters.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.AllTeacherList
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @Description:    投顾板块相关接口
 */
@JvmSuppressWildcards
interface _InvestmentConsultant {

    @GET("/app/v2/investment_consultant/list")
    @Headers("url_name:info")
    fun getAllTeacher2(@QueryMap params: Map<String, Any>): Flowable<Result<List<AllTeacherList>>>

    @GET("app/v2/investment_consultant/all")
    @Headers("url_name:info")
    fun getAllTeacher(@QueryMap params: Map<String, Any>): Flowable<Result<List<AllTeacherList>>>
}
