/*
 * Files a user report or complaint by POSTing the caller's map as the body.
 */
package com.garvetix.appmodule.net.service.customer.service

import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface _Complaint {
    /**
     * 用户举报或投诉
     * @param param Map<String , Any>（type，ic，description）
     * @return Flowable<Result<Any>>
     */
    @Headers("url_name:fei")
    @POST("/customer/service/complaint/add")
    fun complaintAdd(@Body param: Map<String , @JvmSuppressWildcards Any>): Flowable<Result<Any>>
}
