/*
 * Fetches lecturer data from the live service. The lecturer list and the live feed take query
 * maps, while the column and detail lookups put the lecturer id in the path. The column and detail
 * calls are typed Result<Any>, so their payload reaches callers without a model class.
 */
package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.appmodule.data.TeacherLiveData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * For path calls, lecturerId "42" yields /live/lecturer/detail/42. Query-map values go out through
 * toString(), and an empty map adds no query string.
 */
interface _Lecturer {
    /**
     * detail/中的明星讲师列表
     * @param param Map<String , Any>
     * @return Flowable<Result<List<CourseDetailDesc>>>
     */
    @Headers("url_name:live")
    @GET("/live/lecturer/list")
    fun getVideoLives(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<CourseDetailDesc>>>


    /**
     * /get部门信息+最新的4条消息
     * @param param Map<String , Any>lecturerId
     * @return Flowable<Result<TeacherLiveData>>
     */
    @Headers("url_name:live")
    @GET("/live/lecturer/live")
    fun getTeacherLive(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<TeacherLiveData>>
    /**
     * /get部门信息+课表信息
     * @param lecturerId String
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:live")
    @GET("/live/lecturer/column/{lecturerId}")
    fun getTeacherColumn(@Path("lecturerId") lecturerId: String): Flowable<Result<Any>>

    /**
     * /get部门信息+详情
     * @param lecturerId String
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:live")
    @GET("/live/lecturer/detail/{lecturerId}")
    fun getTeacherDetail(@Path("lecturerId") lecturerId: String): Flowable<Result<Any>>

}
