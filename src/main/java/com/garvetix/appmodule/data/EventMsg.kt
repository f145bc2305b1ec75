/*
 * Tag-keyed message; msg lives outside the constructor, so equality compares tag only.
 */
package com.garvetix.appmodule.data

data class EventMsg(var tag: String) {
    var msg: Any? = null
}
