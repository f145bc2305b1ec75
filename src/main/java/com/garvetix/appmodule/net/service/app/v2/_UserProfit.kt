package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.ProfitRecord
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 解忧
 */
@JvmSuppressWildcards
interface _UserProfit {
    /**
     * 解忧列表
     * @return Flowable<Result<ProfitRecord>>
     */
    @Deprecated(message="H5实现")
    @Headers("url_name:info")
    @GET("/app/v2/user_profit/record")
    fun userProfitRecord(): Flowable<Result<ProfitRecord>>

    /**
     * 查询解忧券张数
     * @param param Map<String, Any>
     * @return Flowable<Result<String>>
     */
    @Headers("url_name:info")
    @GET("/app/v2/user_profit/check")
    fun userProfitCheck(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<String>>

    /**
     * 问题留言提交
     * @param param Map<String, Any>
     * @return Flowable<Result<String>>
     */
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("/app/v2/user_profit/upload")
    fun userProfitUpload(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<String>>

    /**
     * 撤销
     * @param param Map<String, Any>
     * @return Flowable<Result<String>>
     */
    @Deprecated(message="H5实现")
    @Headers("url_name:info")
    @DELETE("/app/v2/user_profit/cancel")
    fun userProfitCancel(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<String>>

    /**
     *  咨询成功
     * @return Flowable<Result<List<String>>>
     */
    @Headers("url_name:info")
    @GET("/app/v2/user_profit/success")
    fun userProfitSuccess(): Flowable<Result<List<String>>>

}
