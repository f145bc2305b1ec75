/*
 * Callback for a login outcome: token received, closed, or failed.
 */
package com.garvetix.tougu.weiget

interface LoginStatusListener {
    fun login(token: String?)
    fun close()
    fun error()
}
