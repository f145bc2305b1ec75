/*
 * Request wrappers for the home screen and its pages: each method calls the matching mainManager()
 * endpoint through request() and on success posts the answer's data, or for a few the whole answer
 * or its other field, under a string key that screens observe; most also post the exception under
 * a failure key. Some methods split failures by status code into network or no-entitlement keys,
 * several keys are shared by more than one method, and getFollow and deleteFollow set values
 * directly and toast the error text.
 */
package com.garvetix.tougu.ui.main

import android.app.Application
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The home screen's and its pages' requests. Each call posts its data under the key the screens
 * observe (mostly the method's own name) and its failure under that key plus "Fail".
 */
class MainViewModel(context: Application) : ModuleNetViewModel(context) {

    /** -6 network unavailable, -5 timeout (see LiveSubscribe) */
    private fun isNetWork(e: ApiException?) = e?.statusCode == -6 || e?.statusCode == -5

    /** 10001009: the user has no entitlement for the content */
    private fun isNoAuth(e: ApiException?) = e?.statusCode == 10001009

    /**
     * 首页轮播图
     */
    fun getBanner(type: Int) {
        // Failure splits by code: -5 or -6 goes to "homeBannerNetWorkFail", and any other code, or
        // a null exception, to "homeBannerFail".
        mainManager().getHomeBanner(mapOf("type" to type)).request()
            .onFail {
                get<Any?>(if (isNetWork(it)) "homeBannerNetWorkFail" else "homeBannerFail").postValue(it)
            }.onSuccess {
                get<Any?>("homeBanner").postValue(it.data)
            }
    }

    /**
     * 首页弹窗广告
     */
    fun getHomeDialogBanner() {
        // Same banner endpoint as getBanner with type fixed at 2.
        mainManager().getHomeBanner(mapOf("type" to 2)).request()
            .onFail { get<Any?>("getHomeDialogBannerFail").postValue(it) }
            .onSuccess { get<Any?>("getHomeDialogBanner").postValue(it.data) }
    }

    /**
     * 首页直播轮播
     */
    fun getLiveBanner(param: Map<String, Any?>) {
        // Map plus pair builds a new map, so the caller's map is untouched and a "type" already in
        // it is replaced by 3.
        mainManager().getHomeBanner(param + ("type" to 3)).request()
            .onFail { get<Any?>("getLiveBannerFail").postValue(it) }
            .onSuccess { get<Any?>("getLiveBanner").postValue(it.data) }
    }

    fun getHomeDialogUnread() {
        mainManager().getHomeDialogUnread().request()
            .onFail { get<Any?>("getHomeDialogUnreadFail").postValue(it) }
            .onSuccess { get<Any?>("getHomeDialogUnread").postValue(it.data) }
    }

    /**
     * 首页功能（posts the whole result: observers add "全部" to its data）
     */
    @Suppress("UNCHECKED_CAST")
    fun getFunction(param: Map<String, Any?>) {
        // The cast is unchecked, so null values in param stay in the map passed on. Success posts
        // the whole answer rather than its data.
        mainManager().getFunction(param as Map<String, Any>).request()
            .onFail { get<Any?>("getFunctionFail").postValue(it) }
            .onSuccess { get<Any?>("getFunction").postValue(it) }
    }

    fun getHomeTab() {
        mainManager().getHomeTab().request()
            .onFail { get<Any?>("getHomeTabFail").postValue(it) }
            .onSuccess { get<Any?>("getHomeTab").postValue(it.data) }
    }

    fun getHomeLiveBanner(param: Map<String, Any>) {
        mainManager().getHomeLiveBanner(param).request()
            .onFail { get<Any?>("getHomeLiveBannerFail").postValue(it) }
            .onSuccess { get<Any?>("getHomeLiveBanner").postValue(it.data) }
    }

    fun getVipInfo() {
        // The VIP info query takes no parameters here, so an empty map is sent.
        mainManager().getVipInfo(mapOf()).request()
            .onFail { get<Any?>("getVipInfoFail").postValue(it) }
            .onSuccess { get<Any?>("getVipInfo").postValue(it.data) }
    }

    /**
     * 未读消息数
     */
    fun getAllUnReadCount() {
        // No failure key: on failure observers of "unReadCount" get nothing, and a null count is
        // posted as 0.
        mainManager().getAllUnReadCount().request()
            .onSuccess { get<Any?>("unReadCount").postValue(it.data ?: 0) }
    }

    fun getStockRecordTop() {
        // Like getHomeName and getStockHot, this posts only on success.
        mainManager().getStockRecordTop().request()
            .onSuccess { get<Any?>("getStockRecordTop").postValue(it.data) }
    }

    fun getHomeName() {
        mainManager().getHomeName().request()
            .onSuccess { get<Any?>("HomeName").postValue(it.data) }
    }

    fun getHomeAllQuick() {
        mainManager().getHomeAllQuick().request()
            .onFail { get<Any?>("getHomeAllQuickFail").postValue(it) }
            .onSuccess { get<Any?>("getHomeAllQuick").postValue(it.data) }
    }

    /**
     * 动态
     */
    fun getGuangListData(param: Map<String, Any>) {
        mainManager().getGuangListData(param).request()
            .onFail {
                // Code 10001009 goes to "getGuangListNoAuth" so screens can handle a missing
                // entitlement apart from other failures.
                get<Any?>(if (isNoAuth(it)) "getGuangListNoAuth" else "getGuangListDataFail").postValue(it)
            }.onSuccess { get<Any?>("getGuangListData").postValue(it.data) }
    }

    /**
     * 栏目文章
     */
    fun getNewListData(param: Map<String, Any>) {
        mainManager().getNewListData(param).request()
            .onFail {
                get<Any?>(if (isNoAuth(it)) "getNewListNoAuth" else "getNewListDataFail").postValue(it)
            }.onSuccess {
                // Success posts twice, data under "getNewListData" and the answer's other field
                // under "getOther", a key no other method here uses.
                get<Any?>("getNewListData").postValue(it.data)
                get<Any?>("getOther").postValue(it.other)
            }
    }

    fun getColumn(param: Map<String, Any>) {
        mainManager().getColumn(param).request()
            .onFail { get<Any?>("getColumnFail").postValue(it) }
            .onSuccess {
                get<Any?>("getColumn").postValue(it.data)
                // "other" is also posted by getStockHot, getCourseItem and getVipName, so an
                // observer of it receives the other field of each of these requests.
                get<Any?>("other").postValue(it.other)
            }
    }

    fun getHotLine() {
        mainManager().getHotLine().request()
            .onFail { get<Any?>("getHotLineFail").postValue(it) }
            .onSuccess { get<Any?>("getHotLine").postValue(it.data) }
    }

    fun getAdvisoryResearch(param: Map<String, Any>) {
        mainManager().getAdvisoryResearch(param).request()
            .onFail { get<Any?>("getAdvisoryResearchFail").postValue(it) }
            .onSuccess { get<Any?>("getAdvisoryResearch").postValue(it.data) }
    }

    /**
     * 快讯
     */
    fun getFastHot(param: Map<String, Any>) {
        // Keys drop the get prefix: "fastHot" and "fastHotFail".
        mainManager().getFastHot(param).request()
            .onFail { get<Any?>("fastHotFail").postValue(it) }
            .onSuccess { get<Any?>("fastHot").postValue(it.data) }
    }

    /**
     * 股市热点
     */
    fun getStockHot() {
        mainManager().getStockHot().request()
            .onSuccess {
                get<Any?>("stockHot").postValue(it.data)
                get<Any?>("other").postValue(it.other)
            }
    }

    /**
     * 热门特训营（动态页第一页中插入）
     */
    fun getHotSub() {
        mainManager().getHotSub().request()
            .onFail { get<Any?>("getHotSubFail").postValue(it) }
            .onSuccess { get<Any?>("getHotSub").postValue(it.data) }
    }

    fun giveLike(param: Map<String, Any>) {
        // giveLike and giveUnlike post under short keys, "like"/"likeFail" and
        // "unlike"/"unlikeFail".
        mainManager().giveLike(param).request()
            .onFail { get<Any?>("likeFail").postValue(it) }
            .onSuccess { get<Any?>("like").postValue(it.data) }
    }

    fun giveUnlike(param: Map<String, Any>) {
        mainManager().giveUnlike(param).request()
            .onFail { get<Any?>("unlikeFail").postValue(it) }
            .onSuccess { get<Any?>("unlike").postValue(it.data) }
    }

    /**
     * 关注；deleteFollow 取消关注，两者结果同用 "getFollow"
     */
    fun getFollow(param: Map<String, Any>) {
        mainManager().getFollow(param).request()
            .onFail {
                // Unlike most methods, the error text is toasted here and both keys are set
                // through value instead of postValue; deleteFollow shares "getFollowError" and
                // "getFollow", so one observer serves follow and unfollow.
                showToast(it.statusDesc)
                get<Any?>("getFollowError").value = it
            }.onSuccess { get<Any?>("getFollow").value = it.data }
    }

    /**
     * Same handling as getFollow, including the shared keys and the toast; the two differ only in
     * the endpoint called.
     */
    fun deleteFollow(param: Map<String, Any>) {
        mainManager().deleteFollow(param).request()
            .onFail {
                showToast(it.statusDesc)
                get<Any?>("getFollowError").value = it
            }.onSuccess { get<Any?>("getFollow").value = it.data }
    }

    fun getFollowList() {
        mainManager().getFollowList().request()
            .onFail { get<Any?>("getFollowListFail").postValue(it) }
            .onSuccess { get<Any?>("getFollowList").postValue(it.data) }
    }

    fun getAllTeacher(param: Map<String, Any>) {
        mainManager().getAllTeacher(param).request()
            .onFail { get<Any?>("getAllTeacherFail").postValue(it) }
            .onSuccess { get<Any?>("getAllTeacher").postValue(it.data) }
    }

    fun getAllTeacher2(param: Map<String, Any>) {
        mainManager().getAllTeacher2(param).request()
            .onFail { get<Any?>("getAllTeacher2Fail").postValue(it) }
            .onSuccess { get<Any?>("getAllTeacher2").postValue(it.data) }
    }

    /**
     * 课程
     */
    fun getCourse(param: Map<String, Any>) {
        // -5 and -6 go to the "NetWork" key shared with getCourseItem, getVideoLives and
        // getMeCourseData; other codes go to this method's own failure key.
        mainManager().getCourse(param).request()
            .onFail { get<Any?>(if (isNetWork(it)) "NetWork" else "getCourseFail").postValue(it) }
            .onSuccess { get<Any?>("getCourse").postValue(it.data) }
    }

    fun getCourseItem(param: Map<String, Any?>) {
        // param may hold null values here, unlike getCourse; success also posts the answer's other
        // field to the shared "other" key.
        mainManager().getCourseItem(param).request()
            .onFail { get<Any?>(if (isNetWork(it)) "NetWork" else "getCourseItemFail").postValue(it) }
            .onSuccess {
                get<Any?>("getCourseItem").postValue(it.data)
                get<Any?>("other").postValue(it.other)
            }
    }

    /**
     * 讲师直播
     */
    fun getVideoLives(param: Map<String, Any>) {
        // Keys are "getAllCourse" and "getAllCourseFail", not named after this method.
        mainManager().getVideoLives(param).request()
            .onFail { get<Any?>(if (isNetWork(it)) "NetWork" else "getAllCourseFail").postValue(it) }
            .onSuccess { get<Any?>("getAllCourse").postValue(it.data) }
    }

    fun getMeCourseData(param: Map<String, Any?>) {
        mainManager().getMeCourseData(param).request()
            .onFail { get<Any?>(if (isNetWork(it)) "NetWork" else "getMeCourseDataFail").postValue(it) }
            .onSuccess { get<Any?>("getMeCourseData").postValue(it.data) }
    }

    fun getVipCourseTab() {
        // Calls getVipAllCourseTab with an empty map; the posted keys keep this method's name.
        mainManager().getVipAllCourseTab(mapOf()).request()
            .onFail { get<Any?>("getVipCourseTabFail").postValue(it) }
            .onSuccess { get<Any?>("getVipCourseTab").postValue(it.data) }
    }

    fun getVipLiveList(param: Map<String, Any>) {
        mainManager().getVipLiveList(param).request()
            .onFail { get<Any?>("getVipLiveListFail").postValue(it) }
            .onSuccess { get<Any?>("getVipLiveList").postValue(it.data) }
    }

    fun getVipTab() {
        mainManager().getVipTab().request()
            .onFail { get<Any?>("getVipTabFail").postValue(it) }
            .onSuccess { get<Any?>("getVipTab").postValue(it.data) }
    }

    fun getVipName() {
        mainManager().getVipName().request()
            .onSuccess {
                // Data is posted under "HomeVipData" and other under the shared "other" key;
                // failures post nothing.
                get<Any?>("HomeVipData").postValue(it.data)
                get<Any?>("other").postValue(it.other)
            }
    }

    fun userProfitSuccess() {
        // userProfitSuccess, userProfitCheck and userProfitUpload each post data and failure under
        // their own method names.
        mainManager().userProfitSuccess().request()
            .onFail { get<Any?>("userProfitSuccessFail").postValue(it) }
            .onSuccess { get<Any?>("userProfitSuccess").postValue(it.data) }
    }

    fun userProfitCheck(stock: String) {
        // The stock argument is sent as the single "stock" parameter.
        mainManager().userProfitCheck(mapOf("stock" to stock)).request()
            .onFail { get<Any?>("userProfitCheckFail").postValue(it) }
            .onSuccess { get<Any?>("userProfitCheck").postValue(it.data) }
    }

    fun userProfitUpload(param: Map<String, Any>) {
        mainManager().userProfitUpload(param).request()
            .onFail { get<Any?>("userProfitUploadFail").postValue(it) }
            .onSuccess { get<Any?>("userProfitUpload").postValue(it.data) }
    }

    /** Uploads one image file (multipart part "file"); the answer holds its address on the server. */
    fun uploadFile(filePath: String) {
        val file = java.io.File(filePath)
        val part = okhttp3.MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
        // The first argument is a text/plain body holding the word "file", sent alongside the
        // part.
        mainManager().uploadFile("file".toRequestBody("text/plain".toMediaTypeOrNull()), part).request()
            .onFail { get<Any?>("uploadFileFail").postValue(it) }
            .onSuccess { get<Any?>("uploadFile").postValue(it.data) }
    }
}
