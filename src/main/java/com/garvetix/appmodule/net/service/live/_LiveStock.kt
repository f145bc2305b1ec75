/*
 * Loads the featured stock list for one board, identified by a column id placed in the request
 * path.
 */
package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.FeaturedStand
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Each subscription sends one GET and emits the list once.
 */
interface _LiveStock {
    /**
     * 获取指定看板的精选个股列表
     */
    @Headers("url_name:live")
    @GET("/live/liveStock/top/{columnId}")
    fun loadFeaturedStands(@Path("columnId") columnId: String): Flowable<Result<List<FeaturedStand>>>
}
