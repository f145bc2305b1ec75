/*
 * Holds a url with an untyped param that readers must cast before use.
 */
package com.garvetix.appmodule.data

data class UpImgData(
    val param: Any,
    val url: String
)
