/*
 * Retrofit endpoints for the user/v2/acUser account area: settings, profile info, membership,
 * product names, device token and logout. Each returns a Flowable of the shared Result wrapper and
 * carries the url_name header set to info. Map arguments become query strings on GET and form
 * fields on POST and PUT.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.MineSiteData
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.appmodule.data.RefundName
import com.garvetix.appmodule.data.SettingData
import com.garvetix.appmodule.data.VipInfo
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/**
 * @Description:    个人中心相关接口
 */
@JvmSuppressWildcards
interface _AcUser {

    @GET("/user/v2/acUser/settings")
    @Deprecated("推荐使用[getUserSet]")
    @Headers("url_name:info")
    fun getMineSite(): Flowable<Result<MineSiteData>>

    @DELETE("/user/v2/acUser/logout")
    @Headers("url_name:info")
    fun loginOut2(): Flowable<Result<Any>>

    @GET("/user/v2/acUser/info")
    @Headers("url_name:info")
    fun getUserInfo(): Flowable<Result<PasswordLoginData>>

    @GET("user/v2/acUser/vip")
    @Headers("url_name:info")
    fun getVipInfo(@QueryMap params: Map<String, Any>): Flowable<Result<VipInfo>>

    /**
     * Same settings resource as getMineSite, but without the leading slash the path resolves
     * against the base URL's path rather than the host root, and the reply decodes as a list of
     * SettingData.
     */
    @GET("user/v2/acUser/settings")
    @Headers("url_name:info")
    fun getUserSet(): Flowable<Result<List<SettingData>>>

    @GET("/user/v2/acUser/info")
    @Deprecated("推荐使用[getUserInfo]")
    @Headers("url_name:info")
    fun refreshInfo(@QueryMap params: Map<String, Any>): Flowable<Result<Any>>

    @FormUrlEncoded
    @POST("user/v2/acUser/queryProductName")
    @Headers("url_name:info")
    fun refundName(@FieldMap params: Map<String, Any>): Flowable<Result<List<RefundName>>>

    @FormUrlEncoded
    @POST("/user/v2/acUser/device_token")
    @Headers("url_name:info")
    fun bindUMeng(@FieldMap params: Map<String, Any>): Flowable<Result<Any>>

    /**
     * Writes back to the settings path with PUT, sending one form field per map entry; the reply
     * decodes as an Int.
     */
    @FormUrlEncoded
    @PUT("/user/v2/acUser/settings")
    @Headers("url_name:info")
    fun magicMineSite(@FieldMap params: Map<String, Any>): Flowable<Result<Int>>

}
