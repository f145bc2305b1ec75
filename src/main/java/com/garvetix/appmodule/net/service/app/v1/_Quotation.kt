/*
 * Declares one form-encoded POST to app/v1/quotation/new. Its FieldMap entries become body fields,
 * and the reply decodes into Result<SearchAllData>, a type from the greendao bean package.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.greendao.bean.SearchAllData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface _Quotation {

    /**获取新股板块数据*/
    @POST("app/v1/quotation/new")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun getStockListData(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<SearchAllData>>

}
