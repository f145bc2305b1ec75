/*
 * Immutable data holder for one advisory entry, carrying poolId beside its own ids.
 */
package com.garvetix.appmodule.data

data class PoolAdvisorys(
    val advisoryId: Int,
    val advisoryTitle: String,
    val createTime: String,
    val id: Int,
    val jumpUrl: String,
    val poolId: Int
)
