/*
 * Follow, unfollow and follow-list calls all share the user/v2/follow path: POST sends the map as
 * form fields, while DELETE sends it as query parameters because it has no body.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.Invest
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
 * @Description:    社跟号关注相关接口
 */
@JvmSuppressWildcards
interface _Follow {

    @FormUrlEncoded
    @POST("user/v2/follow/")
    @Headers("url_name:info")
    fun getFollow(@FieldMap params: Map<String, Any>): Flowable<Result<Any>>

    /**
     * The trailing slash is kept, so the request goes to follow/ and not follow.
     */
    @DELETE("user/v2/follow/")
    @Headers("url_name:info")
    fun deleteFollow(@QueryMap params: Map<String, Any>): Flowable<Result<Any>>

    @GET("user/v2/follow/list")
    @Headers("url_name:info")
    fun getFollowList(): Flowable<Result<List<Invest>>>

}
