/*
 * Mutable user record; generated equals compares UserTags by array reference, not contents.
 */
package com.garvetix.appmodule.data

data class LiveUser(
    var RealName: String,
    var UserCert: String,
    var UserTags: Array<String>
)
