/*
 * Holds a getAuth method that takes a string-keyed parameter map and returns nothing.
 */
package com.garvetix.appmodule.net

class GetAuthHttpUtil {
    fun getAuth(param: Map<String, Any>) {

    }
}
