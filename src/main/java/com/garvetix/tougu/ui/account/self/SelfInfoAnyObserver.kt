package com.garvetix.tougu.ui.account.self

import androidx.lifecycle.Observer

/**
 * Observer that ignores every update.
 */
internal object SelfInfoAnyObserver : Observer<Any?> {
    /**
     * Accepts any type and null, and drops every value.
     */
    override fun onChanged(it: Any?) {}
}
