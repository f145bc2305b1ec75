/*
 * Contract for handling an authentication error, given its ApiException and returning a Boolean.
 */
package com.garvetix.tougu.callback

import com.garvetix.applibs.net.ApiException

//鉴权错误
interface AuthErrorCall {
    fun onError(msg: ApiException): Boolean
}
