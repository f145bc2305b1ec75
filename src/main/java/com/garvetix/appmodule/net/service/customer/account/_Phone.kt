/*
 * Asks the server for a verification code, and the scenario number becomes a path segment.
 */
package com.garvetix.appmodule.net.service.customer.account

import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * With num = 3, Retrofit builds /customer/account/phone/verify/3.
 */
interface _Phone {
    /**
     * 身份认证获取验证码
     * @param num Int 1.手机号验证(修改绑定手机号) 2.旧手机号验证(修改绑定手机号) 3.新手机号验证(修改绑定手机号)
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @GET("/customer/account/phone/verify/{num}")
    fun tokenGetCode(@Path("num") num: Int): Flowable<Result<Any>>
}
