/*
 * Fetches and updates live-room data (banner, messages, videos, replay saving, activities,
 * follows, media lists) through mainManager() and hands each result to observers under a string
 * key. Every method wraps one manager call in request(...) and attaches onSuccess/onFail blocks
 * that post the data or the ApiException, either with get<T>(key).postValue or with
 * liveData.post(key, value). Screens must observe the exact key strings used here, and several
 * keys are shared by more than one method, such as "videoList", "getFollow", "other" and
 * "getMediaList". Some calls have empty callbacks and report nothing back.
 */
package com.garvetix.tougu.ui.media.comm

import android.app.Application
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.ActivityData
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.DaKaData
import com.garvetix.appmodule.data.FeaturedStand
import com.garvetix.appmodule.data.FromUserInfoData
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.appmodule.data.UnRead
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoDataX
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.appmodule.data.VipStock
import com.garvetix.appmodule.data.WangPaiData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.data.MediaListBean
import com.garvetix.tougu.utils.AppHelper
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("INACCESSIBLE_TYPE")
class LiveChatViewModel(context: Application) : ModuleNetViewModel(context) {

    /**
     * 首页banner
     */
    fun getBanner(param: Map<String, Any>) {
        // Failures go to one of two keys depending on the status code, so an observer of
        // homeBannerFail never receives the network-unavailable case. Success posts only the data
        // body, not the Result wrapper.
        request(mainManager().getHomeBanner(param)).onFail {
            // -6 表示网络不可用
            if (it?.statusCode == -6) {
                liveData.post("homeBannerNetWorkFail", it)
            } else {
                liveData.post("homeBannerFail", it)
            }
        }.onSuccess {
            liveData.post("homeBanner", it.data)
        }
    }


    /**
     * 根据时间查询直播解读信息
     *
     * @param param 请求参数，其中 id 用于请求路径
     */
    fun liveTime(param: Map<String, Any>) {
        // The id is also used as a path argument while the whole map is still passed along. A
        // missing "id" becomes the text "null", because Kotlin's toString on a null value returns
        // "null".
        request(mainManager().liveTime(param["id"].toString(), param)).onSuccess {
            get<LiveDataBean>("liveTimeData").postValue(it.data)
        }.onFail {
            liveData.post("liveTimeDataFail", it)
        }
    }

    /**
     * 根据id获取直播解读信息
     */
    fun getMsgById(chantId: Long, msgId: Int) {
        request(mainManager().getMsgById(chantId, msgId)).onSuccess {
            get<LiveMsgData>("liveMsgById").postValue(it.data)
        }.onFail {
            liveData.post("liveMsgByIdFail", it)
        }
    }

    /**
     * 获取直播间基本信息
     *
     * @param columnId 专栏ID
     */
    fun getChatLiveInfo(columnId: String) {
        request(mainManager().getChatLiveInfo(columnId)).onSuccess {
            get<ChatLiveRoomInfo>("ChatLiveRoomInfo").postValue(it.data)
        }.onFail {
            liveData.post("ChatLiveRoomInfoFail", it)
        }
    }

    /**
     * 获取未读聊天消息数
     */
    fun getUnreadChatInfo(chatId: String) {
        request(mainManager().getUnreadChatInfo(chatId)).onSuccess {
            get<UnRead>("getUnreadChatInfo").postValue(it.data)
        }.onFail {
            liveData.post("getUnreadChatInfoFail", it)
        }
    }

    /**
     * 查询录播视频列表，失败时返回空列表
     */
    fun videoList(param: Map<String, Any>) {
        request(mainManager().videoList(param)).onFail {
            // A failure posts an empty list to the same key used on success. The observer
            // therefore sees a failure exactly like an empty result.
            get<MutableList<VideoShowData>>("videoList").postValue(arrayListOf())
        }.onSuccess {
            // If the response has no data the cast yields null, and null is posted rather than an
            // empty list.
            get<MutableList<VideoShowData>>("videoList").postValue(it.data as MutableList<VideoShowData>?)
        }
    }

    fun courseVideoList(param: Map<String, Any>) {
        // This posts VideoDataX items to the same "videoList" key that videoList fills with
        // VideoShowData. An observer of that key gets whichever call finished last. Unlike
        // videoList, a failure goes to videoListFail instead of posting an empty list.
        request(mainManager().courseVideoList(param)).onFail {
            liveData.post("videoListFail", it)
        }.onSuccess {
            get<MutableList<VideoDataX>>("videoList").postValue(it.data as MutableList<VideoDataX>?)
        }
    }

    fun getVideoUrl(videoId: Long, param: Map<String, Any>) {
        // Posts the whole Result rather than just its data. On failure nothing is posted and no
        // toast is shown.
        request(mainManager().getVideoUrl(videoId, param)).onSuccess {
            get<Result<VideoChangeData>>("getVideoUrl").postValue(it)
        }
    }


