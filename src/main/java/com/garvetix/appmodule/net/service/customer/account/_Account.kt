package com.garvetix.appmodule.net.service.customer.account

import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part

@JvmSuppressWildcards
interface _Account : _Bind, _Phone, _Wx {
    /**
     * 修改用户昵称
     * @param param Map<String, Any> userName、avatar、description
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @PUT("/customer/account/info")
    fun upDataNikeName(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>

    /**
     * 修改用户头像
     * @param body RequestBody
     * @param file MultipartBody.Part
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @Multipart
    @PUT("/customer/account/avatar")
    fun upDataAvatar(@Part(value = "file") body: RequestBody, @Part file: MultipartBody.Part): Flowable<Result<Any>>

    /**
     * 修改密码接口(废弃)
     * @param param Map<String, Any> oldPas,newPas
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @PUT("/customer/account/password")
    @Deprecated("废弃")
    fun upDataPassword(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>

    /**
     * 修改密码接口
     * @param param Map<String, Any> type(sms_password,oauth_password),phone,smsCode,oauthSign,password
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @PUT("/customer/account/upd/password")
    fun modifyPassword(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>



}
