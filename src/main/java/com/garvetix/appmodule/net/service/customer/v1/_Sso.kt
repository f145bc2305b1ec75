package com.garvetix.appmodule.net.service.customer.v1

import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * weChatLogin and loginByThree post to the same oauth2 path. They differ only in the keys sent:
 * loginByThree adds state. loginOut is the only form-encoded call here, so userId goes out as a
 * form field. Every other call sends its map as a converted request body. Moving a key between the
 * two kinds of call changes its wire format.
 */
interface _Sso {
    /**
     * 微信 登录
     * @param param Map<String , Any>code,iv,encryptedData
     * @return Flowable<Result<LoginData>>
     */
    @Deprecated("推荐使用[loginByThree]")
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/oauth2")
    fun weChatLogin(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<LoginData>>

    /**
     * 获取验证码
     * @param param Map<String , Any>phone,type
     * @return Flowable<Result<Boolean>>
     */
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/send-code")
    fun getPhoneCode(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Boolean>>

    /**
     * 手机号+验证码进行登录
     * @param param Map<String , Any>phone,verificationCode,iv,encryptedData
     * @return Flowable<Result<LoginData>>
     */
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/phone-code")
    fun loginByCode(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<LoginData>>

    /**
     * 账号密码登录
     * @param param Map<String , Any>username,password
     * @return Flowable<Result<LoginData>>
     */
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/pass")
    fun loginByPassword(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<LoginData>>

    /**
     * 第三方登录
     * @param param Map<String , Any>code,iv,encryptedData,state
     * @return Flowable<Result<LoginData>>
     */
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/oauth2")
    fun loginByThree(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<LoginData>>

    /**
     * 强制清除登录状态
     * @param param Map<String , Any>userId
     * @return Flowable<Result<Any?>>
     */
    @FormUrlEncoded
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/logout")
    fun loginOut(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any?>>

}
