/*
 * Carries one account's profile and binding flags as a read-only data class record.
 */
package com.garvetix.appmodule.data

data class Info(
    val acToken: Any,
    val avatar: String,
    val bindPhone: Boolean,
    val bindWechat: Boolean,
    val hasPwd: Boolean,
    val id: Int,
    val nickName: String?,
    val phone: String,
    val acId: Long?
)
