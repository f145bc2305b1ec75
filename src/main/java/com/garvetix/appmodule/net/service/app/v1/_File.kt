/*
 * Uploads an image as a multipart POST and returns a plain Retrofit Call to execute or enqueue.
 * The unnamed MultipartBody.Part must carry its own form name.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.UpImgData
import com.garvetix.appmodule.net.data.Result
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * @description -- 图片上传
 */
interface _File {

    @POST("app/v1/file/imgfile")
    @Multipart
    @Headers("url_name:info")
    fun upPhoto(@Part("file") fileName: RequestBody, @Part file: MultipartBody.Part): Call<Result<UpImgData>>
}
