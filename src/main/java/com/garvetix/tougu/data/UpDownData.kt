/*
 * Holds up, down and flat counts for a security event; dealData fills list and the counts from
 * arr.
 */
package com.garvetix.tougu.data

import java.io.Serializable

class UpDownData : Serializable {
    var list: List<Int>? = null
    var downCount: Int = 0
    var arr:IntArray? = null
    var event_name:String?=null
    var security_id:String?=null
    var upCount: Int = 0
    var flatCount: Int = 0

    /**
     * arr needs at least six values: with eight, list is arr[0..5], upCount arr[6], downCount
     * arr[7], and flatCount arr[5], which also stays in list.
     */
    fun dealData() {
        if (arr!=null) {
            val counts = IntArray(arr!!.size  - 2)
            System.arraycopy(arr, 0, counts, 0, arr!!.size - 2)
            list = counts.toMutableList()
            downCount = arr!![arr!!.size  - 1]
            upCount = arr!![arr!!.size - 2]
            flatCount=arr!![5]

        }

    }

    fun getDataList():List<Int> {
        if (list==null){
            list = arrayListOf()
        }
        return list!!
    }


    fun getAllTotal():Float{
        return (downCount+upCount+flatCount).toFloat()
    }

}
