/*
 * Event carrying an Int type, compared against the four companion constants 0 to 3.
 */
package com.garvetix.tougu.data.event

class GetSocketEvent(val type: Int) {
    companion object {
        val TYPE_NULL = 0
        val TYPE_LOGIN = 1
        val TYPE_LOGOUT = 2
        val TYPE_LOGIN_PAGE = 3
    }
}
