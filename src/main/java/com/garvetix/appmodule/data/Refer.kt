/*
 * Holds one message entry with user profile fields; every property is mutable and only Msg is
 * nullable.
 */
package com.garvetix.appmodule.data

data class Refer(
    var Attach: Attach,
    var ID: Int,
    var IsMe: Boolean,
    var Msg: String?,
    var MsgDate: String,
    var MsgType: Int,
    var UserAbstract: String,
    var UserAvatar: String,
    var UserHome: String,
    var UserName: String,
    var UserTypeId: Int,
    var UserTypeNM: String,
    var Valid: Int
)
