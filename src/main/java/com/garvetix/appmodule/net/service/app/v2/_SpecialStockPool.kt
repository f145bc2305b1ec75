/*
 * Single parameterless GET for PersonalStockPoolInfo; with no Map parameters the interface does
 * not need @JvmSuppressWildcards.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.PersonalStockPoolInfo
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * @Description:    个人中心相关接口
 */
interface _SpecialStockPool {

    @GET("app/v2/special_stock_pool/info")
    @Headers("url_name:info")
    fun getPersonalStockPoolInfo(): Flowable<Result<PersonalStockPoolInfo>>

}
