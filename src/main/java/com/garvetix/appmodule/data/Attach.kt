/*
 * Carries a message type, a review count and an optional Refer.
 */
package com.garvetix.appmodule.data

data class Attach(
    var MsgType: Int,
    var Refer: Refer?,
    var ReviewCnt: Int
)
