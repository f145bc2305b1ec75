/*
 * Wraps the feedback and refund network calls for this package's screens and hands their results
 * to observers through keyed live data. Every method except uploadPhoto sends its param map
 * through request(), shows statusDesc as a toast on failure, and on success posts under a string
 * key that the observing screen must request by that same name.
 */
package com.garvetix.tougu.ui.commit

import android.app.Application

import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.net.service.uploadPhoto

import java.io.IOException

class CommitInfoViewModel constructor(context: Application)  : ModuleNetViewModel(context) {

    //建议类型
    fun getSuggestClazz(param: Map<String, Any>) {
        request(mainManager().querySuggestClazz(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                getLiveData().post("getSuggestClazz",it.data)
            }
    }

    //提交建议
    fun addSuggest(param: Map<String, Any>) {
        // Only this request is wrapped with showDialog and dissDialog, so the dialog covers the
        // submission.
        request(mainManager().addSuggest(param))
            .onStart {
                showDialog()
            }
            .onEnd {
                dissDialog()
            }
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                getLiveData().post("addSuggest",it.data)
            }
    }

    //查询历史建议
    fun getHistorySuggest(param: Map<String, Any>) {
        request(mainManager().getHistorySuggest(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                // Posts the whole result, not it.data, and under "feedback" rather than the method
                // name, so observers must use that key.
                getLiveData().post("feedback", it)
            }
    }

    //查询历史建议详情
    fun getHistorySuggestDetail(param: Map<String, Any>) {
        request(mainManager().getHistorySuggestDetail(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                getLiveData().post("getHistorySuggestDetail", it)
            }
    }

    //添加退款申请
    fun addRefundApply(param: Map<String, Any>) {
        request(mainManager().addRefundApply(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                getLiveData().post("addRefundApply",it.data)
            }
    }

    //查询退款名称列表
    fun refundName(param: Map<String, Any>) {
        request(mainManager().refundName(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                getLiveData().post("refundName",it.data)
            }
    }

    //退款申请原因
    fun refundReason(param: Map<String, Any>) {
        request(mainManager().refundReason(param))
            .onFail {
                showToast(it?.statusDesc)
            }
            .onSuccess {
                getLiveData().post("refundReason",it.data)
            }
    }

    //上传图片
    @Throws(IOException::class)
    fun uploadPhoto( param:Map<String, Any>,filePath: String) {
        // execute() is called directly instead of going through request(), so the caller waits for
        // the response and any IOException reaches it; a null body returns without posting
        // anything.
        val result = mainManager().uploadPhoto(param, filePath).execute().body() ?: return
        // The key carries the position, so position 2 posts under "uploadPhoto2" and each slot
        // observes only its own upload.
        getLiveData().post("uploadPhoto"+param.get("position"),result)
    }

}
