/*
 * Declares the Retrofit endpoints for user info and settings, nine-turn signals, money-flow
 * charts, stock search and watch lists, login and binding, and live-room calls; Retrofit builds
 * the implementation at runtime. Every method returns a cold Flowable of Result, so no request is
 * sent until something subscribes. Each carries a url_name header (info, fei or live) next to its
 * path. Several methods share one path and differ only in verb, arguments or payload type: the
 * settings path is read as a SettingData list or as MineSiteData, oauth2 is reached by both
 * loginByThree and weChatLogin, and getStockListData is overloaded across two different paths.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.chart.bean.HKMoney
import com.garvetix.appmodule.chart.bean.MarketMoney
import com.garvetix.appmodule.chart.bean.MarketMoneyPicture
import com.garvetix.appmodule.chart.bean.StockAnnouncement
import com.garvetix.appmodule.chart.bean.StockMoneyData
import com.garvetix.appmodule.chart.bean.TwoNineData
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.HotStockData
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.data.MineSiteData
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.data.NineTurnItemInfoData
import com.garvetix.appmodule.data.SettingData
import com.garvetix.appmodule.data.VipService
import com.garvetix.appmodule.data.WebUrl
import com.garvetix.appmodule.greendao.bean.SearchAllData
import com.garvetix.appmodule.net.data.ListBean
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface InfoModuleService {
    /**
     * getUserInfo and refreshInfo hit the same user info path; refreshInfo only adds its map as
     * query parameters, so an empty map gives the same request. A leading slash makes Retrofit
     * resolve the path from the host root and drop any path on the base URL, while paths without
     * one, such as getUserSet's, are appended to the base URL's path.
     */
    @Headers("url_name:info")
    @GET("/user/v2/acUser/info")
    fun getUserInfo(): Flowable<Result<Any>>

    //刷新用户状态
    @Headers("url_name:info")
    @GET("/user/v2/acUser/info")
    fun refreshInfo(
        @QueryMap param: Map<String, Any>
    ): Flowable<Result<Any>>

    //获取用户配置
    @Headers("url_name:info")
    @GET("user/v2/acUser/settings")
    fun getUserSet(): Flowable<Result<List<SettingData>>>

    //获取当前访客
    @Headers("url_name:info")
    @GET("/user/v2/acUser/settings")
    fun getMineSite(): Flowable<Result<MineSiteData>>

    //修改配置
    @Headers("url_name:info")
    @FormUrlEncoded
    @PUT("/user/v2/acUser/settings")
    fun magicMineSite(@FieldMap param: Map<String, Any>): Flowable<Result<Int>>

    //获取所有九转信号触发日期
    @Headers("url_name:info")
    @GET("app/v1/magic_nine_turns/current")
    fun getAllCurrentNineTurns(): Flowable<Result<Map<String, List<NineTurnItemData>>>>

    //获取所有九转信号触发日期
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/magic_nine_turns/current")
    fun getCurrentNineTurns(@FieldMap param: Map<String, Any>): Flowable<Result<ListBean<NineTurnItemData>>>

    //历史九转信号触发日期转入
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/magic_nine_turns/history")
    fun getHistoryNineTurnsIn(@FieldMap param: Map<String, Any>): Flowable<Result<List<NineTurnItemData>>>

    //历史九转信号触发日期转出
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/magic_nine_turns/top5")
    fun getHistoryNineTurnsOut(@FieldMap param: Map<String, Any>): Flowable<Result<List<NineTurnItemData>>>

    //获取九转信号是否已经请求成功
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/magic_nine_turns/update_time")
    fun getNineTurnsUpdateTime(@FieldMap param: Map<String, Any>): Flowable<Result<String>>

    //是否已有九转权限
    @Headers("url_name:info")
    @POST("app/v1/magic_nine_turns/has_auth")
    fun hasMagicAuth(): Flowable<Result<Boolean>>

    //九转信号具体个股资料
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/magic_nine_turns/stock_info")
    fun getInfoNineTurns(@FieldMap param: Map<String, Any>): Flowable<Result<List<NineTurnItemInfoData>>>

    //深股通数据
    //深股通数据接口1
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_info/hk_sz_conn")
    fun getHKMoney(@FieldMap param: Map<String, Any>): Flowable<Result<HKMoney>>

    //深股通数据接口2
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_info/market_money_flow")
    fun getMarketMoney(@FieldMap param: Map<String, Any>): Flowable<Result<MarketMoney>>

    //深股通数据接口3
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_info/market_money_chart")
    fun getMarketMoneyPicture(@FieldMap param: Map<String, Any>): Flowable<Result<MarketMoneyPicture>>

    //大盘个股数据
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_info/stock_money_flow")
    fun getStockMoney(@FieldMap param: Map<String, Any>): Flowable<Result<StockMoneyData>>

    //每日两阳排行榜
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/magic_nine_turns/top2")
    fun getTwoNine(@FieldMap param: Map<String, Any>): Flowable<Result<List<TwoNineData>>>

    //个股公告
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_info/stock_ann")
    fun getStockAnnouncement(@FieldMap param: Map<String, Any>): Flowable<Result<List<StockAnnouncement>>>

    //获取个股列表
    @Headers("url_name:info")
    @POST("app/v1/search_stock_history/mine")
    fun getMyData(): Flowable<Result<List<HotStockData>>>

    //获取热门列表
    @Headers("url_name:info")
    @POST("app/v1/search_stock_history/hot")
    fun getHotListData(): Flowable<Result<List<HotStockData>>>

    //清空查询列表
    @Headers("url_name:info")
    @POST("app/v1/search_stock_history/clean")
    fun clearListData(): Flowable<Result<String>>

    //批量添加股票
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/search_stock_history/batch_save")
    fun batchSave(@FieldMap param: Map<String, Any>): Flowable<Result<Boolean>>

    //获取我的关注列表
    @Headers("url_name:info")
    @POST("app/v1/user_stock/list")
    fun getStockListData(): Flowable<Result<List<FollowItem>>>

    //查询股票接口
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/quotation/new")
    fun getStockListData(@FieldMap param: Map<String, Any>): Flowable<Result<SearchAllData>>

    //添加删除股票
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/user_stock/insert_behavior")
    fun insertStockData(@FieldMap param: Map<String, Any>): Flowable<Result<Any>>

    //移除关注
    @Headers("url_name:info")
    @POST("app/v1/user_stock/remove/{stocks}")
    fun removeStockData(@Path("stocks") stocks: String): Flowable<Result<Any>>

    //股票排序提交
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/user_stock/sort")
    fun stockSortData(@FieldMap param: Map<String, Any>): Flowable<Result<Any>>

    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/app_version/new")
    fun appVersion(@FieldMap param: Map<String, Any>): Flowable<Result<Any>>

    //库传入及时验证用户信息
    //获取验证码
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/send-code")
    fun getPhoneCode(@Body param: Map<String, String>): Flowable<Result<Boolean>>

    //手机+验证码登录
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/phone-code")
    fun loginByCode(@Body param: Map<String, Any>): Flowable<Result<LoginData>>

    //手机+密码登录
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/pass")
    fun loginByPassword(@Body param: Map<String, Any>): Flowable<Result<LoginData>>

    //第三方登录
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/oauth2")
    fun loginByThree(@Body param: Map<String, String>): Flowable<Result<LoginData>>

    //春绑定手机号
    @Headers("url_name:fei")
    @PUT("/customer/account/bind/phone")
    fun bindPhone(@Body param: Map<String, Any>): Flowable<Result<Any>>

    //绑定微信
    @Headers("url_name:fei")
    @POST("/customer/v1/sso/oauth2")
    fun weChatLogin(@Body param: Map<String, Any>): Flowable<Result<LoginData>>


    //绑定友盟
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("/user/v2/acUser/device_token")
    fun bindUMeng(@FieldMap param: Map<String, Any>): Flowable<Result<Any>>

    //获取vip服务内容
    @Headers("url_name:info")
    @GET("/app/v2/service/")
    fun getVipService(): Flowable<Result<List<VipService>>>

    //获取webaddress
    @Headers("url_name:live")
    @GET("/live/url")
    fun geWebSocketUrl(): Flowable<Result<WebUrl>>

    //直播获取留存用户信息
    @Headers("url_name:live")
    @FormUrlEncoded
    @POST("/live/column/sub/{columnId}")
    fun retentionVideo(
        @FieldMap fieldMap: Map<String, Any>?,
        @Path("columnId") columnId: String
    ): Flowable<Result<Any>>

    /**
     * Pairs with retentionVideo on the same column path: that one POSTs form fields, this one
     * sends a DELETE with no body. Because this path has no leading slash, the two reach the same
     * URL only when the live base URL has no path of its own. The columnId is URL-encoded by
     * default, so a slash inside it becomes %2F, unlike pageStatistics, whose urlPath is inserted
     * with encoded=true and may carry slashes.
     */
    @Headers("url_name:live")
    @DELETE("live/column/sub/{columnId}")
    fun cancelRetention(@Path("columnId") columnId: String): Flowable<Result<Any>>


    //页面数据收集
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("{urlPath}")
    fun pageStatistics(
        @FieldMap(encoded = false) field: Map<String, Any?>,
        @Path(encoded = true, value = "urlPath") urlPath: String
    ): Flowable<Result<String>>

    //微信授权登陆成功
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("/user/v1/login/wechat_auth")
    fun weChatAuth(
        @FieldMap fields: Map<String, Any>?
    ): Flowable<Result<Any>>


}
