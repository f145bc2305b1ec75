/*
 * Holds the string operation names for register, token, subscribe, unsubscribe and push messages,
 * plus the integer subscription type codes.
 */
package com.garvetix.appmodule.netty.stock.conn

object StockMsgType {

    val ALL_MSG = "ALL_MSG"

    //----------------注册----------------
    val REGISTER = "REGISTER"

    //----------------鉴权----------------
    val TOKEN = "TOKEN"

    //----------------订阅----------------
    //订阅类型见下方 SUB_CODE_*
    val SUBSCRIBE = "SUBSCRIBE"

    val UNSUBSCRIBE = "UNSUBSCRIBE"

    //----------------服务端推送----------------
    //分时数据
    val PUBLICITY = "PUBLICITY"

    //逐笔数据
    val ET = "ET"

    //K线数据
    val KLINE = "KLINE"

    //分布数据
    val DISTRIBUTE = "DISTRIBUTE"

    //----------------订阅类型----------------
    val SUB_CODE_INFO = 0

    /**
     * The subscription codes are the integers placed in SubscribeReq's per-code lists, as in
     * [0,1,2].
     */
    val SUB_CODE_UP_DOWN = 1

    /**
     * K-line codes run consecutively from 2 to 6.
     */
    val SUB_CODE_K_1M = 2

    val SUB_CODE_K_5M = 3

    val SUB_CODE_K_15M = 4

    val SUB_CODE_K_30M = 5

    val SUB_CODE_K_60M = 6
}
