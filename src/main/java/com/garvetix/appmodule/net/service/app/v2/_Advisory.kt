/*
 * Retrofit endpoints for advisory content: fast items, research, banners, columns, recommended
 * lines, live report pages, unread dialogs and subscriptions. Every call is a GET whose map
 * argument, where present, is turned into query parameters, and each returns a Flowable of the
 * Result wrapper. One call carries the url_name header value mdc; the rest carry info.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.AdvisoryTop
import com.garvetix.appmodule.data.HomeDialogUnread
import com.garvetix.appmodule.data.HotLine
import com.garvetix.appmodule.data.LecturerInformationData
import com.garvetix.appmodule.data.PageData
import com.garvetix.appmodule.data.ResearchReportData
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.data.SubExclusiveList
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.FastData
import com.garvetix.tougu.data.HomeName
import com.garvetix.tougu.data.StockHotColumn

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @Description:    投顾相关接口
 */
@JvmSuppressWildcards
interface _Advisory {

    /**
     * The only call here tagged url_name:mdc instead of info, and its path sits outside app/v2.
     */
    @GET("/advisory/fast")
    @Headers("url_name:mdc")
    fun getFastHot(@QueryMap params: Map<String, Any>): Flowable<Result<List<FastData>>>

    //最新资讯
    @GET("/app/v2/advisory/research")
    @Headers("url_name:info")
    fun getAdvisoryResearch(@QueryMap params: Map<String, Any>): Flowable<Result<List<SelfRecord>>>

    //顶部banner
    @GET("/app/v2/advisory/top")
    @Headers("url_name:info")
    fun getAdvisoryTop(@QueryMap params: Map<String, Any>): Flowable<Result<List<AdvisoryTop>>>

    //盯新鲜调仓数据
    @GET("/app/v2/advisory/icAdvisory")
    @Headers("url_name:info")
    fun getLecturerInformationMsg(@QueryMap params: Map<String, Any>): Flowable<Result<LecturerInformationData>>

    @GET("/app/v2/advisory/hotColumns")
    @Headers("url_name:info")
    fun getStockHot(): Flowable<Result<List<StockHotColumn>>>

    /**
     * Declares ArrayList rather than List as the payload type, so the converter must produce a
     * mutable ArrayList for the reply.
     */
    @GET("app/v2/advisory/recommend")
    @Headers("url_name:info")
    fun getHotLine(): Flowable<Result<ArrayList<HotLine>>>

    @GET("/app/v2/advisory/indexColumns")
    @Headers("url_name:info")
    fun getHomeName(): Flowable<Result<List<HomeName>>>

    /**
     * The reply is wrapped in PageData rather than being a bare list, and paging keys go in params.
     */
    @GET("/app/v2/advisory/report/liveReportPage")
    @Headers("url_name:info")
    fun reportLiveReportPage(@QueryMap params: Map<String, Any>): Flowable<Result<PageData<ResearchReportData>>>

    @GET("/app/v2/advisory/unread")
    @Headers("url_name:info")
    fun getHomeDialogUnread(): Flowable<Result<List<HomeDialogUnread>>>

    //历史资讯 (专栏 | 私密 | 直播间)
    //专栏分类列表
    @GET("/app/v2/advisory/getByColumn")
    @Headers("url_name:info")
    fun getColumn(@QueryMap params: Map<String, Any>): Flowable<Result<List<SelfRecord>>>

    //订阅专栏接口
    @GET("app/v2/advisory/subscribed")
    @Headers("url_name:info")
    fun getSubColumn(): Flowable<Result<List<SubExclusiveList>>>

    //获取itMoney历史资讯
    @GET("app/v2/advisory/getByColumn")
    @Headers("url_name:info")
    fun getNewListData(@QueryMap params: Map<String, Any>): Flowable<Result<List<SelfRecord>>>
}
