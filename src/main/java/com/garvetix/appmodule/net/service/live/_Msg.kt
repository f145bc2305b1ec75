package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * loadMsg, loadMsg2 and searchMsgData all post to /live/msg/load with the same body and result
 * type. The documented keys for searchMsgData add msgId to chatId, direction and limit. sendMsg
 * and sendMessageFirst take the same keys, with contentType 0 for text, 1 image, 2 voice and 3
 * video. getMsgIsForbid only queries but still posts chatId and cmd in the body. getMsgById writes
 * its Long and Int into the path, so chatId 12 and msgId 3 give /live/msg/12/3.
 */
@JvmSuppressWildcards
interface _Msg {
    /**
     * 根据消息id获取指定咨询数据
     * @param chatId Long
     * @param msgId Int
     * @return Flowable<Result<LiveMsgData>>
     */
    @Headers("url_name:live")
    @GET("/live/msg/{chatId}/{msgId}")
    fun getMsgById(@Path("chatId") chatId: Long, @Path("msgId") msgId: Int): Flowable<Result<LiveMsgData>>

    /**
     * 查询当前用户是否被禁言
     * @param param Map<String, Any>chatId、cmd
     * @return Flowable<Result<Boolean>>
     */
    @Headers("url_name:live")
    @POST("/live/msg/isForbid")
    fun getMsgIsForbid(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Boolean>>

    /**
     * 加载会话消息
     * @param param Map<String, Any>chatId、direction、limit
     * @return Flowable<Result<List<LiveMsgData>>>
     */
    @Headers("url_name:live")
    @POST("/live/msg/load")
    fun loadMsg(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<LiveMsgData>>>

    /**
     * 加载会话消息
     * @param param Map<String, Any>chatId、direction、limit
     * @return Flowable<Result<List<LiveMsgData>>>
     */
    @Headers("url_name:live")
    @POST("/live/msg/load")
    @Deprecated("推荐使用[loadMsg]")
    fun loadMsg2(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<LiveMsgData>>>

    /**
     * 查询消息（采用倒序的方式查询消息）
     * @param param Map<String, Any>chatId、msgId、direction、limit
     * @return Flowable<Result<List<LiveMsgData>>>
     */
    @Headers("url_name:live")
    @POST("/live/msg/load")
    @Deprecated("推荐使用[loadMsg]")
    fun searchMsgData(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<LiveMsgData>>>

    /**
     * 发送消息(发送消息默认为已读)
     * @param param Map<String, Any>chatId、content、contentType(0:文本；1：图片；2：语音；3：视频)、nlpResults
     * @return Flowable<Result<LiveMsgData>>
     */
    @Headers("url_name:live")
    @POST("/live/msg/send")
    fun sendMsg(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<LiveMsgData>>

    /**
     * 首发设置未读消息状态为已读
     * @param param Map<String, Any>chatId、content、contentType(0:文本；1：图片；2：语音；3：视频)、nlpResults(可以为空)
     * @return Flowable<Result<LiveMsgData>>
     */
    @Headers("url_name:live")
    @POST("/live/msg/send/first")
    fun sendMessageFirst(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<LiveMsgData>>

    /**
     * 设置未读消息状态为已读
     * @param param Map<String, Any>chatId、msgId
     * @return Flowable<Result<Any?>>
     */
    @Headers("url_name:live")
    @POST("/live/msg/read")
    fun setRead(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any?>>


}
