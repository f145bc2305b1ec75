/*
 * Declares the message-center endpoints. One GET list sends its QueryMap in the URL, and five
 * form-encoded POSTs send their FieldMap entries in the body. getAllUnReadCount is a POST with no
 * parameters, which Retrofit sends with an empty body, and its reply decodes into Result<Int>. The
 * other calls return message records, UnReadData entries, RefundName entries and AuthData.
 * changeMessageState and exist decode into Result<Any>, so their payload is untyped.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.data.RefundName
import com.garvetix.appmodule.data.UnReadData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.AuthData
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Retrofit throws if a QueryMap or FieldMap holds a null value, even though the value type allows
 * Any?, so keys without a value must be left out. Non-null values are converted to strings before
 * sending.
 */
interface _MessageCenter {

    /**
     * 消息中心 信息列表
     */
    @GET("app/v1/messageCenter/list")
    @Headers("url_name:info")
    fun allMessage(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<MessageRecord>>>

    /**
     * 消息所有状态
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/reverseMessageState")
    fun allState(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<RefundName>>>

    /**
     * 消息标题阅读状态
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/changeMessageState")
    fun messageState(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Any>>

    /**
     * 修改消息阅读状态
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/exist")
    fun messageExist(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Any>>

    /**
     * 获取未读消息
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/unread_count")
    fun getUnRead(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<UnReadData>>>

    /**
     * 获取所有未读消息
     */
    @POST("app/v1/messageCenter/queryUnreadNumber")
    @Headers("url_name:info")
    fun getAllUnReadCount(): Flowable<Result<Int>>

    /**
     * 获取推送权限
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/auth")
    fun getPushAuth(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<AuthData>>
}
