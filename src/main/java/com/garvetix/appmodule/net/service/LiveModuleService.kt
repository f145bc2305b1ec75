/*
 * Declares the Retrofit endpoints for live rooms, columns, lecturers, chat messages and videos. A
 * Retrofit instance turns each method into a request, and nothing is sent until the returned
 * Flowable is subscribed. Requests carry a url_name header: live on most methods, and info on the
 * lecturer-information and picture-live methods. Paths carry no host. Several methods share one
 * endpoint and differ only in how the reply is typed, so the method you call decides which data
 * class the JSON is read into.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.DaKaData
import com.garvetix.appmodule.data.DataX
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.data.LecturerInformationData
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.appmodule.data.MsgDetail
import com.garvetix.appmodule.data.TeacherCourse
import com.garvetix.appmodule.data.TeacherLiveData
import com.garvetix.appmodule.data.UnRead
import com.garvetix.appmodule.data.VedioData
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.WangPaiData
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface LiveModuleService{
    /**
     * 登录成功后获取直播的用户信息
     */
    @Headers("url_name:live")
    @GET("/api/Login")
    fun liveLogin(@QueryMap param:Map<String,Any>): Flowable<Result<Any>>

    /**
     * 获取直播计划
     */
    @Headers("url_name:live")
    @GET("/api/LivePlan/{pathId}")
    fun livePlan(@Path("pathId")pathId:String, @QueryMap param:Map<String,Any>): Flowable<Result<Any>>

    /**
     * 获取视频列表
     */
    @Headers("url_name:live")
    @GET("/api/GetVideo/{pathId}")
    fun getVideo(@Path("pathId")pathId:String, @QueryMap param:Map<String,Any>): Flowable<Result<VedioData>>

    /**
     * 获取直播时间
     */
    @Headers("url_name:live")
    @GET("/api/TimelyData/{pathId}")
    fun liveTime(@Path("pathId")pathId:String, @QueryMap param:Map<String,Any>): Flowable<Result<LiveDataBean>>

    /**
     * 获取家庭直播间名字
     */
    @Headers("url_name:live")
    @GET("/api/getRoomName/{pathId}")
    fun getHomeLiveRoomName(@Path("pathId")pathId:String,@QueryMap param:Map<String,Any>):Flowable<Result<String>>

    /**
     * 获取视频数量
     */
    @Headers("url_name:live")
    @GET("/api/GetVideoCnt/{pathId}")
    fun getVideoCount(@Path("pathId")pathId:String, @QueryMap param:Map<String,Any>): Flowable<Result<Any>>

    /**
    * 获取消息列表
     */
    @Headers("url_name:live")
    @POST("/live/msg/load")
    fun loadMsg(@Body param:Map<String,Any>): Flowable<Result<List<LiveMsgData>>>

    /**
     * The map entries become query parameters and pathId fills the single path segment. The reply
     * is kept untyped as Any, so callers must cast or parse it themselves.
     */
    @Headers("url_name:live")
    @GET("/api/GetLivePlans/{pathId}")
    fun getLivePlans(@Path("pathId")pathId:String,@QueryMap param:Map<String,Any>):Flowable<Result<Any>>

    /**
     * The map is serialized as the JSON body by the registered converter. sendMessage uses the
     * same endpoint, but it takes only String values and leaves the reply untyped.
     */
    @Headers("url_name:live")
    @POST("/live/msg/send")
    fun sendMsg(@Body param:Map<String,Any>):Flowable<Result<LiveMsgData>>

    /**
     * 设置消息已读
     */
    @Headers("url_name:live")
    @GET("/api/SetMsgIsRead/{pathId}")
    fun setMsgIsRead(@Path("pathId")pathId:String,@QueryMap param:Map<String,Any>): Flowable<Result<Any>>

    /**
     * 搜索课程的消息列表
     */
    @Headers("url_name:live")
    @POST("/live/msg/load")
    fun searchMsgData(@Body param:Map<String,Any>):Flowable<Result<List<LiveMsgData>>>

    /**
     * Same path and body as videoList; this variant reads each list element as DataX instead of
     * VedioData.
     */
    @Headers("url_name:live")
    @POST("/live/video/load")
    fun courseVideoList(@Body param:Map<String,Any>):Flowable<Result<List<DataX>>>

    @Headers("url_name:live")
    @PUT("/live/column/star/{columnId}/{cnt}")
    fun dianZan(@Path("columnId")columnId:String, @Path("cnt")cnt:String):Flowable<Result<Any>>

    /**
     * getShowVideoInfo uses the same endpoint, but it adds query parameters and types the reply as
     * VideoLiveMsg.
     */
    @Headers("url_name:live")
    @GET("/live/column/info/{columnId}")
    fun getChatLiveInfo(@Path("columnId")columnId:String):Flowable<Result<ChatLiveRoomInfo>>

    @Headers("url_name:live")
    @GET("/live/column/da-ka")
    fun getDaKa(@QueryMap param:Map<String,Any>):Flowable<Result<List<DaKaData>>>

    @Headers("url_name:live")
    @GET("/live/column/list")
    fun getLecturerCourseMsg(@QueryMap param:Map<String,Any>):Flowable<Result<List<TeacherCourse>>>

    @Headers("url_name:info")
    @GET("/app/v1/multimedia/lecturerInfo")
    fun getLecturerInformationMsg(@QueryMap param:Map<String,Any>):Flowable<Result<LecturerInformationData>>

    @Headers("url_name:info")
    @GET("/app/v1/multimedia/lecturerDetail")
    fun getLecturerMsg(@QueryMap param:Map<String,Any>):Flowable<Result<LectTeacheInfo>>

    @Headers("url_name:live")
    @GET("/live/plan/list")
    fun getLivePlan(@QueryMap param:Map<String,Any>):Flowable<Result<List<LivePlanData>>>

    /**
     * getMsgById, getMsgByMsgId and getMsgDes all build the same URL shape. They differ in the id
     * types (Long and Int, or two Strings), in whether query parameters are added, and in the data
     * class the reply becomes.
     */
    @Headers("url_name:live")
    @GET("/live/msg/{chatId}/{msgId}")
    fun getMsgById(@Path("chatId")chatId:Long, @Path("msgId")msgId:Int):Flowable<Result<LiveMsgData>>

    @Headers("url_name:live")
    @GET("/live/msg/{chatId}/{msgId}")
    fun getMsgByMsgId(@Path("chatId")chatId:Long, @Path("msgId")msgId:Int, @QueryMap param:Map<String,Any>):Flowable<Result<LiveMsg>>

    @Headers("url_name:live")
    @GET("/live/msg/{chatId}/{msgId}")
    fun getMsgDes(@Path("chatId")chatId:String, @Path("msgId")msgId:String):Flowable<Result<MsgDetail>>

    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("/app/v1/mulitmedia/showPicLiveMsg")
    fun getShowPicLive(@FieldMap param:Map<String,Any>):Flowable<Result<LectTeacheInfo>>

    @Headers("url_name:live")
    @GET("/live/column/info/{columnId}")
    fun getShowVideoInfo(@Path("columnId")columnId:String, @QueryMap param:Map<String,Any>):Flowable<Result<VideoLiveMsg>>

    @Headers("url_name:live")
    @GET("/live/lecturer/column/{lecturerId}")
    fun getTeacherColumn(@Path("lecturerId")lecturerId:String):Flowable<Result<Any>>

    @Headers("url_name:live")
    @GET("/live/lecturer/detail/{lecturerId}")
    fun getTeacherDetail(@Path("lecturerId")lecturerId:String):Flowable<Result<Any>>

    @Headers("url_name:live")
    @GET("/live/lecturer/live")
    fun getTeacherLive(@QueryMap param:Map<String,Any>):Flowable<Result<TeacherLiveData>>

    /**
     * The Kotlin parameter is named columnId, but the annotation binds it to {chatId}; only the
     * annotation value matters to Retrofit.
     */
    @Headers("url_name:live")
    @GET("/live/chat/{chatId}")
    fun getUnreadChatInfo(@Path("chatId")columnId:String):Flowable<Result<UnRead>>

    /**
     * The Long id is written into the path through its toString form.
     */
    @Headers("url_name:live")
    @GET("/live/video/url/{videoId}")
    fun getVideoUrl(@Path("videoId")videoId:Long, @QueryMap param:Map<String,Any>):Flowable<Result<VideoChangeData>>

    @Headers("url_name:live")
    @GET("/live/column/wang-pai")
    fun getWangPai(@QueryMap param:Map<String,Any>):Flowable<Result<List<WangPaiData>>>

    /**
     * This is the third method on /live/msg/load with identical types, next to loadMsg and
     * searchMsgData, so at the HTTP level the three send the same request.
     */
    @Headers("url_name:live")
    @POST("/live/msg/load")
    fun loadMsg2(@Body param:Map<String,Any>):Flowable<Result<List<LiveMsgData>>>

    /**
     * Returns List<LiveMsg>, unlike the LiveMsgData lists that come back from /live/msg/load.
     */
    @Headers("url_name:live")
    @GET("/api/SearchMsgLoadMore/{pathId}")
    fun searchMsgLoadMore(@Path("pathId")pathId:String, @QueryMap param:Map<String,Any>):Flowable<Result<List<LiveMsg>>>

    @Headers("url_name:live")
    @POST("/live/msg/send")
    fun sendMessage(@Body param:Map<String,String>):Flowable<Result<Any>>

    @Headers("url_name:live")
    @POST("/live/msg/send/first")
    fun sendMessageFirst(@Body param:Map<String,Any>):Flowable<Result<LiveMsgData>>

    @Headers("url_name:live")
    @POST("/live/msg/read")
    fun setRead(@Body param:Map<String,Any>):Flowable<Result<Any>>

    @Headers("url_name:live")
    @POST("/live/video/progress")
    fun stopVideo(@Body param:Map<String,Any>):Flowable<Result<Any>>

    @Headers("url_name:live")
    @POST("/live/video/load")
    fun videoList(@Body param:Map<String,Any>):Flowable<Result<List<VedioData>>>

}
