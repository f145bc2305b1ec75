/*
 * Builds a subscription payload that maps each stock code to its list of subscription type codes.
 */
package com.garvetix.appmodule.netty.stock.req

import com.garvetix.appmodule.netty.stock.conn.BaseReq

/**
 * Description:订阅
 */
open class SubscribeReq : BaseReq() {

    //key 为 tsCode，value 为订阅类型集合
    override val info = mutableMapOf<String, List<Int>?>()

    /**
     * Adding an existing code replaces its list, and a null list is stored as a null value rather
     * than removed.
     */
    fun add(stockNum: String, typeList: List<Int>?) {
        info[stockNum] = typeList
    }

    /**
     * Removes one code, and absent codes are ignored.
     */
    fun clear(stockNum: String) {
        info.remove(stockNum)
    }

    fun clearAll() {
        info.clear()
    }

    override fun toString(): String {
        return "SubscribeReq(info=$info)"
    }

    //{"000001.Sz":[0,1,2]}
}
