/*
 * Retrofit endpoints for base resources under app/v2/base_url: image and socket address data, the
 * VIP and home tab lists, and a multipart file upload. No method takes a Map, so the interface
 * needs no @JvmSuppressWildcards.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.ImgUrl
import com.garvetix.appmodule.data.StockUrl
import com.garvetix.appmodule.data.UploadFile
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.HomeTabData
import com.garvetix.tougu.data.VipTabData

import io.reactivex.rxjava3.core.Flowable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * @Description:    一些基本的接口
 */
interface _BaseUrl {

    @GET("app/v2/base_url/data")
    @Headers("url_name:info")
    fun getImgUrl(): Flowable<Result<List<ImgUrl>>>

    @GET("app/v2/base_url/list")
    @Headers("url_name:info")
    fun getSocketUrl(): Flowable<Result<StockUrl>>

    @GET("/app/v2/base_url/vip_tab")
    @Headers("url_name:info")
    fun getVipTab():Flowable<Result<List<VipTabData>>>

    @GET("/app/v2/base_url/home_tab")
    @Headers("url_name:info")
    fun getHomeTab():Flowable<Result<List<HomeTabData>>>

    /**
     * Sends two parts: description as a part named file, and the file part, which must carry its
     * own name and filename because Retrofit forbids a name on a MultipartBody.Part parameter.
     */
    @Multipart
    @POST("/app/v2/base_url/upload_file")
    @Headers("url_name:info")
    fun uploadFile(@Part("file") description: RequestBody,
                   @Part file: MultipartBody.Part): Flowable<Result<UploadFile>>

}
