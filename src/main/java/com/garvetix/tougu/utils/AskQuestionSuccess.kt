/*
 * Opens the question dialog and submits what the user enters in it. The dialog's onAsk builds a
 * question map and sends it through mainModel.request with service.getQuestionAsk. On success it
 * closes the dialog, toasts, runs onResult and opens the reply's url in AppWebActivity when there
 * is one. icId and channel come from the constructor; the stock code and name come from the
 * dialog.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.appmodule.net.service.MainModuleService
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.qa.QaAskDialog

internal class AskQuestionSuccess(val context: Context,
                                val icId: String?,
                                val icName: String,
                                val stockCode: String,
                                val stockName: String,
                                val mainModel: MainViewModel,
                                val channel: Int,
                                val onResult: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {

        // Without an advisor id the dialog is titled 免费诊股 instead of the advisor's name.
        val dialog = QaAskDialog(context,
                if (android.text.TextUtils.isEmpty(icId)) "免费诊股" else icName,
                stockCode,
                stockName,
                object : QaAskDialog.OnCall {
                    override fun onDismiss(dialog: QaAskDialog) {
                    }

                    // These stockCode and stockName parameters shadow the constructor's, so the
                    // map uses the values the dialog reports.
                    override fun onAsk(dialog: QaAskDialog, stockCode: String, stockName: String, isBuy: Boolean, price: String, amount: String, question: String) {
                        mainModel.request(
                            { service: MainModuleService ->
                                val param = mutableMapOf<String, Any>()
                                if (!icId.isNullOrEmpty()) {
                                    param["icId"] = icId
                                }
                                param["stockCode"] = stockCode
                                param["stockName"] = stockName
                                param["question"] = question
                                // price and amount are sent only for a buy; otherwise the map
                                // leaves them out.
                                if (isBuy) {
                                    param["price"] = price
                                    param["amount"] = amount
                                }
                                param["channel"] = channel
                                service.getQuestionAsk(param)
                            },
                            {
                                dialog.dismiss()
                                ToastUtils.toast(context, "提交成功")
                                onResult()
                                // This it is the request's reply data, not the Boolean passed to
                                // invoke; a null reply or an empty url opens no page.
                                it?.let {
                                    if (!TextUtils.isEmpty(it.url))
                                        AppWebActivity.toAppWeb(context, it.url)
                                }
                            }
                        )
                    }
                })
        dialog.show()
    }
}
