package com.garvetix.appmodule.data

/**
 * 交易历史(de)数据类
 */
data class VipHistory (
    val cusNum : Long,
    val productDay : Int,
    val productNum : Int,
    val svrFrom : String,
    val svrHisId : Int,
    val svrId : String,
    val svrTo : String,
    val svrToReal : String,
    val svrType : Int,
    val svrTypeStr : String
)
