/*
 * Data holder for one entry with id, createTime and content; every field can be reassigned.
 */
package com.garvetix.appmodule.data

data class PoolMoments(
        var createTime: String,
        var id: Int,
        var content: String
)
