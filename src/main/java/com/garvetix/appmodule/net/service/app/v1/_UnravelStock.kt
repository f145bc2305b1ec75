/*
 * Declares three form-encoded POSTs under app/v1/unravel_stock. The new_stock and info calls both
 * decode into lists of KingMessageData, while new_count decodes only an Int. Each FieldMap entry
 * is sent as a form field, and a null value makes Retrofit throw.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface _UnravelStock {

    /**金股讲义新股列表*/
    @POST("app/v1/unravel_stock/new_stock")
    @Headers("url_name:info")
    @FormUrlEncoded
    fun getKingMessage(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<KingMessageData>>>

    /**金股讲义信息*/
    @POST("app/v1/unravel_stock/info")
    @Headers("url_name:info")
    @FormUrlEncoded
    fun getKingMessageInfo(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<KingMessageData>>>

    /**金股讲义未读取数量*/
    @POST("app/v1/unravel_stock/new_count")
    @Headers("url_name:info")
    @FormUrlEncoded
    fun getKingUnReadMessage(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Int>>


}
