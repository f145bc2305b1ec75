/*
 * Declares live endpoints in which every call is a GET to an /api/ path, with a pathId path
 * segment and the request data in the query string, all tagged with url_name live. Most methods
 * match same-named ones in LiveModuleService. Here, however, loadMsg and sendMsg go through GET
 * /api/LoadMsgData and /api/SendMsg instead of POST bodies, and getVideo's reply stays untyped as
 * Any.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Suppressing wildcards lets the Map<String, Any> parameters reach Retrofit as plain Map<String,
 * Object> types, which it accepts.
 */
@JvmSuppressWildcards
interface MessageModuleService {

    /**
     * 登录成功后获取直播的用户信息
     */
    @Headers("url_name:live")
    @GET("/api/Login")
    fun liveLogin(@QueryMap param: Map<String, Any>): Flowable<Result<Any>>

    /**
     * 获取直播计划
     */
    @Headers("url_name:live")
    @GET("/api/LivePlan/{pathId}")
    fun livePlan(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<Any>>

    /**
     * 获取视频列表
     */
    @Headers("url_name:live")
    @GET("/api/GetVideo/{pathId}")
    fun getVideo(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<Any>>

    /**
     * 获取直播时间
     */
    @Headers("url_name:live")
    @GET("/api/TimelyData/{pathId}")
    fun liveTime(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<LiveDataBean>>

    /**
     * 获取视频数量
     */
    @Headers("url_name:live")
    @GET("/api/GetVideoCnt/{pathId}")
    fun getVideoCount(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<Any>>

    /**
    * 获取消息列表
     */
    @Headers("url_name:live")
    @GET("/api/LoadMsgData/{pathId}")
    fun loadMsg(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<List<LiveMsg>>>

    /**
     * 获取直播计划
     */
    @Headers("url_name:live")
    @GET("/api/GetLivePlans/{pathId}")
    fun getLivePlans(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<Any>>

    /**
     * 发送消息
     */
    @Headers("url_name:live")
    @GET("/api/SendMsg/{pathId}")
    fun sendMsg(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<Any>>

    /**
     * 设置消息已读
     */
    @Headers("url_name:live")
    @GET("/api/SetMsgIsRead/{pathId}")
    fun setMsgIsRead(@Path("pathId") pathId: String, @QueryMap param: Map<String, Any>): Flowable<Result<Any>>

}
