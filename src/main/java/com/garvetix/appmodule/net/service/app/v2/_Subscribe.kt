package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 订阅 相关API
 */
@JvmSuppressWildcards
interface _Subscribe {
    /**
     * 进行添加订阅
     * @param param Map<String,Any>
     *  params:{
     *      "ic":"",
     *      "et":"TK",//TK|ZX|YB
     *      "type":"",//IMITATE | CA | TODAY | TOM | EARLY | BEFORE | INDEX
     *      "sub":"10002",//订阅参数 IC
     *  }
     */
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("user/v2/subscribe/")
    fun getSubscribe(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>

    /**
     * 取消订阅
     * @param param Map<String,Any>
     *  params:{
     *      "ic":"",
     *      "et":"TK",//TK|ZX|YB
     *      "type":"",//IMITATE | CA | TODAY | TOM | EARLY | BEFORE | INDEX
     *      "sub":"10002",//订阅参数 IC
     *  }
     */
    @Headers("url_name:info")
    @DELETE("user/v2/subscribe/")
    fun getUnSubscribe(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>

    /**
     * 模拟组合 添加订阅
     * @param param Map<String,Any>
     *  params:{
     *      "ic":"",
     *      "et":"TK",//TK|ZX|YB
     *      "type":"IMITATE",
     *      "sub":"10002",//订阅参数 IC
     *  }
     */
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("user/v2/subscribe/")
    @Deprecated(message="推荐使用[getImitateSubscribe]")
    fun getImitateSubscribe(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>

    /**
     * 模拟操作 取消订阅
     * @param param Map<String,Any>
     *  params:{
     *      "ic":"",
     *      "et":"TK",//TK|ZX|YB
     *      "type":"IMITATE",
     *      "sub":"10002",//订阅参数 IC
     *  }
     */
    @Headers("url_name:info")
    @DELETE("user/v2/subscribe/")
    @Deprecated(message="推荐使用[getUnSubscribe]")
    fun getImitateUnSubscribe(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any>>
}
