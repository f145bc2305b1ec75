package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoDataX
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 视频相关接口
 */
@JvmSuppressWildcards
interface _Video {
    /**
     * 直播间视频列表
     */
    @Headers("url_name:live")
    @POST("/live/video/load")
    fun videoList(@Body param: Map<String, Any>): Flowable<Result<List<VideoShowData>>>

    /**
     * 课程视频列表，与 videoList 同一接口
     */
    @Headers("url_name:live")
    @POST("/live/video/load")
    fun courseVideoList(@Body param: Map<String, Any>): Flowable<Result<List<VideoDataX>>>

    /**
     * 视频播放地址
     */
    @Headers("url_name:live")
    @GET("/live/video/url/{videoId}")
    fun getVideoUrl(@Path("videoId") videoId: Long, @QueryMap param: Map<String, Any>): Flowable<Result<VideoChangeData>>

    /**
     * 上报播放进度
     */
    @Headers("url_name:live")
    @POST("/live/video/progress")
    fun stopVideo(@Body param: Map<String, Any>): Flowable<Result<Any>>
}
