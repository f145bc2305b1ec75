/*
 * Holds a set of login values in one Kotlin data class, which supplies equality, hashing, copy and
 * toString from all of its properties.
 */
package com.garvetix.tougu.data

import com.garvetix.appmodule.data.AuthInfo
import com.garvetix.appmodule.data.Info
import java.util.ArrayList

/**
 * Every property is read-only except auth, which starts as null and can be assigned later; id and
 * ip are typed Any, so readers must cast them.
 */
data class PasswordLoginData(
    val at: String?,
    val exist: Boolean,
    val expire: String?,
    val wxKey: String?,
    val id: Any,
    val info: Info,
    val ip: Any,
    val vt: String?,
    val csId: Long,
    val loginType: Int,
    val rongToken: String?,
    val csName: String?,
    val csAvatar: String?,
    val wxOpenId: String?,
    val wxUnionId: String?,
    val unionId: String?,
    val rid: String?,
    val rids: ArrayList<String> ,
    var auth: AuthInfo? = null
)
