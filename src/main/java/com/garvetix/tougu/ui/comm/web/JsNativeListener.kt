/*
 * Receives page actions from JsNative as a numeric type code and an optional JSON payload.
 */
package com.garvetix.tougu.ui.comm.web

import org.json.JSONObject

interface JsNativeListener {
    fun onJsAction(type: Int, ja: JSONObject?)
}
