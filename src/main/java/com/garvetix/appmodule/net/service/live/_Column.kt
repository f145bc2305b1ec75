package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.DaKaData
import com.garvetix.appmodule.data.ShortKingVideo
import com.garvetix.appmodule.data.TeacherCourse
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.WangPaiData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Several calls share a path and differ only in HTTP method or expected type. getShowVideoInfo and
 * getChatLiveInfo both GET /live/column/info/{columnId}. The first adds query keys such as
 * specialId and parses VideoLiveMsg; the second sends no query and parses ChatLiveRoomInfo.
 * getCourse and getLecturerCourseMsg both GET /live/column/list but read CourseData and
 * TeacherCourse. retentionVideo posts to /live/column/sub/{columnId} and cancelRetention deletes
 * that same path, so only the method separates subscribe from unsubscribe. dianZan puts both
 * columnId and cnt into the path, and Retrofit percent-encodes each value as one segment. For
 * example, cnt "5" gives /live/column/star/{columnId}/5.
 */
interface _Column {
    /**
     * 多个直播间列表
     * @param param Map<String , Any>?startTime,endTime
     * @return Flowable<Result<List<CourseData>>>
     */
    @Headers("url_name:live")
    @GET("/live/column/list")
    fun getCourse(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<CourseData>>>

    /**
     * 直播间VIP课程表
     * @param param Map<String , Any>id
     * @return Flowable<Result<List<TeacherCourse>>>
     */
    @Headers("url_name:live")
    @GET("/live/column/list")
    @Deprecated("推荐使用[getCourse]")
    fun getLecturerCourseMsg(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<TeacherCourse>>>

    /**
     * get/全部交易实时直播列表
     * @param param Map<String , Any>
     * @return Flowable<Result<List<DaKaData>>>
     */
    @Headers("url_name:live")
    @GET("/live/column/da-ka")
    fun getDaKa(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<DaKaData>>>

    /**
     * get/上下两个实时直播列表
     * @param param Map<String , Any>
     * @return Flowable<Result<List<VideoLiveMsg>>>
     */
    @Headers("url_name:live")
    @GET("/live/column/homePage")
    fun getHomeLiveBanner(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<VideoLiveMsg>>>

    /**
     * get/视频直播详情
     * @param columnId String
     * @param param Map<String , Any>specialId
     * @return Flowable<Result<VideoLiveMsg>>
     */
    @Headers("url_name:live")
    @GET("/live/column/info/{columnId}")
    fun getShowVideoInfo(@Path("columnId") columnId: String, @QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<VideoLiveMsg>>

    /**
     * get/直播列表
     * @param param Map<String , Any>
     * @return Flowable<Result<List<VideoLiveMsg>>>
     */
    @Headers("url_name:live")
    @GET("/live/column/authList")
    fun getVipLiveList(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<VideoLiveMsg>>>

    /**
     * get/送你一张网牌
     * @param param Map<String , Any>
     * @return Flowable<Result<List<WangPaiData>>>
     */
    @Headers("url_name:live")
    @GET("/live/column/wang-pai")
    fun getWangPai(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<WangPaiData>>>

    /**
     * get/VIP课程表
     * @param param Map<String , Any>LiveId
     * @return Flowable<Result<List<ShortKingVideo>>>
     */
    @Headers("url_name:live")
    @GET("/live/column/shortKingVideo")
    fun getShortKingVideo(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<ShortKingVideo>>>

    /**
     * get/视频直播进度
     * @param columnId String
     * @return Flowable<Result<Long>>
     */
    @Headers("url_name:live")
    @GET("/live/column/liveProgress/{columnId}")
    fun getLiveProgress(@Path("columnId") columnId: String): Flowable<Result<Long>>

    /**
     * post/视频直播订阅
     * @param param Map<String , Any>LiveId
     * @return Flowable<Result<Any>>
     */
    @FormUrlEncoded
    @Headers("url_name:live")
    @POST("/live/column/sub/{columnId}")
    fun retentionVideo(@FieldMap param: Map<String, @JvmSuppressWildcards Any>, @Path("columnId") columnId: String): Flowable<Result<Any?>>

    /**
     * delete/取消视频直播订阅
     * @param columnId String
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:live")
    @DELETE("/live/column/sub/{columnId}")
    fun cancelRetention(@Path("columnId") columnId: String): Flowable<Result<Any?>>

    /**
     * 点赞直播间
     * @param columnId String
     * @param cnt String
     * @return Flowable<Result<Any?>>
     */
    @Headers("url_name:live")
    @PUT("/live/column/star/{columnId}/{cnt}")
    fun dianZan(@Path("columnId") columnId: String, @Path("cnt") cnt: String): Flowable<Result<Any?>>

    /**
     * 直播间基本信息
     * @param columnId String
     * @return Flowable<Result<ChatLiveRoomInfo>>
     */
    @Headers("url_name:live")
    @GET("/live/column/info/{columnId}")
    fun getChatLiveInfo(@Path("columnId") columnId: String): Flowable<Result<ChatLiveRoomInfo>>


}
