/*
 * Declares Retrofit endpoints for the course detail, sent with the info url_name header, and for
 * live login, sent with the live one. Each sends its map as query parameters and returns a
 * Flowable of Result.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.Course
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface CourseModuleService {
    //课程详情简介
    @Headers("url_name:info")
    @GET("app/v1/curriculum/detail")
    fun courseDetailDesc(@QueryMap param: Map<String, Any>): Flowable<Result<Course>>

    /**
     * 直播登录
     */
    @Headers("url_name:live")
    @GET("/api/Login")
    fun liveLogin(@QueryMap map: Map<String, Any>): Flowable<Result<Any>>

}