    /**
     * The map must hold "videoId" as a Long. A missing key or an Int value makes this cast throw
     * before any request is sent.
     */
    fun getVideoUrl(position: Int, isLive: Boolean, param: Map<String, Any>) {
        val videoId = param["videoId"] as Long
        request(mainManager().getVideoUrl(videoId, param)).onFail {
            showToast(it?.statusDesc)
        }.onSuccess {
            // position and isLive are passed back unchanged so the observer can match the URL to
            // the item that asked for it. A null body gives an empty URL; a failure shows its
            // message as a toast.
            get<VideoChangeData>("videoUrlInfo")
                .postValue(
                    VideoChangeData(
                        position,
                        it.data?.videoUrl ?: "",
                        isLive,
                        videoId
                    )
                )
        }
    }


    /**
     * 未使用
     */
    @Deprecated("未使用")
    fun getVideo(param: Map<String, Any>) {
        request(mainManager().getVideo(param["id"].toString(), param)).onFail {
        }.onSuccess {
        }
    }

    /**
     * 发送消息
     */
    fun sendMessageFirst(param: Map<String, Any>) {
        // On success the returned message is filled in locally before it is posted: the current
        // time as "yyyy-MM-dd HH:mm:ss", the current user's avatar and nickname from AppHelper,
        // AppHelper.acId as sender, and the text from param. This lets the observer show it as the
        // user's own message at once. If data is null, every ?. assignment is skipped and null is
        // posted.
        request(mainManager().sendMessageFirst(param)).onFail {
            get<ApiException>("sendMessageFirstErr").postValue(it)
        }.onSuccess {
            // 补偿没有sendTime；上级userInfo
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            it.data?.sendTime = simpleDateFormat.format(System.currentTimeMillis())
            val findCurUserData =
                FromUserInfoData(AppHelper.avatar, AppHelper.nikeName, 10, 90, arrayListOf())
            it.data?.fromUserInfo = findCurUserData
            it.data?.msgFrom = AppHelper.acId
            // A missing "msgContent" key would become the text "null".
            it.data?.msgContent = param["msgContent"].toString()
            get<LiveMsgData>("sendMessageFirst").postValue(it.data)
        }
    }

    /**
     * Works like sendMessageFirst, but a failure posts twice: the fixed value 1 on sendMsgErr and
     * the exception on sendMsgFail.
     */
    fun sendMsg(param: Map<String, Any>) {
        request(mainManager().sendMsg(param)).onFail {
            get<Int>("sendMsgErr").postValue(1)
            get<ApiException>("sendMsgFail").postValue(it)
        }.onSuccess {
            // 补偿没有sendTime；上级userInfo
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            it.data?.sendTime = simpleDateFormat.format(Date(System.currentTimeMillis()))
            val findCurUserData =
                FromUserInfoData(AppHelper.avatar, AppHelper.nikeName, 10, 90, arrayListOf())
            it.data?.fromUserInfo = findCurUserData
            it.data?.msgFrom = AppHelper.acId
            it.data?.msgContent = param["msgContent"].toString()
            get<LiveMsgData>("sendMsg").postValue(it.data)
        }
    }

    /**
     * 设置为已读
     */
    fun setMsgIsRead(param: Map<String, Any>) {
        request(mainManager().setMsgIsRead(param["id"].toString(), param)).onFail {

        }.onSuccess {

        }
    }

    /**
     * 搜索聊天信息
     */
    fun searchMsgData(param: Map<String, Any>) {
        request(mainManager().searchMsgData(param)).onSuccess {
            // Both a failure and a success without data post null here. An observer cannot tell
            // them apart, only from a returned list.
            get<MutableList<LiveMsgData>?>("firstSearch").postValue(it.data as MutableList<LiveMsgData>?)
        }.onFail {
            get<MutableList<LiveMsgData>?>("firstSearch").postValue(null)
        }
    }

    /**
     * 获取老师信息
     *
     * @param param
     */
    fun getICMsg(param: Map<String, Any?>) {
        // Calls the getShowPicLive endpoint. On failure it shows the status text with toast(), not
        // showToast().
        request(mainManager().getShowPicLive(param)).onSuccess {
            get<LectTeacheInfo>("teachInfo").postValue(it.data)
        }.onFail {
            toast(it?.statusDesc)
        }
    }

    /**
     * 根据直播房间号查询视频，直播基本信息
     */
    fun getShowVedioInfo(roomId: String) {
        // roomId is sent twice, once as the path argument and once inside the map.
        val param = hashMapOf<String, Any>(Pair("roomId", roomId))
        request(mainManager().getShowVideoInfo(roomId, param)).onSuccess {
            get<VideoLiveMsg>("vedioTopInfo").postValue(it.data)
        }.onFail {
            toast(it?.statusDesc)
        }
    }

