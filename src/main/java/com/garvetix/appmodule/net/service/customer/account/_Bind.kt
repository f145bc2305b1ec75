/*
 * Binds a phone number to the current account through one PUT request.
 */
package com.garvetix.appmodule.net.service.customer.account

import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.PUT

/**
 * Suppressing wildcards keeps the Map<String, Any> parameter from compiling to a wildcard type,
 * which Retrofit refuses.
 */
@JvmSuppressWildcards
interface _Bind {
    /**
     * 绑定手机号
     * @param param Map<String, Any> phone,code
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @PUT("/customer/account/bind/phone")
    fun bindPhone(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>
}
