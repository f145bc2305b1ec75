/*
 * Singleton observer whose onChanged discards every ApiException update, null included, so errors
 * trigger nothing.
 */
package com.garvetix.tougu.ui.account.self

import androidx.lifecycle.Observer
import com.garvetix.applibs.net.ApiException

/**
 * Observer that ignores API errors.
 */
internal object SelfInfoApiErrorObserver : Observer<ApiException?> {
    override fun onChanged(it: ApiException?) {
    }
}