    /**
     * 保存回播视频
     * @param rootId 专栏ID
     * @param startTime 开始时间
     * @param content 内容
     */
    fun retentionVideo(rootId: String, startTime: String? = null, content: String? = null) {
        // Optional values are put into the map only when non-null, because the map type cannot
        // hold nulls. For example, retentionVideo("12") sends only columnId = "12".
        val param = HashMap<String, Any>()
        param["columnId"] = rootId
        content?.let { param["content"] = it }
        startTime?.let { param["startTime"] = it }
        request(mainManager().retentionVideo(param, rootId))
            .onSuccess {
                get<Boolean>("retentVideo").postValue(true)
            }
            .onFail {
                // On failure a toast is shown and the exception is also posted, so the observer
                // can roll back the UI state itself.
                showToast(it?.statusDesc)
                get<ApiException>("retentVideoFail").postValue(it)
            }
    }

    /**
     * 取消保存回播视频
     * @param roomId 专栏ID
     */
    fun cancelRetention(roomId: String, startTime: String? = null) {
        val param = HashMap<String, Any>()
        param["columnId"] = roomId
        startTime?.let {
            param["startTime"] = it
        }
        request(mainManager().cancelRetention(roomId))
            .onSuccess {
                // Success posts true on its own key, separate from retentionVideo's "retentVideo",
                // so save and cancel can be observed independently.
                get<Boolean>("cancelRetention").postValue(true)
            }
            .onFail {
                showToast(it?.statusDesc)
                get<ApiException>("cancelRetentionFail").postValue(it)
            }
    }

    /**
     * 停止录播
     */
    fun stopVideo(params: Map<String, Any>) {
        // Both callbacks are empty, so no observer learns whether stopping succeeded. dianZan,
        // setRead and setMsgIsRead work the same way.
        request(mainManager().stopVideo(params)).onSuccess {

        }.onFail {

        }
    }

    /**
     * 点赞
     *
     * @param columnId String
     * @param cnt String
     */
    fun dianZan(columnId: String, cnt: String) {
        request(mainManager().dianZan(columnId, cnt)).onSuccess {

        }.onFail {

        }
    }

    /**
     * 加入活动
     */
    fun joinActivity(params: Map<String, Any>) {
        // Both keys only ever carry true. Observers react to the emission itself, not to the
        // value. The failure toast uses fixed text rather than the server message.
        request(mainManager().joinActivity(params)).onSuccess  {
            get<Boolean>("joinActivity").postValue(true)
        }.onFail {
            showToast("报名失败")
            get<Boolean>("joinActivityError").postValue(true)
        }
    }

    /**
     * Same endpoint as loadMsgChose but a different pair of keys. Two lists can therefore load at
     * the same time without getting each other's results.
     */
    fun loadMsg(param: Map<String, Any>) {
        request(mainManager().loadMsg(param)).onSuccess {
            get<MutableList<LiveMsgData>?>("LiveMsgData").postValue(it.data as MutableList<LiveMsgData>?)
        }.onFail {
            get<ApiException?>("LiveMsgDataFail").postValue(it)
        }

    }

    fun loadMsgChose(param: Map<String, Any>) {
        request(mainManager().loadMsg(param)).onSuccess {
            get<MutableList<LiveMsgData>?>("LiveMsgData2").postValue(it.data as MutableList<LiveMsgData>?)
        }.onFail {
            get<ApiException?>("LiveMsgData2Fail").postValue(it)
        }

    }


    fun loadMsgMore(position: Int, msgType: String, param: Map<String, Any>) {
        val chatId = param["id"].toString()
        // The success key includes the caller's position and msgType, so each caller gets only its
        // own page. For example, position 3 with msgType "text" posts to
        // "liveTimeLoadData_3_text". Failures go to two fixed keys whatever the position.
        request(mainManager().loadMsg2(param)).onSuccess {
            get<List<LiveMsgData>?>("liveTimeLoadData" + "_" + position + "_" + msgType).postValue(it.data)
        }.onFail {
            get<ApiException>("liveTimeLoadDataMoreFail").postValue(it)
            get<ApiException>("loadError").postValue(it)
        }
    }

    fun loadFeaturedStands(columnId: String) {
        request(mainManager().loadFeaturedStands(columnId)).onSuccess {
            get<MutableList<FeaturedStand>>("FeaturedStands").postValue(it.data as MutableList<FeaturedStand>?)
        }.onFail {
            get<ApiException>("FeaturedStandsFail").postValue(it)
        }
    }

