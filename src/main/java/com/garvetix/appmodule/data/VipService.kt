/*
 * Holds one VIP service record as an immutable data class, with its history entries, dates as
 * strings and an integer status.
 */
package com.garvetix.appmodule.data

/**
 * Every property is a required val with no default, so each must be given at construction and any
 * change needs copy().
 */
data class VipService(
        val csvAcId: Long,
        val csvId: Long,
        val histories: List<VipHistory>,
        val lastCallDate: String,
        val lastRecordDate: String,
        val lastDays: String,
        val note: String,
        val productHeadImgUrl: String,
        val productName: String,
        val productNum: String,
        val svrFrom: String,
        val svrId: String,
        val svrStatus: Int,
        val svrTo: String,
        val teacherNm: String)
