package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.MediaListBean
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * Query map values go out through toString(). MediaListBean comes from the com.garvetix.tougu.data
 * package.
 */
interface _Media {
    /**
     * 获取冻结多媒体资讯数据
     * @param param
     * @return Flowable<Result<List<MediaListBean>>>
     */
    @Headers("url_name:live")
    @GET("/live/media/list")
    fun getMediaList(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<MediaListBean>>>


}
