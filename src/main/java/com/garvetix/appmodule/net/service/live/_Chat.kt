/*
 * Checks whether a chat still has unread messages during continuous live playback.
 */
package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.UnRead
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * The argument is named columnId, but Retrofit binds it to {chatId}.
 */
interface _Chat {
    /**
     * get/检查连续播放直播，是否还有未读消息
     * @param columnId String
     * @return Flowable<Result<UnRead>>
     */
    @Headers("url_name:live")
    @GET("/live/chat/{chatId}")
    fun getUnreadChatInfo(@Path("chatId") columnId: String): Flowable<Result<UnRead>>
}
