package com.garvetix.tougu.utils

import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel

/**
 * Adapts two lambdas to the view model's auth listener; success is ignored when onSuccess is null,
 * while errors always reach onError.
 */
internal class AuthGoodsListener(private val onSuccess: (() -> Unit)?,
                                private val onError: (e: ApiException?) -> Unit) : ModuleNetViewModel.OnGetAuthListener {
    override fun success() {
        onSuccess?.invoke()
    }

    override fun error(msg: ApiException?) {
        onError(msg)
    }

}