    /**
     * 设置为已读
     */
    fun setRead(param: Map<String, Any>) {
        request(mainManager().setRead(param)).onSuccess {

        }.onFail {

        }

    }

    fun getLivePlan(param: Map<String, Any>) {
        request(mainManager().getLivePlan(param)).onSuccess {
            get<MutableList<LivePlanData>?>("LivePlanData").postValue(it.data as MutableList<LivePlanData>?)
        }.onFail {
            get<ApiException>("LivePlanDataFail").postValue(it)
        }
    }

    /**
     * 获取活动信息
     *
     * @param activityRecordId 活动记录ID
     */
    fun getActivity(activityRecordId: String) {
        request(mainManager().getActivity(activityRecordId)).onSuccess {
            get<ActivityData>("getActivity").postValue(it.data)
        }.onFail {

        }

    }

    /**
     * 获取打卡信息
     *
     * @param param
     */
    fun getDaKa(param: Map<String, Any>) {
        // it.other is posted untyped to the shared "other" key, which getWangPai also fills. An
        // observer of "other" must know which of the two calls was made.
        request(mainManager().getDaKa(param)).onSuccess {
            get<MutableList<DaKaData>>("getDaKa").postValue(it.data as MutableList<DaKaData>?)
            get<Any?>("other").postValue(it.other)
        }.onFail {

        }

    }

    /**
     * 获取往牌信息
     *
     * @param param
     */
    fun getWangPai(param: Map<String, Any>) {
        request(mainManager().getWangPai(param)).onSuccess {
            // Writes to the same "other" key as getDaKa, so a later getDaKa result replaces this
            // value.
            get<MutableList<WangPaiData>>("getWangPai").postValue(it.data as MutableList<WangPaiData>?)
            get<Any?>("other").postValue(it.other)

        }.onFail {

        }

    }

    /**
     * Follow and deleteFollow post to the same "getFollow" and "getFollowError" keys. The observer
     * cannot tell from the key whether the result came from following or unfollowing.
     */
    fun getFollow(param: Map<String, Any>) {
        request(mainManager().getFollow(param)).onSuccess {
            showToast("关注成功")
            liveData.post("getFollow", it.data)
        }.onFail {
            showToast("关注失败")
            liveData.post("getFollowError", it)
        }

    }

    fun deleteFollow(param: Map<String, Any>) {
        request(mainManager().deleteFollow(param)).onSuccess {
            liveData.post("getFollow", it.data)
            showToast("取消成功")
        }.onFail {
            showToast("取消失败")
            liveData.post("getFollowError", it)
        }

    }

    fun getLiveStock() {
        request(mainManager().getLiveStock()).onSuccess {
            // Data and the extra other field are posted to separate keys in this order. A failure
            // is ignored.
            liveData.post("getLiveStock", it.data)
            liveData.post("getLiveStockOther", it.other)
        }.onFail {

        }

    }

    fun getLiveProgress(columnId: String) {
        request(mainManager().getLiveProgress(columnId)).onSuccess {
            liveData.post("getLiveProgress", it.data)
        }.onFail {
            liveData.post("getLiveProgressFail",it)
        }
    }


    /**
     * 获取快捷消息列表
     *
     * @param roomId
     */
    fun getQuickMsgList(roomId: String) {
        // Fetches through getMediaList with a fixed type of 13 and a count of 20, so the result
        // arrives on the "getMediaList" key. It is shared with direct getMediaList calls.
        val params = mutableMapOf<String, Any>()
        params["columnId"] = roomId
        params["mediaType"] = 13
        params["num"] = 20
        getMediaList(params)
    }

    /**
     * 获取用户当前的禁言状态，参数为空时传 0
     * @param userId
     * @param chartId
     */
    fun getMsgIsForbid(userId: String?, chartId: String?) {
        val param = mutableMapOf<String, Any>()
        // Null ids are replaced by 0L so the map holds no nulls. The value types then differ:
        // getMsgIsForbid(null, "55") sends userId = 0L (a Long) and chatId = "55" (a String).
        param["userId"] = userId ?: 0L
        param["chatId"] = chartId ?: 0L
        request(mainManager().getMsgIsForbid(param)).onSuccess {
            liveData.post("getMsgIsForbid", it.data)
        }.onFail {
            liveData.post("getMsgIsForbidFail", it)
        }

    }

    /**
     * 获取媒体列表
     *
     * @param param
     */
    fun getMediaList(param: Map<String, Any>) {
        // Success posts only the data body, so observers cannot see any other field of the Result.
        request(mainManager().getMediaList(param)).onSuccess {
            liveData.post("getMediaList", it.data)
        }.onFail {
            liveData.post("getMediaListFail", it)
        }
    }
}
