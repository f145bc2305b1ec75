/*
 * Handles a failed WeChat bind by removing the stored "code" preference, so onResume stops
 * retrying.
 */
package com.garvetix.tougu.ui.account.self

import androidx.lifecycle.Observer
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.PreferenceUtil

internal object BindWeChatFailObserver : Observer<ApiException?>{
    override fun onChanged(t: ApiException?) {
        PreferenceUtil.removePreferenceByKey("code")
    }

}
