/*
 * Singleton function object usable as an ApiException callback; invoking it has no effect.
 */
package com.garvetix.tougu.utils

import com.garvetix.applibs.net.ApiException

// Upload failures are ignored
internal object UpdateAgentEventError : ((ApiException) -> Unit) {
    override fun invoke(it: ApiException) {
    }
}
