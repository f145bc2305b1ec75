/*
 * Declares three GETs under app/v1/simulation, all decoding lists of ImitateListData. The list and
 * VIP list take query parameters, and the hot list takes none.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap
import java.util.ArrayList

interface _Simulation {

    @GET("app/v1/simulation/list")
    @Headers("url_name:info")
    fun getImitateList(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<ImitateListData>>>


    /**
     * The reply is typed as a concrete ArrayList, unlike the read-only List returned by the other
     * two calls.
     */
    @GET("app/v1/simulation/hot")
    @Headers("url_name:info")
    fun getHotSub(): Flowable<Result<ArrayList<ImitateListData>>>

    @GET("app/v1/simulation/vip_list")
    @Headers("url_name:info")
    fun getImitateVipList(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<ImitateListData>>>

}
