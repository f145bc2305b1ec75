/*
 * A base ViewModel that sends HTTP requests through MainModuleService and messages over a Netty
 * connection, and gathers errors into one LiveData. Each instance registers itself with
 * NettyManager as a response listener when it is built and removes itself in onCleared. HTTP calls
 * made through request get default handlers: token errors go to onTokenErr and failures go to
 * errEd. errEd wraps each failure in a ResponseData and posts it to errData for observers to show.
 */
package com.garvetix.appmodule.base

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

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
import com.garvetix.appmodule.netty.data.BinaryNettyData
import com.garvetix.appmodule.netty.data.NettyElem
import com.garvetix.appmodule.netty.data.SendElem
import com.garvetix.appmodule.netty.listener.NettyRespDataListener
import com.garvetix.appmodule.netty.manager.NettyHelper
import com.garvetix.appmodule.netty.manager.NettyManager

import io.reactivex.rxjava3.core.Flowable

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * 类描述：网络请求 有关类
 */
open class ModuleNetChartViewModel(context: Application) : BaseViewModel(context), NettyRespDataListener {

    /**
     * This field is nulled in onCleared, and the errData getter creates a fresh MutableLiveData if
     * it is read afterwards, so callers never get null.
     */
    private var errDataField: MutableLiveData<ResponseData>? = MutableLiveData()
    val errData: MutableLiveData<ResponseData>
        get() {
            if (errDataField == null) {
                errDataField = MutableLiveData()
            }
            return errDataField!!
        }

    /**
     * Registering here is balanced by unSubscribe in onCleared; if that call is skipped,
     * NettyManager keeps a reference to this instance.
     */
    init {
        subscribe()
    }

    open fun subscribe() {
        NettyManager.instance().addOptionCall(this)
    }

    open fun unSubscribe() {
        NettyManager.instance().removeOptionCall(this)
    }

    open fun toast(mess: String?) {
        // No toast is shown here: the message is wrapped as ApiException code -1 and posted to
        // errData. Empty text and the literal string "null" are dropped.
        if (!TextUtils.isEmpty(mess) && mess != "null") {
            errEd(
                "", ApiException(-1, mess), false
            )
        }
    }

