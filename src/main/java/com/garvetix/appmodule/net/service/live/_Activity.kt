/*
 * Covers one live activity: callers read its details by id and can then join it. Both calls return
 * Flowables that send their request only when subscribed.
 */
package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.ActivityData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * getActivity puts the id in the path, so "a1" gives /live/activity/a1, while joinActivity carries
 * the id inside the body map.
 */
@JvmSuppressWildcards
interface _Activity {
    /**
     * 活动-查询活动详情
     * @param activityRecordId String
     * @return Flowable<Result<ActivityData>>
     */
    @Headers("url_name:live")
    @GET("/live/activity/{activityRecordId}")
    fun getActivity(@Path("activityRecordId") activityRecordId: String): Flowable<Result<ActivityData>>

    /**
     * 活动-参与活动
     * @param param Map<String, Any>  activityRecordId
     * @return Flowable<Result<Any?>>
     */
    @Headers("url_name:live")
    @POST("/live/activity/join")
    fun joinActivity(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Any?>>
}
