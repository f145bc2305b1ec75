/*
 * Serializable container for a list of string maps plus type, event, security and task
 * identifiers.
 */
package com.garvetix.tougu.data

import java.io.Serializable

/**
 * Description: k线图 日 周 月
 */
class StockLineKsData: Serializable {

    var k_type : Int? = 0
    var event_name : String? = null
    var security_id : String ? = null
    var task_id : String? = null
    var arr : MutableList<Map<String,String>>? = null

    /**
     * Creates and stores an empty list when arr is null, so callers always get a non-null list
     * that writes back into arr.
     */
    fun getList() : MutableList<Map<String,String>> {
        if(arr == null) {
            arr = mutableListOf()
        }
        return arr!!
    }

    fun getlastValue() : ChartssData ? {
        arr?.let {
            if(it.size > 0) {
                getList().reverse()
            }
        }
        return null
    }

}
