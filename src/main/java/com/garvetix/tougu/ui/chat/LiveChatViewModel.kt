/*
 * Wraps the chat, video, search and follow requests of a live screen. Each public method starts
 * one call through liveManager(), mainManager() or infoManager(), passes it to request(), and
 * publishes the result under a string key. Two publishing paths are used: liveData.post(key,
 * value) and get(key).postValue(value). A screen must observe the exact key a method writes, and
 * some keys are shared between methods. Some keys carry a position or type, so several loads of
 * the same endpoint can be told apart.
 */
package com.garvetix.tougu.ui.chat

import android.app.Application
import android.util.Log
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.FromUserInfoData
import com.garvetix.appmodule.data.VedioData
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.tougu.utils.AppHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class LiveChatViewModel(context: Application) : ModuleNetViewModel(context) {
    fun getBanner(param: Map<String, Any>) {
        request(mainManager().getHomeBanner(param))
            .onFail {
                // A status code of -6 goes to its own key, homeBannerNetWorkFail. Every other
                // failure goes to homeBannerFail, including a null error object, because null
                // never equals -6.
                if (it?.statusCode == -6) {
                    liveData.post("homeBannerNetWorkFail", it)
                } else {
                    val code = it?.statusCode
                    liveData.post("homeBannerFail", it)
                }
            }
            .onSuccess {
                liveData.post("homeBanner", it.data)
            }
    }

    fun liveLogin(param: Map<String, Any>) {
        request(liveManager().liveLogin(param))
            .onFail {

            }
            .onSuccess {

            }

    }


    fun getRoomName(param: Map<String, Any>) {
        // A missing id is interpolated as the text "null", so the path still builds. Callers must
        // supply id.
        val id = param["id"]
        request(liveManager().getHomeLiveRoomName("$id", param))
            .onFail {

            }
            .onSuccess {
                liveData.post("getRoomName", it.data)

            }

    }


    fun liveTime(param: Map<String, Any>) {
        // The id is turned into a string for the path, while the whole map, id included, is still
        // sent as the second argument.
        val roomId = param["id"].toString()
        request(liveManager().liveTime(roomId, param))
            .onSuccess {
                get("liveTimeData").postValue(it.data)
            }
            .onFail {
                // Success and failure use different publishing paths here. Data goes through
                // get(...).postValue, and the error goes under a ...Fail key via liveData.post.
                // The next three methods repeat the same pairing.
                liveData.post("liveTimeDataFail", it)
            }
    }

    fun getMsgById(chantId: Long, msgId: Int) {
        request(liveManager().getMsgById(chantId, msgId))
            .onSuccess {
                get("liveMsgById").postValue(it.data)
            }
            .onFail {
                liveData.post("liveMsgByIdFail", it)
            }
    }

    fun getChatLiveInfo(columnId: String) {
        request(liveManager().getChatLiveInfo(columnId))
            .onSuccess {
                get("ChatLiveRoomInfo").postValue(it.data)
            }
            .onFail {
                liveData.post("ChatLiveRoomInfoFail", it)
            }
    }

    fun getUnreadChatInfo(chatId: String) {
        request(liveManager().getUnreadChatInfo(chatId))
            .onSuccess {
                get("getUnreadChatInfo").postValue(it.data)
            }
            .onFail {
                liveData.post("getUnreadChatInfoFail", it)
            }
    }

    /**
     * The result key carries both position and msgType, so each list position gets its own
     * observer. For example, position 3 and msgType "text" give liveTimeLoadData_3_text. Every
     * failure, whatever the position, goes to the single loadError key with the error object.
     */
    fun loadMsg(position: Int, msgType: String, param: Map<String, Any>) {
        val id = param["id"].toString()
        request(liveManager().loadMsg2(param))
            .onSuccess {
                get("liveTimeLoadData_" + position + "_" + msgType).postValue(it.data)
            }
            .onFail {
                get("loadError").postValue(it)
            }
    }

    /**
     * Failure posts an empty list under vedioList, the same key dealVediolist fills. The observer
     * therefore sees an empty list rather than no update.
     */
    fun videoList(param: Map<String, Any>) {
        request(liveManager().videoList(param))
            .onFail {
                get("vedioList").postValue(arrayListOf<Any>())
            }
            .onSuccess {
                dealVediolist(it.data)
            }
    }

    fun courseVideoList(param: Map<String, Any>) {
        request(liveManager().courseVideoList(param))
            .onFail { liveData.post("videoListFail", it) }
            .onSuccess { get("videoList").postValue(it.data) }
    }

    /**
     * Reduces the response to each item's showData, in order. Items with showData 5, 7 and 9 post
     * [5, 7, 9]. A null or empty response posts an empty list under the same key.
     */
    private fun dealVediolist(data: List<VedioData>?) {
        if (data == null || data.size == 0) {
            val arrayList = arrayListOf<Long>()
            get("vedioList").postValue(arrayList)
        } else {
            val arrayList = arrayListOf<Long>()
            for (vedioData in data) {
                arrayList.add(vedioData.showData)
            }
            get("vedioList").postValue(arrayList)
        }
    }

    /**
     * Publishes the whole response object, not just its data, under getVideoUrl. Nothing is
     * published on failure.
     */
    fun getVideoUrl(videoId: Long, param: Map<String, Any>) {
        request(liveManager().getVideoUrl(videoId, param))
            .onSuccess {
                get("getVideoUrl").postValue(it)
            }
    }

    fun getVideoUrl(position: Int, isLive: Boolean, param: Map<String, Any>) {
        // The cast needs param["videoId"] to be a boxed Long. A missing entry, or an Int such as
        // 42, makes the cast throw before any request is sent.
        val videoId = param["videoId"] as Long
        request(liveManager().getVideoUrl(videoId, param))
            .onFail {
                // Failure only shows the error's statusDesc; nothing is posted under videoUrlInfo.
                showToast(it?.statusDesc)
            }
            .onSuccess {
                // A missing data object or URL becomes an empty string, so VideoChangeData is
                // posted even then. The observer must check for "" before using the URL.
                val videoUrl = it.data?.videoUrl ?: ""
                val videoChangeData = VideoChangeData(position, videoUrl, isLive)
                get("videoUrlInfo").postValue(videoChangeData)
            }
    }

    fun getVideo(param: Map<String, Any>) {
        val videoId = param["id"].toString()
        request(liveManager().getVideo(videoId, param))
            .onFail {

            }
            .onSuccess {


            }
    }

    /**
     * On success, the returned message is completed locally with send time, sender info from
     * AppHelper and the text from param, then posted. On failure, the constant 1 is posted under
     * sendMessageFirstErr.
     */
    fun sendMessageFirst(param: Map<String, Any>) {
        request(liveManager().sendMessageFirst(param))
            .onFail {
                get("sendMessageFirstErr").postValue(1)
            }
            .onSuccess {
                // A fresh SimpleDateFormat per call avoids sharing an instance of a class that is
                // not thread-safe. The time is the device clock, formatted in the default time
                // zone.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Every assignment is null-safe. If the response has no data, nothing is filled in
                // and null is posted under sendMessageFirst.
                it.data?.sendTime = simpleDateFormat.format(Date(System.currentTimeMillis()))
                val fromUserInfoData =
                    FromUserInfoData(AppHelper.avatar, AppHelper.nikeName, 10, arrayListOf())
                it.data?.fromUserInfo = fromUserInfoData
                it.data?.msgFrom = AppHelper.acId
                // A missing msgContent entry becomes the text "null".
                it.data?.msgContent = param["msgContent"].toString()

                get("sendMessageFirst").postValue(it.data)
            }

    }

    /**
     * Does the same local completion as sendMessageFirst. Results go to sendMsg, and failures post
     * 1 to sendMsgErr.
     */
    fun sendMsg(param: Map<String, Any>) {
        request(liveManager().sendMsg(param))
            .onFail {
                get("sendMsgErr").postValue(1)
            }
            .onSuccess {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                it.data?.sendTime = simpleDateFormat.format(Date(System.currentTimeMillis()))
                val fromUserInfoData =
                    FromUserInfoData(AppHelper.avatar, AppHelper.nikeName, 10, arrayListOf())
                it.data?.fromUserInfo = fromUserInfoData
                it.data?.msgFrom = AppHelper.acId
                it.data?.msgContent = param["msgContent"].toString()
                get("sendMsg").postValue(it.data)
            }

    }

    fun livePlan(param: Map<String, Any>) {
        val roomId = param["id"].toString()
        request(liveManager().livePlan(roomId, param))
            .onFail {

            }
            .onSuccess {

            }

    }


    fun getLivePlans(param: Map<String, Any>) {
        val roomId = param["id"].toString()
        request(liveManager().getLivePlans(roomId, param))
            .onFail {

            }
            .onSuccess {

            }

    }

    fun getVideoCount(param: Map<String, Any>) {
        // Null response data is still posted, as the string "null", because toString is called on
        // the nullable value.
        request(liveManager().getVideoCount(param["id"].toString(), param))
            .onFail {

            }
            .onSuccess {
                get("videoCount").postValue(it.data.toString())
            }
    }

    fun setMsgIsRead(param: Map<String, Any>) {
        val roomId = param["id"].toString()
        request(liveManager().setMsgIsRead(roomId, param))
            .onFail {

            }
            .onSuccess {

            }
    }

    /**
     * Failure posts null under firstSearch, so its observer has to treat null as a failed search.
     */
    fun searchMsgData(param: Map<String, Any>) {
        request(liveManager().searchMsgData(param))
            .onSuccess {
                get("firstSearch").postValue(it.data)
            }.onFail {
                get("firstSearch").postValue(null)
            }
    }

    /**
     * Results go to a key ending in msgtype; for example, 2 gives loadSearch_2. A failure instead
     * posts an empty list under firstSearch, the key searchMsgData uses.
     */
    fun searchMsgLoadMore(msgtype: Int, param: Map<String, Any>) {
        val roomId = param["id"].toString()
        request(liveManager().searchMsgLoadMore(roomId, param))
            .onSuccess {
                get("loadSearch_$msgtype").postValue(it.data)
            }
            .onFail {
                get("firstSearch").postValue(arrayListOf<Any>())
            }
    }

    fun getICMsg(param: Map<String, Any>) {
        request(liveManager().getShowPicLive(param))
            .onSuccess {
                get("teachInfo").postValue(it.data)
            }
            .onFail {
                // Failures here go through toast rather than showToast, and nothing is posted
                // under teachInfo.
                toast(it?.statusDesc)
            }
    }

    fun getShowVedioInfo(roomId: String) {
        // The room id is both the path argument and the only map entry, roomId.
        val map = HashMap<String, Any>()
        map["roomId"] = roomId
        request(liveManager().getShowVideoInfo(roomId, map))
            .onSuccess {
                get("vedioTopInfo").postValue(it.data)
            }
            .onFail {
                toast(it?.statusDesc)
            }
    }

    fun retentionVideo(rootId: String, startTime: String, content: String) {
        // The body carries columnId, content and startTime, and rootId is also passed separately.
        // Success posts only true under retentVideo, so the observer learns just that the call
        // succeeded.
        val map = HashMap<String, Any>()
        map["columnId"] = rootId
        map["content"] = content
        map["startTime"] = startTime
        request(infoManager().retentionVideo(map, rootId))
            .onSuccess {
                get("retentVideo").postValue(true)
            }
            .onFail {
                showToast(it?.statusDesc)
            }
    }

    fun cancelRetention(roomId: String, startTime: String) {
        val map = HashMap<String, Any>()
        map["columnId"] = roomId
        map["startTime"] = startTime
        // Success posts true under cancelRetention. Failure only shows statusDesc.
        request(infoManager().cancelRetention(roomId))
            .onSuccess {
                get("cancelRetention").postValue(true)
            }
            .onFail {
                showToast(it?.statusDesc)
            }
    }

    fun stopVideo(params: Map<String, Any>) {
        request(liveManager().stopVideo(params))
            .onSuccess { }
            .onFail { }
    }

    fun dianZan(columnId: String, cnt: String) {
        request(liveManager().dianZan(columnId, cnt))
            .onSuccess {

            }
            .onFail {

            }
    }

    fun getMsgDes(chatId: String, msgId: String) {
        request(liveManager().getMsgDes(chatId, msgId))
            .onSuccess {

            }
            .onFail {

            }
    }

    /**
     * Shares liveManager().loadMsg with loadZhanJiMsg; only the key differs, LiveMsgData here and
     * LiveMsgData2 there. Two lists can therefore load from the same endpoint without overwriting
     * each other's observer.
     */
    fun loadMsg(param: Map<String, Any>) {
        request(liveManager().loadMsg(param))
            .onSuccess {
                get("LiveMsgData").postValue(it.data)
            }
            .onFail {

            }
    }

    fun loadZhanJiMsg(param: Map<String, Any>) {
        request(liveManager().loadMsg(param))
            .onSuccess {
                get("LiveMsgData2").postValue(it.data)
            }
            .onFail {

            }
    }

    fun setRead(param: Map<String, Any>) {
        request(liveManager().setRead(param))
            .onSuccess {

            }
            .onFail {

            }
    }

    fun sendMessage(param: Map<String, String>) {
        request(liveManager().sendMessage(param))
            .onSuccess {

            }
            .onFail {

            }

    }

    fun getTeacherColumn(lecturerId: String) {
        request(liveManager().getTeacherColumn(lecturerId))
            .onSuccess {

            }
            .onFail {

            }
    }

    fun getTeacherDetail(lecturerId: String) {
        request(liveManager().getTeacherDetail(lecturerId))
            .onSuccess {

            }
            .onFail {

            }
    }

    fun getLivePlan(param: Map<String, Any>) {
        // Success data goes under LivePlanData. Failures are not published, so the observer only
        // ever receives successful results.
        request(liveManager().getLivePlan(param))
            .onSuccess {
                get("LivePlanData").postValue(it.data)
            }
            .onFail {

            }
    }

    /**
     * Success data goes straight to the key of the same name, getDaKa. Failures are not published.
     */
    fun getDaKa(param: Map<String, Any>) {
        request(liveManager().getDaKa(param))
            .onSuccess {
                get("getDaKa").postValue(it.data)
            }
            .onFail {

            }
    }

    /**
     * Works like getDaKa, posting success data under getWangPai and publishing nothing on failure.
     */
    fun getWangPai(param: Map<String, Any>) {
        request(liveManager().getWangPai(param))
            .onSuccess {
                get("getWangPai").postValue(it.data)
            }
            .onFail {

            }
    }

    /**
     * getFollow and deleteFollow both publish to getFollow and getFollowError, so an observer
     * cannot tell from the key which action finished. Each method shows its own toast text on both
     * outcomes.
     */
    fun getFollow(param: Map<String, Any>) {
        request(mainManager().getFollow(param))
            .onFail {
                showToast("关注失败")
                liveData.post("getFollowError", it)
            }
            .onSuccess {
                Log.e("dev", "2313211111")
                showToast("关注成功")
                liveData.post("getFollow", it.data)
            }
    }

    fun deleteFollow(param: Map<String, Any>) {
        request(mainManager().deleteFollow(param))
            .onFail {
                showToast("取消失败")
                liveData.post("getFollowError", it)
            }
            .onSuccess {
                // Here the result is posted before the toast, the reverse of the order in
                // getFollow.
                liveData.post("getFollow", it.data)
                showToast("取消成功")
            }
    }

}
