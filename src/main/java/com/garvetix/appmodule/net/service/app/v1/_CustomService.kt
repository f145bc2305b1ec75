/*
 * Declares six form-encoded POSTs under app/v1/customService for suggestions, suggestion history,
 * suggestion categories, refund reasons and refund applications. Each takes a FieldMap that
 * Retrofit writes into the request body as form fields, and each sends the url_name:info header.
 * addSuggest and addRefundApply decode into Result<Any?>, so their payload is untyped. The other
 * four decode lists or detail objects.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.HistorySuggestData
import com.garvetix.appmodule.data.RefundReason
import com.garvetix.appmodule.data.SuggestDetailData
import com.garvetix.appmodule.data.SuggestItem
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface _CustomService {

    // 新的建议接口
    @FormUrlEncoded
    @POST("app/v1/customService/addSuggest")
    @Headers("url_name:info")
    fun addSuggest( @FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Any?>>

   // 历史接口
    @FormUrlEncoded
    @POST("app/v1/customService/queryHistorySuggest")
    @Headers("url_name:info")
    fun getHistorySuggest(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<HistorySuggestData>>

    //历史 详情接口
    @FormUrlEncoded
    @POST("app/v1/customService/querySuggest")
    @Headers("url_name:info")
    fun getHistorySuggestDetail(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<SuggestDetailData>>

    // 建议课程分类
    @FormUrlEncoded
    @POST("app/v1/customService/querySuggestClazz")
    @Headers("url_name:info")
    fun querySuggestClazz( @FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<SuggestItem>>>

    // 退款原因
    @FormUrlEncoded
    @POST("app/v1/customService/refundReason")
    @Headers("url_name:info")
    fun refundReason(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<RefundReason>>>

    // 添加退款申请
    @FormUrlEncoded
    @POST("app/v1/customService/addRefundApply")
    @Headers("url_name:info")
    fun addRefundApply( @FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Any?>>

}
