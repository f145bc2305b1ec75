/*
 * Fetches lecturer, live-room, banner and follow data by passing the caller's parameter map to a
 * request from liveManager() or mainManager(). Each method starts one request and hands the
 * outcome to observers through string-keyed channels, using either liveData.post(key, value) or
 * get(key).postValue(value). The key string is therefore the contract with observers, and renaming
 * one silently disconnects them. Some methods post the whole response, while others post only its
 * data or records.
 */
package com.garvetix.tougu.ui.live

import android.app.Application
import android.util.Log

import com.garvetix.appmodule.base.ModuleNetViewModel

class LiveViewModel(context: Application) : ModuleNetViewModel(context) {

    /**
     * 获取老师图文直播旁边的 介绍视频和 在线交流
     */
    fun getICMsg(param: MutableMap<String, Any>) {
        // Posts the whole response under "getICMsg", not just its data field.
        request(
            liveManager().getShowPicLive(param),
        )
            .onFail {
            }
            .onSuccess { liveData.post("getICMsg", it) }
    }

    /**
     * 获取老师介绍信息
     */
    fun getLecturerInformationMsg(param: MutableMap<String, Any>) {
        // Posts only the records list, which is null when data is null; failures go to a separate
        // error key.
        request(
            liveManager().getLecturerInformationMsg(param),
        )
            .onFail {
                get("getLecturerInformationMsgError").postValue(it)
            }
            .onSuccess {
                get("getLecturerInformationMsg").postValue(it.data?.records)
            }
    }


    /**
     * 获取老师读信息
     */
    fun getLecturerMsg(param: MutableMap<String, Any>) {
        request(
            liveManager().getLecturerMsg(param),
        )
            .onFail {
            }
            .onSuccess { liveData.post("getLecturerMsg", it) }
    }


    fun getRoomName(param: MutableMap<String, Any>) {
        // 调用 get() 方法
        val o = param.get("id")
        // The id entry also goes in the path argument, and a missing id becomes the string "null"
        // through Kotlin's nullable toString.
        request(
            liveManager().getHomeLiveRoomName(
                o.toString(),
                param
            ),
        )
            .onFail {
            }
            .onSuccess { liveData.post("getRoomName", it) }
    }



    fun getLecturerCourseMsg(param: MutableMap<String, Any>) {
        request(
            liveManager().getLecturerCourseMsg(param),
        )
            .onFail {
                Log.e("zlz", "${it?.message.orEmpty()}")
            }
            .onSuccess {
                get("getLecturerCourseMsg").postValue(it.data)
            }
    }



    /**
     * 首页直播滚动图
     */
    fun getHomeLiveBanner(param: MutableMap<String, Any>) {
        request(
            mainManager().getHomeLiveBanner(param),
        ).onFail {
            // Failure uses its own key, so banner observers must watch both keys.
            liveData.post("getHomeLiveBannerFail", it)
        }
            .onSuccess {
                liveData.post("getHomeLiveBanner", it.data)
            }
    }


    fun getTeacherLive(param: MutableMap<String, Any>) {
        request(
            liveManager().getTeacherLive(param),
        )
            .onFail {
                Log.e("zlz", "${it?.message.orEmpty()}")
            }
            .onSuccess {
                get("getTeacherLive").postValue(it.data)
            }
    }

    fun deleteFollow(param: MutableMap<String, Any>) {
        // Shares the "getFollow" and "getFollowError" keys with getFollow, so an observer cannot
        // tell which call produced a result.
        request(
            mainManager().deleteFollow(param),
        )
            .onFail { showToast(it?.statusDesc);liveData.post("getFollowError", it) }
            .onSuccess {
                liveData.post("getFollow", it.data)
            }
    }

    fun getFollow(param: MutableMap<String, Any>) {
        request(
            mainManager().getFollow(param),
        )
            .onFail { Log.e("zlz", "23132");showToast(it?.statusDesc);liveData.post("getFollowError", it) }
            .onSuccess {
                Log.e("zlz", "2313211111")
                liveData.post("getFollow", it.data)
            }
    }
}
