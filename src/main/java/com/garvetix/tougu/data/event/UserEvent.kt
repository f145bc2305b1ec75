/*
 * Event carrying an Int type, matched against the login, logout and level constants 0 to 2.
 */
package com.garvetix.tougu.data.event

class UserEvent(val type: Int) {
    companion object {
        val TYPE_LOGIN = 0
        val TYPE_LOGOUT = 1
        val TYPE_LEVEL = 2
    }
}
