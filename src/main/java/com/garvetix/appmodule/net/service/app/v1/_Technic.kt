/*
 * Declares two parameterless GETs under app/v1/technic. One decodes DailyLimitData from the cache
 * path, and the other decodes FlowCapitalData from the follow path, each wrapped in Result.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.DailyLimitData
import com.garvetix.appmodule.data.FlowCapitalData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers

interface _Technic {

    /**每日高精涨停板*/
    @GET("app/v1/technic/cache")
    @Headers("url_name:info")
    fun getDaily(): Flowable<Result<DailyLimitData>>

    /**跟随资金流入*/
    @GET("app/v1/technic/follow")
    @Headers("url_name:info")
    fun getMoney(): Flowable<Result<FlowCapitalData>>
}
