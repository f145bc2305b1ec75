/*
 * Declares Retrofit endpoints for account and customer-service features: suggestions and refunds,
 * the message center, settings, logout, WeChat login and binding, and profile and image uploads.
 * Requests are tagged with url_name info or fei. Each method picks its encoding by its
 * annotations: form fields through @FieldMap, JSON through @Body, query strings through @QueryMap,
 * or multipart parts. Most methods return a Flowable that runs on subscribe, while upPhoto,
 * changeSettings and getNewVideoToken return a Call that the caller must execute or enqueue.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.HistorySuggestData
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.data.RefundName
import com.garvetix.appmodule.data.RefundReason
import com.garvetix.appmodule.data.SuggestDetailData
import com.garvetix.appmodule.data.SuggestItem
import com.garvetix.appmodule.data.UnReadData
import com.garvetix.appmodule.data.UpImgData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.AuthData

import io.reactivex.rxjava3.core.Flowable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Paths without a leading slash resolve against the base URL's own path, while paths starting with
 * / resolve from the host root. The two forms therefore reach different URLs whenever the base URL
 * has a path.
 */
@JvmSuppressWildcards
interface SelfModuleService {

    /**
     * 获取历史建议
     */
    @POST("app/v1/customService/queryHistorySuggest")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun getHistorySuggest(@FieldMap param:Map<String,Any>):Flowable<Result<HistorySuggestData>>

    /**
     * 获取历史意见详情
     */
    @Headers("url_name:info")
    @POST("app/v1/customService/querySuggest")
    @FormUrlEncoded
    fun getHistorySuggestDetail(@FieldMap param:Map<String, Any>):Flowable<Result<SuggestDetailData>>

    /**
     * 添加退款申请
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/customService/addRefundApply")
    fun addRefundApply(@FieldMap param:Map<String, Any>):Flowable<Result<Any>>

    /**
     * 获取退款理由
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/customService/refundReason")
    fun refundReason(@FieldMap param:Map<String, Any>):Flowable<Result<List<RefundReason>>>

    /**
     * 查询反馈建议类别
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/customService/querySuggestClazz")
    fun querySuggestClazz(@FieldMap param: Map<String, Any>):Flowable<Result<List<SuggestItem>>>

    /**
     * 查询产品订阅类别名称
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("user/v2/acUser/queryProductName")
    fun refundName(@FieldMap param: Map<String, Any>):Flowable<Result<List<RefundName>>>

    /**
     * 提交意见
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/customService/addSuggest")
    fun addSuggest(@FieldMap param: Map<String, Any>):Flowable<Result<Any>>


    @Multipart
    @Headers("url_name:info")
    @POST("app/v1/file/imgfile")
    fun upPhoto(@Part("file") body: RequestBody, @Part file: MultipartBody.Part):Call<Result<UpImgData>>


    /**
     * 获取权限有效期
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/auth")
    fun getAuth(@FieldMap param:Map<String,Any>):Flowable<Result<AuthData>>

    /**
     * Unlike the neighbouring app/v1 paths, this one has a leading slash; the reply stays untyped.
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("/user/v2/acUser/info")
    fun refreshInfo(@FieldMap param:Map<String,Any>):Flowable<Result<Any>>

    /**
     * 接口未读消息
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/unread_count")
    fun getUnRead(@FieldMap param: Map<String, Any>):Flowable<Result<List<UnReadData>>>

    /**
     * 获取所有消息
     */
    @GET("app/v1/messageCenter/list")
    @Headers("url_name:info")
    fun allMessage(@QueryMap param: Map<String, Any>): Flowable<Result<List<MessageRecord>>>

    /**
     * 全部已读
     */
    @POST("app/v1/messageCenter/reverseMessageState")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun allState(@FieldMap param: Map<String, Any>):Flowable<Result<List<RefundName>>>

    /**
     * 改变消息状态
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/messageCenter/changeMessageState")
    fun messageState(@FieldMap param: Map<String, Any>):Flowable<Result<Any>>


    /**
     * 消息是否存在
     */
    @POST("app/v1/messageCenter/exist")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun messageExist(@FieldMap param: Map<String,Any>):Flowable<Result<Any>>

    /**
     * Takes no arguments and returns a Call. The caller runs it synchronously with execute or
     * asynchronously with enqueue, and reads Result<String> from the response.
     */
    @PUT("/user/v2/acUser/settings")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun changeSettings():Call<Result<String>>//改变设置是否是成功

    /**
     * 退出登录
     */
    @DELETE("/user/v2/acUser/logout")
    @Headers("url_name:info")
    fun loginOut2():Flowable<Result<Any>>

    @FormUrlEncoded
    @POST("/user/v1/userinfo/snap_vt")
    @Headers("url_name:info")
    fun getNewVideoToken(@Field("deviceId")deviceId:String):Call<Result<String>>//获取新的video的code

    @GET("app/goods/vipAuth")
    @Headers("url_name:info")
    fun getVipAuth():Flowable<Result<String>>

    /**
     * The Int becomes a path segment, so 5 gives /customer/account/phone/verify/5.
     */
    @GET("/customer/account/phone/verify/{num}")
    @Headers("url_name:fei")
    fun tokenGetCode(@Path("num")num:Int):Flowable<Result<Any>>

    /**
     * These fei-tagged PUTs send the map as a JSON body through the converter, not as form fields.
     */
    @PUT("/customer/account/info")
    @Headers("url_name:fei")
    fun upDataNikeName(@Body param:Map<String,Any>):Flowable<Result<Any>>

    @PUT("/customer/account/password")
    @Headers("url_name:fei")
    fun upDataPassword(@Body param:Map<String,Any>):Flowable<Result<Any>>

    /**
     * A multipart PUT with the same two-part shape as upPhoto; uploadPhotoByPath builds both parts
     * from a file path.
     */
    @PUT("/customer/account/avatar")
    @Multipart
    @Headers("url_name:fei")
    fun upDataAvatar(@Part("file") body: RequestBody, @Part file: MultipartBody.Part):Flowable<Result<Any>>

    /**
     * A form-encoded logout under the fei tag. loginOut2 above is a separate DELETE under the info
     * tag that takes no parameters.
     */
    @POST("/customer/v1/sso/logout")
    @FormUrlEncoded
    @Headers("url_name:fei")
    fun loginOut(@FieldMap param:Map<String,Any>):Flowable<Result<Any>>

    @POST("/customer/v1/sso/oauth2")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun weChatLogin(@FieldMap param: Map<String,Any>):Flowable<Result<Any>>

    @Headers("url_name:info")
    @POST("/user/v1/login/wechat_auth")
    @FormUrlEncoded
    fun weChatAuth(@FieldMap param:Map<String,Any>):Flowable<Result<Any>>

    @POST("/customer/account/wx/bind")
    @FormUrlEncoded
    @Headers("url_name:fei")
    fun bindWeChat(@FieldMap param: Map<String,Any>):Flowable<Result<Any>>
    }
