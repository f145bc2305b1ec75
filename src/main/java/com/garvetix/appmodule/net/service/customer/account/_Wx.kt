/*
 * Binds a WeChat account to the user by sending the caller's map as the PUT request body.
 */
package com.garvetix.appmodule.net.service.customer.account

import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.PUT

/**
 * Wildcards are suppressed so that Retrofit accepts the Map<String, Any> body type.
 */
@JvmSuppressWildcards
interface _Wx {
    /**
     * 微信 绑定
     * @param param Map<String, Any> code,phone,sign
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @PUT("/customer/account/wx/bind")
    fun bindWeChat(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>
}
