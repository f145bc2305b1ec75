/*
 * Sends lecturer, course, live-stream and follow requests through mainManager() and hands each
 * outcome to the UI by posting it under a string key, through either get<T>(key).postValue or
 * liveData.post(key, value). Each method wraps its call in request(...), and its onFail and
 * onSuccess blocks decide what gets posted. Screens observe these keys, so every key string here
 * must match the one the observer uses.
 */
package com.garvetix.tougu.ui.media.advisor

import android.app.Application
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleNetViewModel

class LiveViewModel(context: Application) : ModuleNetViewModel(context) {

    /**
     *
     * @Description: 获取讲师信息列表
     * @param param
     */
    fun getLecturerInformationMsg(param: Map<String, Any?>) {
        // Only the records list inside the response data is posted, or null when data is null;
        // failures go to the separate Error key.
        request(mainManager().getLecturerInformationMsg(param as Map<String, Any>)).onFail {
            get<Any?>("getLecturerInformationMsgError").postValue(it)
        }.onSuccess {
            get<Any?>("getLecturerInformationMsg").postValue(it.data?.records)
        }
    }

    /**
     *
     * @Description: 获取讲师详情
     * @param param
     */
    fun getLecturerMsg(param: Map<String, Any?>) {
        request(mainManager().getLecturerMsg(param as Map<String, Any>)).onFail {
            liveData.post("getLecturerMsgFail", it)
        }.onSuccess {
            // Unlike the other success paths, this posts the whole response object rather than its
            // data.
            liveData.post("getLecturerMsg", it)
        }
    }

    /**
     *
     * @Description: 获取讲师课程列表
     * @param param
     */
    fun getLecturerCourseMsg(param: Map<String, Any?>) {
        request(mainManager().getLecturerCourseMsg(param as Map<String, Any>)).onFail {
            // A failure only writes a log entry, so observers of getLecturerCourseMsg receive
            // nothing in that case.
            ZfLog.e("zlz", it?.message ?: "")
        }.onSuccess {
            get<Any?>("getLecturerCourseMsg").postValue(it.data)
        }
    }

    /**
     *
     * @Description: 获取讲师课程直播数据
     * @param param
     */
    fun getTeacherLive(param: Map<String, Any?>) {
        request(mainManager().getTeacherLive(param as Map<String, Any>)).onFail {
            // As with course data, a failed live request is only logged and nothing is posted.
            ZfLog.e("zlz", it?.message ?: "")
        }.onSuccess {
            get<Any?>("getTeacherLive").postValue(it.data)
        }
    }

    /**
     *
     * @Description: 取消订阅
     * @param param
     */
    fun deleteFollow(param: Map<String, Any?>) {
        // Unsubscribing posts under the same getFollow and getFollowError keys as getFollow, so an
        // observer cannot tell from the key which action produced the result.
        request(mainManager().deleteFollow(param as Map<String, Any>)).onFail {
            showToast(it?.statusDesc)
            liveData.post("getFollowError", it)
        }.onSuccess {
            liveData.post("getFollow", it.data)
        }
    }

    /**
     *
     * @Description: 订阅
     * @param param
     */
    fun getFollow(param: Map<String, Any?>) {
        request(mainManager().getFollow(param as Map<String, Any>)).onFail {
            ZfLog.e("LiveViewModel", "订阅失败")
            showToast(it?.statusDesc)
            liveData.post("getFollowError", it)
        }.onSuccess {
            ZfLog.e("LiveViewModel", "订阅成功")
            liveData.post("getFollow", it.data)
        }
    }

}
