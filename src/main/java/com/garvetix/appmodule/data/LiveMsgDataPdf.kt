/*
 * Holds a titled courseware entry; only its URL can be reassigned after construction.
 */
package com.garvetix.appmodule.data

data class LiveMsgDataPdf(
    val title:String,
    val coursewareName:String,
    var coursewareUrl:String
)
