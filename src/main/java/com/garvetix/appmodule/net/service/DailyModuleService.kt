/*
 * Declares two parameterless GET endpoints under the info url_name header, one for the daily post
 * and one for its follow capital data, each returning a cold Flowable of Result.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.DailyLimitData
import com.garvetix.appmodule.data.FlowCapitalData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers

interface DailyModuleService {
    //每日一帖
    @Headers("url_name:info")
    @GET("app/v1/technic/cache")
    fun getDaily(): Flowable<Result<DailyLimitData>>

    //获取每日一帖跟随
    @Headers("url_name:info")
    @GET("app/v1/technic/follow")
    fun getMoney(): Flowable<Result<FlowCapitalData>>
}
