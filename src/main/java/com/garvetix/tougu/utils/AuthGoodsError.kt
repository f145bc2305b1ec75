/*
 * Handles a failed authorization check for a banner item: a caller-supplied callback wins,
 * otherwise two status codes open the item's content for study and other errors are toasted and
 * logged with the request params.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.data.HomeBannerData

internal class AuthGoodsError(private val onError: ((e: ApiException?) -> Unit)?,
                             private val context: Context?,
                             private val item: HomeBannerData?,
                             private val param: Map<String, Any?>) : (ApiException?) -> Unit {


    override fun invoke(it: ApiException?) {
        // The elvis branch runs only when onError is null, since a non-null call yields Unit.
        onError?.invoke(it) ?: run {
            if (it?.statusCode == 10001009) {
                AppHelper.goToStudy(context!!, contentId = item?.contentId ?: "", type = "6")
            } else if (it?.statusCode == 10001005) {
                AppHelper.goToStudy(context!!, contentId = item?.contentId ?: "", type = "6")
            } else {
                ToastUtils.toast(
                        context!!,
                        it?.statusDesc
                )
                ZfLog.w(AppHelper.TAG, param.toString())
                ZfLog.printStackTrace(AppHelper.TAG, it)
            }
        }
    }
}