    open fun showToast(mess: String?) {
        if (!TextUtils.isEmpty(mess) && mess != "null") {
            // Unlike toast, this shows the message at once, and it needs a non-null context.
            Toast.makeText(context!!, mess, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onTokenErr(state: Int, tag: Any) {
        TokenUtils.getHolder().onTokenErr(state, tag)
    }

    /**
     * isShowStat is stored on the posted ResponseData.
     */
    open fun errEd(tag: Any, err: ApiException, isShowStat: Boolean = false) {
        val data = ResponseData(tag, err)
        data.isShowStat = isShowStat
        // A failure whose code is 10001005 is dropped without reaching errData; every other code
        // is posted.
        if (data.code == 10001005) {
            return
        }
        errEd(data)
    }

    open fun errEd(data: ResponseData) {
        // postValue can be called from any thread. If several values are posted before the main
        // thread dispatches, observers only get the last one.
        errData.postValue(data)
    }

    fun mainManager(): MainModuleService {
        return ApiClient.getInstance().getServer(MainModuleService::class.java)
    }

    fun saveBehavior(jsonObject: JSONObject) {

    }

    /**
     * Builds a body of the form {"common": {...}, "action" or "page": data}. A type of 1 stores
     * data under "action" and 2 under "page"; any other type sends only "common".
     */
    fun saveNewBehavior(data: JSONObject, type: Int = 1) {

        val packageManager = AppAppliction.appliction!!.packageManager
        val applicationInfo = packageManager
                .getApplicationInfo(AppAppliction.appliction!!.packageName, PackageManager.GET_META_DATA)
        // The channel comes from the APP_CHANNEL meta-data entry in the app manifest.
        val channel = applicationInfo.metaData.getString("APP_CHANNEL")

        val result = JSONObject()
        val common = JSONObject()

        common.put("ba", "${Build.BRAND}${Build.MODEL}")
        common.put("ch", channel)
        common.put("os", Build.VERSION.RELEASE)
        // String preferences that are missing become empty strings, so those keys are always
        // present in the JSON.
        common.put("hrid", PreferenceUtil.getPreferenceByKey("rid") ?: "")
        common.put("uid", PreferenceUtil.getPreferenceByKeyLong("acId"))
        common.put("unionid", PreferenceUtil.getPreferenceByKey("wxUnionId") ?: "")
        common.put("touristId", PreferenceUtil.getPreferenceByKey("imei") ?: "")//游客ID
        common.put("version", BaseHttpUrls.getApiVersion())
        common.put("ts", System.currentTimeMillis())
        result.put("common", common)
        if (type == 1) {
            result.put("action", data)
        } else if (type == 2) {
            result.put("page", data)
        }
        val body = result.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        request(mainManager().saveBehavior(body)).onSuccess {
        }.onFail {

        }
    }

    //Netty 发送数据
    fun sendElemMsg(requestType: Int, elem: NettyElem?, pszDesc: String = "") {
        // A null element is ignored, so nothing is sent.
        if (elem == null) {
            return
        }
        NettyHelper.sendElemMsg(requestType, pszDesc, elem)

    }

    fun sendElemMsg(sendElem: SendElem?) {
        if (sendElem == null) {
            return
        }
        NettyHelper.sendElemMsg(sendElem)
    }

    fun sendElemMsg(sendElem: SendElem?, listener: NettyRespDataListener?) {
        // The listener is added before the send so that an early reply is not missed. It stays
        // registered until removeListener is called, even when sendElem is null and nothing is
        // sent.
        addListener(listener)
        sendElemMsg(sendElem)
    }

    fun sendElemMsg(requestType: Int, elem: NettyElem?, pszDesc: String = "", listener: NettyRespDataListener?) {
        addListener(listener)
        sendElemMsg(requestType, elem, pszDesc)
    }

    fun addListener(listener: NettyRespDataListener?) {
        // A null listener is ignored here and in removeListener.
        if (listener != null) {
            NettyManager.instance().addOptionCall(listener)
        }
    }

    fun removeListener(listener: NettyRespDataListener?) {
        if (listener != null) {
            NettyManager.instance().removeOptionCall(listener)
        }
    }

    //节点返回
    override fun onReceived(msgType: Int, taskId: Long, pszDesc: String, binaryData: BinaryNettyData) {

    }


    fun <T> request(flowable: Flowable<Result<T>>, tag: Any = ""): LiveSubscribe<T> {
        // Token errors are passed to onTokenErr. Other failures are posted to errData through
        // errEd with an empty tag and isShowStat false.
        return LiveSubscribe(flowable, tag)
            .onToken { state: Int, tag1: Any ->
                onTokenErr(state, tag1)
            }
            .onFail { err: ApiException ->
                errEd("", err)
            }
    }

    fun <T> request(
            flowable: Flowable<Result<T>>, listener: ApiCallListener<Result<T>>, tag: Any = ""
    ): LiveSubscribe<T> {
        // This overload adds no default token or failure handling, so the given listener must
        // handle both.
        return LiveSubscribe(flowable, listener, tag)
    }

    fun getUpParams(
            params: MutableMap<String, String>, filePaths: List<String>
    ): List<MultipartBody.Part> {
        // Each map entry becomes a text part. Each file becomes a part named by its index, so two
        // paths give "files[0]" and "files[1]" with the file names kept. Only the parts list is
        // returned, not the built body.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (key in params.keys) {
            builder.addFormDataPart(
                key,
                params[key]!!
            )
        }
        //把文件转换成RequestBody放到MultipartBody中
        val fileSize = filePaths.size
        for (i in 0 until fileSize) {
            val file = File(filePaths[i])
            val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            builder.addFormDataPart("files[$i]", file.name, fileBody)
        }
        return builder.build().parts
    }

    override fun onCleared() {
        // Unregistering comes first so that no Netty callbacks arrive after the error LiveData is
        // dropped.
        unSubscribe()
        errDataField = null
        super.onCleared()
    }
}
