/*
 * Two parameterless GETs on app/v2/service: one yields a Boolean, the other a VipService list. The
 * trailing slash on the second path is sent as written.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.VipService
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * @Description:    盯新鲜服务相关接口
 */
interface _Service {

    @GET("/app/v2/service/servicing")
    @Headers("url_name:info")
    fun getServicing(): Flowable<Result<Boolean>>

    @GET("/app/v2/service/")
    @Headers("url_name:info")
    fun getVipService(): Flowable<Result<List<VipService>>>

}
