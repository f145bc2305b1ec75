/*
 * Serializable paged result; getList swaps a null records for a stored empty list, so it returns a
 * non-null list.
 */
package com.garvetix.appmodule.net.data

import java.io.Serializable

class ListBean<T>(var current:Int = 1,var size:Int = 20,var total:Int = 0,var records:List<T>?): Serializable {
    constructor(): this(1,20,0,null)
    fun getList():List<T>{
        if (records == null){
            records = arrayListOf()
        }
        return records!!
    }
}
