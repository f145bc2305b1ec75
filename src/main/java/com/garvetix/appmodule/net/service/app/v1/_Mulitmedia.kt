package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.HomeLiveData
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * @description -- 直播
 */
interface _Mulitmedia {

    /**
     * 讲师信息
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("/app/v1/mulitmedia/showPicLiveMsg")
    fun getShowPicLive(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<LectTeacheInfo>>

    /**
     * 首页直播
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/mulitmedia/showTodayLiveMsg")
    fun getHomeLive(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<HomeLiveData>>>
}
