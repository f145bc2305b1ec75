/*
 * Base Android view model that runs `Flowable<Result<T>>` calls from `MainModuleService` through
 * `LiveSubscribe` chains and routes their errors. Token failures go to `TokenUtils.holder`, and
 * other failures are wrapped in `ResponseData` and posted to an error `LiveData` that screens
 * observe. The lambda-based `request` adds start, success and fail hooks that are skipped once the
 * model is cleared. It also builds the JSON envelopes for behavior tracking and the multipart
 * parts for uploads.
 */
package com.garvetix.appmodule.base

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.garvetix.applib.R
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.net.ApiCallListener
import com.garvetix.applibs.net.ApiClient
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.net.data.ResponseData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import com.garvetix.appmodule.net.subscribe.LiveSubscribe
import com.garvetix.appmodule.net.until.TokenUtils
import com.garvetix.appmodule.net.url.BaseHttpUrls
import io.reactivex.rxjava3.core.Flowable
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import org.json.JSONObject

open class ModuleNetViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Nullable so that `onCleared` can drop it; `getErrData` recreates it on demand.
     */
    private var errData: MutableLiveData<ResponseData>? = MutableLiveData<ResponseData>()

    fun getErrData(): MutableLiveData<ResponseData> {
        if (errData == null) errData = MutableLiveData()
        return errData!!
    }

    @Deprecated("坑")
    open fun toast(mess: String?) {
        // Blank messages and the literal text "null" are dropped. Other messages are posted
        // through `errEd` with code -1 and an empty tag, so they reach error observers instead of
        // showing a toast directly.
        if (!TextUtils.isEmpty(mess) && mess != "null") errEd("", ApiException(-1, mess))
    }

    open fun showToast(msg: String?){
        if(TextUtils.isEmpty(msg)) return
        val toast = Toast(context ?: AppAppliction.appliction)
        val layout: View = View.inflate(context, R.layout.toast, null)
        val toastTv = layout.findViewById<TextView>(R.id.toast_tv)
        val toastParams = toastTv.layoutParams
        toastTv.layoutParams = toastParams
        toastTv.text = msg
        // The inflated custom layout replaces the default toast view, and the toast is shown
        // centered for the short duration.
        toast.view = layout
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    override fun onTokenErr(state: Int, tag: Any) {
        TokenUtils.holder.onTokenErr(state, tag)
    }

    open fun errEd(tag: Any, err: ApiException?, isShowStat: Boolean = false) {
        val responseData = ResponseData(tag, err)
        responseData.isShowStat = isShowStat
        // Failures whose `ResponseData` code is 10001005 are swallowed, and nothing is posted.
        // Every other code is forwarded to `errEd(data)`.
        when (responseData.code) {
            10001005 -> {}
            else -> errEd(responseData)
        }
    }

    open fun errEd(data: ResponseData) {
        // `postValue` allows calls from background threads. Several posts made before the main
        // thread dispatches may collapse into the last value.
        getErrData().postValue(data)
    }

    /**
     * Looks up the service from `ApiClient` on every call rather than caching it.
     */
    fun mainManager(): MainModuleService = ApiClient.instance.getServer(MainModuleService::class.java)

    /**
     * 权限
     */
    fun getAuth1(param: Map<String, Any>, onGetAuthListener: OnGetAuthListener) {
        // Built through the `request()` extension, so token errors also go to `onTokenErr`.
        mainManager().getAuth(param).request()
            .onSuccess { onGetAuthListener.success() }
            .onFail { onGetAuthListener.error(it) }
    }


    //上传用户行为action=1 page=2
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun saveNewBehavior(data: JSONObject, type: Int = 1) {
        // Type 1 stores `data` under "action" and type 2 under "page". Any other type sends only
        // the "common" block.
        val json = JSONObject()
        val common = JSONObject()
        val packageManager = AppAppliction.appliction!!.packageManager
        // Throws `NameNotFoundException`, as declared, if the package lookup fails.
        val applicationInfo = packageManager.getApplicationInfo(AppAppliction.appliction!!.packageName, PackageManager.GET_META_DATA)
        val channel = applicationInfo.metaData.getString("APP_CHANNEL")
        common.put("ba", Build.BRAND + Build.MODEL)
        common.put("ch", channel)
        common.put("os", Build.VERSION.RELEASE)
        common.put("hrid", PreferenceUtil.getPreferenceByKey("rid")?:"")
        common.put("uid", PreferenceUtil.getPreferenceByKeyLong("acId"))
        common.put("unionid", PreferenceUtil.getPreferenceByKey("wxUnionId")?:"")
        common.put("touristId", PreferenceUtil.getPreferenceByKey("imei")?:"")
        common.put("version", BaseHttpUrls.apiVersion)
        // Send-time timestamp in epoch milliseconds.
        common.put("ts", System.currentTimeMillis())
        json.put("common", common)
        when (type) {
            1 -> json.put("action", data)//点击事件
            2 -> json.put("page", data)//页面行为
            else -> {}
        }

        val mediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body: RequestBody = RequestBody.create(mediaType, json.toString())
        // The outcome is ignored here; only the handlers attached by the `request()` extension act
        // on it.
        mainManager().saveBehavior(body).request()
            .onSuccess {}
            .onFail {  }
    }



    /**
     * 无权限的上传用户行为
     * action=1 page=2
     */
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun saveNewBehaviorNoAuth(data: JSONObject, type: Int = 1) {
        // Builds the same envelope as `saveNewBehavior` but posts it to `saveBehaviorNoAuth`.
        val packageManager = AppAppliction.appliction!!.packageManager
        val applicationInfo = packageManager.getApplicationInfo(AppAppliction.appliction!!.packageName, PackageManager.GET_META_DATA)
        val channel = applicationInfo.metaData.getString("APP_CHANNEL")
        val json = JSONObject()
        val common = JSONObject()
        common.put("ba", Build.BRAND + Build.MODEL)
        common.put("ch", channel)
        common.put("os", Build.VERSION.RELEASE)
        common.put("hrid", PreferenceUtil.getPreferenceByKey("rid")?:"")
        common.put("uid", PreferenceUtil.getPreferenceByKeyLong("acId"))
        common.put("unionid", PreferenceUtil.getPreferenceByKey("wxUnionId")?:"")
        common.put("touristId", PreferenceUtil.getPreferenceByKey("imei")?:"")
        common.put("version", BaseHttpUrls.apiVersion)
        common.put("ts", System.currentTimeMillis())
        json.put("common", common)
        when (type) {
            1 -> json.put("action", data)//点击事件
            2 -> json.put("page", data)//页面行为
            else -> {}
        }

        val mediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body: RequestBody = RequestBody.create(mediaType, json.toString())
        mainManager().saveBehaviorNoAuth(body).request()
            .onSuccess {}
            .onFail {  }
    }

    @Deprecated("未使用")
    fun saveBehavior(jsonObject: JSONObject) {

    }

    /**
     * Every chain built this way forwards token errors to `onTokenErr` and other failures to
     * `errEd` with an empty tag, so they surface through `getErrData` observers.
     */
    fun <T> Flowable<Result<T>>.request(tag: Any = ""): LiveSubscribe<T> {
        return LiveSubscribe<T>(this, tag)
            .onToken { state: Int, t: Any -> onTokenErr(state, t) }
            .onFail { err -> errEd("", err) }
    }

    /**
     * The extension above compiles to a JVM method that also takes a `Flowable` and a tag, so this
     * member needs a different JVM name to avoid a signature clash.
     */
    @JvmName("requestFlowable")
    fun <T> request(flowable: Flowable<Result<T>>, tag: Any = ""): LiveSubscribe<T> = flowable.request(tag)

    /**
     * Attaches no token or failure handlers of its own; handling is left to the listener and
     * `LiveSubscribe`.
     */
    fun <T> Flowable<Result<T>>.request(listener: ApiCallListener<Result<T>>, tag: Any = ""): LiveSubscribe<T> {
        return LiveSubscribe(this, listener, tag)
    }

    /**
     * 封装的数据
     */
    fun getUpParams(params: Map<String, String>, filePaths: List<String>): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (key in params.keys) {
            // The key comes from the same map, so the lookup matches an existing entry.
            builder.addFormDataPart(key, params[key]!!)
        }
        for (i in filePaths.indices) {
            val file = File(filePaths[i])
            val body = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // Parts are named by position. For example, two paths produce "files[0]" and
            // "files[1]", each carrying its file's own name.
            builder.addFormDataPart("files[$i]", file.name, body)
        }
        // Returns the individual parts rather than a built body, for endpoints that take a list of
        // parts.
        return builder.build().parts
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the reference; a later `getErrData` call creates a fresh `LiveData`.
        errData = null
    }


    /**
     * Lets the caller choose a service call and receive its `data`, `other` field, whole `Result`,
     * error and lifecycle hooks through optional lambdas.
     */
    fun <T> request(
        doRequest: (MainModuleService) -> Flowable<Result<T>>, //请求
        data: ((T) -> Unit)? = null, //请求成功获取data
        error: ((ApiException) -> Unit)? = null, //请求失败获取error ， 此参数为null则toast提示错误信息
        other: ((Any) -> Unit)? = null, //成功获取other字段
        result: ((Result<T>) -> Unit)? = null, //最外层result
        start: (() -> Unit)? = null, //请求前做了
        finish: (() -> Unit)? = null, //请求结束了
    ) {
        doRequest(mainManager()).request()
            .onStart { start?.invoke() }
            .onSuccess {
                // No callback runs once the view model is cleared. On success, `finish` runs last,
                // after `data`, `other` and `result`.
                if (!isCleared) {
                    data?.invoke(it.data)
                    other?.invoke(it.other)
                    result?.invoke(it)
                    finish?.invoke()
                }
            }
            .onFail {
                if (!isCleared) {
                    // With no `error` lambda, the failure's `statusDesc` is shown as a toast.
                    // `finish` then runs on both branches.
                    if (error != null) error.invoke(it!!) else showToast(it?.statusDesc)
                    finish?.invoke()
                }
            }
    }


    /**
     * Callback pair used by `getAuth1`: `success` takes no payload, and `error` receives the
     * `ApiException`.
     */
    interface OnGetAuthListener {
        fun success()
        fun error(msg: ApiException?)
    }

}
