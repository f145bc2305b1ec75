/*
 * Groups the values carried by a password login, such as tokens, auth info, ids and levels, into
 * one data class whose equality and copy cover every constructor field.
 */
package com.garvetix.appmodule.data

/**
 * Every field except unionId is var, so holders can change it after construction.
 */
data class PasswordLoginData(
    var rongToken: String?,
    var auth: AuthInfo?,
    var csId: Long,
    var loginType: Int,
    var wxOpenId: String?,
    var ip: String,
    var acLevel: Int,
    var goodsLevel: Int,
    var iosKey: String,
    var rid: String?,
    var skuIds: List<Long>,
    var deviceToken: String,
    var exist: Boolean,
    var csAvatar: String?,
    var csName: String?,
    var at: String?,
    var rids: ArrayList<String>,
    var wxUnionId: String?,
    var expire: String?,
    var wxKey: String?,
    var id: Int,
    var vt: String?,
    var info: Info,
    val unionId: String?
)
