/*
 * Immutable holder pairing an integer count and id with one MessageRecord.
 */
package com.garvetix.appmodule.data

data class UnReadData(
    val countNum: Int,
    val id: Int,
    val msg: MessageRecord
)
