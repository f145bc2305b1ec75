/*
 * Event whose mutable type is matched against the failure, bind-success and login-success
 * constants 0 to 2.
 */
package com.garvetix.tougu.data.event

class VerifyCodeEvent(var type: Int) {
    companion object {
        val TYPE_FAIL = 0
        val TYPE_BIND_OK = 1
        val TYPE_LOGIN_OK = 2
    }
}
