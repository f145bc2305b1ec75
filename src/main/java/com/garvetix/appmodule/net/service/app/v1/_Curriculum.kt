package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.BuyCourse
import com.garvetix.appmodule.data.Course
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @description -- 课程
 */
interface _Curriculum {

    /**
     * 课程详情
     */
    @GET("app/v1/curriculum/detail")
    @Headers("url_name:info")
    fun courseDetailDesc( @QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Course>>

    /**
     * 获取我的课程
     */
    @GET("app/v1/curriculum/payedCurriculum")
    @Headers("url_name:info")
    fun getMeCourseData( @QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<BuyCourse>>>
}
