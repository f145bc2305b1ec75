/*
 * Declares two GETs under multimedia, one for course categories and one for lecturer detail. The
 * lecturer path starts with a slash, so Retrofit resolves it from the host root and ignores any
 * base-URL path, while the other path is relative.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.CourseItem
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface _Multimedia {
    /**
     * 果冻课堂-课程目录
     */
    @GET("app/v1/multimedia/curriculumCategories")
    @Headers("url_name:info")
    fun getCourseItem(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<CourseItem>>>

    /**
     * 讲师信息
     */
    @GET("/app/v1/multimedia/lecturerDetail")
    @Headers("url_name:info")
    fun getLecturerMsg( @QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<LectTeacheInfo>>
}
