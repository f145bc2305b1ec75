package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.chart.bean.TwoNineData
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.data.NineTurnItemInfoData
import com.garvetix.appmodule.net.data.ListBean
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * @description -- 金九转
 */
interface _MagicNineTurns {

    /**
     * 金九当期转
     */
    @GET("app/v1/magic_nine_turns/current")
    @Headers("url_name:info")
    fun getAllCurrentNineTurns( ): Flowable<Result<MutableMap<String, MutableList<NineTurnItemData>>>>

    /**
     * 金九当期转
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/magic_nine_turns/current")
    fun getCurrentNineTurns(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<ListBean<NineTurnItemData>>>

    /**
     * 金九累计市值
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/magic_nine_turns/stock_info")
    fun getInfoNineTurns(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<NineTurnItemInfoData>>>

    /**
     * 金九历史出局
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/magic_nine_turns/top5")
    fun getHistoryNineTurnsOut(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<NineTurnItemData>>>

    /**
     * 金九历史转入
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/magic_nine_turns/history")
    fun getHistoryNineTurnsIn(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<NineTurnItemData>>>

    /**
     * 金九更新时间
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/magic_nine_turns/update_time")
    fun getNineTurnsUpdateTime(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<String>>

    /**
     * 判断是否有金九转权限
     */
    @POST("app/v1/magic_nine_turns/has_auth")
    @Headers("url_name:info")
    fun hasMagicAuth(): Flowable<Result<Boolean>>

    /**
     * 查询2,9转
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/magic_nine_turns/top2")
    fun getTwoNine( @FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<TwoNineData>>>

}
